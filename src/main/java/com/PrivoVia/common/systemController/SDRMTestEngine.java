package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * A test engine that receives: 
 * <br> 1. system messages
 * <br> 2. messages with SD/SDQ, including the time-step, start-quote-feed, stop-quote-feed and no-more-input markers
 * <br>
 * Used along with SDRouteMgr, this allows to test the functional correctness of the SDRouteMgr components.
 * configuration allows to specify whether stock data should be printed to screen.  
 * <br>
 * on each time step, the symbols received are compared with those of the prev time step, and the date/time of each
 * SD is compared with the date/time of the time step.  MarketOpen/MarketClose messages are checked against the 
 * prev time step and the prev MarketOpen/MarketClose.  discrepancies are only printed as errors/warnings.
 * <br>
 * optionally, a lookback query is sent out after start up.
 * <br>
 *<br>
 * 		NOTE: error messages begin with one of the following:
 * 			1. ERROR E1 (time step checks)
 * 			2. ERROR E2 (regular SD checks)
 * 			3. ERROR E3 (SDQ checks)
 * 			4. WARNING W1 (more than one sd for a symbol on a time step)
 *<br>
 *
 */
public class SDRMTestEngine extends GenericGreyhoundModule implements Runnable {
	/**
	 * Short tag put at the start of every printed line so the output stays compact.
	 */
	private String m_sClassName = "SDRMT"; //short name to reduce text output length
	
	//lookback query info
	private String m_sLBQ_OutputRoute = null; //for sending lookback query to LBQC
	private String m_sLBQ_ClientName = null; //used when send LBQ to LBQC
	
	private boolean m_bPauseBeforeStart = false;
	private int m_iTimeToPauseBeforeStart = 0; //time in secs
	
	private boolean m_bProcessForLookbackQuery = false;
	private Calendar m_oCal_lbqStart = null; //used in sending lookback query
	private boolean m_bLbq_UseEndDateTime = false;	private Calendar m_oCal_lbqEnd = null;
	private boolean m_bPrintSysTimeInfo = false; //prints system time info. helpful when debugging
	
	private boolean m_bPrintSD = false; //whether we should print stock data/queries to screen
	private boolean m_bUseSpecifiedSymbolsForLookbackQuery = false;
	private String m_sSymbolsToUseForLookbackQuery = null;
	
	/**
	 * Regular and queried feeds each keep their own cur/prev tables and prev calendars, so the
	 * checks on one feed never see data from the other.
	 */
	private Hashtable m_oSDListTS_Reg_Cur = null;    //collects SDs that were received on current time tick.
	private Hashtable m_oSDListTS_Reg_Prev = null;  //puts SDs that were received on prev time tick so we can remove them once the 
		                                          //next time tick is received, indicating that the prev time tick has ended.
	private Hashtable m_oSDListTS_Queried_Cur = null;
	private Hashtable m_oSDListTS_Queried_Prev = null;
	private Calendar m_oCal_Reg_PrevTS = null;
	private Calendar m_oCal_Queried_PrevTS = null;
	private Calendar m_oCal_Reg_PrevMO = null;
	private Calendar m_oCal_Queried_PrevMO = null;
	private Calendar m_oCal_Reg_PrevMC = null;
	private Calendar m_oCal_Queried_PrevMC = null;
	
	
	/**
	 * onInitialize reads the settings from the component's properties
	 */
	public void onInitialize(Properties oProp) {
		// The parent initializes first; the tables below exist only after this method runs, so the
		// handle methods must not be called before onInitialize.
		super.onInitialize( oProp);
		
		//initialize data for collecting stock data.
        m_oSDListTS_Reg_Cur = new Hashtable();
        m_oSDListTS_Reg_Prev = new Hashtable();
        m_oSDListTS_Queried_Cur = new Hashtable();
        m_oSDListTS_Queried_Prev = new Hashtable();
        
		//variables related to checking the date/time of time steps, MO and MC
		m_oCal_Reg_PrevTS = null;
		m_oCal_Queried_PrevTS = null;
		m_oCal_Reg_PrevMO = null;
		m_oCal_Queried_PrevMO = null;
		m_oCal_Reg_PrevMC = null;
		m_oCal_Queried_PrevMC = null;
        
		//initialize fields whether we should pause before starting up
		String sTmp = oProp.getProperty("pauseBeforeStart");
		// A missing or blank value means false; otherwise new Boolean gives true only for "true"
		// in any case, so any other text also means false.
		if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bPauseBeforeStart = false; }
		else { m_bPauseBeforeStart = new Boolean(sTmp.trim()); }
		System.out.println("[" + m_sClassName + ".onInitialize()] pauseBeforeStart:" + sTmp + ", m_bPauseBeforeStart:" + m_bPauseBeforeStart);
		if (m_bPauseBeforeStart) {
			// Required when pausing is on: a missing or non-numeric value makes parseInt throw,
			// and nothing here catches it, so onInitialize fails.
			m_iTimeToPauseBeforeStart = Integer.parseInt(oProp.getProperty("timeToPauseBeforeStart"));
			System.out.println("[" + m_sClassName + ".onInitialize()] m_iTimeToPauseBeforeStart:" + m_iTimeToPauseBeforeStart);			
		}
		
		//initialize field indicating we should print stock data to screen
		sTmp = oProp.getProperty("printSD");
		if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bPrintSD = false; }
		else { m_bPrintSD = new Boolean(sTmp.trim()); }
		
		System.out.println("[" + m_sClassName + ".onInitialize()] printData:" + sTmp + ", m_bPrintSD:" + m_bPrintSD);
		
		//initialize field indicating whether we should print the sysTimeInfo 
		sTmp = oProp.getProperty("printSysTimeInfo");
		if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bPrintSysTimeInfo = false; }
		else { m_bPrintSysTimeInfo = new Boolean(sTmp.trim()); }
		
		System.out.println("[" + m_sClassName + ".onInitialize()] printSysTimeInfo:" + sTmp + ", m_bPrintSysTimeInfo:" + m_bPrintSysTimeInfo);		
		
		
		//read whether we should process for sending a lookback query
			sTmp = oProp.getProperty("processForLookbackQuery");
			if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bProcessForLookbackQuery = false; }
			else { m_bProcessForLookbackQuery = new Boolean(sTmp.trim()); }
			
			System.out.println("[" + m_sClassName + ".onInitialize()] processForLookbackQuery:" + sTmp + ", m_bProcessForLookbackQuery:" + m_bProcessForLookbackQuery);
		// The symbol list is read only when the lookback query is enabled; otherwise it stays null
		// and run() sends no symbol filter.
		if (m_bProcessForLookbackQuery) {
			//check if we should use specified symbols for filtering the lookback query results.
				sTmp = oProp.getProperty("useSpecifiedSymbolsForLookbackQuery");
				if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bUseSpecifiedSymbolsForLookbackQuery = false; }
				else { m_bUseSpecifiedSymbolsForLookbackQuery = new Boolean(sTmp.trim()); }
				System.out.println("[" + m_sClassName + ".onInitialize()] useSpecifiedSymbolsForLookbackQuery:" + sTmp + ", m_bUseSpecifiedSymbolsForLookbackQuery:" + m_bUseSpecifiedSymbolsForLookbackQuery);
				if (m_bUseSpecifiedSymbolsForLookbackQuery) {
					m_sSymbolsToUseForLookbackQuery = oProp.getProperty("symbolsToUseForLookbackQuery");
					System.out.println("[" + m_sClassName + ".onInitialize()] symbolsToUseForLookbackQuery:" + m_sSymbolsToUseForLookbackQuery);
				}
		}
		
		//read lookback query start date/time values
		String sLbq_StartDate = null;
		String sLbq_StartTime = null;
		// The start date/time is read before the end date/time, so a bad start turns the query off
		// and the end values are then never read.
		if (m_bProcessForLookbackQuery) {
			try {
				//read lbq start date values
					sLbq_StartDate = oProp.getProperty("lbq_startDate");
					System.out.println("[" + m_sClassName + ".onInitialize()] lbq_startDate:" + sLbq_StartDate);
					sLbq_StartTime = oProp.getProperty("lbq_startTime");
					System.out.println("[" + m_sClassName + ".onInitialize()] lbq_startTime:" + sLbq_StartTime);
					m_oCal_lbqStart = SDDateUtil.createCalendarObj(sLbq_StartDate, sLbq_StartTime, true);
			}
			catch(Exception e) {
					//only will come here if there is an error with creating the lbq start calendar obj
					m_bProcessForLookbackQuery = false;
					// Clearing m_bProcessForLookbackQuery here is what stops run() from sending a
					// query with a missing start.
					System.out.println("[" + m_sClassName + ".onInitialize()] ERROR got Exception. there seems to be an error with lbq start date/time format." +
							" will not process for lookback query.  lbq_startDate:" + sLbq_StartDate + ", lbq_startTime:" + sLbq_StartTime);
					e.printStackTrace(System.out);				
			}
		}
		else {
			m_oCal_lbqStart = null;

			
		}
		
		
		//read date/time values for the lookback query end date/time if that will be specified
			sTmp = oProp.getProperty("lbq_useEndDateTime");
			if ((sTmp == null) || (sTmp.trim().length() == 0)) {  m_bLbq_UseEndDateTime = false; }
			else { m_bLbq_UseEndDateTime = new Boolean(sTmp.trim()); }
			
			System.out.println("[" + m_sClassName + ".onInitialize()] lbq_useEndDateTime:" + sTmp + ", m_bLbq_UseEndDateTime:" + m_bLbq_UseEndDateTime);
		
			String sLbq_EndDate = null;
			String sLbq_EndTime = null;
		// Also false when the start failed to parse above, so the end is left null in that case.
		if (m_bProcessForLookbackQuery && m_bLbq_UseEndDateTime) {

			try {
				//read lbq end date values
					sLbq_EndDate = oProp.getProperty("lbq_endDate");
					System.out.println("[" + m_sClassName + ".onInitialize()] lbq_endDate:" + sLbq_EndDate);
					sLbq_EndTime = oProp.getProperty("lbq_endTime");
					System.out.println("[" + m_sClassName + ".onInitialize()] lbq_endTime:" + sLbq_EndTime);

					m_oCal_lbqEnd = SDDateUtil.createCalendarObj(sLbq_EndDate, sLbq_EndTime, false);
			}
			catch(Exception e) {
					//only will come here if there is an error with creating the lbq end calendar obj
					m_bProcessForLookbackQuery = false;
					// A bad end date/time turns off the whole lookback query, not just the end
					// limit.
					System.out.println("[" + m_sClassName + ".onInitialize()] ERROR got Exception. there seems to be an error with the lbq end date/time format." +
							" will not process for lookback query.  lbq_endDate:" + sLbq_EndDate + ", lbq_endTime:" + sLbq_EndTime);
					e.printStackTrace(System.out);				
			}						
		}
		else {
			m_oCal_lbqEnd = null;

			
		}
		
	}
	
	/**
	 * onStart reads the lbq client route info and starts the processing thread
	 */
	public synchronized Return onStart(Parameter oParam){
		Return oOut = super.onStart(oParam);
		
		 try{
			//read data related to who lbq client is.
			 	String [] sRouteInfo = super.getControlledRoute("SDRMTest_Client");
			 	m_sLBQ_ClientName = sRouteInfo[0];
			 	System.out.println("[" + m_sClassName + ".onStart()] LBQ_ClientName=" + m_sLBQ_ClientName);
			 	m_sLBQ_OutputRoute = sRouteInfo[1];		 	
			 	System.out.println("[" + m_sClassName + ".onStart()] LBQ_OutputRoute=" + m_sLBQ_OutputRoute);
			 		 	
		 }
		 catch(Exception e) {
			 e.printStackTrace(System.out);
		 }
		
		//start the thread so we can process
	    Thread oT = new Thread(this);
	    oT.start();
		
		return oOut;
	}

	/**
	 * on a separate thread, optionally pauses before start and, if desired, sends out the lookback query
	 * so lbqc can process stock data for lookback query period
	 */
	public void run() {
			try {
				
				System.out.println("[" + m_sClassName + ".run()]");
				if (m_bPauseBeforeStart) {
					System.out.println("[" + m_sClassName + ".run()] pausing " + m_iTimeToPauseBeforeStart + " secs before starting...");
					// Seconds are converted to milliseconds, e.g. 30 becomes 30000.
					try { 	Thread.sleep(m_iTimeToPauseBeforeStart * 1000);	} catch(Exception tse) { tse.printStackTrace(System.out);	}				
					System.out.println("[" + m_sClassName + ".run()] done pausing");
				}		
			
	    	// Both the flag and the calendar are checked, since either parse failure in
	    	// onInitialize leaves the query off.
	    	if (m_bProcessForLookbackQuery && (m_oCal_lbqStart != null)) {
				//send lookbackquery so lbqc can process stock data for lookback query period
	    		String sFilterType = null;
	    		String sSymbolsToFilter_Config = null;
	    		// Without a symbol list, the filter type and symbol string are both sent as null.
	    		if (m_bUseSpecifiedSymbolsForLookbackQuery == true) {
	    			//user wants to process only for a specified list of symbols,
	    			//so set the filter type and put the symbol list into the string
	    			sFilterType = "includeFromConfig";
	    			sSymbolsToFilter_Config = m_sSymbolsToUseForLookbackQuery;
	    		}
	    		
	    		// m_oCal_lbqEnd is null when lbq_useEndDateTime is off; the log line below then
	    		// shows "NA" for it.
	    		SDRLookbackQuery oLookbackQuery = new SDRLookbackQuery(null, m_oCal_lbqStart, m_oCal_lbqEnd, sFilterType, sSymbolsToFilter_Config, null);
	    		System.out.println("[" + m_sClassName + ".run()] sending lookback query startDateTime: " + getDateAndTimeStr(m_oCal_lbqStart) + ", endDateTime: " + getDateAndTimeStr(m_oCal_lbqEnd));
	    		comm.sendMessage(site, m_sLBQ_ClientName, m_sLBQ_OutputRoute, oLookbackQuery);
			}
			}catch(Exception e) {
				e.printStackTrace(System.out);
			}		
	}
	
	/** 
	 * should not be called; only prints an error with the received message.
	 */
	 public void onStringMessage(String sMsg) {
		 System.out.println("[" + m_sClassName + ".onStringMessage()] ERROR this method should NOT be called.  msg:" + sMsg);
	 }


	 public void handleSystemMessage(SystemMessageObject oSMO) {
			// A Date is created only when system time is printed; every consumer checks the same
			// flag, so it is never read while null.
			Date oD = null; if (m_bPrintSysTimeInfo) { oD = new Date();	} //used to get the time data was processed		
		try {
			printStuff(oD, oSMO);	
		}
		catch(Exception e) {
			e.printStackTrace(System.out);
		}		 
	 }


	
	/**
	 * calculates the following statistics for the queried sd data:  count[total], unique[symbol], 
	 */
	public void handleQuoteQueried(StockDataQueried oSDQ) {	
		
		Date oD = null; if (m_bPrintSysTimeInfo) { oD = new Date(); } //used to get the time data was processed
		try {
			//check if time step msg
				if (oSDQ.getSymbol().equals("time-step")) {
					Calendar oCal_CurTS = SDDateUtil.createCalendarObj(oSDQ.getDateString(), oSDQ.getTimeString(), false);					
					if (m_oCal_Queried_PrevTS != null) {
						if (!SDDateUtil.after_min(oCal_CurTS, m_oCal_Queried_PrevTS)) {
							String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Queried_PrevTS);
							System.out.println("[" + m_sClassName + ".handleQuoteQueried()] ERROR E3a" + getSysTime(oD) +  
								", TS_Cur:" + oSDQ.getDateString() + " " + oSDQ.getTimeString() +
								", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
								", the date/time for the current time step is NOT after the date/time of the prev time step.");										
						}
					}
					//got the time step
					processForTimeStep(oD, oSDQ, oCal_CurTS, m_oSDListTS_Queried_Cur, m_oSDListTS_Queried_Prev, true);
					// Saved after processing, so the MarketOpen/MarketClose checks that follow
					// compare against this time step.
					m_oCal_Queried_PrevTS = oCal_CurTS;
				} 
				else if (oSDQ.getSymbol().equals("start-quote-feed")) {
					//checks that: the MO date/time is after the prev time step, and on a later day than the prev MO, if those are NOT null					
					Calendar oCal = SDDateUtil.createCalendarObj(oSDQ.getDateString(), oSDQ.getTimeString(), false);					
					if (m_oCal_Queried_PrevTS != null) {
						if (!SDDateUtil.after_min(oCal, m_oCal_Queried_PrevTS)) {
							String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Queried_PrevTS);
							System.out.println("[" + m_sClassName + ".handleQuoteQueried()] ERROR E3b" + getSysTime(oD) + 
								", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
								", MO:" + oSDQ.getDateString() + " " + oSDQ.getTimeString() + 
								", the date/time for the MarketOpen message is NOT after the date/time of the prev time step"
								);						
						}						
					}
					if (m_oCal_Queried_PrevMO != null) {
						// The MarketOpen must fall on a later day than the prev MarketOpen, so a
						// second MarketOpen on the same day gives E3c.
						if (!SDDateUtil.after_day(oCal, m_oCal_Queried_PrevMO)) {
							String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Queried_PrevMO);
							System.out.println("[" + m_sClassName + ".handleQuoteQueried()] ERROR E3c" + getSysTime(oD) + 
								", MO_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
								", MO:" + oSDQ.getDateString() + " " + oSDQ.getTimeString() + 
								", the date/time for the MarketOpen message is NOT after the day as the date/time of the prev MarketOpen message"
								);										
						}
					}
					m_oCal_Queried_PrevMO = oCal;
					
				} else if (oSDQ.getSymbol().equals("stop-quote-feed")) {
					//checks that: the MC date/time is same as the prev time step, if prev time step is NOT null
					//checks that: the MC is on a later day than the prev MC, if prev MC is NOT null					
					Calendar oCal = SDDateUtil.createCalendarObj(oSDQ.getDateString(), oSDQ.getTimeString(), false);					
					if (m_oCal_Queried_PrevTS != null) {
						// The MarketClose must be in the same minute as the last time step, which
						// means it has to follow the final time step of the session.
						if (!SDDateUtil.same_min(oCal, m_oCal_Queried_PrevTS)) {
							String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Queried_PrevTS);
							System.out.println("[" + m_sClassName + ".handleQuoteQueried()] ERROR E3d" + getSysTime(oD) + 
								", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
								", MC:" + oSDQ.getDateString() + " " + oSDQ.getTimeString() + 
								", the date/time for the MarketClose message is NOT same as the date/time of the prev time step"
								);															
						}						
					}
					if (m_oCal_Queried_PrevMC != null) {
						if (!SDDateUtil.after_day(oCal, m_oCal_Queried_PrevMC)) {
							String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Queried_PrevMC);
							System.out.println("[" + m_sClassName + ".handleQuoteQueried()] ERROR E3e" + getSysTime(oD) + 
								", MC_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
								", MC:" + oSDQ.getDateString() + " " + oSDQ.getTimeString() + 
								", the date/time for the MarketClose message is NOT after the day as the date/time of the prev MarketClose message"
								);																
						}
					}
					m_oCal_Queried_PrevMC = oCal;	
					
				} else if (oSDQ.getSymbol().equals("no-more-input")) {
					//no more input, so clear the lists
					m_oSDListTS_Queried_Cur.clear();
					m_oSDListTS_Queried_Prev.clear();
					m_oCal_Queried_PrevTS = null;
					m_oCal_Queried_PrevMO = null;
					m_oCal_Queried_PrevMC = null;
				}
				else {
					//regular sd
					processForSD(oD, oSDQ, m_oSDListTS_Queried_Cur);
				}
				
			// Runs after the state update; if an exception is thrown above, this message is not
			// printed.
			printStuff(oD, oSDQ, true);
		} 
		catch(Exception e) {
			e.printStackTrace(System.out);
		}		
	}
	
	/**
	 * calculates the following statistics for the regular sd data:  count[total], unique[symbol], 
	 */
	public void handleQuote(StockData oSD) {
		Date oD = null; if (m_bPrintSysTimeInfo) { oD = new Date(); } //used to get the time data was processed
		try {
			//check if time step msg
			if (oSD.getSymbol().equals("time-step")) {
				//checks that the date/time on this time tick is after the time on the prev time tick, if prev time tick != null
				Calendar oCal_CurTS = null;
				try {
					oCal_CurTS = SDDateUtil.createCalendarObj(oSD.getDateString(), oSD.getTimeString(), false);	
				}
				catch(Exception e1 ) {
					System.out.println("[" + m_sClassName + ".handleQuote()] ERROR got Exception when creating Calendar obj from tim-step message.  " +
							"date:" + oSD.getDateString() + ", time:" + oSD.getTimeString());
					e1.printStackTrace(System.out); 
				}
				if (m_oCal_Reg_PrevTS != null) {
					if (!SDDateUtil.after_min(oCal_CurTS, m_oCal_Reg_PrevTS)) {
						String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Reg_PrevTS);
						System.out.println("[" + m_sClassName + ".handleQuote()] ERROR E2a" + getSysTime(oD) +  
							", TS_Cur:" + oSD.getDateString() + " " + oSD.getTimeString() +
							", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
							", the date/time for the current time step is NOT after the date/time of the prev time step.");										
					}
				}

				//got the time step
				processForTimeStep(oD, oSD, oCal_CurTS, m_oSDListTS_Reg_Cur, m_oSDListTS_Reg_Prev, false);
				
				m_oCal_Reg_PrevTS = oCal_CurTS;
			} 
			else if (oSD.getSymbol().equals("start-quote-feed")) {
				//checks that: the MO date/time is after the prev time step, and on a later day than the prev MO, if those are NOT null					
				Calendar oCal = SDDateUtil.createCalendarObj(oSD.getDateString(), oSD.getTimeString(), false);					
				if (m_oCal_Reg_PrevTS != null) {
					if (!SDDateUtil.after_min(oCal, m_oCal_Reg_PrevTS)) {
						String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Reg_PrevTS);
						System.out.println("[" + m_sClassName + ".handleQuote()] ERROR E2b" + getSysTime(oD) + 
							", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
							", MO:" + oSD.getDateString() + " " + oSD.getTimeString() + 
							", the date/time for the MarketOpen message is NOT after the date/time of the prev time step"
							);						
					}						
				}
				if (m_oCal_Reg_PrevMO != null) {
					if (!SDDateUtil.after_day(oCal, m_oCal_Reg_PrevMO)) {
						String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Reg_PrevMO);
						System.out.println("[" + m_sClassName + ".handleQuote()] ERROR E2c" + getSysTime(oD) + 
							", MO_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
							", MO:" + oSD.getDateString() + " " + oSD.getTimeString() + 
							", the date/time for the MarketOpen message is NOT after the day as the date/time of the prev MarketOpen message"
							);										
					}
				}
				m_oCal_Reg_PrevMO = oCal;
			} 
			else if (oSD.getSymbol().equals("stop-quote-feed")) {
				//checks that: the MC date/time is same as the prev time step, if prev time step is NOT null
				//checks that: the MC is on a later day than the prev MC, if prev MC is NOT null					
				Calendar oCal = SDDateUtil.createCalendarObj(oSD.getDateString(), oSD.getTimeString(), false);					
				if (m_oCal_Reg_PrevTS != null) {
					if (!SDDateUtil.same_min(oCal, m_oCal_Reg_PrevTS)) {
						String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Reg_PrevTS);
						System.out.println("[" + m_sClassName + ".handleQuote()] ERROR E2d" + getSysTime(oD) + 
							", TS_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
							", MC:" + oSD.getDateString() + " " + oSD.getTimeString() + 
							", the date/time for the MarketClose message is NOT same as the date/time of the prev time step"
							);															
					}						
				}
				if (m_oCal_Reg_PrevMC != null) {
					if (!SDDateUtil.after_day(oCal, m_oCal_Reg_PrevMC)) {
						String [] sDateTime_Prev = SDDateUtil.createDateAndTimeStr(m_oCal_Reg_PrevMC);
						System.out.println("[" + m_sClassName + ".handleQuote()] ERROR E2e" + getSysTime(oD) + 
							", MC_Prev:" + sDateTime_Prev[0] + " " + sDateTime_Prev[1] +
							", MC:" + oSD.getDateString() + " " + oSD.getTimeString() + 
							", the date/time for the MarketClose message is NOT after the day as the date/time of the prev MarketClose message"
							);																
					}
				}
				m_oCal_Reg_PrevMC = oCal;	
				
			} else if (oSD.getSymbol().equals("no-more-input")) {
				//no more input, so clear the lists
				m_oSDListTS_Reg_Cur.clear();
				m_oSDListTS_Reg_Prev.clear();
				m_oCal_Reg_PrevTS = null;
				m_oCal_Reg_PrevMO = null;
				m_oCal_Reg_PrevMC = null;
			} else {
				processForSD(oD, oSD, m_oSDListTS_Reg_Cur);
			}
			printStuff(oD, oSD, false);
		} 
		catch(Exception e) {
			e.printStackTrace(System.out);
		}
	}

	
	/**
	 * Collects/tracks data based on what is kept for each (unique) symbol.
	 */
	private void processForSD(Date oD, StockData oSD, Hashtable oSDList_Cur) {
		// The first SD for a symbol in a tick creates its SDInfo; every SD then adds one to the
		// count and one date/time entry.
		if (!oSDList_Cur.containsKey(oSD.getSymbol())) {
			//if a new symbol, then create a Symbol Data Info obj (SDInfo) to keep info on what has come for that symbol.
			SDInfo oSDI = new SDInfo(oSD.getSymbol());
			oSDList_Cur.put(oSD.getSymbol(), oSDI);
		}
		SDInfo oSDI = (SDInfo) oSDList_Cur.get(oSD.getSymbol());
		oSDI.iCount++;
		oSDI.addDateTime(oSD.getDateString(), oSD.getTimeString());
		oSDList_Cur.put(oSD.getSymbol(), oSDI);	
	}
	
	
	/**
	 * checks that: the set of unique symbols on this time tick == same symbols on the prev time tick as long as prev time tick is NOT empty
	 * for each symbol received: warns if more than one sd/sdq was received for it.
	 * for each symbol received: all SDs received had same date/time
	 * for each symbol received: the date/time of the SD is same as the date/time of the time step
	 * 		if a discrepency is found, only prints an error message
	 * then prints the counts and moves the current list into the prev list.
	 */
	private void processForTimeStep(Date oD, StockData oSD_TS, Calendar oCal_CurTS, Hashtable oSDList_Cur, Hashtable oSDList_Prev, boolean bSDQueried) throws Exception {
		//checks that the set of unique symbols on this time tick == same symbols on the prev time tick -- NOTE: only if prev time tick is NOT empty
				if (oSDList_Prev.size() > 0) {
					processForTimeStep_check(oD, oSD_TS, oCal_CurTS, oSDList_Cur, oSDList_Prev, bSDQueried);
				}
		
					//print the unique and total sd counts for this time step
				int iCount_totalSD = 0;
				int iCount_uniqueSD = 0;
				SDInfo oSDI = null;
				String sSymbol = null;
				// Unique is the number of symbols and total is the sum of their counts, e.g. AAA
				// twice and BBB once gives unique 2, total 3.
				Enumeration oEnum = oSDList_Cur.keys();
				while (oEnum.hasMoreElements()) {
					iCount_uniqueSD++;
						sSymbol = (String)oEnum.nextElement();
						oSDI = (SDInfo)oSDList_Cur.get(sSymbol);
						iCount_totalSD += oSDI.iCount;
				}
				System.out.println("[" + m_sClassName + "] \t\t" + 
						 "count_uniqueSD:" + iCount_uniqueSD + ", count_totalSD:" + iCount_totalSD 
						);										
				
					
					//clear out the contents of prev list and put all contents of curtimestep list into prev list	
					oSDList_Prev.clear();
					Enumeration oEnum1 = oSDList_Cur.keys();
					while (oEnum1.hasMoreElements()) {
							sSymbol = (String)oEnum1.nextElement();
							oSDList_Prev.put(sSymbol, oSDList_Cur.get(sSymbol));
					}
				//clear cur list since we're ready to process for a new set of sd's.
					oSDList_Cur.clear();
	}
	
	private void processForTimeStep_check(Date oD, StockData oSD_TS, Calendar oCal_CurTS, Hashtable oSDList_Cur, Hashtable oSDList_Prev, boolean bSDQueried) throws Exception {
					String sSymbol = null;
					// New symbols (E1a) and dropped symbols (E1b) are checked in two separate
					// passes, so a changed symbol set is reported from both sides.
					Enumeration oEnum = oSDList_Cur.keys();
					while (oEnum.hasMoreElements()) {
						sSymbol = (String)oEnum.nextElement();
						if (!oSDList_Prev.containsKey(sSymbol)) {
							System.out.println("[" + m_sClassName + ".processForTimeStep_check()] ERROR E1a" + getSysTime(oD) +  ", sdq:" + bSDQueried + ", symbol:" + sSymbol + ", TS:" + oSD_TS.getDateString() + " " + oSD_TS.getTimeString() +
							", this is a new symbol.");
						}
					}
					Enumeration oEnum1 = oSDList_Prev.keys();
					while (oEnum1.hasMoreElements()) {
						sSymbol = (String)oEnum1.nextElement();
						if (!oSDList_Cur.containsKey(sSymbol)) {
							System.out.println("[" + m_sClassName + ".processForTimeStep_check()] ERROR E1b" + getSysTime(oD) +  ", sdq:" + bSDQueried + ", symbol:" + sSymbol + ", TS:" + oSD_TS.getDateString() + " " + oSD_TS.getTimeString() + 
							", this symbol was present in prev tick but NOT in cur tick.");
						}
					}
					
				
				//for each symbol received: all SDs received had same date/time
					//For each symbol received: if received more than one stock data, then print warning message.
					SDInfo oSDI; String [] sDateTime; Calendar oCal_Tmp1 = null; Calendar oCal_Tmp2 = null;
					Enumeration oEnum2 = oSDList_Cur.keys();
					while (oEnum2.hasMoreElements()) {
						sSymbol = (String)oEnum2.nextElement();
						oSDI = (SDInfo) oSDList_Cur.get(sSymbol);
						if (oSDI.iCount > 1) {
							System.out.println("[" + m_sClassName + ".processForTimeStep_check()] WARNING W1a" + getSysTime(oD) +  ", sdq:" + bSDQueried + ", symbol:" + sSymbol + ", TS:" + oSD_TS.getDateString() + " " + oSD_TS.getTimeString() + 
							", received more than one sd. sd count:" + oSDI.iCount);
						}
						// Reset for each symbol so its first date/time is not compared with the
						// last one of the previous symbol.
						oCal_Tmp1 = null;
						for (int i=0; i < oSDI.oDateTimeList.size(); i++) {
							sDateTime = (String[])oSDI.oDateTimeList.get(i);
							oCal_Tmp2 = SDDateUtil.createCalendarObj(sDateTime[0], sDateTime[1], false);
							if (oCal_Tmp1 != null) {
								// Each entry is compared only with the one before it, so a symbol
								// with n SDs can give up to n-1 E1c messages.
								if (!SDDateUtil.same_min(oCal_Tmp2, oCal_Tmp1)) {
									String [] sDateTime_1 = SDDateUtil.createDateAndTimeStr(oCal_Tmp1);
									System.out.println("[" + m_sClassName + ".processForTimeStep_check()] ERROR E1c" + getSysTime(oD) +  ", sdq:" + bSDQueried + ", symbol:" + sSymbol + ", TS:" + oSD_TS.getDateString() + " " + oSD_TS.getTimeString() + 
									", SD1:" + sDateTime[0] + " " + sDateTime[1] + ", SD2:" + sDateTime_1[0] + " " + sDateTime_1[1] +
									", the date/time an SD is diff from the date/time of another SD received on the same time step"
									);										
								}								
							}
							//check that date/time of the sd is same as date/time of the current time step
							if (!SDDateUtil.same_min(oCal_Tmp2, oCal_CurTS)) {
								// Reported for every SD that differs, so one bad symbol can print
								// E1d several times on one tick.
								System.out.println("[" + m_sClassName + ".processForTimeStep_check()] ERROR E1d" + getSysTime(oD) +  ", sdq:" + bSDQueried + ", symbol:" + sSymbol + ", TS:" + oSD_TS.getDateString() + " " + oSD_TS.getTimeString() + 
								", SD:" + sDateTime[0] + " " + sDateTime[1] +
								", the date/time of the time step is diff from the date/time of the SD"
								);										
							}
							oCal_Tmp1 = oCal_Tmp2;
						}
					}

	}
	
	
	
	/**
	 * The leading space lets the result be appended straight after an error code; an empty string
	 * is returned when the flag is off or no Date was made.
	 */
	private String getSysTime(Date oD) { 
		if ((m_bPrintSysTimeInfo) && (oD != null)) {  
			return " " + oD.toString();    
		} 
		else { return ""; }
	}
	
	private String getDateAndTimeStr(Calendar oCal) {
		//used to get a date AND time string for the cal obj.		
		if (oCal == null) return "NA";
		String [] sDateTime = SDDateUtil.createDateAndTimeStr(oCal);
		StringBuffer sbOut = new StringBuffer();
		sbOut.append(sDateTime[0]).append(" ").append(sDateTime[1]);
		return sbOut.toString();
	}

	private void printStuff(Date oD, SystemMessageObject oSMO) {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(m_sClassName).append("] ").append("SMO:").append("\t\t");
		sb.append(oSMO.getMessageType()).append(" ").append(oSMO.getDate()).append(" ").append(oSMO.getTime())
		.append(", comp:").append(oSMO.getComponent()).append(", server:").append(oSMO.getServer());
		// oD is non-null here because the caller creates it under the same flag.
		if (m_bPrintSysTimeInfo) { sb.append(", sysDateTime:").append(oD.toString()); }
		System.out.println(sb.toString());	
	}
	
	/**
	 * prints the marker messages always, and regular stock data only if the m_bPrintSD switch is on.
	 */
	private void printStuff(Date oD, StockData oSD, boolean bIsStockDataQuery) {
		// Returns early only for regular stock data while printSD is off; marker messages are
		// always printed.
		if ((!m_bPrintSD) &&
		(!oSD.getSymbol().equals("start-quote-feed")) &&
		(!oSD.getSymbol().equals("stop-quote-feed") ) &&
		(!oSD.getSymbol().equals("no-more-input") ) &&
		(!oSD.getSymbol().equals("time-step") ) 
			){ return; }
			
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(m_sClassName).append("] ");
		if (bIsStockDataQuery) {  sb.append("SDQ:");  } else {  sb.append("SD:"); }
		
		if ( (oSD.getSymbol().equals("start-quote-feed")) ||
			(oSD.getSymbol().equals("stop-quote-feed") ) ||
			(oSD.getSymbol().equals("no-more-input") ) ||
			(oSD.getSymbol().equals("time-step") )) {
				sb.append("\t\t").append(oSD.getSymbol());
				sb.append(" ").append(oSD.getDateString());
				sb.append(" ").append(oSD.getTimeString());		
				if (m_bPrintSysTimeInfo) { sb.append(", sysDateTime:").append(oD.toString()); }
				System.out.println(sb.toString());				
		}
		else {
					try {
				sb.append(oSD.getSymbol()).append(", ");
				sb.append(oSD.getDateString()).append(" "); sb.append(oSD.getTimeString()).append(", ");
				// If a getData call throws, the trace is printed and the partly built line below
				// is still printed.
				sb.append(oSD.getData(0)).append(", ");
				sb.append(oSD.getData(2)).append(", ");
				sb.append(oSD.getData(3)).append(", ");
				sb.append(oSD.getData(1)).append(", ");
				sb.append(oSD.getData(4));	
				if (m_bPrintSysTimeInfo) { sb.append(", sysDateTime:").append(oD.toString()); }
				
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			
			System.out.println(sb.toString());
		}
	}
	
	
	/**
	 * Per-tick record for one symbol: how many SDs came and the date/time of each, in arrival
	 * order.
	 */
	public class SDInfo  {
		 //information related to a symbol and the stock data associated with it.
		public String sSymbol;
		public int iCount;
		public Vector oDateTimeList;
		
		public SDInfo(String s) {
			sSymbol=s;
			oDateTimeList = new Vector();
		}
		/**
		 * The copy builds new two-element arrays, so changing the copy's list or arrays leaves the
		 * source untouched; the strings inside are shared.
		 */
		public SDInfo(SDInfo oSDI) {
			oDateTimeList = new Vector();
			sSymbol=oSDI.sSymbol;
			iCount=oSDI.iCount;
			for (int i=0; i < oSDI.oDateTimeList.size(); i++) {
				String [] sTmp = (String[])oSDI.oDateTimeList.get(i);	
				String [] sDateTime = new String[2];
				sDateTime[0]=sTmp[0];
				sDateTime[1]=sTmp[1];
				oDateTimeList.add(sDateTime);
			}
		}
		public void addDateTime(String sDate, String sTime) {
			String [] sDateTime = { sDate, sTime };
			oDateTimeList.add(sDateTime);
		}
	}
}
