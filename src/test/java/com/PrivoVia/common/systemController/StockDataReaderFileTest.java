/*
 * Steps a file reader minute by minute from 2001-01-08 15:59 to past the 2001-01-10 16:01 end. It
 * checks the status incMinute returns and the minute it lands on across three cases: a day with
 * files, a day with no folder, and the end of the range.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.util.SDDateUtil;
import com.PrivoVia.util.system.SymbolInfoRes;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StockDataReaderFileTest
{
    @Test
    void incMinuteWalksMinutesDaysAndTheEndOfTheRange(@TempDir Path dir) throws Exception
    {
        Fixture.quotes(dir, "2001-01-08", "15:59", "MSFT");
        Fixture.quotes(dir, "2001-01-10", "09:30", "MSFT");   // 2001-01-09 has no folder
        SDRFileConfig oConfig = new SDRFileConfig();
        oConfig.setFilterInfo("none", null, null, null);
        oConfig.oSIR = new SymbolInfoRes();
        oConfig.sInputDir = dir.toString();
        oConfig.oStartDate = SDDateUtil.createCalendarObj("2001-01-08", "15:59", true);
        oConfig.oEndDate = SDDateUtil.createCalendarObj("2001-01-10", "16:01", false);
        StockDataReader_File oReader = new StockDataReader_File(oConfig, false, false);

        // each status as it comes, a run of 6 (minute file missing) counted once
        List<Integer> oStatuses = new ArrayList<Integer>();
        List<String> oMinutes = new ArrayList<String>();
        // Loops until a status of 0, recording after each step the status and the reader's current
        // minute.
        while(oStatuses.isEmpty() || oStatuses.get(oStatuses.size() - 1) != 0)
        {
            int iStatus = oReader.incMinute();
            // Status 6 comes back for every minute without a file, so only the first of each run
            // is kept along with its minute.
            if(iStatus == 6 && oStatuses.get(oStatuses.size() - 1) == 6)
                continue;
            oStatuses.add(iStatus);
            oMinutes.add(StockDataReader_File.getDateStr(oReader.getCurDate()) + " " + StockDataReader_File.getTimeStr(oReader.getCurDate()));
        }

        // Read pairwise with the minutes: 3 for the 15:59 file, 6 from 16:00, 1 at 01-09 09:29
        // where the folder is missing, 5 at 01-10 09:29, 3 for the 09:30 file, 6 from 09:31, 7 at
        // 01-11 09:29 past the end date, then 0 with the minute unchanged.
        assertEquals(List.of(3, 6, 1, 5, 3, 6, 7, 0), oStatuses);
        assertEquals(List.of("2001-01-08 15:59:00", "2001-01-08 16:00:00", "2001-01-09 09:29:00", "2001-01-10 09:29:00",
                             "2001-01-10 09:30:00", "2001-01-10 09:31:00", "2001-01-11 09:29:00", "2001-01-11 09:29:00"), oMinutes);
    }
}
