/*
 * Holds the ticker filter settings for stock data replay: a filter-type name, its numeric code
 * from SDR_FieldValRef, the raw ticker list or file name, and the parsed include or exclude set.
 * setFilterInfo fills in the code and the sets; until it runs, iFilterType stays -1 and both sets
 * stay null. getFilterType_Int turns the five known names into codes and throws on anything else,
 * while isValidFilterType checks the same names without throwing.
 */
package com.PrivoVia.common.systemController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * For configuration of SystemDriver (Stock Data Replay) ticker filtering.
 **/
public class SDRConfig
//=======================
    {
    private static final String m_sClassName = "SDRConfig";
    
    public String sFilterType = null;
    public int iFilterType = -1;  // Set in setFilterInfo(), from its internal call to getFilterType_Int(). 
    public String sTickersToFilter_Config = null;
    public String sTickersToFilter_Filename = null;
    
    public Hashtable oIncludeList = null;  // String to garbage (used as a set, ie its key is all we care about)
    public Hashtable oExcludeList = null;  // String to garbage (used as a set, ie its key is all we care about)
    
    public SDRConfig()
	//----------------
	{
	}
	
	/**
	 * Copies the four filter fields directly and rebuilds each non-null set as a new Hashtable
	 * with the same keys and values, so adding or removing tickers in the copy leaves the source's
	 * sets untouched; a null set stays null.
	 */
	public SDRConfig(
	    SDRConfig oConfig)
	//------------------
	    {
	    this.sFilterType = oConfig.sFilterType;
	    this.iFilterType = oConfig.iFilterType;
	    
	    this.sTickersToFilter_Config = oConfig.sTickersToFilter_Config;
	    this.sTickersToFilter_Filename = oConfig.sTickersToFilter_Filename;
	    
	    if(oConfig.oIncludeList != null)
	        {
            this.oIncludeList = new Hashtable();  
            Enumeration oEnum = oConfig.oIncludeList.keys();
            while(oEnum.hasMoreElements())
                {
                Object oTmp = oEnum.nextElement();
                this.oIncludeList.put(oTmp, oConfig.oIncludeList.get(oTmp));
                }
	        }
	    
	    if(oConfig.oExcludeList != null)
	        {
            this.oExcludeList = new Hashtable();  
            Enumeration oEnum = oConfig.oExcludeList.keys();
            while(oEnum.hasMoreElements())
                {
                Object oTmp = oEnum.nextElement();
                this.oExcludeList.put(oTmp, oConfig.oExcludeList.get(oTmp));
                }
	        }
	    }
	
	/**
	 * Matching uses equals, so it is exact and case-sensitive: "includeFromConfig" gives 301,
	 * while "IncludeFromConfig" throws. A null argument fails on the first equals call with a
	 * NullPointerException, not the message below.
	 */
	public static int getFilterType_Int(
	    String sFilterType)
	//--------------------
       throws Exception
		{
		if(sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_None)) return SDR_FieldValRef.iFILTER_TYPE_None;
		if(sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_IncludeFromConfig)) return SDR_FieldValRef.iFILTER_TYPE_IncludeFromConfig;
		if(sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_ExcludeFromConfig)) return SDR_FieldValRef.iFILTER_TYPE_ExcludeFromConfig;
		if(sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_IncludeFromFile)) return SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile;
		if(sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_ExcludeFromFile)) return SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile;
		
		throw new Exception("ERROR Unknown sFilterType: "+sFilterType);
		}
	
	/**
	 * Accepts exactly the names getFilterType_Int accepts, so true means that call will not throw;
	 * null gives false here instead of an exception.
	 */
	public static boolean isValidFilterType(
	    String sFilterType)
    //-------------------
        {
        if(sFilterType == null)
            {
            return false;
            }
        else if(
            (sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_None)) ||
            (sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_IncludeFromConfig)) ||
            (sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_ExcludeFromConfig)) ||
            (sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_IncludeFromFile)) ||
            (sFilterType.equals(SDR_FieldValRef.sFILTER_TYPE_ExcludeFromFile)))
            {
            return true;                
            }
        return false;
        }
	
	public void setFilterInfo(
	    String sFilterType_In,
	    String sTickersToFilter_Config_In,
	    String sTickersToFilter_Filename_In,
	    String sTickersToFilter_FromFile)
	//-------------------------------
       throws Exception
		{
		// Store the strings. 
		this.sFilterType = sFilterType_In;
        // sFilterType is stored before this runs, so an unknown name throws with sFilterType
        // already changed while iFilterType, both ticker strings and both sets keep their earlier
        // values.
        this.iFilterType = SDRConfig.getFilterType_Int(this.sFilterType);
		this.sTickersToFilter_Config = sTickersToFilter_Config_In; 
		this.sTickersToFilter_Filename = sTickersToFilter_Filename_In;
		
		// Now update the final (parsed) field values. 
		switch(this.iFilterType)
			{
			case SDR_FieldValRef.iFILTER_TYPE_None:
			    break;
			
			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromConfig:
                // Comma-delimited list; each entry is trimmed. 
			    this.oIncludeList = new Hashtable();  
			    // StringTokenizer skips empty fields between commas and trim strips spaces, so
			    // "AAPL, MSFT,,IBM " yields the keys AAPL, MSFT and IBM, and a repeated ticker
			    // becomes one key. Only the include set is replaced; an exclude set from an
			    // earlier call stays.
			    StringTokenizer oST = new StringTokenizer(this.sTickersToFilter_Config, ",");
			    while(oST.hasMoreTokens())
			        {
			        this.oIncludeList.put(oST.nextToken().trim(), "blah");
			        }
			    break;
			
			case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromConfig:
			    // Comma-delimited list; each entry is trimmed. 
				this.oExcludeList = new Hashtable();  
				// Same parsing as the include case, filling the exclude set and leaving any
				// earlier include set in place.
				StringTokenizer oST2 = new StringTokenizer(this.sTickersToFilter_Config, ",");
				while(oST2.hasMoreTokens())
				    {
				    this.oExcludeList.put(oST2.nextToken().trim(), "blah");
				    }
			    break;
			
			case SDR_FieldValRef.iFILTER_TYPE_IncludeFromFile:
				{
                // Comma-delimited list; each entry is trimmed. 
			    this.oIncludeList = new Hashtable();  
			    // Splits the caller-supplied file contents in sTickersToFilter_FromFile; the file
			    // name is only recorded, never read here.
			    StringTokenizer oST3 = new StringTokenizer(sTickersToFilter_FromFile, ",");
			    while(oST3.hasMoreTokens())
			        {
			        this.oIncludeList.put(oST3.nextToken().trim(), "blah");
			        }
				}  // end case FromFile
			    break;
			
			case SDR_FieldValRef.iFILTER_TYPE_ExcludeFromFile:
				{
				// Comma-delimited list; each entry is trimmed. 
				this.oExcludeList = new Hashtable();  
				StringTokenizer oST4 = new StringTokenizer(sTickersToFilter_FromFile, ",");
				while(oST4.hasMoreTokens())
				    {
				    this.oExcludeList.put(oST4.nextToken().trim(), "blah");
				    }
				}  // end case FromFile
			    break;
			
			default:
				// getFilterType_Int returns only the five codes handled above or throws, so this
				// is reached only if a code is added there without a case here.
				throw new Exception("ERROR Unknown iFilterType: "+this.iFilterType);
			}  // end switch for filter type
		}
		
	public StringBuffer getPrintableStatus()
	//------------------------------------
	   {
	   StringBuffer sbOut = new StringBuffer();
	   return sbOut;
	   }
	
    
    }
