package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.GenericGreyhoundModule;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A module that records, as one line each, every message it receives:
 * "symbol date time" for stock data, with " stale" after a stale one and "Q " before a queried one,
 * "SM type date time" for a system message.
 */
public class Recorder extends GenericGreyhoundModule
{
    private final List<String> m_oLines = new ArrayList<String>();
    private final List<StockData> m_oQuotes = new ArrayList<StockData>();

    public void handleQuote(StockData oSD) {record(oSD, "");}

    public void handleQuoteQueried(StockDataQueried oSDQ) {record(oSDQ, "Q ");}

    public void handleSystemMessage(SystemMessageObject oSMO)
    {
        add("SM " + oSMO.getMessageType() + " " + oSMO.getDate() + " " + oSMO.getTime());
    }

    private void record(StockData oSD, String sPrefix)
    {
        synchronized(this) {m_oQuotes.add(oSD);}
        // The stale flag is the 12th field of the text form.
        boolean bStale = Boolean.parseBoolean(oSD.toString().split("\\|")[11]);
        add(sPrefix + oSD.getSymbol() + " " + oSD.getDateString() + " " + oSD.getTimeString() + (bStale ? " stale" : ""));
    }

    private synchronized void add(String sLine)
    {
        m_oLines.add(sLine);
        notifyAll();
    }

    /**
     * Sends oPayload on sRoute as client "rec", asking for the reply on sReplyRoute.
     */
    public void send(String sRoute, String sReplyRoute, Serializable oPayload)
    {
        comm.sendMessage(site, "rec", sRoute, sReplyRoute, oPayload);
    }

    public synchronized List<String> lines() {return new ArrayList<String>(m_oLines);}

    public synchronized List<StockData> quotes() {return new ArrayList<StockData>(m_oQuotes);}

    /**
     * Waits until a line starting with sStart has been received n times, and gives the lines so far.
     */
    public synchronized List<String> await(String sStart, int n) throws InterruptedException
    {
        while(m_oLines.stream().filter(s -> s.startsWith(sStart)).count() < n)
            wait();
        return lines();
    }

    public List<String> await(String sStart) throws InterruptedException {return await(sStart, 1);}
}
