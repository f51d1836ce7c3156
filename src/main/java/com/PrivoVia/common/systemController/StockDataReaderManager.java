package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.greyhoundEngine.message.GHMessage;
import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;
import com.PrivoVia.util.system.SymbolInfoRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Extends GenericGreyhoundModule for the lifecycle hooks, the routes and the comm/site objects
 * used by every send, and implements Runnable so that run becomes the worker thread created in
 * onStart.
 */
public class StockDataReaderManager extends GenericGreyhoundModule implements Runnable
{
	private static final String m_sClassName = "StockDataReaderManager";
	private Thread m_oThread;
	/**
	 * Set only by kill. Loops test it together with m_bFinishedForTimeStep, so a minute already in
	 * progress is finished before the worker or handleQuote stops.
	 */
	private boolean m_bKill;
	/**
	 * onStop polls this before it sends its closing no-more-input. run sets it after file and
	 * query modes finish, and handleQuote sets it in topic and mix modes once a kill lands between
	 * steps.
	 */
	private boolean m_bTheEnd = false;
	/**
	 * False while a minute (or, in topic mode, a stream of ordinary quotes) is being processed,
	 * and true between steps. A kill only takes effect once it is true again.
	 */
	private boolean m_bFinishedForTimeStep;
	/**
	 * Set by runForTopic/runForFile once a usable query is in hand, and by runForQuery around each
	 * replay. handleQuote waits on it before deciding how to treat the current message.
	 */
	private boolean m_bGotLookbackQuery_lbqBeforeStartMain = false;//flag to signal out from waiting while processing for Lookback Query
	/**
	 * True when the pre-start query carried its own end date. handleQuote then waits for the whole
	 * replay; otherwise it waits only after passing on a time-step or stop-quote-feed.
	 */
	private boolean m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = false;//flag to signal out from waiting while processing for Lookback Query
	/**
	 * Set by handleQuote when a time-step or stop-quote-feed arrives while an open-ended pre-start
	 * query is running. processForLookbackQuery blocks on it after moving the reader's end date to
	 * the live date.
	 */
	private boolean m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain = false;//flag to signal out from waiting while processing for Lookback Query
	/**
	 * Per-minute throttle used by execForFileForTimeStep_File, which sleeps m_iPauseAmount
	 * milliseconds after each minute. Both fields come from the properties or from cmdSetSpeed at
	 * run time.
	 */
	private boolean m_bPauseForSpeed = false;
	private long m_iPauseAmount = 0;
	private String m_sNickName = "";

	/**
	 * Gates sendInitialMarketOpenMsgs. When false, no start-quote-feed is synthesized before the
	 * first quote.
	 */
	private boolean m_bSendInitialMarketOpenMsg = true;
	/**
	 * Controls whether a time-step follows the quotes of a minute the reader reports as end of
	 * day, and whether handleQuote synthesizes one before passing on a stop-quote-feed.
	 */
	private boolean m_bCreateAndSendTimeStepAtMarketClose = true;

	/**
	 * Chooses in sendMessage_SD between sending the quote's toString text and sending the object
	 * itself; set from the sendStockDataType property.
	 */
	private int m_iSendStockDataType; //201 = String, 202 = Serializable
	private int m_iMode; //100 = file, 101 = topic, 102 = mix, 103 = query
	private String m_sClientName;
	private String m_sQuoteOutputRoute;
	private String m_sSysMsgOutputRoute;
	/**
	 * Master switch for market-open/market-closed system messages. sendMessage_SM checks it again,
	 * so callers that skip the check still send nothing when it is off.
	 */
	private boolean m_bCreateAndSendSysMsg = false;
	private String m_sInputDir;
	/**
	 * Stays true until the pre-start lookback query has been replayed. initializeForMode_Mix
	 * forces it on, and runForTopic clears it and notifies, which releases the waits in
	 * handleQuote.
	 */
	private boolean m_bWaitForLookbackQueryBeforeStart;
	/**
	 * A Vector, so each add and remove is synchronized on the list. setLookbackQueryInfo appends,
	 * and waitAndGetLookbackQuery and the two midRun methods always remove index 0, so queries are
	 * taken in arrival order.
	 */
	private Vector m_oLookbackQueryList;//for processing of lookback queries during the middle of other processing
	private SDRFileConfig m_oFileConfig;//for mode=file || query
	private StockDataReader_File m_oSDR_Main_File;//for mode=file
	private SDRConfig m_oTopicConfig;//for topic & mix
	/**
	 * Written both by handleQuote and, during a pre-start query, read by the worker in
	 * processForLookbackQuery and incMin_LBQNED_NoDirOrFile, so both threads see the same
	 * date/time and seen-ticker state.
	 */
	private DataStruct m_oCurDS_Topic;//for topic & mix, for in topic processing. and lookback query processing.

	private boolean m_bPauseBeforeStart = false;//specifies whether to pause for some amount of time before starting
	private int m_iTimeToPauseBeforeStart = 60;//default is 60 seconds
	/**
	 * Makes sendInitialMarketOpenMsgs fire at most once per onInitialize.
	 */
	private boolean m_bInitialMarketOpenMsgsWereSent = false;


	/**
	 * Left by the pre-start query in topic/mix mode. iMarketClose means the replay ended on a
	 * close, so handleQuote emits one start-quote-feed before live data and then resets it to
	 * iFinishedTask.
	 */
	private int m_iFirstLookbackQueryResult_Topic_TmpStatus = SDR_FieldValRef.iFinishedTask;
	/**
	 * Static, so the value from the most recent onInitialize applies to every instance in the JVM.
	 */
	private static boolean m_bPrintStuff = false;
	/**
	 * When true, every printStuff call first sleeps 500 ms.
	 */
	private static boolean m_bPauseBeforePrint = false;



	/**
	 * Only sets defaults. onInitialize must run before onStart, because it creates the query queue
	 * and the configs that run and handleQuote dereference without checks.
	 */
	public StockDataReaderManager()
	{
		setVersion();

		m_bPauseBeforeStart = false;
		m_oThread = null;
		m_bKill = false;
		m_bTheEnd = false;
		m_bFinishedForTimeStep = true;
		m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String;
		m_iMode = -1;
		m_sNickName = "";
		m_sClientName = null;
		m_sQuoteOutputRoute = null;
		m_sSysMsgOutputRoute = null;
		m_bCreateAndSendSysMsg = false;
		m_sInputDir = null;
		m_bWaitForLookbackQueryBeforeStart = false;
		m_oLookbackQueryList = null;
		m_oFileConfig = null;
		m_oSDR_Main_File = null;
		m_oTopicConfig = null;
		m_oCurDS_Topic = null;
	}

	/**
	 * The version strings are reported through the GenericGreyhoundModule setters.
	 */
	private void setVersion()
	{
		super.setMajorVersion("v1");
		super.setMinorVersion("2005/06/09");
	}

	/**
	 * Changes the per-minute throttle while running. For example pauseAmount "250" makes each
	 * minute sleep 250 ms, and "0" or a negative value turns pausing off. A missing or non-numeric
	 * value throws inside parseLong; the exception text is returned as result instead of OK, and
	 * the old setting stays.
	 */
	public Return cmdSetSpeed(Parameter oParam)
	{
		Return oOut = new Return();

		try
		{
			String sPauseAmount = oParam.getParameter("pauseAmount");
			long iPauseAmount = Long.parseLong(sPauseAmount);
			if(iPauseAmount > 0)
			{
				m_bPauseForSpeed = true;
				m_iPauseAmount = iPauseAmount;
			}
			else
			{
				m_bPauseForSpeed = false;
				m_iPauseAmount = 0;
			}
			
			oOut.setValue("result","OK");
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
			oOut.setValue("result", e.toString());
		}

		return oOut;
	}
	
	/**
	 * Reads properties in a fixed order: flags, mode, send type, filter info, input dir, then the
	 * mode-specific setup that builds m_oFileConfig, m_oTopicConfig and m_oCurDS_Topic. Bad values
	 * are mostly logged rather than thrown. Exceptions from the mode-specific setup are caught at
	 * the end, so the module can come up only partly configured.
	 */
	public void onInitialize(Properties oProp)
	{
		super.onInitialize(oProp);
		System.out.println("["+m_sClassName+".onInitialize()]");

		// Clears the handshake flags so that a re-initialized module starts a fresh pre-start
		// query cycle.
		m_bGotLookbackQuery_lbqBeforeStartMain = false;
		m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = false;
		m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain = false;
		m_bInitialMarketOpenMsgsWereSent = false;

		m_sNickName =  oProp.getProperty("nickName","").trim();
		String sPrintStuff = oProp.getProperty("printStuff","false");
		// Same pattern for every boolean property: blank means false, and any other text goes
		// through Boolean, where only "true" in any letter case gives true, so a typo also reads
		// as false.
		if(sPrintStuff.trim().equals(""))
		{
			m_bPrintStuff = false;
		}
		else
		{
			m_bPrintStuff = (new Boolean(sPrintStuff.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_bPrintStuff=" + m_bPrintStuff);

		m_iPauseAmount = 0;
		String sPauseForSpeed = oProp.getProperty("pauseForSpeed","false");
		if(sPauseForSpeed.trim().equals(""))
		{
			m_bPauseForSpeed = false;
		}
		else
		{
			m_bPauseForSpeed = (new Boolean(sPauseForSpeed.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_bPauseForSpeed=" + m_bPauseForSpeed);

		if(m_bPauseForSpeed == true)
		{
			// Read only when pauseForSpeed is true. parseInt throws NumberFormatException on a
			// missing or non-numeric pauseAmount, and nothing here catches it, so it leaves
			// onInitialize.
			m_iPauseAmount = Integer.parseInt(oProp.getProperty("pauseAmount"));
			System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_iPauseAmount=" + m_iPauseAmount);
		}

		String sPauseBeforeStart = oProp.getProperty("pauseBeforeStart","false");
		if(sPauseBeforeStart.trim().equals(""))
		{
			m_bPauseBeforeStart = false;
		}
		else
		{
			m_bPauseBeforeStart = (new Boolean(sPauseBeforeStart.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_bPauseBeforeStart=" + m_bPauseBeforeStart);
		if(m_bPauseBeforeStart == true)
		{
			try
			{
				// On a missing or bad value the exception is logged and the previous value stays,
				// which is 60 seconds on first use.
				m_iTimeToPauseBeforeStart = Integer.parseInt(oProp.getProperty("timeToPauseBeforeStart"));
				System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_iTimeToPauseBeforeStart=" + m_iTimeToPauseBeforeStart);
			}
			catch(Exception e)
			{
				System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sNickName + ", ERROR got Exception while getting timeToPauseBeforeStart:" + oProp.getProperty("timeToPauseBeforeStart"));
				e.printStackTrace(System.out);
				System.out.println("\n");
			}
		}


		// Unlike the flags above, this one and createAndSendTimeStepAtMarketClose default to true
		// when the property is absent or blank.
		String sSendInitialMarketOpenMsg = oProp.getProperty("sendInitialMarketOpenMsg","true");
		if(sSendInitialMarketOpenMsg.trim().equals(""))
		{
			m_bSendInitialMarketOpenMsg = true;
		}
		else
		{
			m_bSendInitialMarketOpenMsg = (new Boolean(sSendInitialMarketOpenMsg.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_bSendInitialMarketOpenMsg=" + m_bSendInitialMarketOpenMsg);

		String sCreateAndSendTimeStepAtMarketClose = oProp.getProperty("createAndSendTimeStepAtMarketClose","true");
		if(sCreateAndSendTimeStepAtMarketClose.trim().equals(""))
		{
			m_bCreateAndSendTimeStepAtMarketClose = true;
		}
		else
		{
			m_bCreateAndSendTimeStepAtMarketClose = (new Boolean(sCreateAndSendTimeStepAtMarketClose.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", m_bCreateAndSendTimeStepAtMarketClose=" + m_bCreateAndSendTimeStepAtMarketClose);

		m_oThread = null;
		m_bKill = false;
		m_bTheEnd = false;
		// A fresh empty queue on each initialize; it must exist before any onGHMessage or
		// initializeForMode_Mix call, both of which append to it.
		m_oLookbackQueryList = new Vector();

		String sMode = oProp.getProperty("mode");
		System.out.println("["+m_sClassName + ".onInitialize()] " + m_sNickName + ", mode=" + sMode);
		// A missing mode property makes trim throw a NullPointerException out of onInitialize.
		// Unknown text leaves m_iMode unchanged, which is -1 after construction, so only the
		// default branches of the switches react.
		if(sMode.trim().equals("file"))       m_iMode = SDR_FieldValRef.iMODE_file;
		else if(sMode.trim().equals("topic")) m_iMode = SDR_FieldValRef.iMODE_topic;
		else if(sMode.trim().equals("mix"))   m_iMode = SDR_FieldValRef.iMODE_mix;
		else if(sMode.trim().equals("query")) m_iMode = SDR_FieldValRef.iMODE_query;
		else System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sNickName + ", ERROR unknown mode specified: " + sMode + "\n\n");

		String sSendStockDataType = oProp.getProperty("sendStockDataType");
		System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", sendStockDataType=" + sSendStockDataType);
		// When missing or unknown, the type keeps its current value, which is
		// iSEND_STOCKDATA_TYPE_String after construction.
		if(sSendStockDataType == null || sSendStockDataType.trim().equals(""))
		{
			System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sClassName + ", ERROR sendStockDataType MUST be specified\n\n");
		}
		else
		{
			if(sSendStockDataType.trim().equals("String"))          m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String;
			else if(sSendStockDataType.trim().equals("Serializable")) m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_Serializable;
			else System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sNickName + ", ERROR unknown sendStockDataType: " + sSendStockDataType + "\n\n");
		}


		//SDRConfig object used for topic and/or query/lookbackQuery
		SDRConfig oTmpConfig = new SDRConfig();
		String sFilterType = oProp.getProperty("filterType");
		// An invalid filter type is only logged; it is still handed to setFilterInfo below, which
		// may throw and is caught there.
		if(SDRConfig.isValidFilterType(sFilterType) == false)
		{
			System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sClassName + ", ERROR got invalid filterType:" + sFilterType + "\n\n");
		}
		else
		{
			System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", filterType=" + sFilterType);
		}

		String sTickersToFilter_Config = oProp.getProperty("tickersToFilter_Config");
		System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", tickersToFilter_Config=" + sTickersToFilter_Config);

		String sTickersToFilter_Filename = oProp.getProperty("tickersToFilter_Filename");
		System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", sTickersToFilter_Filename=" + sTickersToFilter_Filename);

		try
		{
			// getTickersToFilter reads the ticker file only for the FromFile filter types and
			// returns its lines joined by commas. This SDRConfig is then copied by the mode setup
			// into the file and topic configs.
			oTmpConfig.setFilterInfo(sFilterType,
			                         sTickersToFilter_Config,
			                         sTickersToFilter_Filename,
			                         getTickersToFilter(sTickersToFilter_Filename,sFilterType));
		}
		catch(Exception e)
		{
			System.out.println("\n\n["+m_sClassName+".onInitialize()] " + m_sNickName + ", ERROR got Exception while calling method SDRFileConfig.setFilterInfo()]");
			e.printStackTrace(System.out);
			System.out.println("\n");
		}

		String sCreateAndSendSysMsg = oProp.getProperty("createAndSendSysMsg", "false");
		if(sCreateAndSendSysMsg.trim().equals(""))
		{
			m_bCreateAndSendSysMsg = false;
		}
		else
		{
			m_bCreateAndSendSysMsg = (new Boolean(sCreateAndSendSysMsg.trim())).booleanValue();
		}


		//following needed for mode: file, topic, & query
		m_sInputDir = oProp.getProperty("inputDir");
		System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", inputDir=" + m_sInputDir);

		// Mix mode overrides this to true later, in initializeForMode_Mix, whatever the property
		// says.
		String sWaitForLookbackQueryBeforeStart = oProp.getProperty("waitForLookbackQueryBeforeStart", "false");
		if(sWaitForLookbackQueryBeforeStart.trim().equals(""))
		{
			m_bWaitForLookbackQueryBeforeStart = false;
		}
		else
		{
			m_bWaitForLookbackQueryBeforeStart = (new Boolean(sWaitForLookbackQueryBeforeStart.trim())).booleanValue();
		}
		System.out.println("["+m_sClassName+".onInitialize()] " + m_sNickName + ", m_bWaitForLookbackQueryBeforeStart=" + m_bWaitForLookbackQueryBeforeStart);


		// Starting with true means a kill that comes before any processing stops the loops at once
		// instead of waiting for a step.
		m_bFinishedForTimeStep = true;
		m_bTheEnd = false;

		//initialize for mode=file || query || topic || mix
		try
		{
			// Query mode reuses the file setup because initializeForMode_File returns before
			// reading dates when the mode is not file. Topic and mix also run it through
			// initializeForMode_Topic, so every mode needs an existing inputDir.
			switch(m_iMode)
			{
				case SDR_FieldValRef.iMODE_file:
					initializeForMode_File(oProp, oTmpConfig);
				break;

				case SDR_FieldValRef.iMODE_query://a lookback query may contain the start date only, so the file info is needed too
					initializeForMode_File(oProp, oTmpConfig);
				break;

				case SDR_FieldValRef.iMODE_topic:
					initializeForMode_Topic(oProp, oTmpConfig);
				break;

				case SDR_FieldValRef.iMODE_mix:
					initializeForMode_Mix(oProp, oTmpConfig, sTickersToFilter_Config, sTickersToFilter_Filename);
				break;
					
				default:
					System.out.println("\n\n["+m_sClassName+".onInitialize() " + m_sNickName + ", ERROR unknown mode: " + m_iMode + "]\n\n");
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	}//end-of-method onInitialize()

	/**
	 * Synchronized, so the optional sleep below holds this module's monitor. Any thread entering a
	 * synchronized block on this module, such as kill or setLookbackQueryInfo, blocks until
	 * onStart returns.
	 */
	protected synchronized Return onStart(Parameter oParam)
	{
		System.out.println("["+ m_sClassName +".onStart()] " + m_sNickName);

		try
		{
			// SDRM_quoteOut is required: index 0 is taken as the client name and index 1 as the
			// quote route. If it is absent the exception is logged and sends later go to null
			// names.
			String sRouteInfo[] = super.getControlledRoute("SDRM_quoteOut");
			m_sClientName = sRouteInfo[0];
			System.out.println("["+m_sClassName+".onStart()] " + m_sNickName + ", clientName=" + m_sClientName);
			m_sQuoteOutputRoute = sRouteInfo[1];
			System.out.println("["+m_sClassName+".onStart()] " + m_sNickName + ", quoteOutputRoute=" + m_sQuoteOutputRoute);

			// SDRM_sysOut is optional; only its route is kept, and system messages reuse the
			// client name from the quote route.
			sRouteInfo = super.getControlledRoute("SDRM_sysOut");
			if(sRouteInfo != null && sRouteInfo.length > 0)
			{
				m_sSysMsgOutputRoute = sRouteInfo[1];
				System.out.println("["+m_sClassName+".onStart()] " + m_sNickName + ", sysMsgOutputRoute=" + m_sSysMsgOutputRoute);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}

		//pause for user specified amount of time before starting
		if(m_bPauseBeforeStart)
		{
			System.out.println("["+m_sClassName+".onStart()] " + m_sNickName + ", pausing for " + m_iTimeToPauseBeforeStart + " seconds...");
			try
			{
				// The property is in seconds; for example 60 becomes a 60000 ms sleep.
				Thread.sleep(m_iTimeToPauseBeforeStart * 1000);
			}
			catch(Exception tse)
			{
				tse.printStackTrace(System.out);
			}
			System.out.println("["+m_sClassName+".onStart()] " + m_sNickName + ", pausing DONE");
		}

		// The superclass start runs before the worker thread exists, so the module is marked
		// started before run begins producing messages.
		Return oOut = super.onStart(oParam);
		m_oThread = new Thread(this);
		m_oThread.start();

		return oOut;
	}


	/**
	 * Sets kill, then polls every 100 ms until m_bTheEnd, and only then sends the closing
	 * no-more-input. In topic and mix modes m_bTheEnd is set only inside handleQuote, so this
	 * returns after one more message reaches handleQuote following the kill.
	 */
	protected Return onStop(Parameter oParam)
	{
		kill();

		while(m_bTheEnd != true)
		{
			try{Thread.sleep(100);}catch(Exception tse){tse.printStackTrace(System.out);}
		}

		// Dropping the reference lets a later onStart create a new thread.
		m_oThread = null;
		try
		{
			StockData oSD = new StockData();
			oSD.setSymbol("no-more-input");
			sendMessage_SD(oSD);
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}

		return super.onStop(oParam);
	}


	/**
	 * Besides setting the flag, notifyAll wakes every thread blocked in wait on this module, such
	 * as waitAndGetLookbackQuery, so those loops can see the kill.
	 */
	public void kill()
	{
		m_bKill = true;
		//wake up the threads waiting on this module, e.g. for a lookback query
		synchronized(this)
		{
			this.notifyAll();
		}
	}


	/*
	************************************************************************************************************************
		message handling
	************************************************************************************************************************
	*/
	public void onGHMessage(GHMessage oObj)
	{
		// Only SDRLookbackQuery messages are accepted; they are queued through
		// setLookbackQueryInfo, and anything else is logged and dropped.
		if(oObj instanceof SDRLookbackQuery)
		{
			System.out.println("\n["+ m_sClassName+".onGHMessage()] " + m_sNickName + ", got lookback query\n");
			setLookbackQueryInfo((SDRLookbackQuery)oObj);
		}
		else
		{
			System.out.println("\n\n["+ m_sClassName+".onGHMessage()] " + m_sNickName + ", ERROR expecting object of type SDRLookbackQuery. got:" + oObj.getClass().getName() + "\n\n");
		}
	}

	public void handleSystemMessage(SystemMessageObject oSMO)
	{
		try
		{
			// Forwards the text form to the system route whether or not m_bCreateAndSendSysMsg is
			// set.
			comm.sendMessage(site, m_sClientName, m_sSysMsgOutputRoute, oSMO.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Entry point for each live quote or control message in topic and mix modes, run on the
	 * caller's thread, not the worker. Ordinary tickers are filtered, remembered in the seen and
	 * current maps, and forwarded at once. Time-step and stop-quote-feed first send stale copies
	 * for seen tickers missing this step. Queued lookback queries are replayed after each control
	 * message, on this same thread.
	 */
	public void handleQuote(StockData oSD)
	{
		// Once killed between steps, the end is marked so onStop can return; after that every call
		// returns immediately.
		if(m_bTheEnd == true || (m_bKill == true && m_bFinishedForTimeStep == true))
		{
			m_bTheEnd = true;
			return;
		}

		//this method valid only for mode: topic & mix
		switch(m_iMode)
		{
			case SDR_FieldValRef.iMODE_topic:
			case SDR_FieldValRef.iMODE_mix:
				//this portion of code required for mix mode.
				//  when specified to wait for the lookback query before starting, the market open msg is skipped here.
				if(m_bWaitForLookbackQueryBeforeStart == true &&
				   oSD.getSymbol().equals("start-quote-feed") == true)
				{
					System.out.println("["+m_sClassName+".handleQuote()] " + m_sNickName + ", specified to wait for lookback query before starting and got market open message. exiting method.");
					return;
				}

				// Records the first live quote's date/time; incMin_LBQNED_NoDirOrFile treats it as
				// the point where replayed history has caught up with live data.
				if(m_oCurDS_Topic.sDate_First == null)
				{
					m_oCurDS_Topic.sDate_First = oSD.getDateString();
					m_oCurDS_Topic.sTime_First = oSD.getTimeString();
				}

				// Every message, control ones included, updates the current date/time. Fill-in
				// quotes, the time-step and the end date of an open-ended pre-start query are
				// stamped from these fields.
				m_oCurDS_Topic.sDate_Cur = oSD.getDateString();
				m_oCurDS_Topic.sTime_Cur = oSD.getTimeString();

				if(m_bWaitForLookbackQueryBeforeStart == true)
				{
					// Blocks until runForTopic has a valid query. The flag is tested again inside
					// synchronized, so a notifyAll that lands between the loop test and wait is
					// not missed.
					while(m_bGotLookbackQuery_lbqBeforeStartMain == false)
					{
						synchronized(this)
						{
							try{if(m_bGotLookbackQuery_lbqBeforeStartMain == false) this.wait();}catch(Exception we){we.printStackTrace(System.out);}
						}
					}//end-of-while-loop

					//lookback query without end date: only a time-step or stop-quote-feed msg lets it complete
					if(m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain == false)
					{
						// While history is still open-ended, ordinary quotes return without being
						// forwarded. Their date/time has already been stored in m_oCurDS_Topic,
						// where the worker's replay reads it as its moving end date.
						if(oSD.getSymbol().equals("time-step") == false &&
							oSD.getSymbol().equals("stop-quote-feed") == false)
						{
							m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain = false;
							return;//just exit out of here!!!!  we'll simply wait our turn to execute again thru this method.
						}
						else //got a time step msg while processing main lookback query.
						{
							// Setting the flag and notifying lets processForLookbackQuery stop
							// waiting and finish. This call then blocks until runForTopic clears
							// m_bWaitForLookbackQueryBeforeStart, and the triggering message
							// itself is not forwarded.
							m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain = true;
							synchronized(this)
							{
								try{this.notifyAll();}catch(Exception nae){nae.printStackTrace(System.out);}
							}
							while(m_bWaitForLookbackQueryBeforeStart == true)
							{
								try
								{
									System.out.println("["+m_sClassName+".handleQuote()] " + m_sNickName + ", (A) waiting until lookback query is executed");
								}catch(Exception e){e.printStackTrace(System.out);}
			
								synchronized(this)
								{
									try{if(m_bWaitForLookbackQueryBeforeStart == true) this.wait();}catch(Exception we){we.printStackTrace(System.out);}
								}
							}
							System.out.println("["+m_sClassName+".handleQuote()] " + m_sNickName + ", (A) done waiting for lookback query to execute");
							return;
						}
					}
					else
					{
						// With a fixed end date the live message waits for the whole replay, then
						// falls through and is handled normally below.
						while(m_bWaitForLookbackQueryBeforeStart == true)
						{
							try
							{
								System.out.println("["+m_sClassName+".handleQuote()] " + m_sNickName + ", (B) waiting until lookback query is executed");
							}catch(Exception e){e.printStackTrace(System.out);}
		
							synchronized(this)
							{
								try{if(m_bWaitForLookbackQueryBeforeStart == true) this.wait();}catch(Exception we){we.printStackTrace(System.out);}
							}
						}
						System.out.println("["+m_sClassName+".handleQuote()] " + m_sNickName + ", (B) done waiting for lookback query to execute");

						// History that ended on a market close needs a start-quote-feed before
						// live quotes resume. It is sent once, and skipped when the live message
						// already is a start-quote-feed.
						if(m_iFirstLookbackQueryResult_Topic_TmpStatus == SDR_FieldValRef.iMarketClose)
						{
							//a start-quote-feed msg does NOT need an extra market-open msg
							if(oSD.getSymbol().equals("start-quote-feed") == false)
							{
								sendMarketOpenMsg(false, true, oSD.getDateString(), oSD.getTimeString());
							}
							m_iFirstLookbackQueryResult_Topic_TmpStatus = SDR_FieldValRef.iFinishedTask;
						}
					}
				}//end-of-if-(m_bWaitForLookbackQueryBeforeStart)
				else //not waiting for the lookback query before starting, just go!!!!
				{
					// sendInitialMarketOpenMsgs sends at most once per initialize, so this is a
					// no-op after the first message.
					sendInitialMarketOpenMsgs(oSD, false);
				}


				if(oSD.getSymbol().equals("no-more-input") == true)
				{
					sendMessage_SD(oSD);
				}
				else if(oSD.getSymbol().equals("time-step") == true)
				{
					// Index 0 is the current map with stale copies added for seen tickers that
					// sent nothing this step. Index 1 holds only those copies, or null when every
					// seen ticker reported.
					Hashtable[] oMissingQuotes = setUpMissingQuotes(m_oCurDS_Topic.oSeenSDList_HT, m_oCurDS_Topic.oCurSDList_HT, m_oCurDS_Topic.sDate_Cur, m_oCurDS_Topic.sTime_Cur);
					m_oCurDS_Topic.oCurSDList_HT = oMissingQuotes[0];

					try
					{
						// A null list makes processForTimeStep_sendSDList walk the map of stale
						// copies, so only the fill-ins go out; real quotes were already forwarded
						// when they arrived. Reset then moves current to previous and clears the
						// current map.
						m_oCurDS_Topic = processForTimeStep_sendSDList(false, m_oCurDS_Topic, null, oMissingQuotes[1], true, false);
						// The time-step is restamped with sDate_Cur, which equals its own
						// date/time because of the assignment at the top of this case.
						m_oCurDS_Topic = processForTimeStep_sendTS(false, m_oCurDS_Topic, oSD, true);
						m_oCurDS_Topic = processForTimeStep_resetData(m_oCurDS_Topic);
					}
					catch(Exception e)
					{
						e.printStackTrace(System.out);
					}

					// Any queued lookback query is replayed here, synchronously, so this call does
					// not return until the replay ends.
					processForLookbackQuery_midRun_Topic();

					m_bFinishedForTimeStep = true;
				}
				else if(oSD.getSymbol().equals("start-quote-feed") == true)
				{
					try
					{
						if(m_bCreateAndSendSysMsg == true)
						{
							// The system market-open goes out before the start-quote-feed itself
							// is forwarded.
							sendMessage_SM("market-open", oSD.getDateString(), oSD.getTimeString());
						}
						sendMessage_SD(oSD);
					}
					catch(Exception e)
					{
						e.printStackTrace(System.out);
					}

					processForLookbackQuery_midRun_Topic();

					m_bFinishedForTimeStep = true;
				}
				else if(oSD.getSymbol().equals("stop-quote-feed") == true)
				{
					try
					{
						// Same fill-in and reset as a time-step. The synthetic time-step is
						// optional, and the stop-quote-feed is forwarded after the reset, followed
						// by the market-closed system message.
						Hashtable[] oMissingQuotes = setUpMissingQuotes(m_oCurDS_Topic.oSeenSDList_HT, m_oCurDS_Topic.oCurSDList_HT, m_oCurDS_Topic.sDate_Cur, m_oCurDS_Topic.sTime_Cur);
						m_oCurDS_Topic.oCurSDList_HT = oMissingQuotes[0];
						m_oCurDS_Topic = processForTimeStep_sendSDList(false, m_oCurDS_Topic, null, oMissingQuotes[1], true, false);



						if(m_bCreateAndSendTimeStepAtMarketClose)
						{
							StockData oSD_TS = new StockData();
							oSD_TS.setSymbol("time-step");
							oSD_TS.setDateString(oSD.getDateString());
							oSD_TS.setTimeString(oSD.getTimeString());
							m_oCurDS_Topic = processForTimeStep_sendTS(false, m_oCurDS_Topic, oSD_TS, true);
						}
						m_oCurDS_Topic = processForTimeStep_resetData(m_oCurDS_Topic);

						sendMessage_SD(oSD);
						if(m_bCreateAndSendSysMsg == true)
						{
							sendMessage_SM("market-closed", oSD.getDateString(), oSD.getTimeString());
						}
					}
					catch(Exception e)
					{
						e.printStackTrace(System.out);
					}

					processForLookbackQuery_midRun_Topic();

					m_bFinishedForTimeStep = true;
				}
				else
				{
					// An ordinary quote opens a step, so a kill now waits for the next control
					// message before ending.
					m_bFinishedForTimeStep = false;
					if(m_oCurDS_Topic.sDate_Cur == null)
					{
						m_oCurDS_Topic.sDate_Cur = oSD.getDateString();
						m_oCurDS_Topic.sTime_Cur = oSD.getTimeString();
					}

					// Filtered tickers are dropped entirely; they never enter the seen map, so
					// they never get stale fill-ins either.
					if(meetsTopicFilterCriteria(oSD.getSymbol()))//if false, simply ignore this ticker!!!!
					{
						// The seen map keeps the latest quote per ticker across steps, because
						// reset clears only the current map; the copy in the current map marks the
						// ticker as reported this step.
						m_oCurDS_Topic.oSeenSDList_HT.put(oSD.getSymbol(), oSD);
						m_oCurDS_Topic.oCurSDList_HT.put(oSD.getSymbol(), oSD);
	
						try
						{
							// Forwarded at once (after the one-time market open, if configured)
							// instead of waiting for the time-step.
							processForTimeStep_sendSD(false, oSD, true);
						}
						catch (Exception e)
						{
							e.printStackTrace(System.out);
						}
					}
				}
			break;

			default:
				System.out.println("["+m_sClassName+".handleQuote()] ERROR this method is only valid for mode \"topic\" and \"mix\", exiting method.");
			break;
		}//end-of-switch
	}//end-of-method handleQuote()




	/*
	************************************************************************************************************************
		run() and other necessary methods.
	************************************************************************************************************************
	*/
	public void run()
	{
		// Worker body started by onStart. File and query modes mark m_bTheEnd when their loop
		// returns. Topic and mix modes return once the optional pre-start query is done, since
		// live data then flows through handleQuote.
		System.out.println("["+ m_sClassName+".run()] " + m_sNickName + ", BEGIN");

		try
		{
			switch(m_iMode)
			{
				case SDR_FieldValRef.iMODE_file:
					runForFile();
					m_bTheEnd = true;
				break;

				case SDR_FieldValRef.iMODE_topic:
				case SDR_FieldValRef.iMODE_mix:
					runForTopic();
				break;
					
				case SDR_FieldValRef.iMODE_query:
					runForQuery();
					m_bTheEnd = true;
				break;

				default:
					System.out.println("\n\n["+m_sClassName+".run()] " + m_sNickName + ", ERROR unknown case for mode: " + m_iMode + "]\n\n");
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	}//end-of-method run()


	/*
	************************************************************************************************************************
		topic 
	************************************************************************************************************************
	*/
	private void runForTopic() throws Exception
	{
		// Does work only when a pre-start query is expected; otherwise it returns at once and
		// handleQuote carries the stream.
		SDRLookbackQuery oLookbackQuery = null;

		System.out.println("["+m_sClassName+".runForTopic()] " + m_sNickName);
		if(m_bWaitForLookbackQueryBeforeStart == true)//wait for lookback query before starting!!!!
		{
			System.out.println("["+m_sClassName+".runForTopic()] " + m_sNickName + ", waiting for query before starting...");
			while(true)
			{
				// Loops until a query with a start date arrives. A kill makes
				// waitAndGetLookbackQuery return null and this method return without replaying
				// anything.
				oLookbackQuery = waitAndGetLookbackQuery();
				if(m_bKill) return;
	
				if(oLookbackQuery == null)
				{
					System.out.println("\n\n["+m_sClassName+".runForTopic()] " + m_sNickName + ", ERROR got null lookback query.  will wait for another one...\n\n");
					continue;
				}
	
				if(oLookbackQuery.getStartDate() == null)
				{
					System.out.println("\n\n["+m_sClassName+".runForTopic()] " + m_sNickName + ", ERROR got lookback query with no start date specified.  will wait for another one...\n\n");
				}
				else break;
			}//end-of-while-loop
			System.out.println("["+m_sClassName+".runForTopic()] " + m_sNickName + ", got valid lookback query");

			try
			{
				System.out.println("["+m_sClassName+".runForTopic()] " + m_sNickName + ", LookbackQuery: " + getPrintInfo(oLookbackQuery));
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}

			//the control mechanism in handleQuote() needs to know it before heading into wait state!!!!
			m_bGotLookbackQuery_lbqBeforeStartMain = true;
			synchronized(this)
			{
				try{this.notifyAll();}catch(Exception we){we.printStackTrace(System.out);}
			}


			//m_iFirstLookbackQueryResult_Topic_TmpStatus will be updated while doing actual lookback query!!!!
			if(oLookbackQuery.getEndDate() == null)//need to determine endTime differently
			{
				m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = false;

				// With no end date the replay follows live data: bCheckForEndDate with
				// m_oCurDS_Topic makes each minute move the reader's end to the latest live
				// date/time, and the run waits for handleQuote to see a time-step. An initial
				// previous-day query runs first to gather the tickers already seen.
				DataStruct oResult = processForLookbackQuery(false,
				                                             false,
				                                             m_oTopicConfig,
				                                             m_sInputDir,
				                                             oLookbackQuery,
				                                             null,
				                                             null,
				                                             true,//we need to set the endDate
				                                             m_oCurDS_Topic,
				                                             m_oFileConfig.oSIR,
				                                             true,
				                                             true);
				//only the seenStockDataList and the tmp status of the oResult are needed.
				m_oCurDS_Topic.oSeenSDList_HT = oResult.oSeenSDList_HT;
				m_iFirstLookbackQueryResult_Topic_TmpStatus = oResult.iTmpStatus;
			}
			else
			{
				m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = true;

				DataStruct oResult = processForLookbackQuery(false,
				                                             false,
				                                             m_oTopicConfig,
				                                             m_sInputDir,
				                                             oLookbackQuery,
				                                             null,
				                                             null,
				                                             false,//we have the end date. do NOT need to set it!!!!
				                                             null,
				                                             m_oFileConfig.oSIR,
				                                             true,
				                                             true);
				//only the tmp status of the oResult is needed.
				m_iFirstLookbackQueryResult_Topic_TmpStatus = oResult.iTmpStatus;
			}

			// Clearing this and notifying releases both wait loops in handleQuote. After that
			// handleQuote handles every message directly.
			m_bWaitForLookbackQueryBeforeStart = false;
			synchronized(this)
			{
				try{this.notifyAll();}catch(Exception we){we.printStackTrace(System.out);}
			}
		}
	}//end-of-method runForTopic


	/*
	************************************************************************************************************************
		query 
	************************************************************************************************************************
	*/
	private void runForQuery() throws Exception
	{
		// Serves lookback queries one after another until killed. Each query ends with a
		// no-more-input StockDataQueried, whether it ran or was rejected, so a requester always
		// sees an end marker. The filter type falls back from the query to the file config, and
		// the ticker list or file name falls back the same way.
		SDRLookbackQuery oLookbackQuery = null;

		System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName);
		while(true)
		{
			try
			{
				if(m_bKill) break;

				// Cleared before waiting so that the flag is true only while a replay is actually
				// running.
				m_bGotLookbackQuery_lbqBeforeStartMain = false;

				oLookbackQuery = waitAndGetLookbackQuery();
				if(m_bKill) break;

				if(oLookbackQuery == null)
				{
					System.out.println("\n\n["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR got null lookback query.  moving on.\n\n");
					continue;
				}
				if(m_bKill) break;

				if(oLookbackQuery.getStartDate() == null)
				{
					System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR StartDate MUST be specified. sending no-more-input for this query. moving on.");
					sendNoMoreInput_SDQ();
					continue;
				}

				// Unlike the other modes, query mode insists on an explicit end date and never
				// lets the end follow live data.
				String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());

				if(oLookbackQuery.getEndDate() == null)
				{
					System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR EndDate MUST be specified.  StartDate=" + sStartDateTime[0]  + " " +  sStartDateTime[1] + ", sending no-more-input for this query. moving on.");
					sendNoMoreInput_SDQ();
					continue;
				}

				//if filterType is NOT specified, using value specified in the SDRConfig object.
				String sFilterType = oLookbackQuery.getFilterType();

				// Example of the fallback: a query with a blank filterType and a config with a
				// valid one runs with the config's type; if the config's type is blank or invalid
				// too, the query is answered with no-more-input only.
				if(sFilterType == null || sFilterType.trim().equals(""))
				{
					if(m_oFileConfig.sFilterType == null || m_oFileConfig.sFilterType.trim().equals(""))
					{
						System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR filterType is NOT specified AND config does NOT specify it. sending no-more-input for this query. moving on.");
						sendNoMoreInput_SDQ();
						continue;
					}
					
					if(SDRConfig.isValidFilterType(m_oFileConfig.sFilterType.trim()) == false)
					{
						System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR filterType is NOT specified AND config value is NOT valid. sending no-more-input for this query. moving on. config filterType:" + m_oFileConfig.sFilterType);
						sendNoMoreInput_SDQ();
						continue;
					}
					else
					{
						System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", WARNING filterType is NOT specified. using config value. config filterType:" + m_oFileConfig.sFilterType);
						sFilterType = m_oFileConfig.sFilterType.trim();
					}
				}
				else
				{
					sFilterType = sFilterType.trim();
					if(SDRConfig.isValidFilterType(sFilterType) == false)
					{
						System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR filterType specified is NOT valid. sending no-more-input for this query. moving on. filterType:" + sFilterType);
						sendNoMoreInput_SDQ();
						continue;
					}
				}


				// Normalizes the query to its filter type. None clears both list fields, config
				// types keep only the config list name, and file types keep only the file name,
				// each falling back to the file config when the query gives none.
				switch(SDRConfig.getFilterType_Int(sFilterType))
				{
					case SDR_FieldValRef.iFILTER_TYPE_None:
						// The none filter uses no ticker list, so any list fields on the query are
						// cleared.
						oLookbackQuery.setFilterInfo(sFilterType, null, null);
					break;

					case SDR_FieldValRef.iFILTER_TYPE_IncludeFromConfig:
					case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromConfig:
						String sTickersToFilter_Config = oLookbackQuery.getTickersToFilter_Config();
						if(sTickersToFilter_Config == null || sTickersToFilter_Config.trim().equals(""))
						{
							if(m_oFileConfig.sTickersToFilter_Config == null || m_oFileConfig.sTickersToFilter_Config.trim().equals(""))
							{
								System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR tickersToFilter_Config is NOT specified AND config does NOT specify it. sending no-more-input for this query. moving on.");
								sendNoMoreInput_SDQ();
								continue;
							}
	
							System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", WARNING tickersToFilter_Config is NOT specified. will set with config value. config tickersToFilter_Config:" + m_oFileConfig.sTickersToFilter_Config.trim());
							sTickersToFilter_Config = m_oFileConfig.sTickersToFilter_Config.trim();
						}
						
						// Passing null for the file name makes createSDRFileConfig build the
						// filter from the config list alone.
						oLookbackQuery.setFilterInfo(sFilterType, sTickersToFilter_Config, null);
					break;

					case SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile:
					case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile:
						String sTickersToFilter_Filename = oLookbackQuery.getTickersToFilter_Filename();
						if(sTickersToFilter_Filename == null || sTickersToFilter_Filename.trim().equals(""))
						{
							if(m_oFileConfig.sTickersToFilter_Filename == null || m_oFileConfig.sTickersToFilter_Filename.trim().equals(""))
							{
								System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR tickersToFilter_Filename is NOT specified AND config does NOT specify it. sending no-more-input for this query. moving on.");
								sendNoMoreInput_SDQ();
								continue;
							}
	
							System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", WARNING tickersToFilter_Filename is NOT specified. will set with config value. config tickersToFilter_Filename:" + m_oFileConfig.sTickersToFilter_Filename);
							sTickersToFilter_Filename = m_oFileConfig.sTickersToFilter_Filename.trim();
						}
						
						oLookbackQuery.setFilterInfo(sFilterType, null, sTickersToFilter_Filename);
					break;

					default: 
						System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR unknown case. sending no-more-input for this query. moving on. filterType:" + sFilterType);
						sendNoMoreInput_SDQ();
						continue;
				}


				String[] sEndDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getEndDate());
				System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", lbq StartDate=" + sStartDateTime[0]  + " " + sStartDateTime[1] + ", EndDate=" + sEndDateTime[0]  + " " + sEndDateTime[1] + ", sFilterType=" + oLookbackQuery.getFilterType() + ", sTickersToFilter_Config=" + oLookbackQuery.getTickersToFilter_Config() + ", sTickersToFilter_Filename=" + oLookbackQuery.getTickersToFilter_Filename());
				try
				{
					m_bGotLookbackQuery_lbqBeforeStartMain = true;

					// Dynamic replay: quotes go out as StockDataQueried through sendMessage_SDQ,
					// after an initial silent previous-day pass that gathers the tickers already
					// seen.
					processForLookbackQuery(false,
					                        true,
					                        m_oFileConfig,
					                        m_oFileConfig.sInputDir,
					                        oLookbackQuery,
					                        null,
					                        null,
					                        false,
					                        null,
					                        m_oFileConfig.oSIR,
					                        true,
					                        true);

					sendNoMoreInput_SDQ();

					m_bGotLookbackQuery_lbqBeforeStartMain = false;
				}
				catch(Exception e1)
				{
					e1.printStackTrace(System.out);
					// A failed replay is still closed with no-more-input. The flag stays true
					// until the next loop pass clears it.
					sendNoMoreInput_SDQ();
				}
			}
			catch(Exception e)
			{
				// Any other exception in this pass is logged and answered with no-more-input, and
				// the loop moves on to the next query.
				System.out.println("["+m_sClassName+".runForQuery()] " + m_sNickName + ", ERROR Exception caught. sending no-more-input for this query. moving on");
				e.printStackTrace(System.out);
				try
				{
					sendNoMoreInput_SDQ();
				}
				catch(Exception snmie)
				{
					snmie.printStackTrace(System.out);
				}
			}
		}//end-of-while-loop
	}//end-of-method runForQuery()

	//sequence:
	//  optionally wait for and process a lookback query before starting.
	//  do the initial lookback query of the previous day to clear out stale tickers, unless it can be reused.
	//  do main processing, along with on-going lookback queries.
	private void runForFile() throws Exception
	{
		// oResult carries status, current and previous date/time and the seen map from one minute
		// to the next; execForFileForTimeStep_File returns the updated object each time.
		DataStruct oResult = null;//make SURE it is reset when using

		System.out.println("["+m_sClassName+".runForFile()] " + m_sNickName);

		// Becomes true only when the pre-start query was given an end date of one minute before
		// the file start. Its seen map then already covers the time before the main run and
		// replaces the previous-day query.
		boolean bReUseSeenSDList = false;//during waiting period

		if(m_bWaitForLookbackQueryBeforeStart == true)//wait for lookback query before starting!!!!
		{
			System.out.println("["+m_sClassName+".runForFile()] " + m_sNickName + ", waiting for lookback query before starting...");

			SDRLookbackQuery oLookbackQuery = null;
			m_bGotLookbackQuery_lbqBeforeStartMain = false;
			while(true)
			{
				oLookbackQuery = waitAndGetLookbackQuery();
				if(m_bKill) return;
	
				if(oLookbackQuery == null)
				{
					System.out.println("\n\n["+m_sClassName+".runForFile()] " + m_sNickName + ", ERROR got null lookback query. will wait for another one...\n\n");
					continue;
				}
	
				if(oLookbackQuery.getStartDate() == null)
				{
					System.out.println("\n\n["+m_sClassName+".runForFile()] " + m_sNickName + ", ERROR got lookback query with no start date specified.  will wait for another one...\n\n");
				}
				else break;
			}//end-of-while-loop
			System.out.println("["+m_sClassName+".runForFile()] " + m_sNickName + ", got valid lookback query");

			try
			{
				System.out.println("["+m_sClassName+".runForFile()] " + m_sNickName + ", LookbackQuery: " + getPrintInfo(oLookbackQuery));
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
			System.out.println("["+m_sClassName+".runForFile()] "       + m_sNickName
			                              + ", FileConfig.startDate: " + getPrintInfo(m_oFileConfig.oStartDate)
			                              + "  FileConfig.endDate: "   + getPrintInfo(m_oFileConfig.oEndDate)
			                              );


			//now that got a lookback query, sanitize it!!!!
			boolean bContinueProcessingForLookbackQuery = true;
			// Example: query start day D 10:00, file start day D+1 09:45, so the query end becomes
			// day D+1 09:44. A query starting in the same minute as the file start or after it is
			// skipped, and the main run goes on without it.
			if(oLookbackQuery.getEndDate() == null)//ok, set it to be 1 minute before the minute start date, as this is a range query
			{
				if(SDDateUtil.after_min(oLookbackQuery.getStartDate(), m_oFileConfig.oStartDate) == false &&
				   SDDateUtil.same_min(oLookbackQuery.getStartDate(), m_oFileConfig.oStartDate) == false
				   )
				{
					Calendar oTmpStartDate = SDDateUtil.copy(m_oFileConfig.oStartDate);
					oTmpStartDate = SDDateUtil.decMin(oTmpStartDate);
					oLookbackQuery.setEndDate(oTmpStartDate);

					bReUseSeenSDList = true;
				}
				else
				{
					bContinueProcessingForLookbackQuery = false;
					System.out.println("\n\n["+m_sClassName+".runForFile()] " + m_sNickName + ", ERROR endDate NOT specified for LBQ AND LBQ.startDate >= FileConfig.startDate. will NOT process LBQ.  LBQStartDate:" + getPrintInfo(oLookbackQuery.getStartDate()) + "  FileConfigStartDate:" + getPrintInfo(m_oFileConfig.oStartDate) + "\n\n");
				}
			}

			// When the query brought its own end date, bReUseSeenSDList stays false, so the
			// previous-day query below still runs to prime the main reader.
			if(bContinueProcessingForLookbackQuery == true)
			{
				m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = true;
				m_bGotLookbackQuery_lbqBeforeStartMain = true;
				oResult = processForLookbackQuery(false,
				                                  false,
				                                  m_oFileConfig,
				                                  m_oFileConfig.sInputDir,
				                                  oLookbackQuery,
				                                  null,
				                                  null,
				                                  false,
				                                  null,
				                                  m_oFileConfig.oSIR,
				                                  true,
				                                  true);
				// Only the flag is cleared here; no notify is needed in file mode, because
				// handleQuote does not run there.
				m_bWaitForLookbackQueryBeforeStart = false;
			}
		}


		//do the lookback query for previous day only if did NOT do it before starting!!!!
		if(oResult == null)
		{
			oResult = new DataStruct();
			oResult.iStatus = SDR_FieldValRef.iFinishedTask;
			oResult.iTmpStatus = SDR_FieldValRef.iFinishedTask;
		}

		if(bReUseSeenSDList == true)
		{
			System.out.println("["+m_sClassName+".runForFile()] " + m_sNickName + ", do NOT need to do initial lookback query for main processing.");
			m_oSDR_Main_File.setSeenStockDataList(oResult.oSeenSDList_HT);
		}
		else
		{
			//create initial lookback query to clear any stale data, and set it for the main processing
			Calendar[] oCal_lbq = getStartAndEndDateForPrevDay(m_oFileConfig.oStartDate);
			SDRLookbackQuery oInitialLookbackQuery = new SDRLookbackQuery(null, 
			                                                              oCal_lbq[0], 
			                                                              oCal_lbq[1], 
			                                                              null,
			                                                              null, 
			                                                              null);

			System.out.println("["+m_sClassName+".runForFile()] " 
			                   + m_sNickName 
			                   + ", doing initial lookback query for possible stale data, for main processing.");
			m_bEndDateSpecifiedForLookbackQuery_lbqBeforeStartMain = true;
			DataStruct oInitialResult = processForLookbackQuery(true,
			                                                    false,
			                                                    m_oFileConfig,
			                                                    m_oFileConfig.sInputDir,
			                                                    oInitialLookbackQuery,
			                                                    null,
			                                                    null,
			                                                    false,
			                                                    null,
			                                                    m_oFileConfig.oSIR,
			                                                    false,//don't need to send any messages for this initial lbq!!!!
			                                                    false);
			m_oSDR_Main_File.setSeenStockDataList(oInitialResult.oSeenSDList_HT);
		}
		// The main reader now holds that map; clearing this field keeps oResult from pointing at
		// it until execForFileForTimeStep_File refills it.
		oResult.oSeenSDList_HT = null;//if want to reuse, then re-create an object!!!!



		//let's begin the actual main processing!!!!  
		String[] sDateTime = SDDateUtil.createDateAndTimeStr(m_oFileConfig.oStartDate);	
		// Seeds the current date/time with the file start, so a mid-run query that arrives before
		// the first minute has an end date to fall back on.
		oResult.sDate_Cur = sDateTime[0];
		oResult.sTime_Cur = sDateTime[1];
		sDateTime = null;
		oResult.iStatus = SDR_FieldValRef.iFinishedTask;


		System.out.println("["+m_sClassName+".runForFile()] "       + m_sNickName
				              + ", main processing."
				              + " FileConfig.startDate: " + getPrintInfo(m_oFileConfig.oStartDate)
				              + "  FileConfig.endDate: " + getPrintInfo(m_oFileConfig.oEndDate));

		// Runs until killed with no minute in progress. iNoMoreInput from the reader ends the run
		// with a no-more-input quote instead of a stop-quote-feed.
		while(m_bKill == false || m_bFinishedForTimeStep == false)
		{
			if(oResult.iStatus == SDR_FieldValRef.iNoMoreInput)//reached end of time!!!!
			{
				//send no-more-input instead of 'stop-quote-feed'!!!!
				StockData oSD = new StockData();
				oSD.setSymbol("no-more-input");
				sendMessage_SD(oSD);

				return;
			}
			else
			{
				try
				{
					// An exception is logged, and the loop retries with the same oResult on the
					// next pass.
					oResult = execForFileForTimeStep_File(false, m_oSDR_Main_File, oResult, false, true);
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
				}

				if(m_bKill == true && m_bFinishedForTimeStep == true)
				{
					return;//just end processing!  it's time!!!!
				}

				// Queued lookback queries are replayed between minutes, with oResult's dates as
				// the end-date fallback.
				processForLookbackQuery_midRun_File(oResult);
			}
		}
	}//end-of-method runForFile()

	
	/*
	************************************************************************************************************************
		initialization
	************************************************************************************************************************
	*/

	private void initializeForMode_File(Properties oProp, 
	                                    SDRConfig oInConfig)
	                                    throws Exception
	{	
		// Builds the file config from the shared filter settings. It loads the industry/sector
		// resource and requires inputDir to exist, and returns early for every mode except file.
		// File mode also requires start and end date and time, then creates the main reader.
		SDRFileConfig oConfig = new SDRFileConfig(oInConfig);

		//read industryAndSectorInfo file and set the string for SymbolInfoRes of the config object
		String sConfFilePath = oProp.getProperty("industryAndSectorInfoFileName", "SectorAndIndustryInfo.xml");
		if(sConfFilePath.trim().equals(""))
		{
			sConfFilePath = "SectorAndIndustryInfo.xml";
		}
		else
		{
			sConfFilePath = sConfFilePath.trim();
		}

		try
		{
			// getResourceAsStream yields null for a missing resource, and the reader constructor
			// then throws. That is caught below and logged, and setup continues without the sector
			// info.
			InputStream oIS = this.getClass().getClassLoader().getResourceAsStream(sConfFilePath);
			InputStreamReader oISR = new InputStreamReader(oIS);
			BufferedReader oBR = new BufferedReader(oISR);

			String sLine = null;
			StringBuffer sbContent = new StringBuffer();
			while((sLine = oBR.readLine()) != null)
			{
				// Lines are appended with no separator between them.
				sbContent.append(sLine);
			}
			oBR.close();
			oConfig.setIndustryAndSectorInfo(false, sbContent.toString());
		}
		catch(Exception e)
		{
			System.out.println("\n\n["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", ERROR got exception while reading file:" + sConfFilePath);
			e.printStackTrace(System.out);
			System.out.println("\n\n");
		}

		oConfig.sInputDir = oProp.getProperty("inputDir");
		if(oConfig.sInputDir == null || oConfig.sInputDir.trim().equals(""))
		{
			// Thrown, unlike most checks in onInitialize, so a missing or absent directory skips
			// the rest of the mode setup; onInitialize catches and logs it.
			throw new Exception(m_sNickName + " ERROR inputDir MUST be specified.");
		}
		else
		{
			File oF = new File(oConfig.sInputDir);
			if(oF.exists() == false)
			{
				throw new Exception(m_sNickName + " ERROR inputDir does NOT exist:" + oConfig.sInputDir);
			}

			// m_oFileConfig is assigned only after the directory check, so later code sees either
			// a config with a usable inputDir or null.
			m_oFileConfig = oConfig;
		}

		if(m_iMode != SDR_FieldValRef.iMODE_file)
		{
			return;
		}

		String sStartDate = oProp.getProperty("startDate");
		if(sStartDate == null || sStartDate.trim().equals(""))
		{
			throw new Exception(m_sNickName + " ERROR startDate MUST be specified in file mode");
		}
		
		System.out.println("["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", startDate:" + sStartDate);

		String sStartTime = oProp.getProperty("startTime");
		if(sStartTime == null || sStartTime.trim().equals(""))
		{
			throw new Exception(m_sNickName + " ERROR startTime MUST be specified in file mode");
		}
		
		System.out.println("["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", startTime:" +  sStartTime);
		try
		{
			m_oFileConfig.oStartDate = SDDateUtil.createCalendarObj(sStartDate, sStartTime, true);
		}
		catch(Exception e)
		{
			System.out.println("\n\n["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", ERROR got Exception while creating start date/time Calendar obj for the config");
			throw e;
		}


		String sEndDate = oProp.getProperty("endDate");
		if(sEndDate == null || sEndDate.trim().equals(""))
		{
			throw new Exception(m_sNickName + " ERROR endDate MUST be specified in file mode");
		}
		
		System.out.println("["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", endDate:" + sEndDate);

		String sEndTime = oProp.getProperty("endTime");
		if(sEndTime == null || sEndTime.trim().equals(""))
		{
			throw new Exception(m_sNickName + " ERROR endTime MUST be specified in file mode");
		}
		
		System.out.println("["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", endTime:" + sEndTime);
		try
		{
			m_oFileConfig.oEndDate = SDDateUtil.createCalendarObj(sEndDate, sEndTime, false);
		}
		catch(Exception e)
		{
			System.out.println("\n\n["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", ERROR got Exception while creating end date/time Calendar obj for the config");
			throw e;
		}
		
		System.out.println("["+m_sClassName+".initializeForMode_File()] " + m_sNickName + ", startDateTime:" + getPrintInfo(m_oFileConfig.oStartDate) + ", endDateTime:" + getPrintInfo(m_oFileConfig.oEndDate));
		// The main reader is built only in file mode and only once all four date/time parts have
		// parsed.
		m_oSDR_Main_File = new StockDataReader_File(m_oFileConfig);
	}//end-of-method initializeForMode_File()

	private void initializeForMode_Topic(Properties oProp, 
	                                     SDRConfig oConfig) 
	                                     throws Exception
	{
		// Topic and mix keep their own DataStruct and a copy of the filter config for
		// meetsTopicFilterCriteria. They still need m_oFileConfig from initializeForMode_File,
		// whose oSIR every replay passes on.
		m_oCurDS_Topic = new DataStruct();
		m_oTopicConfig = new SDRConfig(oConfig);

		initializeForMode_File(oProp, oConfig);
	}//end-of-method initializeForMode_Topic()


	private void initializeForMode_Mix(Properties oProp, 
	                                   SDRConfig oInConfig, 
	                                   String sTickersToFilter_Config,
	                                   String sTickersToFilter_Filename)
	                                   throws Exception
	{
		// Mix is topic mode plus a mandatory pre-start query, taken from the historical*
		// properties when present, or else awaited as a message.
		initializeForMode_Topic(oProp, oInConfig);

		Calendar oHistoricalStartDate = null;
		Calendar oHistoricalEndDate = null;
		String sHistoricalStartDate = oProp.getProperty("historicalStartDate");
		String sHistoricalStartTime = oProp.getProperty("historicalStartTime");
		System.out.println("[StockDataReaderManager.initializeForMode_Mix()] mode is mix mode, will set m_bWaitForLookbackQueryBeforeStart to true");
		m_bWaitForLookbackQueryBeforeStart = true;

		// An end date is read only when a start date and time are both given. A missing end leaves
		// the query open-ended, so runForTopic lets the end follow live data.
		if(sHistoricalStartDate == null || sHistoricalStartTime == null ||
		   sHistoricalStartDate.trim().equals("") || sHistoricalStartTime.trim().equals(""))
		{
			//no start date/time in the config. a lookback query is expected instead.
		}
		else
		{
			oHistoricalStartDate = SDDateUtil.createCalendarObj(sHistoricalStartDate, sHistoricalStartTime, true);

			String sHistoricalEndDate = oProp.getProperty("historicalEndDate");
			String sHistoricalEndTime = oProp.getProperty("historicalEndTime");
			if(sHistoricalEndDate == null || sHistoricalEndTime == null ||
			   sHistoricalEndDate.trim().equals("") || sHistoricalEndTime.trim().equals(""))
			{
				//no end date/time. the end is determined while processing the lookback query.
			}
			else
			{
				oHistoricalEndDate = SDDateUtil.createCalendarObj(sHistoricalEndDate, sHistoricalEndTime, false);
			}
		}

		if(oHistoricalStartDate != null)
		{
			System.out.println("["+m_sClassName+".initializeForMode_Mix()] " + m_sNickName + ", got valid lookback query from config.");
			// The query is queued through setLookbackQueryInfo, so runForTopic finds it at once
			// without any external message.
			SDRLookbackQuery oQuery = new SDRLookbackQuery(m_sInputDir, oHistoricalStartDate, oHistoricalEndDate, oInConfig.sFilterType, sTickersToFilter_Config, sTickersToFilter_Filename);
			setLookbackQueryInfo(oQuery);
		}
		else
		{
			System.out.println("["+m_sClassName+".initializeForMode_Mix()] " + m_sNickName + ", WARNING there's NO valid start date/time specified for the lookback query in the config. Will be expecting a lookback query...");
		}
	}//end-of-method initializeForMode_Mix()


	/*
	************************************************************************************************************************
		process for data for time-step for topic
	************************************************************************************************************************
	*/
	private DataStruct processForTimeStep(boolean bIsDynamicQuery,
	                                      DataStruct oData,
	                                      StockData oSD_TS, 
	                                      boolean bSendMessage,
	                                      boolean bSendMarketOpenMsg,
	                                      boolean bCurTimeIsMarketClose) 
	                                      throws Exception
	{	
		//send stock data first before sending a time-step!!!!
		//  those dependent on it would update status to 'fresh' quote, and when a time-step is recieved,
		//  they would simply use the latest updated data!!!!

		oData = processForTimeStep_sendSDList(bIsDynamicQuery, oData, oData.oCurSDList_List, oData.oCurSDList_HT, bSendMessage, bSendMarketOpenMsg);

		// At a minute the reader reports as end of day, the time-step depends on
		// m_bCreateAndSendTimeStepAtMarketClose; every other minute always gets one. Reset always
		// runs last, so previous becomes this minute.
		if(bCurTimeIsMarketClose == true)
		{
			if(m_bCreateAndSendTimeStepAtMarketClose == true)//default is true 
			{
				oData = processForTimeStep_sendTS(bIsDynamicQuery, oData, oSD_TS, bSendMessage);
			}
		}
		else
		{
			//let's send it.
			oData = processForTimeStep_sendTS(bIsDynamicQuery, oData, oSD_TS, bSendMessage);
		}

		oData = processForTimeStep_resetData(oData);

		return oData;
	}//end-of-method processForTimeStep()

	/**
	 * The Vector is preferred when it has entries and is sent in list order; otherwise the map is
	 * sent in hash order. A pending market open goes out once, just before the first quote, so a
	 * minute with no quotes sends none. The first quote also fills an empty current date/time.
	 */
	private DataStruct processForTimeStep_sendSDList(boolean bIsDynamicQuery, 
	                                                 DataStruct oData,
	                                                 Vector oSDList_List,
	                                                 Hashtable oSDList_HT,
	                                                 boolean bSendMessage, 
	                                                 boolean bSendMarketOpenMsg)
	                                                 throws Exception
	{

		StockData oSD = null;

		if(oSDList_List != null && oSDList_List.size() > 0)
		{
			for(int i = 0; i < oSDList_List.size(); i++)
			{
				oSD = (StockData)oSDList_List.get(i);

				if(bSendMarketOpenMsg == true)
				{
					sendMarketOpenMsg(bIsDynamicQuery, bSendMessage, oSD.getDateString(), oSD.getTimeString());
					bSendMarketOpenMsg = false;
				}

				processForTimeStep_sendSD(bIsDynamicQuery, oSD, bSendMessage);

				if(oData.sDate_Cur == null)
				{
					oData.sDate_Cur = oSD.getDateString();
					oData.sTime_Cur = oSD.getTimeString();
				}
			}
		}
		else if(oSDList_HT != null)
		{
			Enumeration oEnum = oSDList_HT.elements();
			while(oEnum.hasMoreElements() == true)
			{
				oSD = (StockData)oEnum.nextElement();
				
				if(bSendMarketOpenMsg == true)
				{
					sendMarketOpenMsg(bIsDynamicQuery, bSendMessage, oSD.getDateString(), oSD.getTimeString());
					bSendMarketOpenMsg = false;
				}

				processForTimeStep_sendSD(bIsDynamicQuery, oSD, bSendMessage);
				

				if(oData.sDate_Cur == null)
				{
					oData.sDate_Cur = oSD.getDateString();
					oData.sTime_Cur = oSD.getTimeString();
				}
			}

			return oData;
		}

		return oData;
	}//end-of-method processForTimeStep_sendSDList()

	/**
	 * With bSendMessage false, as in the silent previous-day pass, nothing is sent and quotes are
	 * only printed when printStuff is on.
	 */
	private void processForTimeStep_sendSD(boolean bIsDynamicQuery, StockData oSD, boolean bSendMessage)
	                                       throws Exception
	{
		if(bSendMessage == true)
		{
			//makes sure the start-quote-feed message goes out before any quote, if so configured.
			sendInitialMarketOpenMsgs(oSD, bIsDynamicQuery);


			if(bIsDynamicQuery == true)
			{
				// In dynamic queries the quote must be a StockDataQueried, or the cast throws.
				sendMessage_SDQ((StockDataQueried)oSD);
			}
			else
			{
				sendMessage_SD(oSD);
			}
		}
		else
		{
			if(m_bPrintStuff)
			{
				printStuff(oSD, "InitQry");
			}
		}
	}//end-of-method processForTimeStep_sendSD()

	/**
	 * A supplied time-step is restamped with the current date/time when one is known. Otherwise a
	 * new one is built of the right class, stamped with that date/time, or left without date and
	 * time when no quote was seen this minute.
	 */
	private DataStruct processForTimeStep_sendTS(boolean bIsDynamicQuery,
	                                             DataStruct oData,
	                                             StockData oSD_In,
	                                             boolean bSendMessage) 
	                                             throws Exception
	{
		if(oSD_In != null)
		{
			if(oData.sDate_Cur != null)
			{
				oSD_In.setDateString(oData.sDate_Cur);
				oSD_In.setTimeString(oData.sTime_Cur);
			}

			if(bSendMessage)
			{
				if(bIsDynamicQuery == true)
				{
					sendMessage_SDQ((StockDataQueried)oSD_In);
				}
				else
				{
					sendMessage_SD(oSD_In);
				}
			}
			else
			{
				if(m_bPrintStuff)
				{
					printStuff(oSD_In, "InitQry");
				}
			}
		}
		else
		{
			StockData oSD = null;
			if(oData.sDate_Cur != null)
			{
				if(bIsDynamicQuery == true)
				{
					oSD = new StockDataQueried();
				}
				else
				{
					oSD = new StockData();
				}
				
				oSD.setSymbol("time-step");
				oSD.setDateString(oData.sDate_Cur);
				oSD.setTimeString(oData.sTime_Cur);
			}
			else
			{
				if(bIsDynamicQuery == true)
				{
					oSD = new StockDataQueried();
				}
				else
				{
					oSD = new StockData();
				}

				oSD.setSymbol("time-step");
			}

			if(bSendMessage)
			{
				if(bIsDynamicQuery == true)
				{
					sendMessage_SDQ((StockDataQueried)oSD);
				}
				else
				{
					sendMessage_SD(oSD);
				}
			}
			else
			{
				if(m_bPrintStuff)
				{
					printStuff(oSD,"InitQry");
				}
			}
		}

		return oData;
	}//end-of-method processForTimeStep_sendTS()

	/**
	 * The current date/time becomes the previous one, which mid-run queries and stop-quote-feed
	 * stamps use. The current maps are cleared in place; the seen map is kept.
	 */
	private DataStruct processForTimeStep_resetData(DataStruct oData)
	{
		//the current date/time becomes the previous one, and the current data is cleared for the next time step
		oData.sDate_Prev = oData.sDate_Cur;
		oData.sTime_Prev = oData.sTime_Cur;

		oData.sDate_First = null;
		oData.sTime_First = null;

		oData.sDate_Cur = null;
		oData.sTime_Cur = null;

		oData.oCurSDList_HT.clear();
		oData.oCurSDList_List.clear();

		return oData;
	}//end-of-method processForTimeStep_resetData()

	/*
	************************************************************************************************************************
		process methods for different modes
	************************************************************************************************************************
	*/
	private void processForLookbackQuery_midRun_File(DataStruct oResult)
	{
		// Replays only as many queries as were queued when it started. A query added meanwhile
		// waits for the next call, and a kill stops the batch between queries.
		if(m_oLookbackQueryList.size() > 0)//returns 0 when there are no elements. 
		{
			int iSize = m_oLookbackQueryList.size();
			System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", got lookback query in middle of main processing. # of lookback query:" + iSize);

			for(int i = 0; i < iSize; i++)
			{
				if(m_bKill) return;

				// Always takes the oldest query first.
				SDRLookbackQuery oLookbackQuery = (SDRLookbackQuery)m_oLookbackQueryList.remove(0);
				if(oLookbackQuery == null)
				{
					System.out.println("\n\n["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", ERROR got null lookback query.  moving on.\n\n");
				}
				else
				{
					if(oLookbackQuery.getStartDate() == null)
					{
						System.out.println("\n\n["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", ERROR got lookback query with no start date specified.  moving on.\n\n");
					}
					else
					{
						System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", got valid lookback query");

						try
						{
							// End-date fallback order: the main run's previous minute, then its
							// current minute less one, and otherwise no-more-input. Example:
							// previous unset and current 10:05 give an end of 10:04.
							if(oLookbackQuery.getEndDate() == null)
							{
								if(oResult.sDate_Prev == null || oResult.sDate_Prev.trim().length() == 0 ||
								   oResult.sTime_Prev == null || oResult.sTime_Prev.trim().length() == 0)
								{
									if(oResult.sDate_Cur == null || oResult.sDate_Cur.trim().length() == 0 ||
									   oResult.sTime_Cur == null || oResult.sTime_Cur.trim().length() == 0)
									{
										System.out.println("\n\n["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", ERROR there's no end date/time specified for the lookback query. there's no current or previous date/time from main processing. sending no-more-input msg for this query. moving on. query.StartDateTime:" + getPrintInfo(oLookbackQuery.getStartDate()) + "\n\n");
										sendNoMoreInput_SDQ();
										continue;
									}
									else
									{
										System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", WARNING there's no end date/time specified for the lookback query. will use the current date/time, decremented 1 minute, from main processing as the end date/time for the lookback query.  main.sCurDateTime:" + oResult.sDate_Cur + " " + oResult.sTime_Cur);
										Calendar oCal_Tmp = SDDateUtil.createCalendarObj(oResult.sDate_Cur, oResult.sTime_Cur, false);
										oCal_Tmp = SDDateUtil.decMin(oCal_Tmp);
										oLookbackQuery.setEndDate(oCal_Tmp);
									}
								}
								else
								{
									System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_File()] " + m_sNickName + ", WARNING there's no end date/time specified for the lookback query. will use the previous date/time from main processing as the end date/time for the lookback query.  main.sCurDateTime:" + oResult.sDate_Prev + " " + oResult.sTime_Prev);
									Calendar oCal_Tmp = SDDateUtil.createCalendarObj(oResult.sDate_Prev, oResult.sTime_Prev, false);
									oLookbackQuery.setEndDate(oCal_Tmp);
								}
							}

							if(m_bKill == false)//to break out as quickly as possible
							{
								// The previous date/time is also passed as the backup end, which
								// createSDRFileConfig uses only when the query still has no end
								// date.
								processForLookbackQuery(false,
								                        true,
								                        m_oFileConfig,
								                        m_oFileConfig.sInputDir,
								                        oLookbackQuery,
								                        oResult.sDate_Prev,
								                        oResult.sTime_Prev,
								                        false,
								                        null,
								                        m_oFileConfig.oSIR,
								                        true,
								                        true);
							}
							else
							{
								return;
							}
						}
						catch(Exception e1)
						{
							e1.printStackTrace(System.out);
						}
					}//end-of-else 
				}//end-of-else( oLookbackQuery.getStartDate() == null
			}//end-of-for-loop
		}//end-of-if(m_oLookbackQueryList.size() > 0)
	}//end-of-method processForLookbackQuery_midRun_File() 


	/**
	 * Runs on handleQuote's thread. After time-step and stop-quote-feed it comes right after
	 * reset, so the current date is null and the previous date is the step just sent. After
	 * start-quote-feed the current date is still set.
	 */
	private void processForLookbackQuery_midRun_Topic()
	{
		if(m_oLookbackQueryList.size() > 0)//returns 0 when there are no elements. 
		{
			int iSize = m_oLookbackQueryList.size();
			System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", found lookback query in middle of main processing.  # of lookback query:" + iSize);

			for(int i = 0; i < iSize; i++)
			{
				SDRLookbackQuery oLookbackQuery = (SDRLookbackQuery)m_oLookbackQueryList.remove(0);
				if(oLookbackQuery == null)
				{
					System.out.println("\n\n["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", ERROR got null lookback query.  moving on.\n\n");
				}
				else
				{
					if(oLookbackQuery.getStartDate() == null)
					{
						System.out.println("\n\n["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", ERROR got lookback query with no start date specified.  moving on.\n\n");
					}
					else
					{
						System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", got valid lookback query");

						try
						{
							boolean bCheckForEndDate = false;
							DataStruct oDataStruct = null;
							//if endDate is NOT specified, use the previous or else the current date/time of main processing.
							if(oLookbackQuery.getEndDate() == null)
							{
								if(m_oCurDS_Topic.sDate_Prev == null || m_oCurDS_Topic.sDate_Prev.trim().length() == 0 ||
								   m_oCurDS_Topic.sTime_Prev == null || m_oCurDS_Topic.sTime_Prev.trim().length() == 0)
								{
									if(m_oCurDS_Topic.sDate_Cur == null || m_oCurDS_Topic.sDate_Cur.trim().length() == 0 ||
									   m_oCurDS_Topic.sTime_Cur == null || m_oCurDS_Topic.sTime_Cur.trim().length() == 0)
									{
										// With no date known at all, the end follows live data:
										// bCheckForEndDate and m_oCurDS_Topic let each replayed
										// minute pick up the latest live date.
										bCheckForEndDate = true;
										oDataStruct = m_oCurDS_Topic;
										System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", WARNING there's no end date/time specified for the lookback query.  And there's no current date/time specified in the main processing.  will look for the end date/time while processing the lookback query.");
									}
									else
									{
										bCheckForEndDate = false;
										oDataStruct = null;
										System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", WARNING there's no end date/time specified for the lookback query.  will use the current date/time, decremented 1 minute, from main processing as the end date/time for the lookback query.  main.sCurDateTime:" + m_oCurDS_Topic.sDate_Cur + " " + m_oCurDS_Topic.sTime_Cur);
										Calendar oCal_Tmp = SDDateUtil.createCalendarObj(m_oCurDS_Topic.sDate_Cur, m_oCurDS_Topic.sTime_Cur, false);
										oCal_Tmp = SDDateUtil.decMin(oCal_Tmp);
										oLookbackQuery.setEndDate(oCal_Tmp);

									}
								}
								else
								{
									bCheckForEndDate = false;
									oDataStruct = null;
									System.out.println("["+m_sClassName+".processForLookbackQuery_midRun_Topic()] " + m_sNickName + ", WARNING there's no end date/time specified for the lookback query.  will use the previous date/time from main processing as the end date/time for the lookback query.  main.sPrevDateTime:" + m_oCurDS_Topic.sDate_Prev + " " + m_oCurDS_Topic.sTime_Prev);
								}
							}

							if(m_bKill == false)//to break out as quickly as possible
							{
								processForLookbackQuery(false,
								                        true,
								                        m_oTopicConfig,
								                        m_sInputDir,
								                        oLookbackQuery,
								                        m_oCurDS_Topic.sDate_Prev,
								                        m_oCurDS_Topic.sTime_Prev,
								                        bCheckForEndDate,
								                        oDataStruct,
								                        m_oFileConfig.oSIR,
								                        true,
								                        true);
							}
							else
							{
								return;
							}
						}
						catch(Exception e)
						{
							e.printStackTrace(System.out);
						}
					}
				}
			}
		}
	}//end-of-method processForLookbackQuery_midRun_Topic()


	/**
	 * With bDoInitialLBQ set, a silent replay of the window before the query's start runs first,
	 * using the same config and end settings. Its seen map then primes the real replay, so tickers
	 * that stopped before the start still get stale fill-ins.
	 */
	private DataStruct processForLookbackQuery(boolean bPrintHeartBeat,
	                                           boolean bIsDynamicQuery,
	                                           SDRConfig oSDRConfig, 
	                                           String sInputDir, 
	                                           SDRLookbackQuery oLookbackQuery,
	                                           String sEndDate_Backup, 
	                                           String sEndTime_Backup,
	                                           boolean bCheckForEndDate,
	                                           DataStruct oData,
	                                           SymbolInfoRes oSIR,
	                                           boolean bSendMessage,
	                                           boolean bDoInitialLBQ)
	                                           throws Exception
	{
		Hashtable oSeenSDList_FromInitialLBQ_HT = null;
		if(bDoInitialLBQ == true)
		{
			SDRLookbackQuery oInitialLookbackQuery = copyForPrevDayQuery(oLookbackQuery);

			System.out.println("["+m_sClassName+".processForLookbackQuery()] " 
			                   + m_sNickName 
			                   + ", doing initial lookback query for possible stale data");
			// The literal null as the last argument selects the Hashtable overload, since a null
			// cannot be a boolean, so the initial pass never recurses further.
			DataStruct oInitialResult = processForLookbackQuery(true,
			                                                    bIsDynamicQuery,
			                                                    oSDRConfig, 
			                                                    sInputDir, 
			                                                    oInitialLookbackQuery,
			                                                    sEndDate_Backup, 
			                                                    sEndTime_Backup,
			                                                    bCheckForEndDate,
			                                                    oData,
			                                                    oSIR,
			                                                    false,//don't need to send any messages for this initial lbq!!!!!
			                                                    null);//no seen stocks yet for the initial lbq
			oSeenSDList_FromInitialLBQ_HT = oInitialResult.oSeenSDList_HT;
		}

		System.out.println("["+m_sClassName+".processForLookbackQuery()] " 
		                   + m_sNickName 
		                   + ", doing actual lookback query");
		return processForLookbackQuery(bPrintHeartBeat,
		                               bIsDynamicQuery,
		                               oSDRConfig, 
		                               sInputDir, 
		                               oLookbackQuery,
		                               sEndDate_Backup, 
		                               sEndTime_Backup,
		                               bCheckForEndDate,
		                               oData,
		                               oSIR,
		                               bSendMessage,oSeenSDList_FromInitialLBQ_HT);
	}//end-of-method processForLookbackQuery()


	/**
	 * Builds the reader config, then replays minute by minute until the reader reports
	 * iNoMoreInput, or until a kill lands between minutes. The reader is open-ended only when
	 * neither the query nor the backup strings give an end. An exception in a minute is logged and
	 * the loop tries the next one.
	 */
	private DataStruct processForLookbackQuery(boolean bPrintHeartBeat,
	                                           boolean bIsDynamicQuery,
	                                           SDRConfig oSDRConfig, 
	                                           String sInputDir, 
	                                           SDRLookbackQuery oLookbackQuery,
	                                           String sEndDate_Backup, 
	                                           String sEndTime_Backup,
	                                           boolean bCheckForEndDate,
	                                           DataStruct oData,
	                                           SymbolInfoRes oSIR, 
	                                           boolean bSendMessage,
	                                           Hashtable oSeenSDList_HT)
	                                           throws Exception
	{
		SDRFileConfig oConfig = createSDRFileConfig(oSDRConfig,
		                                            sInputDir,
		                                            oLookbackQuery,
		                                            sEndDate_Backup,
		                                            sEndTime_Backup,
		                                            oSIR); 
		boolean bEndDateNotSpecified;
		StockDataReader_File oReader;
		if(oLookbackQuery.getEndDate() == null && 
		   (sEndDate_Backup == null || sEndTime_Backup == null ||
		    sEndDate_Backup.trim().equals("") || sEndTime_Backup.trim().equals(""))
		   )
		{
			String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());

			System.out.println("["+m_sClassName+".processForLookbackQuery()] " + m_sNickName + ", "
			                  + "Start: " + sStartDateTime[0]  + " " + sStartDateTime[1] 
			                  + " End: "  + "NotSpecified");
			bEndDateNotSpecified = true;
			oReader = new StockDataReader_File(oConfig, bIsDynamicQuery, true);
		}
		else
		{
			String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());
			if(oLookbackQuery.getEndDate() != null)
			{
				String[] sEndDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getEndDate());
				System.out.println("["+m_sClassName+".processForLookbackQuery()] " + m_sNickName + ", "
				                  + "Start: " + sStartDateTime[0]  + " " + sStartDateTime[1] 
				                  + " End: "  + sEndDateTime[0]    + " " + sEndDateTime[1]);
			}
			else
			{
				System.out.println("["+m_sClassName+".processForLookbackQuery()] " + m_sNickName + ", "
				                  + "Start: " + sStartDateTime[0]  + " " + sStartDateTime[1] 
				                  + " End: "  + sEndDate_Backup    + " " + sEndTime_Backup);
			}
			bEndDateNotSpecified = false;
			oReader = new StockDataReader_File(oConfig, bIsDynamicQuery, false);
		}

		
		// An empty map is treated like none, so the reader keeps its own seen list.
		if(oSeenSDList_HT != null && oSeenSDList_HT.size() > 0)
		{
			oReader.setSeenStockDataList(oSeenSDList_HT);
		}



		DataStruct oResult = new DataStruct();
		oResult.iStatus = SDR_FieldValRef.iFinishedTask;

		// The temporary status is inherited from oData, so a market close pending in live
		// processing carries into the replay.
		if(oData != null)
		{
			oResult.iTmpStatus = oData.iTmpStatus;
		}
		else
		{
			oResult.iTmpStatus = SDR_FieldValRef.iFinishedTask;
		}

		while(true)
		{
			if(oResult.iStatus == SDR_FieldValRef.iNoMoreInput)//reached end of time!!!!
			{
				if(bPrintHeartBeat == true)
				{
					 System.out.println(".");
				}
 
				System.out.println("[StockDataReaderManager.processForLookbackQuery()] " + m_sNickName + ", DONE\n");
				return oResult;
			}
			else if(m_bKill == true && m_bFinishedForTimeStep == true)
			{
				if(bPrintHeartBeat == true)
				{
					System.out.println(".");
				}

				System.out.println("[StockDataReaderManager.processForLookbackQuery()] " + m_sNickName + ", DONE. kill specified.\n");
				return oResult;
			}
			else
			{
				try
				{
					//let's control it.  if signaled, then set the date and time.
					if(bCheckForEndDate == true)
					{
						if(oData != null)
						{
							if(oData.sDate_Cur != null && oData.sDate_Cur.trim().equals("") == false &&
							   oData.sTime_Cur != null && oData.sTime_Cur.trim().equals("") == false)
							{
								oReader.setEndDate(oData.sDate_Cur, oData.sTime_Cur);

								//lock up here if in real-time mode and haven't got time step message!!!!!!!!!!!!!!!!!!!!
								if(m_bWaitForLookbackQueryBeforeStart)
								{
									while(m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain == false)
									{
										System.out.println("["+m_sClassName+".processForLookbackQuery()] " 
										                   + m_sNickName 
										                   + ", waiting until get time-step msg in handleQuote()...");
										synchronized(this)
										{
											try{if(m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain == false) this.wait();}catch(Exception we){we.printStackTrace(System.out);}
										}
									}
			
									if(m_bGotTimeStepWhileWaitingForLookbackQueryToComplete_lbqBeforeStartMain == true)
									{
										System.out.println("["+m_sClassName+".processForLookbackQuery()] " 
										                   + m_sNickName 
										                   + ", got the time-step msg in handleQuote()");
									}
								}
							}
						}
					}

					m_bFinishedForTimeStep = false;
					oResult = execForFileForTimeStep_File(bIsDynamicQuery, 
					                                      oReader, 
					                                      oResult, 
					                                      bEndDateNotSpecified,
					                                      bSendMessage);
					m_bFinishedForTimeStep = true;

					if(bPrintHeartBeat == true)
					{
		 				System.out.print(".");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
				}
			}
		}//end-of-while()
	}//end-of-method processForLookbackQuery()

	
	//when bIsLookbackQueryAndSpecifiesNoEndDate is true, then always check dir and file as this query requires the latest available date.
	private DataStruct execForFileForTimeStep_File(boolean bIsDynamicQuery,
	                                               StockDataReader_File oSDR_File,
	                                               DataStruct oResult, 
	                                               boolean bIsLookbackQueryAndSpecifiesNoEndDate,
	                                               boolean bSendMessage)
	                                               throws Exception
	{
		// Advances the reader by one minute and turns the result into messages. A close at the end
		// of input sends stop-quote-feed and ends the replay, while a close mid-range sends
		// stop-quote-feed and marks a pending market open. A minute with data sends its quotes and
		// a time-step. The returned DataStruct carries the seen map and dates on to the next call.
		SystemMessageObject oSMO = null;
		StockData oSD = null;

		oResult = incrementMinute(bIsDynamicQuery,
		                          oSDR_File, 
		                          oResult, 
		                          bIsLookbackQueryAndSpecifiesNoEndDate,
		                          bSendMessage);

		if(oResult.iStatus == SDR_FieldValRef.iNoMoreInput)
		{
			return oResult;
		}

		//check currentTimeIsEndOfDay before deciding on sending the time-step msg at market close
		boolean bCurTimeIsMarketClose = false;
		if(oSDR_File.currentTimeIsEndOfDay() == true)
		{
			bCurTimeIsMarketClose = true;
		}


		// The close is stamped with the previous minute, since the current one is past the data.
		// iTmpStatus records the close, and iStatus ends the caller's loop.
		if(oResult.iStatus == SDR_FieldValRef.iMarketClose_NoMoreInput)
		{
			if(bIsDynamicQuery == true)
			{
				oSD = new StockDataQueried();
			}
			else
			{
				oSD = new StockData();
			}

			//sending stop quote feed message because we're not sending no-more-input message
			//  to manager and most other modules!!!!
			oSD.setSymbol("stop-quote-feed");
			if(oResult.sDate_Prev == null)
			{
				System.out.println("\n\n[StockDataReaderManager.execForFileForTimeStep_File()] " + m_sNickName + ", ERROR date is null\n\n");
			}
			else
			{
				oSD.setDateString(oResult.sDate_Prev);
			}


			if(oResult.sTime_Prev == null)
			{
				System.out.println("\n\n[StockDataReaderManager.execForFileForTimeStep_File()] " + m_sNickName + ", ERROR time is null\n\n");
			}
			else
			{
				oSD.setTimeString(oResult.sTime_Prev);
			}
		
			if(bSendMessage)
			{
				if(bIsDynamicQuery == true)
				{
					sendMessage_SDQ((StockDataQueried)oSD);
				}
				else
				{
					sendMessage_SD(oSD);
				}
			}
			else
			{
				if(m_bPrintStuff)
				{
					printStuff(oSD, "InitQry");
				}
			}


			// System messages are skipped for dynamic queries and for silent passes.
			if(bSendMessage && m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
			{
				sendMessage_SM("market-closed", oResult.sDate_Prev, oResult.sTime_Prev);
			}

			oResult.iTmpStatus = SDR_FieldValRef.iMarketClose;
			oResult.iStatus = SDR_FieldValRef.iNoMoreInput;
		
			return oResult;
		}//end-of-if(oResult.iStatus == SDR_FieldValRef.iMarketClose_NoMoreInput)

		else if(oResult.iStatus == SDR_FieldValRef.iMarketClose)
		{
			if(bIsDynamicQuery == true)
			{
				oSD = new StockDataQueried();
			}
			else
			{
				oSD = new StockData();
			}


			oSD.setSymbol("stop-quote-feed");
			// With no previous minute, as when the very first step already lies past the end of
			// day, no stop-quote-feed is sent and no market open is left pending.
			if(oResult.sDate_Prev == null || oResult.sTime_Prev == null)
			{
				//just move on.
				System.out.println("\n[StockDataReaderManager.execForFileForTimeStep_File()] " + m_sNickName 
				                   + ", WARNING looks like it's the 1st "
				     + "time step execution and the time specified is past the end of day time. moving on.\n");
				oResult.iTmpStatus = SDR_FieldValRef.iFinishedTask;
			}
			else
			{
				oSD.setDateString(oResult.sDate_Prev);
				oSD.setTimeString(oResult.sTime_Prev);

				if(bSendMessage)
				{
					if(bIsDynamicQuery == true)
					{
						sendMessage_SDQ((StockDataQueried)oSD);
					}
					else
					{
						sendMessage_SD(oSD);
					}
				}
				else
				{
					if(m_bPrintStuff)
					{
						printStuff(oSD, "InitQry");
					}
				}
			
				if(bSendMessage && m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
				{
					sendMessage_SM("market-closed", oResult.sDate_Prev, oResult.sTime_Prev);
				}


				// iMarketClose left here makes the next minute that has data open with a
				// start-quote-feed.
				oResult.iTmpStatus = SDR_FieldValRef.iMarketClose;
			}
		}
	

		// A minute without data returns without sending anything. The error is logged only when no
		// close is pending, since the first minutes after a close are expected to be empty.
		if(oSDR_File.setCurMinuteData() == false)
		{
			if(oResult.iTmpStatus != SDR_FieldValRef.iMarketClose)
			{
				System.out.println("\n\n["+m_sClassName+".execForFileForTimeStep_File()] " + m_sNickName 
				                   + ", ERROR could NOT read file. "
				                   + " iTmpStatus shoulde be: " + SDR_FieldValRef.iMarketClose 
				                   + ", got:" + oResult.iTmpStatus + ", "
				                   + oResult.sDate_Cur + " " + oResult.sTime_Cur + "\n\n");
			}

			return oResult;
		}


		// A pending close is consumed here: it turns into a start-quote-feed sent just before this
		// minute's first quote.
		boolean bSendMarketOpenMsg = false;
		if(oResult.iTmpStatus == SDR_FieldValRef.iMarketClose)
		{
			bSendMarketOpenMsg = true;
			oResult.iTmpStatus = SDR_FieldValRef.iFinishedTask;
		}


		// Cleared so that processForTimeStep_sendSDList takes the date/time from this minute's
		// first quote.
		oResult.sDate_Cur = null;//let sending it create the date and time.  just from the data contained!!!!
		oResult.sTime_Cur = null;
		oResult.oCurSDList_HT = oSDR_File.getCurStockDataList_HT();
		oResult.oCurSDList_List = oSDR_File.getCurStockDataList_List();
		oResult.oSeenSDList_HT = oSDR_File.getSeenStockDataList();


		oResult = processForTimeStep(bIsDynamicQuery,
		                             oResult,
		                             null,
		                             bSendMessage,
		                             bSendMarketOpenMsg,
		                             bCurTimeIsMarketClose);

		// The throttle applies per minute, after the time-step, in every kind of replay, silent
		// ones included.
		if(m_bPauseForSpeed == true)
		{
			try
			{
				Thread.sleep(m_iPauseAmount);
			}
			catch(Exception tse)
			{
				tse.printStackTrace(System.out);
			}
		}
	
		return oResult;
	}//end-of-method execForFileForTimeStep_File()



	/**
	 * Open-ended queries need the live-catch-up check when a directory or file is missing; ranges
	 * with an end simply skip such minutes.
	 */
	private DataStruct incrementMinute(boolean bIsDynamicQuery,
	                                   StockDataReader_File oSDR_File,
	                                   DataStruct oResult,
	                                   boolean bIsLookbackQueryAndSpecifiesNoEndDate,
	                                   boolean bSendMessage)
	                                   throws Exception
	{
		if(bIsLookbackQueryAndSpecifiesNoEndDate == true)
		{
			return incrementMinute_LBQueryNoEndDate(bIsDynamicQuery,
			                                        oSDR_File, 
			                                        oResult,
			                                        bSendMessage);
		}
		else
		{
			return incrementMinute_Simple(oSDR_File, oResult);
		}
	}//end-of-method incrementMinute();

	/**
	 * Loops past minutes without a directory or file until the reader gives a definite status, or
	 * until incMin_LBQNED_NoDirOrFile decides history has caught up with live data.
	 */
	private DataStruct incrementMinute_LBQueryNoEndDate(boolean bIsDynamicQuery,
	                                                    StockDataReader_File oSDR_File,
	                                                    DataStruct oResult,
	                                                    boolean bSendMessage)
	                                                    throws Exception
	{
		while(true)
		{
			int iResult = oSDR_File.incMinute();
			switch(iResult)
			{
				case SDR_FieldValRef.iNoMoreInput:
					oResult.iStatus = SDR_FieldValRef.iNoMoreInput;
					return oResult;
	
				case SDR_FieldValRef.iMarketClose:
					oResult.iStatus = SDR_FieldValRef.iMarketClose;
					return oResult;

				case SDR_FieldValRef.iFinishedTask:
					oResult.iStatus = SDR_FieldValRef.iFinishedTask;
					return oResult;
	
				case SDR_FieldValRef.iDayDirectoryNotAvailable:
					oResult.iStatus = SDR_FieldValRef.iDayDirectoryNotAvailable;
					//until finds a dir and file or until there are no more min date to read!!!!
					int iStatus = incMin_LBQNED_NoDirOrFile(bIsDynamicQuery, oSDR_File, bSendMessage);
					if(iStatus == SDR_FieldValRef.iNoMoreInput)
					{
						oResult.iStatus = SDR_FieldValRef.iNoMoreInput;
						return oResult;
					}
				break;
	
				case SDR_FieldValRef.iQuoteFileNotAvailable:
					oResult.iStatus = SDR_FieldValRef.iQuoteFileNotAvailable;
					//until finds a dir and file or until there are no more min date to read!!!!
					iStatus = incMin_LBQNED_NoDirOrFile(bIsDynamicQuery, oSDR_File, bSendMessage);
					if(iStatus == SDR_FieldValRef.iNoMoreInput)
					{
						oResult.iStatus = SDR_FieldValRef.iNoMoreInput;
						return oResult;
					}

				break;
	
				case SDR_FieldValRef.iMarketClose_NoMoreInput:
					oResult.iStatus = SDR_FieldValRef.iMarketClose_NoMoreInput;
					return oResult;

				default:
					throw new Exception(m_sNickName + " ERROR unknown case for incMinute result: " + iResult);
			}
		}
	}//end-of-method incrementMinute_LBQueryNoEndDate()

	/**
	 * Decides whether an open-ended replay that met a missing directory or file has reached live
	 * data, using the first live quote handleQuote stored in m_oCurDS_Topic. Once the reader's
	 * current time is past that quote, the replay ends with iNoMoreInput. If its last data lies on
	 * an earlier day than the live quote and on the reader's current day, a
	 * stop-quote-feed/start-quote-feed pair is sent for that date first.
	 */
	private int incMin_LBQNED_NoDirOrFile(boolean bIsDynamicQuery,
	                                      StockDataReader_File oSDR_File,
	                                      boolean bSendMessage)
	                                      throws Exception
	{
		Calendar oDateTime_FirstSD = null;//start of main processing, if set during lookback query before starting
		if(m_oCurDS_Topic.sDate_First != null && 
		   m_oCurDS_Topic.sDate_First.equals("") == false &&
		   m_oCurDS_Topic.sTime_First != null &&
		   m_oCurDS_Topic.sTime_First.equals("") == false
		   )
		{
			oDateTime_FirstSD = SDDateUtil.createCalendarObj(m_oCurDS_Topic.sDate_First, m_oCurDS_Topic.sTime_First, false);
		}
		
		// Before the first live quote, or while the reader's time is not past it, iFinishedTask is
		// returned and the caller keeps advancing.
		if(oDateTime_FirstSD != null && oSDR_File.getCurDate().after(oDateTime_FirstSD))
		{
			Calendar oSDRF_DateTime_SD = SDDateUtil.createCalendarObj(oSDR_File.getDate_SD(),
			                                                          oSDR_File.getTime_SD(),
			                                                          false);

			if(oSDRF_DateTime_SD.before(oDateTime_FirstSD))
			{
				//day changed: send stop-quote-feed and start-quote-feed for it
				if(SDDateUtil.before_day(oSDRF_DateTime_SD, oDateTime_FirstSD) &&
				   SDDateUtil.same_day(oSDRF_DateTime_SD, oSDR_File.getCurDate()))
				{
					StockData oSD = null;
					if(bIsDynamicQuery == true)
					{
						oSD = new StockDataQueried();
					}
					else
					{
						oSD = new StockData();
					}

					oSD.setSymbol("stop-quote-feed");
					oSD.setDateString(oSDR_File.getDate_SD());
					oSD.setTimeString(oSDR_File.getTime_SD());

					if(bSendMessage)
					{
						if(bIsDynamicQuery == true)
						{
							sendMessage_SDQ((StockDataQueried)oSD);
						}
						else
						{
							sendMessage_SD(oSD);
						}
					}
					else
					{
						if(m_bPrintStuff)
						{
							printStuff(oSD, "InitQry");
						}
					}

					if(bSendMessage && m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
					{
						sendMessage_SM("market-closed", oSDR_File.getDate_SD(), oSDR_File.getTime_SD());
					}

					if(bIsDynamicQuery == true)
					{
						oSD = new StockDataQueried();
					}
					else
					{
						oSD = new StockData();
					}

					// The system market-open is sent before the start-quote-feed it belongs with,
					// matching the order used in handleQuote.
					if(bSendMessage && m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
					{
						sendMessage_SM("market-open", oSDR_File.getDate_SD(), oSDR_File.getTime_SD());
					}

					oSD.setSymbol("start-quote-feed");
					oSD.setDateString(oSDR_File.getDate_SD());
					oSD.setTimeString(oSDR_File.getTime_SD());

					if(bSendMessage)
					{
						if(bIsDynamicQuery == true)
						{
							sendMessage_SDQ((StockDataQueried)oSD);
						}
						else
						{
							sendMessage_SD(oSD);
						}
					}
					else
					{
						if(m_bPrintStuff)
						{
							printStuff(oSD, "InitQry");
						}
					}
				}
				return SDR_FieldValRef.iNoMoreInput;	
			}

			System.out.println("\n\n\n\t\t\t\t\t[StockDataReaderManager.execForFileForTimeStep_File()] " 
			                   + m_sNickName 
			                   + ", ERROR ERROR ERROR if reached here then "
			                   + "this condition, (oSDRF_DateTime_SD.Year,Month,Day < oDateTime_FirstSD.Year,Month,Day), MUST be met!!!!!!\n\n\n");
			return SDR_FieldValRef.iNoMoreInput;
		}//end-of-if-oSDR_File.getCurDate().after(oDateTime_FirstSD)


		return SDR_FieldValRef.iFinishedTask;
	}//end-of-method incMin_LBQNED_NoDirOrFile()

	/**
	 * Silently skips minutes without a day directory or quote file and returns on the first
	 * definite status, so the caller never sees those two statuses from here.
	 */
	private DataStruct incrementMinute_Simple(StockDataReader_File oSDR_File, DataStruct oResult)
	                                          throws Exception
	{
		while(true)
		{
			int iResult = oSDR_File.incMinute();
			switch(iResult)
			{
				case SDR_FieldValRef.iNoMoreInput:
					oResult.iStatus = SDR_FieldValRef.iNoMoreInput;
					return oResult;
	
				case SDR_FieldValRef.iMarketClose:
					oResult.iStatus = SDR_FieldValRef.iMarketClose;
					return oResult;

				case SDR_FieldValRef.iFinishedTask:
					oResult.iStatus = SDR_FieldValRef.iFinishedTask;
					return oResult;
	
				case SDR_FieldValRef.iDayDirectoryNotAvailable://will continue processing
					oResult.iStatus = SDR_FieldValRef.iDayDirectoryNotAvailable;
				break;
	
				case SDR_FieldValRef.iQuoteFileNotAvailable://will continue processing
					oResult.iStatus = SDR_FieldValRef.iQuoteFileNotAvailable;
				break;
	
				case SDR_FieldValRef.iMarketClose_NoMoreInput:
					oResult.iStatus = SDR_FieldValRef.iMarketClose_NoMoreInput;
					return oResult;

				default:
					throw new Exception(m_sNickName + " ERROR unknown case for incMinute result: " + iResult);
			}
		}
	}//end-of-method incrementMinute_Simple()

	/*
	************************************************************************************************************************
		process lookback query
	************************************************************************************************************************
	*/

	private void setLookbackQueryInfo(SDRLookbackQuery oLookbackQuery)
	{
		// Queues a query and wakes any waiter. Nothing is queued after a kill or the end. A query
		// without a start date is kept only in query mode, where runForQuery answers it with
		// no-more-input; the other modes drop it here.
		if(m_bKill == true || m_bTheEnd == true) 
		{
			return;
		}

		if(m_bPrintStuff)
		{
			try
			{
				String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());

				if(oLookbackQuery.getEndDate() != null)
				{
					String[] sEndDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getEndDate());

					System.out.println("\n["+m_sClassName+".setLookbackQueryInfo()] " + m_sNickName + ", "
					                  + "Start: " + sStartDateTime[0]  + " " + sStartDateTime[1] 
					                  + " End: "  + sEndDateTime[0]    + " " + sEndDateTime[1]);
				}
				else
				{
					System.out.println("\n["+m_sClassName+".setLookbackQueryInfo()] " + m_sNickName + ", "
					                  + "Start: " + sStartDateTime[0]  + " " + sStartDateTime[1] 
					                  + " End: "  + "NA");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		if(oLookbackQuery == null)
		{
			System.out.println("\n\n["+m_sClassName+".setLookbackQueryInfo()] " + m_sNickName + ", ERROR got null lookback query.  will ignore it.\n\n");
			return;
		}

		if(oLookbackQuery.getStartDate() == null && m_iMode != SDR_FieldValRef.iMODE_query)//query mode answers it with a no-more-input, in runForQuery
		{
			System.out.println("\n\n["+m_sClassName+".setLookbackQueryInfo()] " + m_sNickName + ", ERROR got lookback query with NO start date specified.  will ignore it.\n\n");
			return;
		}

		m_oLookbackQueryList.add(oLookbackQuery);
		//wake up the threads waiting for a lookback query
		synchronized(this)
		{
			try{this.notifyAll();}catch(Exception we){we.printStackTrace(System.out);}
		}
	}//end-of-method setLookbackQueryInfo()



	/*
	************************************************************************************************************************
		utility methods.
	************************************************************************************************************************
	*/
	private boolean meetsTopicFilterCriteria(String sTicker)
	{
		// Include types pass only tickers in the include list and exclude types pass all but those
		// listed. An unknown type is logged and lets the ticker through.
		switch(m_oTopicConfig.iFilterType)
		{
			case SDR_FieldValRef.iFILTER_TYPE_None:
				return true;

			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromConfig:
			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile:
				return m_oTopicConfig.oIncludeList.containsKey(sTicker);
			
			case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromConfig:
			case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile:
				return !m_oTopicConfig.oExcludeList.containsKey(sTicker);


			default:
				System.out.println("\n\n["+m_sClassName+".meetsTopicFilterCriteria()] " + m_sNickName + ", ERROR unknown case: " + m_oTopicConfig.iFilterType + "\n\n");
				return true;
		}
	}//end-of-method meetsTopicFilterCriteria()

	/**
	 * For each seen ticker with no quote this step, a stale copy is built with the given date/time
	 * and data field 6 of the last seen quote, and added to oCurSDList_HT in place. Example: seen
	 * {A,B,C} and current {A} give [0]={A,B,C} and [1]={B,C}; [1] is null when none is missing. An
	 * exception for one ticker is logged and that ticker is skipped.
	 */
	private Hashtable[] setUpMissingQuotes(Hashtable oSeenSDList_HT, Hashtable oCurSDList_HT, String sDate, String sTime)
	{
		String sTicker = null;
		StockData oLocalSD = null;
		Hashtable oUnSeenSDList_HT = null;
		Enumeration oEnum = oSeenSDList_HT.keys();
		while(oEnum.hasMoreElements() == true)
		{
			sTicker = (String)oEnum.nextElement();
			if(!oCurSDList_HT.containsKey(sTicker))
			{
				try
				{
					oLocalSD = (StockData)oSeenSDList_HT.get(sTicker);
					StockData oSD = new StockData();
					oSD.setSymbol(sTicker);
					oSD.setDateString(sDate);
					oSD.setTimeString(sTime);
					oSD.setData(6, oLocalSD.getData(6));
					oSD.setToStale();			

					if(oUnSeenSDList_HT == null)
					{
						oUnSeenSDList_HT = new Hashtable();
					}

					oUnSeenSDList_HT.put(sTicker, oSD);
					oCurSDList_HT.put(sTicker, oSD);
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
				}
			}
		}

		Hashtable[] oOut = new Hashtable[2];
		oOut[0] = oCurSDList_HT;
		oOut[1] = oUnSeenSDList_HT;

		return oOut;

	}//end-of-method call setupMissingQuotes()

	/**
	 * Returns the oldest queued query, blocking while the queue is empty. It returns null when
	 * killed, and also when the head is null or not an SDRLookbackQuery; either way that element
	 * has been removed.
	 */
	private SDRLookbackQuery waitAndGetLookbackQuery()
	{
		System.out.println("["+m_sClassName+".waitAndGetLoobackQuery()] " + m_sNickName);
		if(m_oLookbackQueryList.size() == 0)
		{
			// Blocks the calling thread until setLookbackQueryInfo queues something, or until the
			// module is killed. Queries come off in arrival order.
			while(m_oLookbackQueryList.size() == 0 && m_bKill == false)
			{
				try
				{
					System.out.println("["+m_sClassName+".waitAndGetLookbackQuery()] " + m_sNickName + ", waiting until get lookback query");
				}catch(Exception e){e.printStackTrace(System.out);}

				synchronized(this)
				{
					//checked again under the lock: a query or kill that came since the check above has already notified
					try{if(m_oLookbackQueryList.size() == 0 && m_bKill == false) this.wait();}catch(Exception we){we.printStackTrace(System.out);}
				}
			}
			System.out.println("["+m_sClassName+".waitAndGetLookbackQuery()] " + m_sNickName + ", done waiting for lookback query");
		}
		if(m_bKill) return null;//killed while waiting: no query
		System.out.println("["+m_sClassName+".waitAndGetLookbackQuery()] " + m_sNickName + ", m_oLookbackQueryList.size():" + m_oLookbackQueryList.size());

		Object oObj = m_oLookbackQueryList.remove(0);
		if(oObj == null)
		{
			System.out.println("\n\n["+m_sClassName+".waitAndGetLookbackQuery()] " + m_sNickName + ", ERROR got null lookback query\n\n");
			return null;
		}
		else if(oObj instanceof SDRLookbackQuery == false)
		{
			System.out.println("\n\n["+m_sClassName+".waitAndGetLookbackQuery()] " + m_sNickName + ", ERROR got object that is NOT of type SDRLookbackQuery. it is:" + oObj.getClass().getName() + "\n\n");
			return null;
		}

		return (SDRLookbackQuery)oObj;
	}//end-of-method waitAndGetLookbackQuery()

	/**
	 * Sends the market-open system message and a start-quote-feed stamped with the triggering
	 * quote's date/time, once per initialize. The sent flag is set even when sending threw, so it
	 * is never retried.
	 */
	private void sendInitialMarketOpenMsgs(StockData oSD_In, 
	                                       boolean bIsDynamicQuery)
	{
		if(m_bSendInitialMarketOpenMsg == false)
		{
			return;
		}

		if(m_bInitialMarketOpenMsgsWereSent == true)
		{
			return;
		}


		try
		{
			System.out.println("["+m_sClassName+".sendInitialMarketOpenMsgs()] " + m_sNickName + ", sending initial market open message");

			if(m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
			{
				sendMessage_SM("market-open", oSD_In.getDateString(), oSD_In.getTimeString());
			}



			StockData oSD = null;
			if(bIsDynamicQuery == true)
			{
				oSD = new StockDataQueried();
			}
			else
			{
				oSD = new StockData();
			}

			oSD.setSymbol("start-quote-feed");


			if(oSD_In.getDateString() != null)
			{
				oSD.setDateString(oSD_In.getDateString());
			}

			if(oSD_In.getTimeString() != null)
			{
				oSD.setTimeString(oSD_In.getTimeString());
			}

			if(bIsDynamicQuery)
			{
				sendMessage_SDQ((StockDataQueried)oSD);
			}
			else
			{
				sendMessage_SD(oSD);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}

		m_bInitialMarketOpenMsgsWereSent = true;
	}//end-of-method sendInitialMarketOpenMsgs()


	/**
	 * Unlike sendInitialMarketOpenMsgs this is not limited to once. With bSendMessage false the
	 * start-quote-feed is only printed.
	 */
	private void sendMarketOpenMsg(boolean bIsDynamicQuery, 
	                               boolean bSendMessage, 
	                               String sDate, 
	                               String sTime)
	{
		if(bSendMessage && m_bCreateAndSendSysMsg && (bIsDynamicQuery == false))
		{
			sendMessage_SM("market-open", sDate, sTime);
		}

		StockData oSD_MO = null;
		if(bIsDynamicQuery == true)
		{
			oSD_MO = new StockDataQueried();
		}
		else
		{
			oSD_MO = new StockData();
		}

		oSD_MO.setSymbol("start-quote-feed");
		oSD_MO.setDateString(sDate);
		oSD_MO.setTimeString(sTime);

		if(bSendMessage)
		{
			if(bIsDynamicQuery)
			{
				sendMessage_SDQ((StockDataQueried)oSD_MO);
			}
			else
			{
				sendMessage_SD(oSD_MO);
			}
		}
		else
		{
			if(m_bPrintStuff)
			{
				printStuff(oSD_MO, "InitQry");
			}
		}
	}//end-of-method call sendMarketOpenMsg();

	/**
	 * Closes a query's reply stream with no date or time.
	 */
	private void sendNoMoreInput_SDQ()
	{
		StockDataQueried oSDQ = new StockDataQueried();
		oSDQ.setSymbol("no-more-input");
		sendMessage_SDQ(oSDQ);
	}
	
	/**
	 * Printing happens only after a successful send, because an exception skips it.
	 */
	private void sendMessage_SD(StockData oSD)
	{
		try
		{
			// String sends the text form and Serializable sends the object. Errors are logged, not
			// thrown, so the caller's sequence of messages goes on.
			switch(m_iSendStockDataType)
			{
				case SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String:
					comm.sendMessage(site, m_sClientName, m_sQuoteOutputRoute, oSD.toString());
				break;
				
				case SDR_FieldValRef.iSEND_STOCKDATA_TYPE_Serializable:
					comm.sendMessage(site, m_sClientName, m_sQuoteOutputRoute, oSD);
				break;


				default:
					System.out.println("\n\n[" + m_sClassName + ".sendMessage()] " + m_sNickName + ", ERROR unknown m_iSendStockDataType: " + m_iSendStockDataType + "\n\n");
				break;
			}//end-of-switch-()-m_iSendStockDataType

			if(m_bPrintStuff)
			{
				printStuff(oSD);
			}
		}
		catch(Exception e)
		{
			System.out.println("\n\n[" + m_sClassName + ".sendMessage_SD()] " + m_sNickName + ", ERROR Exception caught. clientName=" + m_sClientName + ", route=" + m_sQuoteOutputRoute + "\t" + e.toString());
			e.printStackTrace(System.out);
			System.out.println("\n");
		}
	}

	/**
	 * Always sends the object form, whatever m_iSendStockDataType says.
	 */
	private void sendMessage_SDQ(StockDataQueried oSDQ)
	{
		try
		{
			comm.sendMessage(site, m_sClientName, m_sQuoteOutputRoute, oSDQ);
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	}


	/**
	 * Builds a text system message for component SDRM. A null date or time is left unset.
	 */
	private void sendMessage_SM(String sMessageType, String sDate, String sTime)
	{
		try
		{
			if(m_bCreateAndSendSysMsg)
			{
				SystemMessageObject oSMO = new SystemMessageObject();
				oSMO.setComponent("SDRM");
				oSMO.setServer();
				oSMO.setMessageType(sMessageType);
				if(sDate != null)
				{
					oSMO.setDate(sDate);
				}

				if(sTime != null)
				{
					oSMO.setTime(sTime);
				}
				comm.sendMessage(site, m_sClientName, m_sSysMsgOutputRoute, oSMO.toString());
				if(m_bPrintStuff)
				{
					printStuff(oSMO);
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("\n\n[" + m_sClassName + ".sendMessage_SM()] " + m_sNickName + ", ERROR Exception caught. clientName=" + m_sClientName + ", route=" + m_sSysMsgOutputRoute + "\t" + e.toString());
			e.printStackTrace(System.out);
			System.out.println("\n");
		}
	}



	/**
	 * Each query gets its own config copied from the given filter config. The query's input dir
	 * wins over sInputDir, and its end date over the backup strings; with neither, the end stays
	 * unset and the reader runs open-ended. A non-null query filter type replaces the copied
	 * filter info.
	 */
	private SDRFileConfig createSDRFileConfig(SDRConfig oSDRConfig,
	                                          String sInputDir,
	                                          SDRLookbackQuery oLookbackQuery,
	                                          String sEndDate,
	                                          String sEndTime,
	                                          SymbolInfoRes oSIR)
	                                          throws Exception
	{
		SDRFileConfig oConfig = new SDRFileConfig(oSDRConfig);

		oConfig.oSIR = oSIR;

		if(oLookbackQuery.getInputDir() == null)
		{
			oConfig.sInputDir = sInputDir;
		}
		else
		{
			oConfig.sInputDir = oLookbackQuery.getInputDir();
		}

		oConfig.oStartDate = oLookbackQuery.getStartDate();
		if(oLookbackQuery.getEndDate() == null)
		{
			//use the backup end date/time, if any
			if(sEndDate != null && sEndTime != null && 
			   !sEndDate.trim().equals("") && !sEndTime.trim().equals("")
			   )
			{
				Calendar oDate = SDDateUtil.createCalendarObj(sEndDate, sEndTime, false);
				oConfig.oEndDate = oDate;
			}
		}
		else
		{
			oConfig.oEndDate = oLookbackQuery.getEndDate();
		}


		//overwrite these!!!!
		if(oLookbackQuery.getFilterType() != null)
		{
			try
			{
				oConfig.setFilterInfo(oLookbackQuery.getFilterType(), 
				                      oLookbackQuery.getTickersToFilter_Config(), 
				                      oLookbackQuery.getTickersToFilter_Filename(),
				                      getTickersToFilter(oLookbackQuery.getTickersToFilter_Filename(),
				                                         oLookbackQuery.getFilterType()));
			}
			catch(Exception e)
			{
				System.out.println("\n\n["+m_sClassName+".createSDRFileConfig()] " + m_sNickName + ", ERROR Exception while calling method SDRFileConfig.setFilterInfo() with: " + oLookbackQuery.getFilterType() + "\t" + oLookbackQuery.getTickersToFilter_Config() + "\t" + oLookbackQuery.getTickersToFilter_Filename());
				e.printStackTrace(System.out);
				System.out.println("\n");
			}
		}

		return oConfig;
	}//end-of-method createSDRFileConfig()


	/**
	 * Example: a resource with lines A and B yields "A,B,", with a trailing comma. A missing or
	 * unreadable resource is logged and yields null.
	 */
	private String getTickersToFilter(String sFilename, String sFilterType)
	                                  throws Exception
	{
		// Only the FromFile filter types read a ticker file, from the classpath. Every other case
		// returns null.
		if(sFilename == null || sFilename.length() == 0)
		{
			return null;
		}

		switch(SDRConfig.getFilterType_Int(sFilterType))
		{
			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile:
			case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile:
				try
				{
					InputStream oIS = this.getClass().getClassLoader().getResourceAsStream(sFilename);
					InputStreamReader oISR = new InputStreamReader(oIS);
					BufferedReader oBR = new BufferedReader(oISR);
					
					StringBuffer sbContent = new StringBuffer();
					String sLine = null;
					while((sLine = oBR.readLine()) != null)
					{
						sbContent.append(sLine).append(",");	
					}
					oBR.close();
					
					return sbContent.toString();
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
					return null;
				}


			default:
				return null;
		}
	}//end-of-method getTickersToFilter()


	/**
	 * Returns null, after logging, for a null query or one without a start date; callers print
	 * that null.
	 */
	private String getPrintInfo(SDRLookbackQuery oLookbackQuery)
	{
		StringBuffer sbOut = new StringBuffer();

		if(oLookbackQuery == null)
		{
			System.out.println("\n\n["+m_sClassName+".getPrintInfo()] " + m_sNickName + ", ERROR oLookbackQuery is null\n\n");
			return null;
		}

		if(oLookbackQuery.getStartDate() == null)
		{
			System.out.println("\n\n["+m_sClassName+".getPrintInfo()] " + m_sNickName + ", ERROR start date is null\n\n");
			return null;
		}
		
		if(oLookbackQuery.getEndDate() == null)
		{
			System.out.println("["+m_sClassName+".getPrintInfo()] " + m_sNickName + ", end date is null");
		}


		if(oLookbackQuery.getEndDate() != null)
		{
			String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());

			if(oLookbackQuery.getEndDate() != null)
			{
				String[] sEndDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getEndDate());

				sbOut.append("Start: ").append(sStartDateTime[0]).append(" ").append(sStartDateTime[1]).append(" End: ").append(sEndDateTime[0]).append(" ").append(sEndDateTime[1]);
			}
			else
			{
				sbOut.append("Start: ").append(sStartDateTime[0]).append(" ").append(sStartDateTime[1]).append(" End: ").append("NA");
			}
		}
		else
		{
			String[] sStartDateTime = SDDateUtil.createDateAndTimeStr(oLookbackQuery.getStartDate());

			sbOut.append("Start: ").append(sStartDateTime[0]).append(" ").append(sStartDateTime[1]).append(" End: ").append("NotSpecified");
		}

		return sbOut.toString();
	}
	/**
	 * Joins the date and time strings with one space.
	 */
	private String getPrintInfo(Calendar oCal)
	{
		String[] sDateTime = SDDateUtil.createDateAndTimeStr(oCal);
		return sDateTime[0] + " " + sDateTime[1];
	}


	/**
	 * Gives the minute before the given date/time as date and time strings.
	 */
	private static String[] computePrevDateAndTime_Str(String sDate, String sTime)
	                                                   throws Exception
	{
		Calendar oCal = computePrevDateAndTime_Cal(sDate, sTime);

		return SDDateUtil.createDateAndTimeStr(oCal);
	}
	private static String[] computePrevDateAndTime_Str(Calendar oCal)
	                                                   throws Exception
	{
		oCal = SDDateUtil.decMin(oCal);

		return SDDateUtil.createDateAndTimeStr(oCal);
	}

	/**
	 * Parses with false as the flag, the same flag used for end dates, then steps back one minute.
	 */
	private static Calendar computePrevDateAndTime_Cal(String sDate, String sTime)
	                                                   throws Exception
	{
		Calendar oCal = SDDateUtil.createCalendarObj(sDate, sTime, false);

		return SDDateUtil.decMin(oCal);
	}


	//creates a copy of the query covering the time before its start date
	private SDRLookbackQuery copyForPrevDayQuery(SDRLookbackQuery oQuery)
	                                             throws Exception
	{
		// The copy keeps the input dir and filter settings and only swaps in the previous-day
		// window.
		Calendar[] oCal = getStartAndEndDateForPrevDay(oQuery.getStartDate());
		SDRLookbackQuery oOut = new SDRLookbackQuery(oQuery.getInputDir(),
		                                             oCal[0],
		                                             oCal[1],
		                                             oQuery.getFilterType(),
		                                             oQuery.getTickersToFilter_Config(),
		                                             oQuery.getTickersToFilter_Filename());

	
		return oOut;
	}

	/**
	 * Example: an input of day D 10:00 gives end D 09:59 and start D-1 09:30. An input of D 00:00
	 * steps back into D-1, so it gives end D-1 23:59 and start D-1 09:30.
	 */
	private Calendar[] getStartAndEndDateForPrevDay(Calendar oCal)
	                                                throws Exception
	{
		Calendar oEndDate = SDDateUtil.copy(oCal);
		oEndDate = SDDateUtil.decMin(oEndDate);
		Calendar oStartDate = SDDateUtil.copy(oEndDate);
		if(SDDateUtil.same_day(oEndDate, oCal))
		{
			oStartDate = decToPrevDay(oStartDate);
		}
		else
		{
			oStartDate = setToBeginingOfDay(oStartDate);
		}

		Calendar[] oOut = {oStartDate, oEndDate};

		return oOut;
	}

	/**
	 * Changes only hour and minute on the calendar passed in, leaving the date, seconds and
	 * milliseconds as they are.
	 */
	private Calendar setToBeginingOfDay(Calendar oCal)
	                                    throws Exception
	{
		oCal.set(Calendar.HOUR_OF_DAY, 9);
		oCal.set(Calendar.MINUTE, 30);

		return oCal;
	}


	/**
	 * Steps back one day through SDDateUtil.decDay, then applies the same hour and minute.
	 */
	private Calendar decToPrevDay(Calendar oCal)
	                              throws Exception
	{
		oCal = SDDateUtil.decDay(oCal);
		return setToBeginingOfDay(oCal);
	}


	private void printStuff(StockData oSD)
	{
		printStuff(oSD,null);
	}
	/**
	 * Control messages print their date and time. Quotes print symbol, date, time and data fields
	 * in the order 0, 2, 3, 1, 4, and a failure while reading them is logged with the partial line
	 * still printed.
	 */
	private void printStuff(StockData oSD, String sPreface)
	{
		StringBuffer sb = new StringBuffer();

		if(m_bPauseBeforePrint)
		{
			try
			{
				Thread.sleep(500);
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
		}


		if(sPreface == null)
		{
			sb.append("\t" + "SDRM" + "." + m_sNickName + ", ");
		}
		else
		{
			sb.append("\t" + sPreface + ", SDRM" + "." + m_sNickName + ", ");
		}

		if(oSD.getSymbol().equals("start-quote-feed") || 
		   oSD.getSymbol().equals("stop-quote-feed") || 
		   oSD.getSymbol().equals("no-more-input") || 
		   oSD.getSymbol().equals("time-step"))
		{
			sb.append(oSD.getSymbol()).append("  ").append("Date: ").append(oSD.getDateString()).append("  ").append("Time: ").append(oSD.getTimeString());
		}
		else
		{
			try
			{
				sb.append(oSD.getSymbol()).append(",");
				sb.append(oSD.getDateString()).append(",");
				sb.append(oSD.getTimeString()).append(",");
				sb.append(oSD.getData(0)).append(",");
				sb.append(oSD.getData(2)).append(",");
				sb.append(oSD.getData(3)).append(",");
				sb.append(oSD.getData(1)).append(",");
				sb.append(oSD.getData(4));
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		System.out.println(sb.toString());
	}

	private void printStuff(SystemMessageObject oSMO)
	{
		if(m_bPauseBeforePrint)
		{
			try
			{
				Thread.sleep(500);
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		System.out.println("\t" + "SDRM" + "." + m_sNickName + ", "
		              + oSMO.getEventType());
	}

	
	/**
	 * Per-step state that the replay loops and handleQuote pass around. It is a non-static inner
	 * class, so each instance belongs to a StockDataReaderManager.
	 */
	public class DataStruct
	{
		/**
		 * Status of the last advance; iNoMoreInput ends the replay loops.
		 */
		public int iStatus;
		/**
		 * Carries iMarketClose from one minute to the next so the next minute with data opens with
		 * a start-quote-feed.
		 */
		public int iTmpStatus;

		/**
		 * Latest quote per ticker across steps, used to build stale fill-ins and to prime readers.
		 */
		public Hashtable oSeenSDList_HT;
		public Hashtable oCurSDList_HT;
		public Vector oCurSDList_List;
		/**
		 * First live date/time in topic mode, compared against in incMin_LBQNED_NoDirOrFile.
		 */
		public String sDate_First = null;
		public String sTime_First = null;
		public String sDate_Cur = null;
		public String sTime_Cur = null;
		/**
		 * The last finished step, set by processForTimeStep_resetData and used for stop-quote-feed
		 * stamps and as the end-date fallback for mid-run queries.
		 */
		public String sDate_Prev = null;
		public String sTime_Prev = null;

		public DataStruct()
		{
			oSeenSDList_HT = null;
			oCurSDList_HT = null;
			oCurSDList_List = null;

			sDate_First = null;
			sTime_First = null;
			sDate_Cur = null;
			sTime_Cur = null;
			sDate_Prev = null;
			sTime_Prev = null;

			init();
		}

		/**
		 * Replaces all three collections with new empty ones and clears current and previous
		 * dates, but leaves the first date/time as they are.
		 */
		public void init()
		{
			oSeenSDList_HT = new Hashtable();
			oCurSDList_HT = new Hashtable();
			oCurSDList_List = new Vector();

			sDate_Cur = null;
			sTime_Cur = null;
			sDate_Prev = null;
			sTime_Prev = null;
		}
	}
}//end-of-class StockDataReaderManager
