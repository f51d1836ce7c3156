/*
 * Carries the parameters of a lookback query as a GHMessage: the input directory, a start and end
 * date, and the raw filter type with its config list and file name. The constructor and setters
 * only store what they are given, without checking the filter name or splitting the lists as
 * SDRConfig.setFilterInfo does. The dates are kept as the caller's Calendar objects, so changing
 * one after sending also changes what the getters return.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.message.GHMessage;

import java.util.Calendar;

/**
 * For lookback-query SystemDriver (Stock Data Request) message. 
 *  
 **/
public class SDRLookbackQuery implements GHMessage
//=================================================
    {
    private String m_sFilterType = null;
    private String m_sTickersToFilter_Config = null;
    private String m_sTickersToFilter_Filename = null;
    private String m_sInputDir = null;
    private Calendar m_oStartDate = null;
    private Calendar m_oEndDate = null;

    public SDRLookbackQuery(
        String sInputDir,
        Calendar oStartDate,
        Calendar oEndDate,
        String sFilterType,
        String sTickersToFilter_Config, 
        String sTickersToFilter_Filename) 
    //-------------------------------
        {
        m_sInputDir = sInputDir;
        m_oStartDate = oStartDate;
        m_oEndDate = oEndDate;
        m_sFilterType = sFilterType;
        m_sTickersToFilter_Config = sTickersToFilter_Config;
        m_sTickersToFilter_Filename = sTickersToFilter_Filename;
        }
    
    public void setInputDir(String sInputDir) {m_sInputDir = sInputDir;}
    public String getInputDir() {return m_sInputDir;}
    
    public void setStartDate(Calendar oDate) {m_oStartDate = oDate;}
    public Calendar getStartDate() {return m_oStartDate;}

    public void setEndDate(Calendar oDate) {m_oEndDate = oDate;}
    public Calendar getEndDate() {return m_oEndDate;}

    /**
     * All three filter fields are replaced together, so passing null for one clears it.
     */
    public void setFilterInfo(String sFilterType, String sTickersToFilter_Config, String sTickersToFilter_Filename)
        {
        m_sFilterType = sFilterType; 
        m_sTickersToFilter_Config = sTickersToFilter_Config;
        m_sTickersToFilter_Filename = sTickersToFilter_Filename;
        }
    
    public String getFilterType() {return m_sFilterType;}
    public String getTickersToFilter_Config() {return m_sTickersToFilter_Config;}
    public String getTickersToFilter_Filename() {return m_sTickersToFilter_Filename;}
        
    }
