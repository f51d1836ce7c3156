/*
 * Test module that prints every stock record and system message it receives to standard output. It
 * pauses half a second before each one. onInitialize and onStart only call the base class and log
 * a line. handleQuote writes the two marker symbols as labelled lines and all other records as
 * comma-separated values, and handleSystemMessage prints only the event type.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;

import java.util.Properties;

public class StockDataReaderManager_Test extends GenericGreyhoundModule{

    public void onInitialize(Properties oProp){
        super.onInitialize(oProp);
        System.out.println("[StockDataReader_File_Test.onInitialize()]");
    }

    public synchronized Return onStart(Parameter oParam) {
        Return oOut = super.onStart(oParam);
        System.out.println("[StockDataReader_File_Test.onStart()]\n");
        return oOut;
    }

    /**
     * The 500 ms sleep runs on every call, before the symbol is checked, so marker and data
     * records are delayed alike.
     */
    public void handleQuote(StockData oSD){
        StringBuffer oSb = new StringBuffer();

        //for testing...
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        try{
            // Markers are matched by exact, case-sensitive symbol; only "no-more-input" and
            // "time-step" are treated as markers here.
            if (oSD.getSymbol().equals("no-more-input")){
                // The end-of-input line gets extra blank lines before and after it, while
                // time-step is printed on a single tab-indented line.
                oSb.append("\n\n\n\t").append(oSD.getSymbol()).append("  ")
                    .append("Date: ").append(oSD.getDateString()).append("  ")
                    .append("Time: ").append(oSD.getTimeString()).append("\n\n");
                System.out.println(oSb.toString());
                return;
            }

            if (oSD.getSymbol().equals("time-step")){
                oSb.append("\t").append(oSD.getSymbol()).append("  ")
                    .append("Date: ").append(oSD.getDateString()).append("  ")
                    .append("Time: ").append(oSD.getTimeString());
                System.out.println(oSb.toString());
                return;
            }

            // Fields are written in index order 0, 2, 3, 1, 4. Symbols not matched above, such as
            // start-quote-feed, also land here. A throw from getData leaves a partial line that is
            // still printed after the stack trace.
            oSb.append(oSD.getSymbol()).append(",");
            oSb.append(oSD.getDateString()).append(",");
            oSb.append(oSD.getTimeString()).append(",");
            oSb.append(oSD.getData(0)).append(",");
            oSb.append(oSD.getData(2)).append(",");
            oSb.append(oSD.getData(3)).append(",");
            oSb.append(oSD.getData(1)).append(",");
            oSb.append(oSD.getData(4));
        }
        catch(Exception e){
            e.printStackTrace(System.out);
        }
        System.out.println (oSb.toString());
    }

    /**
     * This uses the same 500 ms pause as handleQuote, then prints the event type tab-indented.
     */
    public void handleSystemMessage(SystemMessageObject oMssg){
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        System.out.println("\t"+oMssg.getEventType());
    }

}
