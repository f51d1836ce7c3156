/*
 * Accepts lookback queries from the message bus, runs one reader thread per client-and-route pair
 * at a time, and sends each item a reader produces back to the sender on its reply route.
 * onInitialize builds the shared base config, onStart launches the manager thread that runs
 * runForQuery, and onMessage wraps each query and queues it for that loop. Each pass of the loop
 * starts readers for queued queries, forwards their pending items through sendMessage_SDQ, and
 * drops readers that have ended. The message thread and the loop share the query queue and the
 * kill and end flags, and they signal each other through this object's monitor. onStop calls kill
 * and blocks until the loop sets m_bTheEnd.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.greyhoundEngine.Parameter;
import com.PrivoVia.greyhoundEngine.Return;
import com.PrivoVia.util.system.StockDataQueried;
import com.PrivoVia.util.system.SymbolInfoRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.yang.services.messageBus.Message;

public class StockDataReaderManager_Query extends GenericGreyhoundModule implements Runnable {

	private static final String m_sClassName = "StockDataReaderManager_Query";

	private Thread m_oThread;
	/**
	 * Set by kill; once true, new messages are dropped and the loop stops its readers and exits
	 * when none remain.
	 */
	private boolean m_bKill;
	/**
	 * Set by run when the loop has exited, normally or by exception; onStop waits for it and
	 * setLookbackQueryInfo refuses queries once it is set.
	 */
	private boolean m_bTheEnd = false;
	private boolean m_bFinishedForTimeStep;

	private String m_sNickName = null;
	private int m_iSendStockDataType;
	private String m_sInputDir;
	
	/**
	 * Queue of wrapped queries: the message thread appends, and the loop takes from the head or
	 * appends again to retry later.
	 */
	private Vector m_oLookbackQueryList = null;
	
	/**
	 * Maps the key from createKey to the running StockDataReader_Query; it is used only on the
	 * loop thread.
	 */
	private Hashtable m_oSDRQ_Processing = null;
	
	/**
	 * Base config built by initialize; createSDRFileConfig gives each query its own SDRFileConfig
	 * built from it.
	 */
	private SDRFileConfig m_oConfig;

	private static boolean m_bPrint = false;
	/**
	 * When true, superclass calls, resource reading and bus sends are skipped; m_bPrint echoes
	 * each outgoing item to the console.
	 */
	private static boolean m_bTest = false;
	
	/**
     * Constructor.
     */
	public StockDataReaderManager_Query() 
	{
		m_oThread = null;
		m_bKill = false;
		m_bTheEnd = false;
		m_bFinishedForTimeStep = true;

		// String: send the text form, Serializable: send the object
		m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String;
		m_sNickName = null;
		m_sInputDir = null;
		
		m_oLookbackQueryList = null;
		
		m_oSDRQ_Processing = null;
		
		m_oConfig = null;
	}

	/**
	 * Reads the module properties. The sendStockDataType property must be present. An unknown
	 * value is reported and leaves the default, String.
	 */
	public void onInitialize( Properties oProp )
	{
		System.out.println("[" + m_sClassName + ".onInitialize()]");
		
		m_sNickName = oProp.getProperty("nickName");
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName );
		
		if( m_bTest == false )
			super.onInitialize( oProp );

		m_oThread = null;
		m_bKill = false;
		m_bTheEnd = false;
		
		m_oLookbackQueryList = new Vector();
		
		m_oSDRQ_Processing = new Hashtable();

		String sSendStockDataType = oProp.getProperty("sendStockDataType");
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName + ", conf: sendStockDataType = " + sSendStockDataType );
		if( sSendStockDataType.equals("String") )
		{
			m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String;
		}
		else if( sSendStockDataType.equals("Serializable") )
		{
			m_iSendStockDataType = SDR_FieldValRef.iSEND_STOCKDATA_TYPE_Serializable;
		}
		else
		{
			System.out.println( "\n\n[" +  m_sClassName + ".onInitialize()] " + m_sNickName  +  ", ERROR unknown sendStockDataType: " + sSendStockDataType + "\n" );
		}

		// Holds the startup filter settings, which initialize then wraps into the base
		// SDRFileConfig.
		SDRConfig oTmpConfig = new SDRConfig();
		
		String sFilterType = oProp.getProperty("filterType");
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName + ", conf: filterType = " + sFilterType );

		String sTickersToFilter_Config = oProp.getProperty("tickersToFilter_Config");
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName + ", conf: tickersToFilter_Config = " + sTickersToFilter_Config );

		String sTickersToFilter_Filename = oProp.getProperty("tickersToFilter_Filename");
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName + ", conf: sTickersToFilter_Filename = " + sTickersToFilter_Filename );

		try{
			oTmpConfig.setFilterInfo( sFilterType, sTickersToFilter_Config, sTickersToFilter_Filename, getTickersToFilter(sTickersToFilter_Filename, sFilterType) );
		}
		catch( Exception e )
		{
			System.out.println( "\n\n[" + m_sClassName + ".onInitialize()] " + m_sNickName + ", ERROR got Exception while calling method SDRFileConfig.setFilterInfo()]\n\n" );
			e.printStackTrace(System.out);
			System.out.println( "\n" );
		}
		
		m_sInputDir = oProp.getProperty( "inputDir" );
		System.out.println( "[" +  m_sClassName + ".onInitialize()] " + m_sNickName + ", conf: inputDir = " + m_sInputDir);
		
		m_bFinishedForTimeStep = true;
		m_bTheEnd = false;
		
		// If this throws, for example for a missing inputDir, m_oConfig stays null and every later
		// query fails inside the loop's per-query catch.
		try
		{
			initialize( oProp, oTmpConfig );
		}
		catch( Exception e )
		{
			e.printStackTrace(System.out);
		}
	}

	protected synchronized Return onStart( Parameter oParam )
	{
		System.out.println( "[" +  m_sClassName + ".onStart()] " + m_sNickName );
		Return oOut = null;
		
		if( m_bTest == false )
			oOut = super.onStart( oParam );
		
		// The manager loop runs on its own thread, so onStart returns at once.
		m_oThread = new Thread( this );
		m_oThread.start();

		return oOut;
	}

	protected Return onStop( Parameter oParam )
	{
		kill();

		if( m_bTheEnd == false )
		{
			// The wait is in a loop because notifyAll also comes from kill and
			// setLookbackQueryInfo, not only from run finishing.
			while( m_bTheEnd == false )
			{
				synchronized( this )
				{
					try
					{
						if( m_bTheEnd == false ) this.wait();
					}
					catch( Exception we )
					{
						we.printStackTrace(System.out);
					}
				}
			}
		}
		
		m_oThread = null;

		return super.onStop( oParam );
	}

	public void onMessage( Message oMsg )
	{
		// After kill every message is ignored, including ones that are not queries.
		if( !m_bKill )
		{
			if( oMsg != null )
			{
				Serializable oPayload = oMsg.getPayload();

				if( oPayload != null && oPayload instanceof SDRLookbackQuery )
				{
					String sClientName = oMsg.getSender();
					String sSendRoute = oMsg.getReplyRoute();

					// Both values are required because together they form the processing key and
					// the destination for every result.
					if( (sClientName == null || sClientName.trim().equals("")) ||
						(sSendRoute == null || sSendRoute.trim().equals("")) )
					{
						System.out.println( "[" + m_sClassName + ".onMessage()] " + m_sNickName + ", ERROR MUST specify valid clientName and sendRoute. clientName: " + sClientName + ", sendRoute: " + sSendRoute );
						return;
					}
					
					SDRLookbackQueryWrapper oQuery = new SDRLookbackQueryWrapper( (SDRLookbackQuery)oPayload, sClientName, sSendRoute );
					
					setLookbackQueryInfo( oQuery );
				}
				else
				{
					super.onMessage(oMsg);
				}
			}
		}
	}
	
	public void kill()
	{
		m_bKill = true;

		// Wake the query thread if it is waiting for new queries
		synchronized( this )
		{
			this.notifyAll();
		}
	}

	public void run()
	{
		System.out.println( "[" + m_sClassName + ".run() BEGIN] " + m_sNickName );
		
		try
		{
			// Both the normal and the exception path set m_bTheEnd and notify, so onStop never
			// waits on a loop that has already stopped.
			runForQuery();
			
			m_bTheEnd = true;
			synchronized( this )
			{
				try
				{
					this.notifyAll();
				}
				catch( Exception nae )
				{
					nae.printStackTrace(System.out);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace(System.out);
			m_bTheEnd = true;
			synchronized( this )
			{
				try
				{
					this.notifyAll();
				}
				catch( Exception nae )
				{
					nae.printStackTrace(System.out);
				}
			}
		}
	}


//////////////////////////////////////////////
//  Run Methods
//////////////////////////////////////////////

	private void runForQuery() throws Exception
	{
		System.out.println( "[" + m_sClassName + ".runForQuery()] " + m_sNickName );

		while( true )
		{
			try
			{
				if( m_bKill )
				{
					// Called on every pass after kill, because readers keep being polled until
					// each one reports its end and is removed.
					killAllSDRQProcessing();
				}

				// The thread sleeps only when nothing is queued and no reader is running; while
				// readers run, the loop keeps polling them without waiting.
				if( m_oLookbackQueryList.size() == 0 &&
					m_oSDRQ_Processing.size() == 0 &&
					m_bKill == false )
				{
					while( m_oLookbackQueryList.size() == 0 &&
						   m_bKill == false )
					{
						synchronized( this )
						{
							try
							{
								if( m_oLookbackQueryList.size() == 0 && m_bKill == false ) this.wait();
							}
							catch( Exception we )
							{
								we.printStackTrace(System.out);
							}
						}
					}
				}
				
				// The size is read once so queries requeued during this pass wait for the next
				// one. Example: queue [q1, q2] with the same client and route gives iSize 2; q1
				// starts a reader and q2 goes back in the queue as [q2] until q1's reader is
				// removed.
				int iSize = m_oLookbackQueryList.size();
				for( int i = 0; i < iSize && !m_bKill; i ++ )
				{
					SDRLookbackQueryWrapper oQueryWrapper = (SDRLookbackQueryWrapper) m_oLookbackQueryList.remove(0);
					
					String sClientName = oQueryWrapper.getClientName();
					String sSendRoute = oQueryWrapper.getSendRoute();
					
					try{
						String sSDR_Query_Key = createKey( sClientName, sSendRoute );
						
						// Only one reader at a time may serve a given client and route.
						if( !m_oSDRQ_Processing.containsKey( sSDR_Query_Key ) )
						{
							SDRLookbackQuery oQuery = oQueryWrapper.getQuery();
							
							// This throws IllegalArgumentException when the query's inputDir lies
							// outside the base directory; the catch below then drops the query,
							// and no reply is sent.
							SDRFileConfig oFileConfig = createSDRFileConfig( m_oConfig, m_oConfig.sInputDir, oQuery, m_oConfig.oSIR );

							StockDataReader_Query oSDR_Query = new StockDataReader_Query( m_sNickName, oFileConfig, sClientName, sSendRoute );
							Thread oT = new Thread( oSDR_Query );
							oT.start();
							
							m_oSDRQ_Processing.put( sSDR_Query_Key, oSDR_Query );
						}
						else
						{
							// A query for this client and route is still running: requeue
							m_oLookbackQueryList.add( oQueryWrapper );
						}
					}
					catch( Exception e ){
						e.printStackTrace(System.out);
					}
				}
				
				// Items are sent before removal, so a reader that has just ended is drained before
				// it is dropped.
				sendProcessedSDQ();				
				removeProcessed_SDRQuery();
				
				// The loop exits only after kill and only once every reader has been removed, so a
				// reader that never ends keeps the loop alive.
				if( m_bKill == true && m_oSDRQ_Processing.size() == 0 )
				{
					break;
				}
			}catch( Exception e )
			{
				e.printStackTrace(System.out);
			}
		}
	}
	
	private void sendProcessedSDQ()
	{
		Enumeration oEnum = m_oSDRQ_Processing.keys();
		while( oEnum.hasMoreElements() )
		{
			String sSDR_Query_Key = (String)oEnum.nextElement();
			
			StockDataReader_Query oSDR_Query = (StockDataReader_Query) m_oSDRQ_Processing.get( sSDR_Query_Key );
			
			// Only the items counted here are sent in this pass; items the reader adds later are
			// sent on a later pass.
			int iSize = oSDR_Query.getSize();
			for( int i = 0; i < iSize; i ++ )
			{
				StockDataQueried oSDQ = oSDR_Query.removeSDQ();
				try{
					sendMessage_SDQ( oSDQ, oSDR_Query.getClientName(), oSDR_Query.getSendRoute() );
				}catch( Exception smsdqe ){
					System.out.println( "[" + m_sClassName + ".sendProcessedSDQ()] ERROR got Exception while calling method sendMessage_SDQ(), clientName: " + oSDR_Query.getClientName() + ", sendRoute: " + oSDR_Query.getSendRoute() );
					smsdqe.printStackTrace(System.out);
				}
			}
		}
	}
	
	
	private void removeProcessed_SDRQuery()
	{
		Enumeration oEnum = m_oSDRQ_Processing.keys();
		while( oEnum.hasMoreElements() )
		{
			String sSDR_Query_Key = (String)oEnum.nextElement();
			
			StockDataReader_Query oSDR_Query = (StockDataReader_Query) m_oSDRQ_Processing.get( sSDR_Query_Key );
			
			// A reader is removed only when it has finished and its queue is empty, so no produced
			// item is lost. The end is read first: a reader that has ended adds no more items.
			if( oSDR_Query.getTheEnd() && oSDR_Query.getSize() == 0 )
			{
				m_oSDRQ_Processing.remove( sSDR_Query_Key );
			}
		}
	}

	private void killAllSDRQProcessing(){
		Enumeration oEnum = m_oSDRQ_Processing.elements();
		while( oEnum.hasMoreElements() )
		{
			StockDataReader_Query oSDRQ = (StockDataReader_Query) oEnum.nextElement();
			oSDRQ.kill();
		}
	}
	
	/**
	 * For example, client "c1" and route "r1" give the key "c1:r1".
	 */
	private String createKey( String sClientName, String sSendRoute )
	{
		return ( sClientName + ":" + sSendRoute );
	}
	
	//////////////////////////////////////////////
	//  Set Methods
	//////////////////////////////////////////////

	private void initialize( Properties oProp, SDRConfig oInConfig ) throws Exception
	{
		SDRFileConfig oConfig = new SDRFileConfig( oInConfig );

		if( m_bTest == false )
		{
			// Read the sector and industry information resource.
			//
			String sConfFilePath = oProp.getProperty("industryAndSectorInfoFileName");

			if(sConfFilePath == null || sConfFilePath.length() == 0)
			{
				// Not specified: use default.
				//
				sConfFilePath = "SectorAndIndustryInfo.xml";
			}

			// The resource's lines are joined with no separator before they are handed to the
			// config; in test mode the file name itself is passed with the flag true.
			InputStream oIS =
				this.getClass().getClassLoader().getResourceAsStream(sConfFilePath);

			InputStreamReader oISR = new InputStreamReader(oIS);
			BufferedReader oBR = new BufferedReader(oISR);

			StringBuffer sbContent = new StringBuffer();
			while(true)
			{
				String sLine = oBR.readLine();
				if(sLine == null)
				{
					break;
				}

				sbContent.append(sLine);
			}
			oBR.close();

			oConfig.setIndustryAndSectorInfo(false, sbContent.toString());
		}
		else
		{
			String sConfFilePath = oProp.getProperty("industryAndSectorInfoFileName");
			oConfig.setIndustryAndSectorInfo(true, sConfFilePath);
		}

		// Required: without it the exception leaves m_oConfig unset.
		oConfig.sInputDir = oProp.getProperty( "inputDir" );
		if( oConfig.sInputDir == null )
		{
			throw new Exception("ERROR inputDir MUST be specified in file mode");
		}

		m_oConfig = oConfig;
	}
	
	/**
	 * Builds a per-query config: the base settings, then the query's dates, then its directory and
	 * filter where the query sets them.
	 */
	private SDRFileConfig createSDRFileConfig( SDRConfig oSDRConfig, String sInputDir, SDRLookbackQuery oLookbackQuery, SymbolInfoRes oSIR )
	{
		SDRFileConfig oConfig = new SDRFileConfig( oSDRConfig );
		
		oConfig.oSIR = oSIR;
		
		// A query's own inputDir replaces the base only if it lies inside it; for example, with
		// base /data, /data/q is accepted and /data/../x, which resolves to /x, is rejected.
		if( oLookbackQuery.getInputDir() == null )
		{
			oConfig.sInputDir = sInputDir;
		}
		else
		{
			if( !isWithinDir( sInputDir, oLookbackQuery.getInputDir() ) )
			{
				throw new IllegalArgumentException( "inputDir of lookback query must lie inside " + sInputDir + ": " + oLookbackQuery.getInputDir() );
			}
			oConfig.sInputDir = oLookbackQuery.getInputDir();
		}
		
		oConfig.oStartDate = oLookbackQuery.getStartDate();
		oConfig.oEndDate = oLookbackQuery.getEndDate();
		
		// Filter settings are replaced only when the query names a filter type; a failure is
		// logged and the config is still returned.
		if( oLookbackQuery.getFilterType() != null )
		{
			try
			{
				oConfig.setFilterInfo( oLookbackQuery.getFilterType(), oLookbackQuery.getTickersToFilter_Config(), oLookbackQuery.getTickersToFilter_Filename(), getTickersToFilter(oLookbackQuery.getTickersToFilter_Filename(), oLookbackQuery.getFilterType()) );
			}catch( Exception e ){
				System.out.println( "[" + m_sClassName + ".createSDRFileConfig()] " + m_sNickName + ", ERROR Exception while calling method SDRFileConfig.setFilterInfo() with: " + oLookbackQuery.getFilterType() + "\t" + oLookbackQuery.getTickersToFilter_Config() + "\t" + oLookbackQuery.getTickersToFilter_Filename() );
				e.printStackTrace(System.out);
			}
		}

		return oConfig;
	}
	
	private boolean isWithinDir( String sBaseDir, String sDir )
	{
		if( sBaseDir == null )
		{
			return false;
		}
		try
		{
			File oBase = new File( sBaseDir ).getCanonicalFile();
			File oDir = new File( sDir ).getCanonicalFile();
			// Canonical paths resolve ".." and links, and Path.startsWith compares whole name
			// elements, so /data2 is not inside /data while /data itself is.
			return oDir.toPath().startsWith( oBase.toPath() );
		}
		catch( IOException e )
		{
			return false;
		}
	}

	/**
	 * Reads a classpath resource and joins its lines with a trailing comma each. For example,
	 * lines "MSFT" and "IBM" give "MSFT,IBM,". It returns null for an empty filename, for filter
	 * type none, or on any read error.
	 */
	private String getTickersToFilter( String sFilename, String sFilterType ) throws Exception
	{
		if( sFilename == null || sFilename.length() == 0 )
		{
			return null;
		}

		// Filter type none needs no ticker list
		if( SDRConfig.getFilterType_Int(sFilterType) == SDR_FieldValRef.iFILTER_TYPE_None )
		{
			return null;
		}

		try
		{
			InputStream oIS = this.getClass().getClassLoader().getResourceAsStream(sFilename);
			InputStreamReader oISR = new InputStreamReader(oIS);
			BufferedReader oBR = new BufferedReader(oISR);
			
			StringBuffer sbContent = new StringBuffer();
			
			while(true)
			{
				String sLine = oBR.readLine();
		
				if(sLine == null)
				{
					break;
				}
		
				sbContent.append(sLine).append(",");
			}
			oBR.close();
			
			return( sbContent.toString() );
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
		return null;
	}
	
	private void setLookbackQueryInfo( SDRLookbackQueryWrapper oLookbackQuery )
	{
		// Queries arriving after kill or after the loop has ended are dropped silently.
		if( !m_bKill && !m_bTheEnd )
		{
			m_oLookbackQueryList.add( oLookbackQuery );
			
			// Wakes the loop if it is waiting for an empty queue to fill.
			synchronized( this )
			{
				try
				{
					this.notifyAll();
				}
				catch( Exception nae )
				{
					nae.printStackTrace(System.out);
				}
			}
		}
	}

	/**
	 *  Sends one queried stock data item to the given client and route.
	 */
	private void sendMessage_SDQ( StockDataQueried oSDQ, String sClientName, String sSendRoute )
	{
		try
		{
			// In test mode nothing is sent; only the optional print runs.
			if( m_bTest == false )
			{
				// String sends the text form of the item, and Serializable sends the object itself.
				switch( m_iSendStockDataType )
				{
					case SDR_FieldValRef.iSEND_STOCKDATA_TYPE_String:
						comm.sendMessage( site, sClientName, sSendRoute, oSDQ.toString() );
						break;
	
					case SDR_FieldValRef.iSEND_STOCKDATA_TYPE_Serializable:
						comm.sendMessage( site, sClientName, sSendRoute, oSDQ );
						break;
	
					default:
						System.out.println( "[" + m_sClassName + ".sendMessage()] " + m_sNickName + ", ERROR unknown m_iSendStockDataType: " + m_iSendStockDataType );
						break;
				}
			}
	
			if( m_bPrint )
			{
				printStuff( oSDQ );
			}
		}catch( Exception e ){
			System.out.println( "\n\n[" + m_sClassName + ".sendMessage_SDQ()] " + m_sNickName + ", ERROR Exception caught. clientName=" + sClientName + ", route=" + sSendRoute + "\t" + e.toString() + "\n\n" );
		}
	}

	private void printStuff( StockDataQueried oSDQ )
	{
		StringBuffer sb = new StringBuffer();

		sb.append("\tSDRM.").append(m_sNickName).append(", ");
		// Control items print only their symbol, date and time; other items print as
		// comma-separated values with data fields in the order 0, 2, 3, 1, 4.
		if( oSDQ.getSymbol().equals( "start-quote-feed" ) || oSDQ.getSymbol().equals( "stop-quote-feed" ) || oSDQ.getSymbol().equals( "no-more-input" ) || oSDQ.getSymbol().equals( "time-step" ) )
		{
			sb.append( oSDQ.getSymbol() ).append("  ");
			sb.append("Date: ").append( oSDQ.getDateString() ).append("  ");
			sb.append("Time: ").append( oSDQ.getTimeString() );

			System.out.println(sb.toString());
			return;
		}

		try
		{
			sb.append( oSDQ.getSymbol() ).append(",");
			sb.append( oSDQ.getDateString() ).append(",");
			sb.append( oSDQ.getTimeString() ).append(",");
			sb.append( oSDQ.getData(0) ).append(",");
			sb.append( oSDQ.getData(2) ).append(",");
			sb.append( oSDQ.getData(3) ).append(",");
			sb.append( oSDQ.getData(1) ).append(",");
			sb.append( oSDQ.getData(4) );
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}

		System.out.println(sb.toString());
	}
}
