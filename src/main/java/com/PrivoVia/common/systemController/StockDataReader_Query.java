/*
 * Runs on its own thread to walk stored quote data minute by minute, from a configured start date
 * to an end date, and turns it into an ordered queue of StockDataQueried records for a consumer.
 * run drives processForLookbackQuery, which calls execForFileForTimeStep_File over and over. Each
 * step advances the file reader through incrementMinute, queues stop-quote-feed and
 * start-quote-feed markers around market closes, and hands the minute's records to
 * processForTimeStep, which queues them followed by a time-step record. One SDRDataStruct carries
 * status and timestamps from one step to the next. The consumer drains the queue through getSize
 * and removeSDQ and learns the producer has stopped from getTheEnd or the final no-more-input
 * record, while kill asks the loop to stop early.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.system.StockDataQueried;

import java.util.Enumeration;
import java.util.Vector;

public class StockDataReader_Query implements Runnable
{
/****************************************************************************/
/*                              CLASS VARIABLES                             */
/****************************************************************************/
    
    public static final String m_sClassName = "StockDataReader_Query";
    
/****************************************************************************/
/*                              INSTANCE VARIABLES                          */
/****************************************************************************/

    private String m_sNickName              = null;
    /**
     * Written by the run thread and read by other threads, hence volatile; it is set only after
     * the final no-more-input record has been queued.
     */
    private volatile boolean m_bTheEnd      = false;
    /**
     * Set by kill from another thread and polled once per minute step in processForLookbackQuery,
     * so a step already under way finishes before the stop takes effect.
     */
    private volatile boolean m_bKill        = false;
    /**
     * Queue of output records in production order; it is a Vector, whose synchronized methods let
     * one thread add while another removes.
     */
    private Vector m_oOutputList            = null;
    /**
     * Supplies oStartDate and oEndDate; a null oEndDate ends the run before any data is read.
     */
    private SDRFileConfig m_oConfig         = null;
    /**
     * The client name and send route play no part in the reading; they are only held so consumers
     * can get them back through the getters.
     */
    private String m_sClientName            = null;
    private String m_sSendRoute             = null;
    
/****************************************************************************/
/*                              CONSTRUCTORS                                */
/****************************************************************************/

    public StockDataReader_Query(   
                                String sNickName, 
                                SDRFileConfig oConfig,
                                String   sClientName,
                                String   sSendRoute
                                )
    {
        super();
        m_oOutputList = new Vector();
        m_sNickName     = sNickName;
        m_oConfig       = oConfig;
        m_sClientName   = sClientName;
        m_sSendRoute    = sSendRoute;
    }

/****************************************************************************/
/*                              KILL                                        */
/****************************************************************************/

    public void kill()
    {
        m_bKill     = true;
    }

/****************************************************************************/
/*                              GETTER METHOD                               */
/****************************************************************************/

    public boolean getTheEnd()
    {
        // Becomes true only once run has returned from the read, whether it ended normally, was
        // killed or threw.
        return m_bTheEnd;
    }

/****************************************************************************/
/*                              GETTER METHODS FOR m_oOutputList            */
/****************************************************************************/

    public int getSize() { return m_oOutputList.size(); }
    
    /**
     * Takes the oldest record from the front of the queue; Vector.remove on an empty queue throws
     * ArrayIndexOutOfBoundsException, so check getSize first.
     */
    public StockDataQueried removeSDQ()
    {
        return (StockDataQueried) m_oOutputList.remove(0);
    }

    public String getClientName() { return m_sClientName; }

    public String getSendRoute() { return m_sSendRoute; }


/****************************************************************************/
/*                              RUN METHOD                                  */
/****************************************************************************/

    public void run()
    {
        // Any exception from the read is printed and swallowed so that the end marker below is
        // still queued.
        try
        {
            processForLookbackQuery();
        }catch(Exception e){ e.printStackTrace(System.out); }
        
        // Marker telling consumers that no more input follows.
        
        StockDataQueried oSDQ       = new StockDataQueried();
        // Queued even after an error or a kill, and before m_bTheEnd is set, so a consumer that
        // sees getTheEnd return true will already find this record in the list.
        oSDQ.setSymbol("no-more-input");
        saveSDQ(oSDQ);
        
        // Flag the end of this reader's work.
        
        m_bTheEnd                   = true;
    }

    private void processForLookbackQuery()throws Exception
    {
        StockDataReader_File oReader    = null;

        // Without an end date nothing is read: an error line is logged and the method returns,
        // after which run still queues no-more-input.
        if (m_oConfig.oEndDate == null)
        {
            String[] sStartDateTime         = SDDateUtil.createDateAndTimeStr(m_oConfig.oStartDate);
            System.out.println("\n["+m_sClassName+".processForLookbackQuery()] "+ m_sNickName + ", ERROR  Start: "+ sStartDateTime[0] + " " + sStartDateTime[1] + " End: NotSpecified");
            
            return;
            }else
            {
            String[] sStartDateTime         = SDDateUtil.createDateAndTimeStr(m_oConfig.oStartDate);
            String[] sEndDateTime           = SDDateUtil.createDateAndTimeStr(m_oConfig.oEndDate);
            System.out.println("\n["+m_sClassName+".processForLookbackQuery()] "+ m_sNickName + ", Start: "+ sStartDateTime[0] + " " + sStartDateTime[1] + " End: " + sEndDateTime[0] + " " + sEndDateTime[1]);
            oReader      = new StockDataReader_File(  m_oConfig,
                    true,
                    false   );
            }
        
        // Seeded as iFinishedTask so the first pass of the loop does not stop; the same object is
        // threaded through every step and carries iTmpStatus from one minute to the next.
        SDRDataStruct oResult           = new SDRDataStruct();
        oResult.iStatus                 = SDR_FieldValRef.iFinishedTask;
        oResult.iTmpStatus              = SDR_FieldValRef.iFinishedTask;
        
        // Loops until a step reports iNoMoreInput or kill is called, checking both before each
        // step.
        while (true)
        {
            if (oResult.iStatus == SDR_FieldValRef.iNoMoreInput)
            {
                System.out.println("["+m_sClassName+".processForLookbackQuery()] "+ m_sNickName + ", DONE\n");
                return;
            }
            
            if (m_bKill)
            {
                System.out.println("["+m_sClassName+".processForLookbackQuery()] "+ m_sNickName + ", DONE. kill specified.\n");
                return;
            }
            
            // If one step throws, the exception is printed, oResult keeps its previous value and
            // the loop calls the step again.
            try
            {
                oResult             = execForFileForTimeStep_File(   oReader,
                                                                     oResult    );
            }catch(Exception e){ e.printStackTrace(System.out); }
        }
    }
    
    /**
     * Performs one minute step. iTmpStatus remembers a close across calls. Example: a step whose
     * status is iMarketClose queues stop-quote-feed, and if the reader then has no minute data it
     * returns without logging. The next step that has data queues start-quote-feed first, resets
     * iTmpStatus to iFinishedTask, and then queues the records and a time-step.
     */
    private SDRDataStruct execForFileForTimeStep_File(  StockDataReader_File oSDR_File,
                                                        SDRDataStruct oResult           ) throws Exception
    {
        
        StockDataQueried oSDQ               = null;
        
        
        // Get the next minute.
        
        oResult             = incrementMinute(   oSDR_File,
                                                 oResult    );
        
        // Nothing more to read: return at once so that processForLookbackQuery stops.
        if (oResult.iStatus == SDR_FieldValRef.iNoMoreInput) return oResult;
        
        
        // End of input: stop the quote feed and finish.
        
        if (oResult.iStatus == SDR_FieldValRef.iMarketClose_NoMoreInput)
        {
            // Last minute before the end of input: stop the feed, then rewrite iStatus to
            // iNoMoreInput so the caller's loop ends on its next check.
            oSDQ           = new StockDataQueried();
            oSDQ.setSymbol("stop-quote-feed");
            saveSDQ(oSDQ);
            oResult.iTmpStatus             = SDR_FieldValRef.iMarketClose;
            oResult.iStatus                = SDR_FieldValRef.iNoMoreInput;
            return oResult;
        }
        
        // If necessary, create stop-quote-feed kill ticker
        
        if (oResult.iStatus == SDR_FieldValRef.iMarketClose)
        {
            // A close with more input still to come: stop the feed now and record the close in
            // iTmpStatus so that the next minute with data restarts it.
            oSDQ           = new StockDataQueried();
            oSDQ.setSymbol("stop-quote-feed");
            saveSDQ(oSDQ);
            
            oResult.iTmpStatus              = SDR_FieldValRef.iMarketClose;
        }
        
        
        // If reader could NOT set the new minute data,
        // then the quote feed should already have been stopped.
        
        if (!oSDR_File.setCurMinuteData())
        {
            // Missing minute data is expected only right after a close, and any other case is
            // logged; either way nothing is queued for this minute.
            if (oResult.iTmpStatus != SDR_FieldValRef.iMarketClose)
            {
                System.out.println("["+m_sClassName+".execForFileForTimeStep_File()] "+ m_sNickName + ", ERROR could NOT read file.  iTmpStatus shoulde be: " + SDR_FieldValRef.iMarketClose + ", got:" + oResult.iTmpStatus + ", " +oResult.sDate_Cur + " " + oResult.sTime_Cur);
            }
            return oResult;
        }
        
        
        // If necessary, create start-quote-feed kill ticker
        
        if (oResult.iTmpStatus == SDR_FieldValRef.iMarketClose)
        {
            oSDQ             = new StockDataQueried();
            oSDQ.setSymbol("start-quote-feed");
            saveSDQ(oSDQ);
            
            oResult.iTmpStatus               = SDR_FieldValRef.iFinishedTask;
        }
        
        
        // Process
        
        oResult.sDate_Cur             = null;
        // Clearing the current date and time lets processForTimeStep take the timestamp from the
        // first record it queues.
        oResult.sTime_Cur             = null;
        // Hands the reader's current and seen collections to processForTimeStep through oResult.
        oResult.oCurSDList_HT         = oSDR_File.getCurStockDataList_HT();
        oResult.oCurSDList_List       = oSDR_File.getCurStockDataList_List();
        oResult.oSeenSDList_HT        = oSDR_File.getSeenStockDataList();
        
        // Pass in null for oSDQ_TS, because we do NOT know the time yet!
        
        oResult                       = processForTimeStep(   oResult,
                                                              null         );
        
        return oResult;
    }
    
    /**
     * Advances the reader one minute and skips minutes whose day directory or quote file is
     * unavailable: those two cases only record the status and break out of the switch, so the
     * while loop asks incMinute again. The other known codes are copied into iStatus and returned.
     * An unknown code throws, and processForLookbackQuery prints it before calling the step again.
     */
    private SDRDataStruct incrementMinute(  StockDataReader_File oSDR_File,
                                            SDRDataStruct oResult           ) throws Exception
    {
        while (true)
        {
            int iResult             = oSDR_File.incMinute();
            
            switch (iResult)
            {
                case SDR_FieldValRef.iNoMoreInput:
                    oResult.iStatus             = SDR_FieldValRef.iNoMoreInput;
                    return oResult;
                    
                case SDR_FieldValRef.iMarketClose:
                    oResult.iStatus             = SDR_FieldValRef.iMarketClose;
                    return oResult;
                    
                case SDR_FieldValRef.iFinishedTask:
                    oResult.iStatus             = SDR_FieldValRef.iFinishedTask;
                    return oResult;   
                    
                case SDR_FieldValRef.iDayDirectoryNotAvailable:
                    oResult.iStatus             = SDR_FieldValRef.iDayDirectoryNotAvailable;
                    break;
                    
                case SDR_FieldValRef.iQuoteFileNotAvailable:
                    oResult.iStatus             = SDR_FieldValRef.iQuoteFileNotAvailable;
                    break;
                    
                case SDR_FieldValRef.iMarketClose_NoMoreInput:
                    oResult.iStatus             = SDR_FieldValRef.iMarketClose_NoMoreInput;
                    return oResult;
                    
                default:
                    throw new Exception("ERROR unknown case for incMinute result: " + iResult);
            }
            
        }
    }
    
    /**
     * Queues every record of the current minute, then one time-step record stamped with the date
     * and time of the first record queued, and finally resets the per-minute state in oData.
     * Records come from oCurSDList_List in its own order when that list is not empty, and
     * otherwise from oCurSDList_HT, whose enumeration order Hashtable does not define. Example:
     * the list holds AAA then BBB, both at 09:31, so the queue gains AAA, BBB and a time-step for
     * 09:31.
     */
    private SDRDataStruct processForTimeStep(  SDRDataStruct oData,
                                               StockDataQueried oSDQ_TS    ) throws Exception
    {
        
        StockDataQueried oSDQ                   = null;
        
        // We need to put all stock data queried onto the queue
        
        if (oData.oCurSDList_List.size() <= 0)
        {
            Enumeration oEnum           = oData.oCurSDList_HT.elements();
            while (oEnum.hasMoreElements())
            {
                oSDQ                    = ((StockDataQueried) oEnum.nextElement());
                
                saveSDQ(oSDQ);
                
                
                // set the time stamp! it will be used to create a time step
                
                if (oData.sDate_Cur == null)
                {
                    oData.sDate_Cur     = oSDQ.getDateString();
                    oData.sTime_Cur     = oSDQ.getTimeString();
                }
                
            }// Enumeration
            
        }else
        {
            for (int i = 0; i < oData.oCurSDList_List.size(); i++)
            {
                oSDQ                     = (StockDataQueried) oData.oCurSDList_List.get(i);
                saveSDQ(oSDQ);
                
                
                // set the time stamp! it will be used to create a time step
                
                if (oData.sDate_Cur == null)
                {
                    oData.sDate_Cur     = oSDQ.getDateString();
                    oData.sTime_Cur     = oSDQ.getTimeString();
                }
            }
        }
        
        
        // Create and save a TimeStep.
        // If we did not have any stock Data,
        // the time step carries no date or time.
        
        if (oSDQ_TS != null)
        {
            // A time step was passed in.
            
            saveSDQ(oSDQ);
        }else
        {
            // With no records at all, sDate_Cur stays null and the time step is queued without a
            // date or time.
            if (oData.sDate_Cur != null)
            {
                oSDQ           = new StockDataQueried();
                oSDQ.setSymbol("time-step");
                oSDQ.setDateString(oData.sDate_Cur);
                oSDQ.setTimeString(oData.sTime_Cur);
            }else
            {
                oSDQ           = new StockDataQueried();
                oSDQ.setSymbol("time-step");
            }
            
            saveSDQ(oSDQ);
        }
        
        // The minute's timestamp moves to the Prev fields; Cur and First are cleared and both
        // current collections are emptied so that the next step starts blank.
        oData.sDate_Prev                = oData.sDate_Cur;
        oData.sTime_Prev                = oData.sTime_Cur;
        oData.sDate_First               = null;
        oData.sTime_First               = null;
        oData.sDate_Cur                 = null;
        oData.sTime_Cur                 = null;
        oData.oCurSDList_HT.clear();
        oData.oCurSDList_List.clear();
        
        return oData;
    }
    
    /**
     * Sole way records enter the queue; they are appended, so removeSDQ returns them in this
     * order.
     */
    private void saveSDQ(   StockDataQueried oSDQ    )
    {
        m_oOutputList.add(oSDQ);
    }
    
    
    
}
