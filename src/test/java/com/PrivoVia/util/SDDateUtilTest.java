/*
 * Checks the calendar helpers in three areas: parsing a date and time into the first or last
 * millisecond of its minute, stepping by a day or a minute, and comparing by minute or by day.
 */
package com.PrivoVia.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class SDDateUtilTest
{
    /**
     * bStart picks the start of the minute (true) or its end (false), as the first test shows.
     */
    private static Calendar cal(String sDate, String sTime, boolean bStart) throws Exception
    {
        return SDDateUtil.createCalendarObj(sDate, sTime, bStart);
    }

    private static String str(Calendar oCal)
    {
        String[] s = SDDateUtil.createDateAndTimeStr(oCal);
        return s[0] + " " + s[1];
    }

    @Test
    void createCalendarObjReadsBothDateFormsAndMarksStartOrEndOfMinute() throws Exception
    {
        // The slash date form is accepted and the seconds are dropped, so 09:30:45 becomes
        // 09:30:00.000.
        Calendar oStart = cal("2001/01/08", "09:30:45", true);
        assertArrayEquals(new String[] {"2001-01-08", "09:30:00"}, SDDateUtil.createDateAndTimeStr(oStart));
        assertEquals(0, oStart.get(Calendar.SECOND));
        assertEquals(0, oStart.get(Calendar.MILLISECOND));

        // An end calendar is the minute's last millisecond, 09:30:59.999, so it falls after the
        // start calendar of the same minute.
        Calendar oEnd = cal("2001-01-08", "09:30", false);
        assertEquals(59, oEnd.get(Calendar.SECOND));
        assertEquals(999, oEnd.get(Calendar.MILLISECOND));
        assertTrue(oEnd.after(oStart));

        // A null date, a time not in hh:mm form and a date without its day all throw.
        assertThrows(Exception.class, () -> cal(null, "09:30", true));
        assertThrows(Exception.class, () -> cal("2001-01-08", "9h30", true));
        assertThrows(Exception.class, () -> cal("2001-01", "09:30", true));
    }

    @Test
    void stepsGiveNewCalendarsAndIncDayLandsBeforeTheOpen() throws Exception
    {
        // Each step returns a new Calendar; the check after them shows oCal still at 01-31 16:01.
        // incDay lands on 09:29 of the next day, crossing into February, while decDay keeps the
        // time.
        Calendar oCal = cal("2001-01-31", "16:01", true);
        assertEquals("2001-02-01 09:29:00", str(SDDateUtil.incDay(oCal)));
        assertEquals("2001-01-30 16:01:00", str(SDDateUtil.decDay(oCal)));
        assertEquals("2001-01-31 16:02:00", str(SDDateUtil.incMin(oCal)));
        assertEquals("2001-01-31 16:00:00", str(SDDateUtil.decMin(oCal)));
        // decMin from midnight goes back across both a day and a month.
        assertEquals("2001-01-31 23:59:00", str(SDDateUtil.decMin(cal("2001-02-01", "00:00", true))));
        assertEquals("2001-01-31 16:01:00", str(oCal));

        // copy gives an independent Calendar: moving the copy a day leaves oCal as it was.
        Calendar oCopy = SDDateUtil.copy(oCal);
        oCopy.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("2001-01-31 16:01:00", str(oCal));
    }

    @Test
    void comparisonsGoByMinuteOrByCalendarDate() throws Exception
    {
        Calendar oStart = cal("2001-01-08", "09:30", true);
        Calendar oEnd = cal("2001-01-08", "09:45", false);
        // The range is inclusive by minute: 09:30:59.999 and 09:45:00 both lie within 09:30:00 to
        // 09:45:59.999, and the minutes either side do not.
        assertTrue(SDDateUtil.isWithinDateRange_Minute(oStart, oEnd, cal("2001-01-08", "09:30", false)));
        assertTrue(SDDateUtil.isWithinDateRange_Minute(oStart, oEnd, cal("2001-01-08", "09:45", true)));
        assertFalse(SDDateUtil.isWithinDateRange_Minute(oStart, oEnd, cal("2001-01-08", "09:29", false)));
        assertFalse(SDDateUtil.isWithinDateRange_Minute(oStart, oEnd, cal("2001-01-08", "09:46", true)));

        // Minute comparisons ignore seconds: 09:30:59.999 counts as the same minute as 09:30:00,
        // not after it.
        assertTrue(SDDateUtil.same_min(oStart, cal("2001-01-08", "09:30", false)));
        assertFalse(SDDateUtil.after_min(cal("2001-01-08", "09:30", false), oStart));
        assertTrue(SDDateUtil.after_min(cal("2001-01-08", "09:31", true), oStart));

        // Day comparisons ignore the time: midnight on 01-09 is after 01-08 09:45, and 01-08 23:59
        // is the same day as 09:30.
        Calendar oNextDay = cal("2001-01-09", "00:00", true);
        assertTrue(SDDateUtil.after_day(oNextDay, oEnd));
        assertTrue(SDDateUtil.before_day(oEnd, oNextDay));
        assertTrue(SDDateUtil.same_day(oStart, cal("2001-01-08", "23:59", false)));
        assertFalse(SDDateUtil.after_day(cal("2001-01-08", "23:59", false), oStart));
    }
}
