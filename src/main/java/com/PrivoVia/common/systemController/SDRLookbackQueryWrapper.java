/*
 * Bundles a lookback query with the client name and send route it belongs to; the three fields are
 * set once in the constructor and have no setters, though the query object can still be changed
 * through its own setters.
 */
package com.PrivoVia.common.systemController;

/**
 * Wraps a lookback query together with its client name and send route. 
 *  
 **/
public class SDRLookbackQueryWrapper
//==================================
    {
    private SDRLookbackQuery m_oQuery = null;
    private String m_sClientName = null;
    private String m_sSendRoute = null;
    
    public SDRLookbackQueryWrapper(
        SDRLookbackQuery oQuery,
        String sClientName,
        String sSendRoute)
    //-----------------
        {
        m_oQuery = oQuery;
        m_sClientName = sClientName;
        m_sSendRoute = sSendRoute;
        }
    
    public SDRLookbackQuery getQuery() {return m_oQuery;}
    public String getClientName() {return m_sClientName;}
    public String getSendRoute() {return m_sSendRoute;}
    
    }
