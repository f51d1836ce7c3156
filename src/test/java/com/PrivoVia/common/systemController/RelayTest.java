/*
 * Runs a relay module, sdrm, behind a Recorder named rec that both feeds it and records what comes
 * out, and checks the exact lines recorded. MessageBus delivers on the sender's thread, so the
 * relay has received each oRec.send before that call returns. The tests cover three setups: topic
 * mode with filtering, stale fill-ins and system messages; topic mode held until a lookback query
 * arrives; and mix mode, where a historical lead-in from files comes before a live feed from a
 * second file-replay module.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;
import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The relay sdrm takes its feed on the routes feed and feedSys.
 */
@Timeout(20)
class RelayTest
{
    /**
     * A fresh directory for each test, handed to Fixture.quotes for the minute files and to
     * Fixture.sdrm for the relay's config.
     */
    @TempDir
    Path dir;

    /**
     * Builds a quote for 2001-01-08 at sTime with data field 6 set. Recorder's lines show only
     * symbol, date, time and the stale flag, so those are all the assertions compare.
     */
    private static StockData quote(String sSymbol, String sTime) throws Exception
    {
        StockData oSD = new StockData();
        oSD.setSymbol(sSymbol);
        oSD.setDateString("2001-01-08");
        oSD.setTimeString(sTime);
        oSD.setData(6, 10.5);
        return oSD;
    }

    /**
     * Stops the engine: the relay's onStop ends on the first feed message after it.
     */
    private static void stop(Engine oEngine, Recorder oRec) throws Exception
    {
        // onStop runs on its own thread because it blocks until a feed message comes. This thread
        // keeps sending 09:32 time-step quotes, waiting at most 50 ms between them, until every
        // module's onStop has returned.
        Thread oStop = new Thread(() -> {try {oEngine.stop();} catch(InterruptedException e) {}});
        oStop.start();
        while(oStop.isAlive())
        {
            oRec.send("feed", null, quote("time-step", "09:32:00"));
            oStop.join(50);
        }
    }

    @Test
    void topicRelaysTheFilteredFeedWithStaleFillInsAndItsSystemMessages() throws Exception
    {
        // GE is listed for exclusion, so none of its quotes may appear. With createAndSendSysMsg
        // on, the output is expected to begin with a market-open system message and a
        // start-quote-feed line, ahead of the first quote.
        Engine oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes, sys"),
                                        Fixture.sdrm(dir, "topic", "sdrm.listen = feed, feedSys", "sdrm.createAndSendSysMsg = true",
                                                     "sdrm.filterType = excludeFromConfig", "sdrm.tickersToFilter_Config = GE"));
        oEngine.start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");
        // rec is the feed
        for(String sSymbol : new String[] {"MSFT", "IBM", "GE", "time-step"})
            oRec.send("feed", null, quote(sSymbol, "09:30:00"));
        // The 09:31 minute has MSFT but no IBM, so IBM is expected to show up at 09:31 marked
        // stale. The filtered GE gets no such line.
        for(String sSymbol : new String[] {"MSFT", "time-step"})
            oRec.send("feed", null, quote(sSymbol, "09:31:00"));
        // The system message is sent with no date or time set, which Recorder prints as "null
        // null".
        SystemMessageObject oSMO = new SystemMessageObject();
        oSMO.setMessageType("feed-paused");
        oRec.send("feedSys", null, oSMO);

        // Each minute ends with its time-step line, and no 09:31 line appears before the 09:30
        // time-step.
        assertEquals(List.of("SM market-open 2001-01-08 09:30:00",
                             "start-quote-feed 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:30:00",
                             "IBM 2001-01-08 09:30:00",
                             "time-step 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:31:00",
                             "IBM 2001-01-08 09:31:00 stale",
                             "time-step 2001-01-08 09:31:00",
                             "SM feed-paused null null"), oRec.lines());

        // Whatever the stop helper's 09:32 time-steps produce, the last recorded line must be a
        // no-more-input entry with no date or time.
        stop(oEngine, oRec);
        List<String> oLines = oRec.lines();
        assertEquals("no-more-input null null", oLines.get(oLines.size() - 1));
    }

    @Test
    void topicWaitingForAnOpenEndedQueryThatComesAfterTheFirstQuoteSendsItsHistoryThenTheFeed() throws Exception
    {
        // History files exist for 09:30 and 09:31, and the live feed also starts at 09:31. Only
        // one 09:31 MSFT line is expected, so the history must end before the feed's first minute.
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:31", "MSFT");
        Engine oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes"),
                                        Fixture.sdrm(dir, "topic", "sdrm.listen = feed, lbq", "sdrm.waitForLookbackQueryBeforeStart = true"));
        oEngine.start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");
        // The feed runs on its own thread because its first send blocks inside the relay until the
        // query arrives. Sent from the test thread, nothing would be left to send the query.
        Thread oFeed = new Thread(() -> {
            try
            {
                for(String[] s : new String[][] {{"MSFT", "09:31:00"}, {"time-step", "09:31:00"}, {"MSFT", "09:32:00"}, {"time-step", "09:32:00"}})
                    oRec.send("feed", null, quote(s[0], s[1]));
            }
            catch(Exception e) {}
        });
        oFeed.start();
        // the first quote waits in the relay for the query
        while(oFeed.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        // Thread.State.WAITING is reported only for an untimed wait, so the polling loop above
        // depends on the relay waiting without a timeout. The query gives only a start of
        // 2001-01-08 09:30 and leaves every other argument null.
        oRec.send("lbq", null, new SDRLookbackQuery(null, SDDateUtil.createCalendarObj("2001-01-08", "09:30", true), null, null, null, null));

        // Three time-steps cover 09:30 from history and 09:31 and 09:32 from the feed. The lines
        // are taken before stop, so the stop helper's extra time-steps and the no-more-input line
        // are not compared.
        List<String> oLines = oRec.await("time-step", 3);
        stop(oEngine, oRec);
        assertEquals(List.of("start-quote-feed 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:30:00",
                             "time-step 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:31:00",
                             "time-step 2001-01-08 09:31:00",
                             "MSFT 2001-01-08 09:32:00",
                             "time-step 2001-01-08 09:32:00"), oLines);
    }

    @Test
    void mixSendsTheHistoricalLeadInThenTheLiveFeed() throws Exception
    {
        // IBM has no 09:31 file entry, which is why its expected 09:31 line is marked stale.
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT", "IBM");
        Fixture.quotes(dir, "2001-01-08", "09:31", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:32", "MSFT", "IBM");
        // up, a slowed file replay from 09:31 that starts a second late, is the feed
        Engine oEngine = Fixture.engine("modules = rec, sdrm, up", Fixture.recorder("quotes, sys"),
                                        Fixture.sdrm(dir, "mix", "sdrm.listen = feed, feedSys",
                                                     "sdrm.historicalStartDate = 2001-01-08", "sdrm.historicalStartTime = 09:30",
                                                     "sdrm.historicalEndDate = 2001-01-08", "sdrm.historicalEndTime = 09:30"),
                                        "up.class = " + StockDataReaderManager.class.getName(),
                                        "up.route.SDRM_quoteOut = up, feed", "up.route.SDRM_sysOut = up, feedSys",
                                        "up.mode = file", "up.sendStockDataType = String", "up.filterType = none",
                                        "up.inputDir = " + dir, "up.createAndSendSysMsg = true",
                                        "up.pauseBeforeStart = true", "up.timeToPauseBeforeStart = 1",
                                        "up.pauseForSpeed = true", "up.pauseAmount = 300",
                                        "up.startDate = 2001-01-08", "up.startTime = 09:31", "up.endDate = 2001-01-08", "up.endTime = 09:32");
        // The historical range is the single minute 09:30, so the lead-in is one minute long.
        // Following Engine's "route.NAME = clientName, route" form, up sends its quotes and system
        // messages as client up on feed and feedSys, the routes sdrm listens on.
        oEngine.start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");

        // Two time-steps: one from the 09:30 lead-in, one from up's 09:31 minute. With
        // createAndSendSysMsg set only for up, the market-open message is expected at 09:31, after
        // the lead-in.
        List<String> oLines = oRec.await("time-step", 2);
        // Stopped directly rather than through the stop helper. The lines were already taken, so
        // nothing stop adds is checked.
        oEngine.stop();
        assertEquals(List.of("start-quote-feed 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:30:00",
                             "IBM 2001-01-08 09:30:00",
                             "time-step 2001-01-08 09:30:00",
                             "SM market-open 2001-01-08 09:31:00",
                             "start-quote-feed 2001-01-08 09:31:00",
                             "MSFT 2001-01-08 09:31:00",
                             "IBM 2001-01-08 09:31:00 stale",
                             "time-step 2001-01-08 09:31:00"), oLines);
    }
}
