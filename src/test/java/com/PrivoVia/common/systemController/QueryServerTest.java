/*
 * Runs a StockDataReaderManager_Query module as server, with rec on the reply route, and checks
 * what comes back for lookback queries. One test lets a client module send its own query. The
 * other sends three queries from rec, the first aimed at a sibling of data, and expects the
 * answers one after another.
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

/**
 * The query server "server" listens on lbqServer and serves the minute files under dir/data.
 */
@Timeout(20)
class QueryServerTest
{
    @TempDir
    Path dir;

    private Path data;

    @BeforeEach
    void writeMinutes() throws Exception
    {
        data = dir.resolve("data");
        Fixture.quotes(data, "2001-01-08", "09:30", "MSFT", "IBM");
        Fixture.quotes(data, "2001-01-08", "09:45", "MSFT", "IBM");
    }

    private Engine start(String... sMore) throws Exception
    {
        // The client module is added only when its config lines are passed, so start() with no
        // arguments runs just rec and the server.
        Engine oEngine = Fixture.engine("modules = rec, server" + (sMore.length > 0 ? ", client" : ""),
                                        Fixture.recorder("reply"),
                                        "server.class = " + StockDataReaderManager_Query.class.getName(),
                                        "server.listen = lbqServer",
                                        "server.sendStockDataType = String", "server.filterType = none",
                                        "server.inputDir = " + data,
                                        String.join("\n", sMore));
        oEngine.start();
        return oEngine;
    }

    @Test
    void answersTheTestClientsQueryOnItsReplyRoute() throws Exception
    {
        // The client names reply as its lbqReplyRoute, the route rec listens on.
        Engine oEngine = start("client.class = " + StockDataReaderManager_Query_Test_1.class.getName(),
                               "client.route.SDRMQTest1_Client = client1, lbqServer",
                               "client.lbqReplyRoute = reply", "client.listen = reply");
        List<String> oLines = ((Recorder)oEngine.getModule("rec")).await("Q no-more-input");
        oEngine.stop();
        // The answer holds MSFT only, has no start-quote-feed, and jumps from 09:30 to 09:45 with
        // nothing for the minutes between, which have no file.
        assertEquals(List.of("Q MSFT 2001-01-08 09:30:00",
                             "Q time-step 2001-01-08 09:30:00",
                             "Q MSFT 2001-01-08 09:45:00",
                             "Q time-step 2001-01-08 09:45:00",
                             "Q no-more-input null null"), oLines);
    }

    @Test
    void refusesAnInputDirOutsideItsOwnAndAnswersOneQueryOfAClientRouteAtATime() throws Exception
    {
        Fixture.quotes(dir.resolve("other"), "2001-01-08", "09:30", "GE");
        Engine oEngine = start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");
        // dir/other lies next to dir/data, outside the server's inputDir, and holds a GE quote.
        SDRLookbackQuery oOutside = new SDRLookbackQuery(dir.resolve("other").toString(), SDDateUtil.createCalendarObj("2001-01-08", "09:30", true),
                                                         SDDateUtil.createCalendarObj("2001-01-08", "09:30", false), null, null, null);
        oRec.send("lbqServer", "reply", oOutside);
        for(String sTime : new String[] {"09:30", "09:45"})
            oRec.send("lbqServer", "reply", new SDRLookbackQuery(null, SDDateUtil.createCalendarObj("2001-01-08", sTime, true),
                                                                 SDDateUtil.createCalendarObj("2001-01-08", sTime, false), "includeFromConfig", "IBM", null));

        // Waits for two Q no-more-input lines. Because the expected list begins with the first IBM
        // answer, the refused query gets nothing back on reply before it, and no GE line appears.
        List<String> oLines = oRec.await("Q no-more-input", 2);
        oEngine.stop();
        // Each IBM query covers one minute, such as 09:30:00 to 09:30:59.999, and its answer ends
        // with its own no-more-input before the next answer starts.
        assertEquals(List.of("Q IBM 2001-01-08 09:30:00",
                             "Q time-step 2001-01-08 09:30:00",
                             "Q no-more-input null null",
                             "Q IBM 2001-01-08 09:45:00",
                             "Q time-step 2001-01-08 09:45:00",
                             "Q no-more-input null null"), oLines);
    }
}
