package com.PrivoVia.util.system;

import java.io.Serializable;

/**
 * One quote for one symbol and minute, or a feed marker (time-step, start-quote-feed,
 * stop-quote-feed, no-more-input) carried in the symbol. The seven values are, as the readers
 * fill them: 0 open, 1 close, 2 high, 3 low, 4 volume, 6 current price (5 is not filled).
 * toString() gives its one-line text form:
 * "StockData|symbol|date|time|v0|...|v6|stale|exchange|sector|sectorID|industry|industryID",
 * with an empty field for a value not set.
 */
public class StockData implements Serializable
{
    public static final int DATA_COUNT = 7;

    private String m_sSymbol = null;
    private String m_sDate = null;
    private String m_sTime = null;
    private double[] m_dData = new double[DATA_COUNT];
    private boolean m_bStale = false;
    private String m_sExchange = null;
    private String m_sSectorName = null;
    private String m_sSectorID = null;
    private String m_sIndustryName = null;
    private String m_sIndustryID = null;

    public void setSymbol(String sSymbol) {m_sSymbol = sSymbol;}
    public String getSymbol() {return m_sSymbol;}

    public void setDateString(String sDate) {m_sDate = sDate;}
    public String getDateString() {return m_sDate;}

    public void setTimeString(String sTime) {m_sTime = sTime;}
    public String getTimeString() {return m_sTime;}

    public double getData(int iIndex) throws Exception
    {
        checkIndex(iIndex);
        return m_dData[iIndex];
    }

    public void setData(int iIndex, double dValue) throws Exception
    {
        checkIndex(iIndex);
        m_dData[iIndex] = dValue;
    }

    /**
     * Marks the quote as stale: nothing traded, or a fill-in for a ticker silent this minute.
     */
    public void setToStale() {m_bStale = true;}

    public void setExchange(String sExchange) {m_sExchange = sExchange;}
    public String getExchange() {return m_sExchange;}

    public void setSectorName(String sSectorName) {m_sSectorName = sSectorName;}
    public String getSectorName() {return m_sSectorName;}

    public void setSectorID(String sSectorID) {m_sSectorID = sSectorID;}
    public String getSectorID() {return m_sSectorID;}

    public void setIndustryName(String sIndustryName) {m_sIndustryName = sIndustryName;}
    public String getIndustryName() {return m_sIndustryName;}

    public void setIndustryID(String sIndustryID) {m_sIndustryID = sIndustryID;}
    public String getIndustryID() {return m_sIndustryID;}

    public String toString()
    {
        StringBuffer sb = new StringBuffer(getClass().getSimpleName());
        sb.append("|").append(field(m_sSymbol)).append("|").append(field(m_sDate)).append("|").append(field(m_sTime));
        for(int i = 0; i < DATA_COUNT; i++)
        {
            sb.append("|").append(m_dData[i]);
        }
        sb.append("|").append(m_bStale)
          .append("|").append(field(m_sExchange))
          .append("|").append(field(m_sSectorName)).append("|").append(field(m_sSectorID))
          .append("|").append(field(m_sIndustryName)).append("|").append(field(m_sIndustryID));
        return sb.toString();
    }

    private static void checkIndex(int iIndex) throws Exception
    {
        if(iIndex < 0 || iIndex >= DATA_COUNT)
            throw new Exception("ERROR data index out of range: " + iIndex);
    }

    private static String field(String s) {return s == null ? "" : s;}
}
