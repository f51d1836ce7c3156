package com.PrivoVia.common.systemController;

import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;
import com.PrivoVia.util.system.SymbolInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Steps through per-minute quote files laid out as
 *  <inputDir>/yyyy/MM/dd/HHmm-Quotes.txt and builds StockData objects from them.
 */
public class StockDataReader_File
{
	private String	m_sClassName	          = "StockDataReader_File";
    
    public static final int iSTATUS_NoMoreInput = 0;
    public static final int iSTATUS_MarketClose = 1;
    public static final int iSTATUS_TimeStep    = 2;
    public static final int iSTATUS_FinishedTask= 3;

	private SDRFileConfig      m_oConfig	    = null;
    
    //Date and time of the last StockData read from a minute file.
    private String             m_sDate_SD   = null;
    private String             m_sTime_SD   = null;

	private String m_sCurDate	           = null, m_sCurTime = null;
	
	private Calendar m_oCurDate            = null;
    
    //contains ALL stock data which has ever been seen.
    private Hashtable m_oSeenStockDataList_HT = null;
    //contains the stock data of the current minute, including stale entries for tickers without a new quote
    private Hashtable m_oCurStockDataList_HT = null;
    
    private Vector m_oCurStockDataList_List   = null;

    private boolean  m_bIsDynamicQuery = false;
	private boolean m_bCheckDateRange  = true;
    private boolean m_bPrintWarning    = true;

	public StockDataReader_File(SDRFileConfig oConfig) throws Exception
	{
		this(oConfig, false, true);
	}
	
    /**
     * @param bIsDynamicQuery (true-use StockDataQueried; false-use StockData)
     */
    public StockDataReader_File(SDRFileConfig oConfig, boolean bIsDynamicQuery, boolean bPrintWarning)
    throws Exception
	{
		m_bIsDynamicQuery = bIsDynamicQuery;
        m_bPrintWarning   = bPrintWarning;
        	
		init(oConfig);
	}

	/**
	 * @param oConfig  a copy of it is kept; oStartDate is required, oEndDate is optional
	 */
	public void init(SDRFileConfig oConfig)
    throws Exception
	{
		// The start date is mandatory because the walk starts from it; a missing end date turns
		// off every range check, so incMinute then stops only on the year limit.
		if (oConfig.oStartDate == null)
			throw new Exception("ERROR oStartDate MUST be specified");
		if (oConfig.oEndDate == null)
			m_bCheckDateRange = false;
		else
			m_bCheckDateRange = true;

		m_oConfig   = new SDRFileConfig(oConfig);
        
        //	!!! ATTENTION, VERY IMPORTANT !!!
        //the first data given out is ONE MINUTE BEFORE THE START DATE.  Hence a minute is subtracted here.
        if (m_oConfig.oStartDate.get(Calendar.HOUR_OF_DAY) == 9 && m_oConfig.oStartDate.get(Calendar.MINUTE) == 30)
            m_oConfig.oStartDate.set(Calendar.MINUTE, 29);
        else
            m_oConfig.oStartDate = SDDateUtil.decMin(m_oConfig.oStartDate);

        
        if (m_oConfig.sInputDir == null || m_oConfig.sInputDir.trim().equals("") )
			throw new Exception("sInputDir can NOT be null or empty");		
        
        // Paths below are built by plain concatenation, so the directory must end with a
        // separator.
        if (!m_oConfig.sInputDir.endsWith(File.separator))
        	m_oConfig.sInputDir = m_oConfig.sInputDir + File.separator;
        
        // Only year through minute are copied from the start date. Paths and date/time strings use
        // no finer field.
        m_oCurDate = Calendar.getInstance();
        m_oCurDate.set(Calendar.YEAR           , m_oConfig.oStartDate.get(Calendar.YEAR));
        m_oCurDate.set(Calendar.MONTH          , m_oConfig.oStartDate.get(Calendar.MONTH));
        m_oCurDate.set(Calendar.DAY_OF_MONTH   , m_oConfig.oStartDate.get(Calendar.DAY_OF_MONTH));
        m_oCurDate.set(Calendar.HOUR_OF_DAY    , m_oConfig.oStartDate.get(Calendar.HOUR_OF_DAY));
        m_oCurDate.set(Calendar.MINUTE         , m_oConfig.oStartDate.get(Calendar.MINUTE));

        m_sCurDate = getDateStr(m_oCurDate);
    	m_sCurTime = getTimeStr(m_oCurDate);
        
        m_oSeenStockDataList_HT   = new Hashtable();
        m_oCurStockDataList_HT = new Hashtable();
        m_oCurStockDataList_List   = new Vector();
	}
    
    public Calendar getCurDate()
    {
        return m_oCurDate;
    }
    
    public String getDate_SD()
    {return m_sDate_SD;}
    
    public String getTime_SD()
    {return m_sTime_SD;}
    
    public SDRFileConfig getConfig()
    {return m_oConfig;}
	
	/**
	 *  Replaces the set of seen stock data with copies of the entries
     *  of seenStockDataList_HT which pass the current filter.
	 */
	public void setSeenStockDataList(Hashtable seenStockDataList_HT)
    throws Exception
	{
        m_oSeenStockDataList_HT = new Hashtable();
        String sKey = null;
		StockData oSD = null;
		Enumeration oEnum = seenStockDataList_HT.keys();
        while( oEnum.hasMoreElements() )
        {
        	sKey = (String)oEnum.nextElement();
            //if currently passes the filter also.
            if (meetsFilterRequirement(sKey))
            {
                oSD = copy(((StockData)seenStockDataList_HT.get(sKey)), m_bIsDynamicQuery);     
                m_oSeenStockDataList_HT.put(sKey, oSD);
            }
        }
	}
	
	public Hashtable getSeenStockDataList()
	{return m_oSeenStockDataList_HT;}

	public boolean checkDateRange()
	{return m_bCheckDateRange;}
	
	/**
	 * @param sDate		correct format is "yyyy/mm/dd" or "yyyy-mm-dd"
	 * @param sTime  correct format is "HH:mm[:ss]" (only hour and minute are used)
	 * 
	 * @throws Exception
	 */
	public void setEndDate(String sDate, String sTime)
	throws Exception
	{
	    Calendar oDate = Calendar.getInstance();
		// Both "/" and "-" split the date, so "2005/03/07" and "2005-03-07" parse alike. Too few
		// tokens throws, and the end date is left unchanged.
		StringTokenizer oST = new StringTokenizer(sDate, "/-");
		oDate.set(Calendar.YEAR        , Integer.parseInt(oST.nextToken()));
		// Calendar months are zero-based, so "03" is stored as 2.
		oDate.set(Calendar.MONTH       , Integer.parseInt(oST.nextToken())-1);
		oDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(oST.nextToken()));
	    
		// Only hour and minute are read; "09:45:30" sets 09:45.
		oST = new StringTokenizer(sTime, ":");
	    oDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(oST.nextToken()));
	    oDate.set(Calendar.MINUTE     , Integer.parseInt(oST.nextToken()));

	    // Setting an end date turns range checking on even if the config had none.
	    m_oConfig.oEndDate = oDate;
	    m_bCheckDateRange  = true;
	}

	/**
     *  Moves the current time forward one minute (or to the next day after market close).
     *
     * @return		0 no more input, 1 market close, 3 minute file exists,
     *              5 day dir missing, 6 minute file missing,
     *              7 market close and the next day is out of range
     * @throws Exception
     */
    public int incMinute() 
    throws Exception
    {
        // This first check uses the current time before it moves, so a walk already past the end
        // stops with no further change.
        if ( m_bCheckDateRange )
		{
        	if ( ! SDDateUtil.isWithinDateRange_Minute(m_oConfig.oStartDate,
                                                   m_oConfig.oEndDate, m_oCurDate) )
        		return iSTATUS_NoMoreInput;
		}
		
    	String sCurDayDir = null, sCurMinuteFilePath = null;
        
        // From 16:01 on, the date moves to the next day instead of the next minute, and no file is
        // checked. The caller gets 7 rather than 1 when that day is past the end date.
        if ( timeIsEndOfDay(m_oCurDate) )       
        {
            m_oCurDate = SDDateUtil.incDay(m_oCurDate);
    		m_sCurDate = getDateStr(m_oCurDate);
    		m_sCurTime = getTimeStr(m_oCurDate);
            if (m_bCheckDateRange && !SDDateUtil.isWithinDateRange_Minute(m_oConfig.oStartDate,
                                                                          m_oConfig.oEndDate,
                                                                          m_oCurDate) )
            {return SDR_FieldValRef.iMarketClose_NoMoreInput;}
            return iSTATUS_MarketClose;
        }
        //move the current date forward 1 minute.
		m_oCurDate = SDDateUtil.incMin(m_oCurDate);
		m_sCurDate = getDateStr(m_oCurDate);
		m_sCurTime = getTimeStr(m_oCurDate);

		if (m_bCheckDateRange && !SDDateUtil.isWithinDateRange_Minute(m_oConfig.oStartDate,
                                                                      m_oConfig.oEndDate,
                                                                      m_oCurDate) )
		    return iSTATUS_NoMoreInput;

		// Month and day are zero-padded, e.g. inputDir/2005/03/07/.
		sCurDayDir = m_oConfig.sInputDir + 
					 (m_oCurDate.get(Calendar.YEAR))             + File.separator + 
					 convertToStr((m_oCurDate.get(Calendar.MONTH) + 1)) + File.separator + 
                     convertToStr(m_oCurDate.get(Calendar.DAY_OF_MONTH)) + File.separator;
		
        File oF_DayDir = new File(sCurDayDir);
		if ( !oF_DayDir.exists() )
		{
            //need to check for maximum year.
            Calendar oSystemDate = Calendar.getInstance();
            int iMaxYear = oSystemDate.get(Calendar.YEAR) + 1;
            if ( m_oCurDate.get(Calendar.YEAR) > iMaxYear )
            {
                System.out.println("[StockDataReader_File.incMinute()] WARNING Maximum Year encountered.");
                return iSTATUS_NoMoreInput;
            }
            
			try{Thread.sleep(250);} catch (Exception e) {e.printStackTrace(System.out);}
            if (m_bPrintWarning)
            	System.out.println("[StockDataReader_File.incMinute()] WARNING dir does NOT exist: " + sCurDayDir);
            
            // The day is skipped; the date/time strings are not refreshed here.
            m_oCurDate = SDDateUtil.incDay(m_oCurDate);         
            return SDR_FieldValRef.iDayDirectoryNotAvailable;
		}
		    			
        //construct the file...
        sCurMinuteFilePath = sCurDayDir + 
						convertToStr(m_oCurDate.get(Calendar.HOUR_OF_DAY)) +
						convertToStr(m_oCurDate.get(Calendar.MINUTE)) + "-Quotes.txt";
		
        File oF_MinFile = new File(sCurMinuteFilePath);       
		if ( !oF_MinFile.exists() )
        {
        	if (m_bPrintWarning)
        		System.out.println("[StockDataReader_File.incMinute()] WARNING file does NOT exist: " + sCurMinuteFilePath);
        	
        	// The time stays on this minute; the next call moves one minute on.
        	return SDR_FieldValRef.iQuoteFileNotAvailable;
        }
		
        return iSTATUS_FinishedTask; //continue on as normal...
    }
    
    /**
     *  The current time is 16:01 or later
     * @return
     */
    public boolean currentTimeIsEndOfDay()
    {return timeIsEndOfDay(m_oCurDate);}
    
    
    /**
     *  @return true if the time of oCal is 16:01 or later
     */
    public boolean timeIsEndOfDay(Calendar oCal)
    {
        int iHour = oCal.get(Calendar.HOUR_OF_DAY);
        
        // 16:00 still belongs to the day; 16:01 and later end it.
        if (iHour > 16 || (iHour == 16 && oCal.get(Calendar.MINUTE) >= 1))
            return true;
        
        return false;
    }
    
    /**
     *  increment the minute, skipping days without a day dir
     * @return
     * @throws Exception
     */
	public int incMinute_orig()
	throws Exception
	{
        String sCurDayDir = null;
		// The loop runs until a minute whose day directory exists, the end date is passed, or
		// 16:01 is reached. A missing directory moves the date on a day and tries again.
		while (true)
		{
            //if the current time is 16:01 or later, stop incrementing minutes
            if (m_oCurDate.get(Calendar.HOUR_OF_DAY) > 16 || 
                    (m_oCurDate.get(Calendar.HOUR_OF_DAY) == 16 && m_oCurDate.get(Calendar.MINUTE) >= 1))
            {
                break;
            }
            
			m_oCurDate = SDDateUtil.incMin(m_oCurDate);
			m_sCurDate = getDateStr(m_oCurDate);
			m_sCurTime = getTimeStr(m_oCurDate);

			if (m_bCheckDateRange && !SDDateUtil.isWithinDateRange_Minute(m_oConfig.oStartDate,
					                                                      m_oConfig.oEndDate,
                                                                          m_oCurDate) )
				return iSTATUS_NoMoreInput;

			sCurDayDir = m_oConfig.sInputDir + 
						 (m_oCurDate.get(Calendar.YEAR))             + File.separator + 
						 convertToStr((m_oCurDate.get(Calendar.MONTH) + 1)) + File.separator + 
                         convertToStr(m_oCurDate.get(Calendar.DAY_OF_MONTH)) + File.separator;
			
            File oF = new File(sCurDayDir);
			if ( oF.exists() )
				return iSTATUS_FinishedTask;

			if (m_bPrintWarning)
				System.out.println("[StockDataReader_File.incMinute() WARNING dir does NOT exist: " + sCurDayDir + "]");

			m_oCurDate = SDDateUtil.incDay(m_oCurDate);				
		}
        //if here, the current time is 16:01 or later
		m_oCurDate = SDDateUtil.incMin(m_oCurDate);
		m_sCurDate = getDateStr(m_oCurDate);
		m_sCurTime = getTimeStr(m_oCurDate);

        return iSTATUS_MarketClose;
	}


	/**
	 *  @return is there currently data?
	 */
	public boolean setCurMinuteData() 
	{
		String sCurDayDir = m_oConfig.sInputDir + 
		 		 		(m_oCurDate.get(Calendar.YEAR)) + File.separator + 
		 		 		convertToStr( (m_oCurDate.get(Calendar.MONTH)+ 1)) + File.separator + 
                 		convertToStr( m_oCurDate.get(Calendar.DAY_OF_MONTH)) + File.separator;
		
        File oF = new File(sCurDayDir);
		// On a missing directory or file the current lists are not cleared, so callers still see
		// the previous minute's data.
		if ( !oF.exists() )
		{
			if (m_bPrintWarning)
				System.out.println("StockReaderManager_File.setCurMinuteData(), WARNING day dir does NOT exit: " + sCurDayDir);
			
			return false;
		}
		
		String sCurMinuteFilePath = sCurDayDir + 
									convertToStr(m_oCurDate.get(Calendar.HOUR_OF_DAY)) +
									convertToStr(m_oCurDate.get(Calendar.MINUTE)) + "-Quotes.txt";
		
        oF = new File(sCurMinuteFilePath);
		if ( !oF.exists() )
		{
			if (m_bPrintWarning)
				System.out.println("StockReaderManager_File.setCurMinuteData(), WARNING file does NOT exist: " + sCurMinuteFilePath);
			
			return false;
		}
			
		createStockDataList(sCurMinuteFilePath);
        
        return true;
	}
    
    /**
     * Some owner of this lib may wish to loop through the returned one.
     * @return
     */
    public Vector getCurStockDataList_List()
    {return m_oCurStockDataList_List;}
    
    /**
     * Some owner of this lib may wish to quickly access an element of the returned one.
     * @return
     */
    public Hashtable getCurStockDataList_HT()
    {return m_oCurStockDataList_HT;}

	/**
     *  Fills the current stock data lists from the given minute file.
	 * @param sFilePath
	 */
	private void createStockDataList(String sFilePath)
	{
		Vector oFileLines = readFileLinesVec(sFilePath);
		
		//clear the current data.
		m_oCurStockDataList_HT.clear();
		m_oCurStockDataList_List.clear();

		String sLine = null;
		StockData oSD = null;
		for (int i = 0; oFileLines != null && i < oFileLines.size(); i++)
		{
			sLine = (String)oFileLines.get(i);
			oSD = null;
			// A line that fails to parse, or an unknown filter type, is printed and skipped; the
			// rest of the file is still read.
			try{oSD = createStockData(sLine);} catch (Exception e) {e.printStackTrace(System.out);}
			
		  	if (oSD != null)
		   	{
                    // These end up holding the date and time of the last accepted line in the
                    // file.
                    m_sDate_SD = oSD.getDateString();
                    m_sTime_SD = oSD.getTimeString();

                //nothing traded: mark as stale
                try
                {                               
                    if (oSD.getData(4) == 0.0)
                        oSD.setToStale();
                }catch (Exception e) {e.printStackTrace(System.out);}
                
                // A separate copy goes into the seen table, so changes callers make to the current
                // entry do not reach it.
                try{m_oSeenStockDataList_HT.put(oSD.getSymbol(), copy(oSD, m_bIsDynamicQuery));} catch (Exception e) {e.printStackTrace(System.out);}
                
		    	m_oCurStockDataList_HT.put(oSD.getSymbol(), oSD);
		    	m_oCurStockDataList_List.add(oSD);
		    }
		}
		// This runs after every line is read, so only symbols absent from the whole minute get a
		// stale entry.
		setUpMissingQuotes();
	}
	
	/**
	 * File sFilePath MUST be a local file (or precisely defined relative path)
	 * @param sFilePath
	 * @return the lines of the file, null on error
	 */
	private Vector readFileLinesVec(String sFilePath)
	{	
		try (BufferedReader oIn = new BufferedReader(new FileReader(sFilePath)))
		{
			Vector oOut = new Vector();
			String s = oIn.readLine();
		    while (s != null) 
		    {
		    	oOut.add(s);
		    	s = oIn.readLine();
		    }
		    return oOut;
		}
		catch(Exception e){e.printStackTrace(System.out);}

		return null;
	}
	
	/**
	 *  Adds a stale entry, carrying the last trade price, for every seen ticker
	 *  that has no quote in the current minute.
	 */
	private void setUpMissingQuotes()
	{
		String sTicker = null;
        StockData oLocalSD = null;
		Enumeration oEnum = m_oSeenStockDataList_HT.keys();
		while (oEnum.hasMoreElements())
		{
			sTicker = (String)oEnum.nextElement();
			if ( !m_oCurStockDataList_HT.containsKey(sTicker) )
			{
				try
				{
					oLocalSD = (StockData)m_oSeenStockDataList_HT.get(sTicker);
					StockData oSD = null;
					if (m_bIsDynamicQuery)
						oSD = new StockDataQueried();
					else
						oSD = new StockData();
                    
					oSD.setSymbol(sTicker);
					oSD.setDateString(m_sCurDate);
					oSD.setTimeString(m_sCurTime);
					// Only value 6 is carried over from the last seen entry. Date and time are the
					// current minute's, not the old quote's.
					oSD.setData        (6    , oLocalSD.getData(6));
													  
					// A ticker missing from oSIR is still added, without exchange, sector or
					// industry info.
					if (m_oConfig.oSIR.contains(oSD.getSymbol()))
						addSectorAndIndustryInfo(oSD);
					else
						System.out.println("[StockDataReader_File.setUpMissingQuotes()] ERROR there's no \"additional\" info ticker: " + oSD.getSymbol());
					
					oSD.setToStale();
					m_oCurStockDataList_HT.put(sTicker, oSD);
                    m_oCurStockDataList_List.add(oSD);
				}
				catch (Exception e)
				{
					e.printStackTrace(System.out);
				}
				
			}
		}
	}
	
    
	/**
	 *  true implies ticker is allowed to be processed
	 */
	private boolean meetsFilterRequirement(String sTicker)
    throws Exception
	{		
		// None lets everything through; the include types pass only tickers in the include list;
		// the exclude types drop tickers in the exclude list. Any other value throws.
		switch (m_oConfig.iFilterType)
		{
			case SDR_FieldValRef.iFILTER_TYPE_None:
                return true;
			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromConfig:
            case SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile:
				if (!m_oConfig.oIncludeList.containsKey(sTicker))
					return false;
                return true;
            case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromConfig:
            case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile:
				if (m_oConfig.oExcludeList.containsKey(sTicker))
					return false;					
                return true;
				
			default:
				throw new Exception("ERROR unknown case: " + m_oConfig.iFilterType);
		}
	}
	
	/**
	 *  Creates the StockData object from the input line, which is read as:
	 *  	SYMBOL,MM/DD/YYYY,HH:mm,value0,value2,value3,value1,value4
	 * 
	 * @param sInputLine
	 * @return null if the line is empty or this ticker is to be filtered out
	 * @throws Exception
	 */
	private StockData createStockData(String sInputLine)
	throws Exception
	{
		StringTokenizer oST = new StringTokenizer(sInputLine, ",");
		// A blank line has no tokens and is skipped.
		if (oST.countTokens() == 0)
			return null;
		
		String sTicker = oST.nextToken();
		if ( !meetsFilterRequirement(sTicker) )
			return null;
		
        StockData oOut = null;
        if (m_bIsDynamicQuery)
            oOut = new StockDataQueried();
        else
            oOut = new StockData();
        
		oOut.setSymbol(sTicker);
		

		String sDate = oST.nextToken();
		// Fixed positions convert the date: "03/07/2005" becomes "2005-03-07". Month and day must
		// be two digits.
		String sMonth = sDate.substring(0,2), sDay = sDate.substring(3,5), sYear = sDate.substring(6);		
		oOut.setDateString(sYear + "-" + sMonth + "-" + sDay);
		
		String sTime = oST.nextToken();
		// "09:31" is stored as "09:31:00", matching getTimeStr.
		oOut.setTimeString(sTime + ":00");
		
		// File columns are stored in the order 0, 2, 3, 1, 4. Too few columns or a non-numeric
		// value throws.
		oOut.setData(0 , Double.parseDouble(oST.nextToken()));
		oOut.setData(2 , Double.parseDouble(oST.nextToken()));
		oOut.setData(3 , Double.parseDouble(oST.nextToken()));
		oOut.setData(1 , Double.parseDouble(oST.nextToken()));
		oOut.setData(4 , Double.parseDouble(oST.nextToken()));
		//Current price is currently the close price.
		oOut.setData(6 , oOut.getData(1));

		if (m_oConfig.oSIR.contains(oOut.getSymbol()))
			oOut = addSectorAndIndustryInfo(oOut);
		else
			System.out.println("[StockDataReader_File.createStockData()] ERROR there's no \"additional\" info ticker: " + oOut.getSymbol());
        
		return oOut;
	}
	
	/**
	 * @param oSD
	 * @return passed in object with it's additional info set
	 */
	private StockData addSectorAndIndustryInfo(StockData oSD)
	{
	    SymbolInfo oInfo = m_oConfig.oSIR.get(oSD.getSymbol());
	    oSD.setExchange    (oInfo.sExchange);
	    oSD.setSectorName  (oInfo.sSector);
	    oSD.setSectorID    (oInfo.sSectorID);
        oSD.setIndustryName(oInfo.sIndustry);
        oSD.setIndustryID  (oInfo.sIndustryID);
        
		return oSD;
	}
	
	private static String convertToStr(int i)
	{
		String sOut = null;
		// Pads to two digits: 3 gives "03" and 12 gives "12".
		if (i < 10)
			sOut = "0" + Integer.toString(i);
		else
			sOut = Integer.toString(i);

		return sOut;
	}
	
	private String getPrintInfo(Calendar oCal)
	{
		String[] sDateTime = SDDateUtil.createDateAndTimeStr(oCal);
		return sDateTime[0] + " " + sDateTime[1];
	}
	
	
	public static String getDateStr(Calendar oDate)
	{
		// Month is zero-based in Calendar, hence the +1; 7 Mar 2005 gives "2005-03-07".
		String sOut = (oDate.get(Calendar.YEAR)) + "-" +
				 	convertToStr((oDate.get(Calendar.MONTH) +1)) + "-" + 
				 	convertToStr(oDate.get(Calendar.DAY_OF_MONTH));
		return sOut;
	}

	public static String getTimeStr(Calendar oDate)
	{
		String sOut = convertToStr(oDate.get(Calendar.HOUR_OF_DAY)) + ":" + 
					convertToStr(oDate.get(Calendar.MINUTE)) + ":00";
		
		return sOut;
	}
	
    public static StockData copy(StockData oSD, boolean bIsDynamicQuery)
    throws Exception
    {
        StockData oOut = null;
        // The new object's type follows the flag, not oSD's type.
        if (bIsDynamicQuery)
            oOut = new StockDataQueried();
        else
            oOut = new StockData();
        
        oOut.setSymbol       (oSD.getSymbol());
        oOut.setDateString   (oSD.getDateString());
        oOut.setTimeString   (oSD.getTimeString());
        oOut.setData         (0  , oSD.getData(0));
        oOut.setData         (2  , oSD.getData(2));
        oOut.setData         (3  , oSD.getData(3));
        oOut.setData         (1  , oSD.getData(1));
        oOut.setData         (6  , oSD.getData(6));
        oOut.setData         (4  , oSD.getData(4));

        oOut.setExchange     (oSD.getExchange());
        oOut.setSectorName   (oSD.getSectorName());
		oOut.setSectorID     (oSD.getSectorID());
        oOut.setIndustryName (oSD.getIndustryName());
        oOut.setIndustryID   (oSD.getIndustryID());
        
        return oOut;
    }


}
