/*
 * Test client that, on start, sends one lookback query for MSFT over a fixed fifteen-minute window
 * to the route it controls under "SDRMQTest1_Client", then prints what comes back. Results arrive
 * through handleQuoteQueried or handleQuote, and both pass them to printStuff, which tags them SDQ
 * or SD. The query is sent on a separate thread, so onStart returns once the route is read and
 * that thread has started.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;

import java.util.Calendar;
import java.util.Properties;

public class StockDataReaderManager_Query_Test_1 extends GenericGreyhoundModule implements Runnable
{
	public static final String m_sClassName = "StockDataReaderManager_Query_Test_1";

	/**
	 * When true, each print first waits 500 ms.
	 */
	private boolean m_bPauseBeforePrint = false;

	private String m_sLBQ_OutputRoute = null;
	private String m_sLBQ_ClientName = null;
	private String m_sLBQ_ReplyRoute = null;

	public void onInitialize( Properties oProp )
	{
		super.onInitialize( oProp );

		// Route the query names for replies; the manager rejects any query message that lacks a
		// sender or reply route.
		m_sLBQ_ReplyRoute = oProp.getProperty("lbqReplyRoute");
	}

	public synchronized Return onStart( Parameter oParam )
	{
		Return oOut = super.onStart( oParam );

		try{
			// The result holds the client name at index 0 and the output route at index 1; on
			// failure the exception is printed and both fields stay null.
			String[] sRouteInfo = super.getControlledRoute("SDRMQTest1_Client");
			m_sLBQ_ClientName = sRouteInfo[0];
			System.out.println( "[" +  m_sClassName + ".onStart()] LBQ_ClientName=" + m_sLBQ_ClientName );
			m_sLBQ_OutputRoute = sRouteInfo[1];
			System.out.println( "[" +  m_sClassName + ".onStart()] LBQ_OutputRoute=" + m_sLBQ_OutputRoute );
		}catch( Exception e ){
			e.printStackTrace(System.out);
		}

		Thread oT = new Thread( this );
		oT.start();

		return oOut;
	}

	public void run()
	{
		try
		{
			System.out.println( "[" + m_sClassName + ".run()]" );
			
			// Calendar.getInstance starts from the current time, so only the fields set here are
			// fixed.
			Calendar oStartDate = Calendar.getInstance();
			oStartDate.set( Calendar.YEAR, 2001 );
			// Seconds and milliseconds are not cleared and keep the current time's values.
			oStartDate.set( Calendar.MONTH, Calendar.JANUARY );
			oStartDate.set( Calendar.DAY_OF_MONTH, 8 );
			oStartDate.set( Calendar.HOUR_OF_DAY, 9 );
			oStartDate.set( Calendar.MINUTE, 30 );
			
			Calendar oEndDate = Calendar.getInstance();
			oEndDate.set( Calendar.YEAR, 2001 );
			oEndDate.set( Calendar.MONTH, Calendar.JANUARY );
			oEndDate.set( Calendar.DAY_OF_MONTH, 8 );
			oEndDate.set( Calendar.HOUR_OF_DAY, 9 );
			oEndDate.set( Calendar.MINUTE, 45 );
			
			SDRLookbackQuery oLookbackQuery = new SDRLookbackQuery( null, oStartDate, oEndDate, "includeFromConfig", "MSFT", null );
			// The reply route is passed along with the destination so the manager can send the
			// results back here.
			comm.sendMessage( site, m_sLBQ_ClientName, m_sLBQ_OutputRoute, m_sLBQ_ReplyRoute, oLookbackQuery );
			System.out.println( "\n[" + m_sClassName + ".run()] testClient sent lookback query. MSFT: 1/8/2001 9:30  TO  1/8/2001 9:45\n" );
			
		}catch( Exception e ){
			e.printStackTrace(System.out);
			return;
		}
	}

	public void handleQuoteQueried( StockDataQueried oSDQ )
	{
		try
		{
			printStuff( oSDQ, true );
		}
		catch( Exception e ){
			e.printStackTrace(System.out);
		}
	}

	public void handleQuote( StockData oSD )
	{
		try{
			printStuff( oSD, false );
		}catch( Exception e ){
			e.printStackTrace(System.out);
		}
	}

	private void printStuff( StockData oSD, boolean bIsStockDataQuery )
	{
		StringBuffer sb = new StringBuffer();

		if( m_bPauseBeforePrint )
		{
			try{
				Thread.sleep(500);
			}catch(Exception e){
				e.printStackTrace(System.out);
			}
		}

		sb.append("SDRMQT_1 ");
		if( bIsStockDataQuery )
		{
			sb.append("SDQ:");
		}
		else
		{
			sb.append("SD:");
		}

		// Control symbols print only their date and time; other records print as comma-separated
		// values with data fields in the order 0, 2, 3, 1, 4.
		if( oSD.getSymbol().equals( "start-quote-feed" ) || oSD.getSymbol().equals( "stop-quote-feed" ) || oSD.getSymbol().equals( "no-more-input" ) || oSD.getSymbol().equals( "time-step" ) )
		{
			sb.append( "\t" ).append( oSD.getSymbol() ).append("  ");
			sb.append("Date: ").append( oSD.getDateString() ).append("  ");
			sb.append("Time: ").append( oSD.getTimeString() );

			System.out.println(sb.toString());
			return;
		}

		try
		{
			sb.append( oSD.getSymbol() ).append(",");
			sb.append( oSD.getDateString() ).append(",");
			sb.append( oSD.getTimeString() ).append(",");
			sb.append( oSD.getData(0) ).append(",");
			sb.append( oSD.getData(2) ).append(",");
			sb.append( oSD.getData(3) ).append(",");
			sb.append( oSD.getData(1) ).append(",");
			sb.append( oSD.getData(4) );
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}

		System.out.println(sb.toString());
	}
}
