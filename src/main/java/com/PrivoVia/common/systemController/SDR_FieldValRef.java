package com.PrivoVia.common.systemController;

/**
 * For holding record-type mnemonic values referenced by more than one other class (or package).
 * 
 **/

public class SDR_FieldValRef
//==========================
    {
    // Values for iStatus and iTmpStatus (for internal-state decisions). 
    
    public static final int iNoMoreInput = 0;
    public static final int iMarketClose = 1;
    public static final int iTimeStep = 2;
    public static final int iFinishedTask = 3;
    public static final int iMarketOpen = 4;
    public static final int iDayDirectoryNotAvailable = 5;
    public static final int iQuoteFileNotAvailable = 6;
    
    /**
     * This is its own code, not a combination of iMarketClose and iNoMoreInput; 1 | 0 would be 1.
     */
    public static final int iMarketClose_NoMoreInput = 7;
    
    // Mnemonic values for the system-driver sd record-type field.

    // Time-step sysd    
    public static final String sTIME_STEP_SD = "time-step";
    /**
     * The sd values differ from the sm values below ("start-quote-feed" against "market-open"), so
     * a check must use the set for its own record-type field.
     */
    public static final String sMARKET_CLOSE_SD = "stop-quote-feed";   // EndOfDay sysd, 1st-level (open/closed).
    public static final String sMARKET_OPEN_SD = "start-quote-feed";  // BegOfDay sysd, 1st-level (open/closed).
    public static final String sNO_MORE_INPUT_SD = "no-more-input";  // "EndOfData" sysd, 2nd-level.
    
    // Mnemonic values for the system-message (mnemonic) record-type field. 
    
    public static final String sMARKET_OPEN_SM = "market-open";
    public static final String sMARKET_CLOSE_SM = "market-closed";

    // Modes.
    
    public static final String sMODE_file = "file";
    public static final String sMODE_topic = "topic";
    public static final String sMODE_mix = "mix";
    public static final String sMODE_query = "query";
    
    /**
     * Each int pairs with the string of the same suffix. The groups use separate ranges (100s
     * modes, 200s send types, 300s filters), so codes from different groups never collide.
     */
    public static final int iMODE_file = 100;
    public static final int iMODE_topic = 101;
    public static final int iMODE_mix = 102;
    public static final int iMODE_query = 103;
    
    //----------------------------------
    // Stock data send types. 
    public static final String sSEND_STOCKDATA_TYPE_String = "String";
    public static final String sSEND_STOCKDATA_TYPE_Serializable = "Serializable";
    
    public static final int iSEND_STOCKDATA_TYPE_String = 201;
    public static final int iSEND_STOCKDATA_TYPE_Serializable = 202;
    
    // Ticker filter types. 
    public static final String sFILTER_TYPE_None = "none";
    public static final String sFILTER_TYPE_IncludeFromConfig = "includeFromConfig";
    public static final String sFILTER_TYPE_ExcludeFromConfig = "excludeFromConfig";
    public static final String sFILTER_TYPE_IncludeFromFile = "includeFromFile";
    public static final String sFILTER_TYPE_ExcludeFromFile = "excludeFromFile";
    
    /**
     * Adding a filter type means updating getFilterType_Int, isValidFilterType and the switch in
     * SDRConfig.setFilterInfo together.
     */
    public static final int iFILTER_TYPE_None = 300;
    public static final int iFILTER_TYPE_IncludeFromConfig = 301;
    public static final int iFILTER_TYPE_ExcludeFromConfig = 302;
    public static final int iFILTER_TYPE_IncludeFromFile = 303;
    public static final int iFILTER_TYPE_ExcludeFromFile = 304;
    
    }
