/*
 * Starts a five-minute MSFT file replay and, before each test, waits for the first time-step. Each
 * test therefore begins with 09:30 sent and four minutes left. One test changes the pace through
 * Engine.command, and the other stops the replay partway.
 */
package com.PrivoVia.common.systemController;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.PrivoVia.greyhoundEngine.Engine;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A replay slowed to 2 s a minute over five minutes of files.
 */
@Timeout(20)
class SpeedAndStopTest
{
    @TempDir
    Path dir;

    private Engine m_oEngine;
    private Recorder m_oRec;

    @BeforeEach
    void startSlowReplay() throws Exception
    {
        for(String sTime : new String[] {"09:30", "09:31", "09:32", "09:33", "09:34"})
            Fixture.quotes(dir, "2001-01-08", sTime, "MSFT");
        m_oEngine = Fixture.engine("modules = rec, sdrm", Fixture.recorder("quotes"),
                                   Fixture.sdrm(dir, "file", "sdrm.pauseForSpeed = true", "sdrm.pauseAmount = 2000",
                                                "sdrm.startDate = 2001-01-08", "sdrm.startTime = 09:30",
                                                "sdrm.endDate = 2001-01-08", "sdrm.endTime = 09:34"));
        m_oEngine.start();
        m_oRec = (Recorder)m_oEngine.getModule("rec");
        m_oRec.await("time-step");
    }

    @Test
    @Timeout(4)
    void setSpeedAnswersAndChangesThePaceOrGivesTheErrorText() throws Exception
    {
        // Engine.command turns "setSpeed" into a call to cmdSetSpeed. A non-number pauseAmount is
        // answered with the exception's text under result rather than thrown.
        assertEquals("result=java.lang.NumberFormatException: For input string: \"fast\"",
                     m_oEngine.command("sdrm setSpeed pauseAmount=fast").toString());
        // pauseAmount=0 removes the pause, so the remaining minutes must arrive inside the 4 s
        // timeout.
        assertEquals("result=OK", m_oEngine.command("sdrm setSpeed pauseAmount=0").toString());
        // the four minutes left would take 8 s at the old pace
        m_oRec.await("no-more-input");
        m_oEngine.stop();
    }

    @Test
    void stopEndsTheReplayAfterTheMinuteInProgress() throws Exception
    {
        // Stopping during the pause after 09:30 ends the replay there: only the 09:30 lines and
        // no-more-input are expected.
        m_oEngine.stop();
        assertEquals(List.of("start-quote-feed 2001-01-08 09:30:00",
                             "MSFT 2001-01-08 09:30:00",
                             "time-step 2001-01-08 09:30:00",
                             "no-more-input null null"), m_oRec.lines());
    }
}
