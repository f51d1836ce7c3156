/*
 * Tests a manager in query mode, which answers each lookback query sent on lbq with items that rec
 * sees marked Q, ended by one Q no-more-input.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;
import com.PrivoVia.util.SDDateUtil;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(20)
class QueryModeTest
{
    @TempDir
    Path dir;

    /**
     * bStart true gives the minute's first millisecond and false its last, so cal("09:31", false)
     * is 09:31:59.999 and an end made by it takes in all of 09:31.
     */
    private static Calendar cal(String sTime, boolean bStart) throws Exception
    {
        return SDDateUtil.createCalendarObj("2001-01-08", sTime, bStart);
    }

    private Engine start() throws Exception
    {
        Engine oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes"), Fixture.sdrm(dir, "query"));
        oEngine.start();
        return oEngine;
    }

    @Test
    void stopEndsAManagerWaitingForQueries() throws Exception
    {
        Engine oEngine = start();
        oEngine.stop();
        // With no files and no query, stopping alone yields one unmarked no-more-input.
        assertEquals(List.of("no-more-input null null"), ((Recorder)oEngine.getModule("rec")).lines());
    }

    @Test
    void answersEachQueryWithQueriedItemsAndOneNoMoreInput() throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT", "IBM");
        Fixture.quotes(dir, "2001-01-08", "09:31", "MSFT", "IBM");
        Engine oEngine = start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");

        // Filter includeFromConfig with MSFT keeps IBM out of the answer, though both files hold
        // it.
        oRec.send("lbq", null, new SDRLookbackQuery(null, cal("09:30", true), cal("09:31", false), "includeFromConfig", "MSFT", null));
        assertEquals(List.of("Q start-quote-feed 2001-01-08 09:30:00",
                             "Q MSFT 2001-01-08 09:30:00",
                             "Q time-step 2001-01-08 09:30:00",
                             "Q MSFT 2001-01-08 09:31:00",
                             "Q time-step 2001-01-08 09:31:00",
                             "Q no-more-input null null"), oRec.await("Q no-more-input"));

        // no end date, no start date, an unknown filter, an inputDir the reader refuses: only the no-more-input
        oRec.send("lbq", null, new SDRLookbackQuery(null, cal("09:30", true), null, null, null, null));
        oRec.send("lbq", null, new SDRLookbackQuery(null, null, cal("09:31", false), null, null, null));
        oRec.send("lbq", null, new SDRLookbackQuery(null, cal("09:30", true), cal("09:31", false), "bogus", null, null));
        oRec.send("lbq", null, new SDRLookbackQuery("", cal("09:30", true), cal("09:31", false), null, null, null));
        // Waits for five Q no-more-input lines in all: one from the first answer and one for each
        // of the four queries above.
        List<String> oLines = oRec.await("Q no-more-input", 5);
        oEngine.stop();
        // subList(6, ...) skips the six lines of the first answer, leaving exactly one
        // no-more-input for each rejected query.
        assertEquals(Collections.nCopies(4, "Q no-more-input null null"), oLines.subList(6, oLines.size()));
    }
}
