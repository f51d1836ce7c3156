/*
 * Test module that sends one lookback query and prints the stock records it receives. onInitialize
 * reads the reply route, and onStart resolves the client name and output route before starting run
 * on a new thread, so all three are set before the query goes out. Query replies arrive through
 * handleQuoteQueried and plain quotes through handleQuote. Both pass their record to printStuff,
 * which tags the line by source and prints it.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;

import java.util.Calendar;
import java.util.Properties;

public class StockDataReaderManager_Query_Test_2 extends GenericGreyhoundModule implements Runnable{

	public static final String m_sClassName = "StockDataReaderManager_Query_Test_2";

	//When true, we pause 500ms before printing the stock data
	private boolean m_bPauseBeforePrint = false;
	
	/**
	 * This field and the next are filled in onStart and read by run; they stay null if the route
	 * lookup throws.
	 */
	private String m_sLBQ_OutputRoute = null;
	private String m_sLBQ_ClientName = null;
	private String m_sLBQ_ReplyRoute = null;
	
	public void onInitialize(Properties oProp) {
		super.onInitialize(oProp);
		// This is read during initialization so it is already set when onStart starts the sending
		// thread; a missing property leaves it null.
		m_sLBQ_ReplyRoute = oProp.getProperty("lbqReplyRoute");
	}
	
	public synchronized Return onStart(Parameter oParam) {
		Return oOut = super.onStart(oParam);
		
		try {
			// Element 0 becomes the client name and element 1 the output route; an exception is
			// printed, and onStart still starts the thread.
			String[] sRouteInfo = super.getControlledRoute("SDRMQTest2_lbqClient");
			
			m_sLBQ_ClientName = sRouteInfo[0];
			System.out.println("[StockDataReaderManager_Query_Test_2.onStart()] LBQ_ClientName="+m_sLBQ_ClientName);
			
			m_sLBQ_OutputRoute = sRouteInfo[1];
			System.out.println("[StockDataReaderManager_Query_Test_2.onStart()] LBQ_OutputRoute="+m_sLBQ_OutputRoute);
		}
		catch (Exception e){
			e.printStackTrace(System.out);
		}
		
		// run the object's run() method in a seperate thread so that
		// onStart() doesn't block
		Thread oT = new Thread(this);
		oT.start();

		return oOut;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		try {
			System.out.println("[StockDataReaderManager_Query_Test_2.run()]");

			// Only date, hour and minute are set, so seconds and milliseconds keep the values from
			// the moment getInstance ran, in both the start and end Calendar.
			Calendar oStartDate = Calendar.getInstance();
			oStartDate.set(Calendar.YEAR,2001);
			oStartDate.set(Calendar.MONTH,Calendar.JANUARY);
			oStartDate.set(Calendar.DATE,8);
			oStartDate.set(Calendar.HOUR_OF_DAY, 12);
			oStartDate.set(Calendar.MINUTE,30);

			Calendar oEndDate = Calendar.getInstance();
			oEndDate.set(Calendar.YEAR,2001);
			oEndDate.set(Calendar.MONTH,Calendar.JANUARY);
			oEndDate.set(Calendar.DATE,8);

			oEndDate.set(Calendar.HOUR_OF_DAY, 12);
			oEndDate.set(Calendar.MINUTE,45);

			SDRLookbackQuery oLookbackQuery = new SDRLookbackQuery(
					null,oStartDate,oEndDate,
					"includeFromConfig","IBM, AT",null);

			// run has no loop, so the thread sends this single query and then ends.
			comm.sendMessage(site, m_sLBQ_ClientName, m_sLBQ_OutputRoute, m_sLBQ_ReplyRoute, oLookbackQuery);
			
			System.out.println("\n[StockDataReaderManager_Query_Test_2.run()] " +
					"testClient sent lookback query. IBM, AT: 1/8/2001 12:30  TO  1/8/2001 12:45\n");
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}

	}

	/**
	 * The true flag makes the printed line carry the SDQ: tag instead of SD:.
	 */
	public void handleQuoteQueried(StockDataQueried oSDQ){
		try {
			printStuff(oSDQ,true);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public void handleQuote(StockData oSD) {
		try {
			printStuff(oSD,false);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * An ordinary record for symbol X prints as "SDRMQT_2 SD:X,date,time," followed by getData
	 * values at indices 0, 2, 3, 1, 4 in that order.
	 */
	private void printStuff(StockData oSD, boolean bIsStockDataQuery){
		StringBuffer sb = new StringBuffer();

		if (m_bPauseBeforePrint){
			//for testing...
			try {
	            Thread.sleep(500);
	        } catch (Exception e) {
	        	e.printStackTrace(System.out);
	        }
		}

		sb.append("SDRMQT_2 ");
		//Add some notification in case we're printing the cached data that was responded to a query
		if (bIsStockDataQuery){
			sb.append("SDQ:");
		}
		else {
			sb.append("SD:");
		}

		// The four control symbols print tab-separated with date and time and return before any
		// getData call.
		if (oSD.getSymbol().equals("start-quote-feed")||
			oSD.getSymbol().equals("stop-quote-feed") ||
			oSD.getSymbol().equals("no-more-input")||
			oSD.getSymbol().equals("time-step")
	    ){
			sb.append("\t").append(oSD.getSymbol()).append("  ")
			.append("Date: ").append(oSD.getDateString()).append("  ")
			.append("Time: ").append(oSD.getTimeString());
			System.out.println (sb.toString());
			return;
		}

		// If a getData call throws, the stack trace is printed first and the partly built line is
		// still printed below.
		try {
			sb.append(oSD.getSymbol()).append(",");
			sb.append(oSD.getDateString()).append(",");
			sb.append(oSD.getTimeString()).append(",");
			sb.append(oSD.getData(0)).append(",");
			sb.append(oSD.getData(2)).append(",");
			sb.append(oSD.getData(3)).append(",");
			sb.append(oSD.getData(1)).append(",");
			sb.append(oSD.getData(4));
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		System.out.println(sb.toString());
	}
}
