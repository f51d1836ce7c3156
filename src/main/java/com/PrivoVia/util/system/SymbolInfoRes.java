/*
 * Collection of SymbolInfo entries keyed by ticker symbol and backed by a Hashtable. add files
 * each entry under its sSymbol, and lookups go through contains and get. The copy constructor
 * duplicates every entry, and toString writes the whole set as a watch-symbols XML document in the
 * element and attribute form that SymbolInfoResHandler reads back.
 */
package com.PrivoVia.util.system;

import java.util.Enumeration;
import java.util.Hashtable;

public class SymbolInfoRes
{
/*****************************************************************/
/*                         INSTANCE VARIABLES                    */
/*****************************************************************/

    private Hashtable m_oReservoir    = null;
    
    
/*****************************************************************/
/*                         CONSTRUCTOR                           */
/*****************************************************************/
    
    public SymbolInfoRes()
    {
        m_oReservoir          = new Hashtable();
    }
    
    /**
     * Builds a new table holding a new SymbolInfo for every entry, so changing an entry in the
     * copy leaves the source untouched.
     */
    public SymbolInfoRes( SymbolInfoRes oSIR )
    {
        String sKey                         = null;
        SymbolInfo oSI                      = null;
        m_oReservoir                        = new Hashtable();
        
        Hashtable oTmpRes                   = oSIR.getReservoir();
        Enumeration oEnum                   = oTmpRes.keys();
        
        while (oEnum.hasMoreElements())
        {
            sKey                            = (String) oEnum.nextElement();
            oSI                             = new SymbolInfo( (SymbolInfo) oTmpRes.get(sKey) );
            m_oReservoir.put(sKey, oSI);
        }
    }
    
  
/*****************************************************************/
/*                      GETTER METHODS                           */
/*****************************************************************/
    
    /** 
     *  This creates convenience access and should ONLY be used
     *  for reading
     */
    
    public Hashtable getReservoir()            { return m_oReservoir; }
    
    /**
     * Hashtable.containsKey throws NullPointerException for a null ticker.
     */
    public boolean contains( String sTicker )
    {
        return m_oReservoir.containsKey( sTicker );
    }
    
    /**
     *  Returns the stored entry for the ticker, or null if absent.
     */
    
    public SymbolInfo get( String sTicker )
    {
        if (contains(sTicker))  return (SymbolInfo) m_oReservoir.get(sTicker);
        return null;
    }

    
/*****************************************************************/
/*                           ADD METHOD                          */
/*****************************************************************/
    
    public void add( SymbolInfo oInfo )
    {
        // Replaces any entry with the same symbol; Hashtable rejects a null key, so an entry
        // without sSymbol makes this throw NullPointerException.
        m_oReservoir.put( oInfo.sSymbol, oInfo );
    }
    
/*****************************************************************/
/*                         toString() METHOD                     */
/****************************************************************/ 
 
    private static String encodeEntities(String str) 
    {
        // Escapes the five XML special characters and copies every other character as it is, and a
        // null input gives an empty string. Example: Smith & Sons becomes Smith &amp; Sons.
        StringBuffer sb = new StringBuffer();
        if (str == null) 
        {
            return sb.toString();
        }
        
        char[] cArray = str.toCharArray();
        for (int x = 0; x < cArray.length; x++) 
        {
            switch (cArray[x]) 
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(cArray[x]);
                    break;
            }
        }
        return sb.toString();
    }
    
    public String toString()
    {
        // Entries appear in Hashtable enumeration order, which is not defined. Only sector,
        // industry and company-name pass through encodeEntities; the other fields are written as
        // they are, and StringBuffer writes a null field as the text null.
        StringBuffer sbOut                  = new StringBuffer();
        sbOut.append("<?xml version=\"1.0\" ?>\n\n\n");
        sbOut.append("<watch-symbols>\n");
        SymbolInfo oInfo                    = null;
        
        Enumeration oEnum                   = m_oReservoir.elements();
        while (oEnum.hasMoreElements())
        {
            oInfo           = (SymbolInfo) oEnum.nextElement();
            
            sbOut.append("\t").append("<symbol")
        
            .append(" name=\"").append(oInfo.sSymbol).append("\"")
            .append(" exchange=\"").append(oInfo.sExchange).append("\"")
            .append(" sector=\"").append(encodeEntities(oInfo.sSector)).append("\"")
            .append(" sector-id=\"").append(oInfo.sSectorID).append("\"")
            .append(" industry=\"").append(encodeEntities(oInfo.sIndustry)).append("\"")
            .append(" industry-id=\"").append(oInfo.sIndustryID).append("\"")
            .append(" company-name=\"").append(encodeEntities(oInfo.sCompanyName)).append("\"")
            
            .append("/>\n");
        }
        
        sbOut.append("</watch-symbols>");
        
        
        return sbOut.toString();
                
    }
    
    
}
