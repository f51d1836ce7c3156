/*
 * Plain holder for one ticker's descriptive fields, all of them strings that default to null. The
 * copy constructor copies each field reference, and since strings are immutable the copy shares no
 * changeable state.
 */
package com.PrivoVia.util.system;

public class SymbolInfo
{
    public String sSymbol           = null;
    public String sExchange         = null;
    public String sSector           = null;
    public String sSectorID         = null;
    public String sIndustry         = null;
    public String sIndustryID       = null;
    public String sCompanyName      = null;
    
    public SymbolInfo()
    {
    }
    
    public SymbolInfo( SymbolInfo oSI )
    {
        sSymbol         = oSI.sSymbol;
        sExchange       = oSI.sExchange;
        sSector         = oSI.sSector;
        sSectorID       = oSI.sSectorID;
        sIndustry       = oSI.sIndustry;
        sIndustryID     = oSI.sIndustryID;
        sCompanyName    = oSI.sCompanyName;
    }
}
