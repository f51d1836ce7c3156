/*
 * Replays three minute files across two days in file mode and checks the whole feed rec receives:
 * markers, time-steps, stale fill-ins and sector info.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class FileReplayTest
{
    @TempDir
    Path dir;

    @Test
    void replaysMinuteFilesWithDayMarkersAndStaleFillIns() throws Exception
    {
        // IBM has no line at 16:00, so it is expected there as a stale fill-in; 16:00 is the last
        // file of the first day.
        Fixture.quotes(dir, "2001-01-08", "15:59", "MSFT", "IBM");
        Fixture.quotes(dir, "2001-01-08", "16:00", "MSFT");
        Fixture.quotes(dir, "2001-01-09", "09:30", "MSFT", "IBM");
        Engine oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes"),
                                        Fixture.sdrm(dir, "file", "sdrm.startDate = 2001-01-08", "sdrm.startTime = 15:59",
                                                     "sdrm.endDate = 2001-01-09", "sdrm.endTime = 09:30"));
        oEngine.start();
        Recorder oRec = (Recorder)oEngine.getModule("rec");

        // await returns once a line starting with no-more-input has arrived, which ends the replay
        // at the configured 09:30 of the second day.
        List<String> oLines = oRec.await("no-more-input");
        oEngine.stop();

        // After the 16:00 time-step the day closes with stop-quote-feed, and the next day opens
        // with start-quote-feed at 09:30, with no minutes in between.
        assertEquals(List.of("start-quote-feed 2001-01-08 15:59:00",
                             "MSFT 2001-01-08 15:59:00",
                             "IBM 2001-01-08 15:59:00",
                             "time-step 2001-01-08 15:59:00",
                             "MSFT 2001-01-08 16:00:00",
                             "IBM 2001-01-08 16:00:00 stale",
                             "time-step 2001-01-08 16:00:00",
                             "stop-quote-feed 2001-01-08 16:00:00",
                             "start-quote-feed 2001-01-09 09:30:00",
                             "MSFT 2001-01-09 09:30:00",
                             "IBM 2001-01-09 09:30:00",
                             "time-step 2001-01-09 09:30:00",
                             "no-more-input null null"), oLines);
        // sector info comes from the classpath's SectorAndIndustryInfo.xml
        assertEquals("NASDAQ", oRec.quotes().get(1).getExchange());
    }
}
