/*
 * Tests a file-mode manager that rec also asks for history with a lookback query on lbq. IBM has a
 * line only at 09:30, so every later minute shows it as a stale fill-in. One test queries into a
 * running replay, one has the manager wait for its start query, and one stops the engine before
 * that query comes.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;
import com.PrivoVia.util.SDDateUtil;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(20)
class FileModeLookbackTest
{
    @TempDir
    Path dir;

    @BeforeEach
    void writeMinutes() throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT", "IBM");
        Fixture.quotes(dir, "2001-01-08", "09:31", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:32", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:33", "MSFT");
    }

    private Engine start(String... sMore) throws Exception
    {
        Engine oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes"), Fixture.sdrm(dir, "file", sMore));
        oEngine.start();
        return oEngine;
    }

    /**
     * Only a start of 09:30:00.000 is given; the end and the other arguments are null, so where
     * each answer ends is set by the manager, as the expected lists show.
     */
    private static SDRLookbackQuery queryFrom0930() throws Exception
    {
        return new SDRLookbackQuery(null, SDDateUtil.createCalendarObj("2001-01-08", "09:30", true), null, null, null, null);
    }

    @Test
    void aQueryIntoARunningReplayIsAnsweredUpToItsPreviousMinute() throws Exception
    {
        // pauseForSpeed with pauseAmount 500 keeps the replay slow, so the query sent after the
        // first time-step is answered before 09:33 goes out.
        Engine oEngine = start("sdrm.pauseForSpeed = true", "sdrm.pauseAmount = 500",
                               "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:32", "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:33");
        Recorder oRec = (Recorder)oEngine.getModule("rec");
        oRec.await("time-step");
        oRec.send("lbq", null, queryFrom0930());

        List<String> oLines = oRec.await("no-more-input");
        oEngine.stop();
        // The answer, marked Q, runs from 09:30 to 09:32, the last minute already replayed, and
        // has no start-quote-feed or no-more-input of its own. The replay then goes on with 09:33
        // and ends with the only no-more-input.
        assertEquals(List.of("start-quote-feed 2001-01-08 09:32:00",
                             "MSFT 2001-01-08 09:32:00",
                             "IBM 2001-01-08 09:32:00 stale",
                             "time-step 2001-01-08 09:32:00",
                             "Q MSFT 2001-01-08 09:30:00",
                             "Q IBM 2001-01-08 09:30:00",
                             "Q time-step 2001-01-08 09:30:00",
                             "Q MSFT 2001-01-08 09:31:00",
                             "Q IBM 2001-01-08 09:31:00 stale",
                             "Q time-step 2001-01-08 09:31:00",
                             "Q MSFT 2001-01-08 09:32:00",
                             "Q IBM 2001-01-08 09:32:00 stale",
                             "Q time-step 2001-01-08 09:32:00",
                             "MSFT 2001-01-08 09:33:00",
                             "IBM 2001-01-08 09:33:00 stale",
                             "time-step 2001-01-08 09:33:00",
                             "no-more-input null null"), oLines);
    }

    @Test
    void waitingForAStartQuerySendsItsHistoryBeforeTheReplay() throws Exception
    {
        Engine oEngine = start("sdrm.waitForLookbackQueryBeforeStart = true",
                               "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:32", "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:32");
        Recorder oRec = (Recorder)oEngine.getModule("rec");
        // With waitForLookbackQueryBeforeStart set, nothing is awaited before the query is sent.
        oRec.send("lbq", null, queryFrom0930());

        List<String> oLines = oRec.await("no-more-input");
        oEngine.stop();
        // The feed starts at the query's 09:30 instead of the configured 09:32 and runs to the
        // configured end as one unmarked replay with a single start-quote-feed.
        assertEquals(List.of("start-quote-feed 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:30:00",
                             "IBM 2001-01-08 09:30:00",
                             "time-step 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:31:00",
                             "IBM 2001-01-08 09:31:00 stale",
                             "time-step 2001-01-08 09:31:00",
                             "MSFT 2001-01-08 09:32:00",
                             "IBM 2001-01-08 09:32:00 stale",
                             "time-step 2001-01-08 09:32:00",
                             "no-more-input null null"), oLines);
    }

    @Test
    void stopBeforeTheStartQueryStillSendsNoMoreInput() throws Exception
    {
        Engine oEngine = start("sdrm.waitForLookbackQueryBeforeStart = true",
                               "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:32", "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:32");
        oEngine.stop();
        // When no query is ever sent, stopping still yields the no-more-input and nothing else.
        assertEquals(List.of("no-more-input null null"), ((Recorder)oEngine.getModule("rec")).lines());
    }
}
