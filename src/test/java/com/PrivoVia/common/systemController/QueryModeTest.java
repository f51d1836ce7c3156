package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;
import com.PrivoVia.util.SDDateUtil;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(20)
class QueryModeTest
{
    @TempDir
    Path dir;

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
        assertEquals(List.of("no-more-input null null"), ((Recorder)oEngine.getModule("rec")).lines());
    }
}
