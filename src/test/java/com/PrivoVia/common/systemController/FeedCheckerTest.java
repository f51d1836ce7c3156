/*
 * Runs a checker module ahead of the recorder and judges it by the ERROR E lines it prints while a
 * replay runs. In the first test the checker asks a query-mode manager for 09:30 to 09:31, so IBM,
 * absent at 09:30, turns up one step later. In the second test two file-mode managers run in turn,
 * so IBM first shows up in a fresh replay that follows the first replay's no-more-input.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.PrivoVia.greyhoundEngine.Engine;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(20)
class FeedCheckerTest
{
    @Test
    void sendsItsLookbackQueryAndReportsATickerNewAfterTheFirstStep(@TempDir Path dir) throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:31", "MSFT", "IBM");
        // The checker sends its lookback query on lbq, where sdrm listens, and its end of 09:31
        // takes in both written minutes.
        Engine oEngine = Fixture.engine("modules = checker, rec, sdrm",
                                        "checker.class = " + SDRMTestEngine.class.getName(),
                                        "checker.listen = quotes", "checker.route.SDRMTest_Client = checker, lbq",
                                        "checker.processForLookbackQuery = true",
                                        "checker.lbq_startDate = 2001-01-08", "checker.lbq_startTime = 09:30",
                                        "checker.lbq_useEndDateTime = true",
                                        "checker.lbq_endDate = 2001-01-08", "checker.lbq_endTime = 09:31",
                                        Fixture.recorder("quotes"), Fixture.sdrm(dir, "query"));
        // rec gets each quote after the checker
        String sPrinted = Fixture.printedUntil(oEngine, "Q no-more-input");
        oEngine.stop();

        // Exactly one ERROR E line is expected, and passing sPrinted as the message shows the
        // whole output on failure.
        assertEquals(1, sPrinted.lines().filter(s -> s.contains("ERROR E")).count(), sPrinted);
        assertTrue(sPrinted.contains("ERROR E1a, sdq:true, symbol:IBM, TS:2001-01-08 09:31:00, this is a new symbol."));
        assertTrue(sPrinted.contains("[SDRMT] \t\tcount_uniqueSD:2, count_totalSD:2"));
    }

    @Test
    void startsItsChecksAnewAfterANoMoreInputOnTheRegularFeed(@TempDir Path dir) throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT");
        Fixture.quotes(dir, "2001-01-08", "09:31", "IBM");
        // one replay of MSFT, then one of IBM, each ended by its no-more-input
        Engine oEngine = Fixture.engine("modules = checker, rec, first, second",
                                        "checker.class = " + SDRMTestEngine.class.getName(), "checker.listen = quotes",
                                        Fixture.recorder("quotes"),
                                        Fixture.sdrm(dir, "file", "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:30",
                                                     "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:30").replace("sdrm", "first"),
                                        Fixture.sdrm(dir, "file", "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:31",
                                                     "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:31", "sdrm.pauseBeforeStart = true",
                                                     "sdrm.timeToPauseBeforeStart = 1").replace("sdrm", "second"));
        // Each Fixture.sdrm config is renamed by replace, which turns every "sdrm" in it, keys and
        // route values alike, into first or second, so two managers run side by side. Awaiting the
        // 09:31 time-step means the checker has already seen IBM.
        String sPrinted = Fixture.printedUntil(oEngine, "time-step 2001-01-08 09:31");
        oEngine.stop();

        // No ERROR E line is expected, so IBM must not count as a new symbol once the checks have
        // started anew.
        assertEquals(0, sPrinted.lines().filter(s -> s.contains("ERROR E")).count(), sPrinted);
    }
}
