package com.PrivoVia.util.simpleParser;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A system message, such as market-open or market-closed: who sent it (component and server),
 * its type, and the date and time it is for. toString() gives its one-line text form,
 * "SystemMessage|component|server|type|date|time", with an empty field for a value not set.
 */
public class SystemMessageObject implements Serializable
{
    private String m_sComponent = null;
    private String m_sServer = null;
    private String m_sMessageType = null;
    private String m_sDate = null;
    private String m_sTime = null;

    public void setComponent(String sComponent) {m_sComponent = sComponent;}
    public String getComponent() {return m_sComponent;}

    /**
     * Sets the server to this machine's host name.
     */
    public void setServer()
    {
        try
        {
            m_sServer = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e)
        {
            m_sServer = "localhost";
        }
    }
    public void setServer(String sServer) {m_sServer = sServer;}
    public String getServer() {return m_sServer;}

    public void setMessageType(String sMessageType) {m_sMessageType = sMessageType;}
    public String getMessageType() {return m_sMessageType;}

    /**
     * The event a message stands for is its message type.
     */
    public String getEventType() {return m_sMessageType;}

    public void setDate(String sDate) {m_sDate = sDate;}
    public String getDate() {return m_sDate;}

    public void setTime(String sTime) {m_sTime = sTime;}
    public String getTime() {return m_sTime;}

    public String toString()
    {
        return "SystemMessage|" + field(m_sComponent) + "|" + field(m_sServer) + "|" + field(m_sMessageType)
               + "|" + field(m_sDate) + "|" + field(m_sTime);
    }

    private static String field(String s) {return s == null ? "" : s;}
}
