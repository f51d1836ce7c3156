/*
 * Checks that two printer modules, both listening on quotes and sys, print the same lines for a
 * one-minute replay with system messages turned on.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class PrinterTest
{
    @Test
    void bothPrintersPrintTheReplaysMarkersAndSystemMessages(@TempDir Path dir) throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "09:30", "MSFT");
        Engine oEngine = Fixture.engine("modules = p1, p2, rec, sdrm",
                                        "p1.class = " + StockDataReader_File_Test.class.getName(), "p1.listen = quotes, sys",
                                        "p2.class = " + StockDataReaderManager_Test.class.getName(), "p2.listen = quotes, sys",
                                        Fixture.recorder("quotes"),
                                        Fixture.sdrm(dir, "file", "sdrm.createAndSendSysMsg = true",
                                                     "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:30",
                                                     "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:30"));
        // rec gets each quote after both printers
        String sPrinted = Fixture.printedUntil(oEngine, "no-more-input");
        oEngine.stop();

        // Each line is expected twice, once from each printer, and is compared whole, leading tab
        // included.
        assertEquals(2, count(sPrinted, "\tmarket-open"));
        // The file's date 01/08/2001 is printed as 2001-01-08 with seconds added, and the volume
        // 100 as 100.0.
        assertEquals(2, count(sPrinted, "MSFT,2001-01-08,09:30:00,10.0,11.0,9.0,10.5,100.0"));
        assertEquals(2, count(sPrinted, "\ttime-step  Date: 2001-01-08  Time: 09:30:00"));
        // no-more-input carries no date or time, so both printers show null for them.
        assertEquals(2, count(sPrinted, "\tno-more-input  Date: null  Time: null"));
    }

    // how many printed lines are sLine
    private static long count(String sPrinted, String sLine)
    {
        // A line that holds sLine among other text is not counted.
        return sPrinted.lines().filter(sLine::equals).count();
    }
}
