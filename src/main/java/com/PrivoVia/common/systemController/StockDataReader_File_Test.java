/*
 * Prints each quote and system message this module receives to standard output, pausing half a
 * second before each print. Initialize and start delegate to GenericGreyhoundModule and then log a
 * line. Quotes with one of two marker symbols print only their date and time; all others print as
 * one comma-separated line.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;

import java.util.Properties;

public class StockDataReader_File_Test extends GenericGreyhoundModule
{
	public void onInitialize(Properties p_oProp)
	{
		super.onInitialize(p_oProp);
		System.out.println("[StockDataReader_File_Test.onInitialize()]");
	}
	
	public synchronized Return onStart(Parameter p_oParam)
	{
		Return oOut = super.onStart(p_oParam);
		System.out.println("[StockDataReader_File_Test.onStart()]\n");
		return oOut;
	}
	
	public void handleQuote(StockData oSD)
	{		
    	StringBuffer sb = new StringBuffer();
        // An interrupt during the pause is only printed, and the quote is still handled.
        try{Thread.sleep(500);} catch (Exception e) {e.printStackTrace(System.out);}
    	try
    	{
	    	// Symbols "no-more-input" and "time-step" are markers; only their date and time are
	    	// printed.
	    	if (oSD.getSymbol().equals("no-more-input"))
	    	{
	    		sb.append("\n\n\n\t").append(oSD.getSymbol()).append("  ").
	    		   append("Date: ").append(oSD.getDateString()).append("  ").
	    		   append("Time: ").append(oSD.getTimeString()).append("\n\n");
	    		
	    		System.out.println(sb.toString());
	    		return;
	    	}
	    	
	    	if (oSD.getSymbol().equals("time-step"))
	    	{
	    		sb.append("\t").append(oSD.getSymbol()).append("  ").
		 		   append("Date: ").append(oSD.getDateString()).append("  ").
		 		   append("Time: ").append(oSD.getTimeString());
	    		
	    		System.out.println(sb.toString());
	    		return;
	    	}

    		sb.append(oSD.getSymbol()).append(",");    
    		sb.append(oSD.getDateString()).append(","); 
    		sb.append(oSD.getTimeString()).append(","); 
    		
    		// Values print in the order 0, 2, 3, 1, 4, the same order createStockData reads them
    		// from a quote line, so each printed line keeps the file's column order.
    		sb.append( oSD.getData(0)).append(",");
			sb.append( oSD.getData(2)).append(",");
	    	sb.append( oSD.getData(3)).append(",");
	    	sb.append( oSD.getData(1)).append(",");
			sb.append( oSD.getData(4));   

    	}
    	catch (Exception e)
    	{
    		e.printStackTrace(System.out);
    	}  
    	
    	// This print sits outside the try, so if getData throws, the partly built line is still
    	// printed after the stack trace.
    	System.out.println(sb.toString());	
	}
	
	public void handleSystemMessage(SystemMessageObject oMssg)
	{
       try{Thread.sleep(500);} catch (Exception e) {e.printStackTrace(System.out);}
		System.out.println(new StringBuffer().append("\t").append(oMssg.getEventType()).toString());		
	}
}
