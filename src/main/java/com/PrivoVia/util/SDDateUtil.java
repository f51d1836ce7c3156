package com.PrivoVia.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Calendar helpers for the stock-data replay. Every method that gives a Calendar gives a new one
 * and leaves its argument as it was.
 */
public class SDDateUtil
{
	/**
	 * @param sDate  "yyyy-MM-dd" or "yyyy/MM/dd"
	 * @param sTime  "HH:mm" or "HH:mm:ss" (only hour and minute are read)
	 * @param bStartOfMinute  true: seconds and millis 0; false: 59 and 999 (the end of the minute)
	 * @throws Exception on a null or malformed date or time
	 */
	public static Calendar createCalendarObj(String sDate, String sTime, boolean bStartOfMinute)
	throws Exception
	{
		StringTokenizer oST = new StringTokenizer(sDate.trim(), "/-");
		int iYear = Integer.parseInt(oST.nextToken());
		int iMonth = Integer.parseInt(oST.nextToken());
		int iDay = Integer.parseInt(oST.nextToken());

		oST = new StringTokenizer(sTime.trim(), ":");
		int iHour = Integer.parseInt(oST.nextToken());
		int iMinute = Integer.parseInt(oST.nextToken());

		Calendar oCal = Calendar.getInstance();
		oCal.clear();
		oCal.set(iYear, iMonth - 1, iDay, iHour, iMinute, bStartOfMinute ? 0 : 59);
		oCal.set(Calendar.MILLISECOND, bStartOfMinute ? 0 : 999);
		return oCal;
	}

	/**
	 * @return {"yyyy-MM-dd", "HH:mm:00"}
	 */
	public static String[] createDateAndTimeStr(Calendar oCal)
	{
		String[] sOut = {String.format("%04d-%02d-%02d", oCal.get(Calendar.YEAR), oCal.get(Calendar.MONTH) + 1, oCal.get(Calendar.DAY_OF_MONTH)),
		                 String.format("%02d:%02d:00", oCal.get(Calendar.HOUR_OF_DAY), oCal.get(Calendar.MINUTE))};
		return sOut;
	}

	public static Calendar copy(Calendar oCal)
	{
		return (Calendar)oCal.clone();
	}

	public static Calendar incMin(Calendar oCal)
	{
		return add(oCal, Calendar.MINUTE, 1);
	}

	public static Calendar decMin(Calendar oCal)
	{
		return add(oCal, Calendar.MINUTE, -1);
	}

	/**
	 * The next calendar day at 09:29, one minute before the open, so that the next incMin lands on
	 * 09:30.
	 */
	public static Calendar incDay(Calendar oCal)
	{
		Calendar oOut = add(oCal, Calendar.DAY_OF_MONTH, 1);
		oOut.set(Calendar.HOUR_OF_DAY, 9);
		oOut.set(Calendar.MINUTE, 29);
		return oOut;
	}

	public static Calendar decDay(Calendar oCal)
	{
		return add(oCal, Calendar.DAY_OF_MONTH, -1);
	}

	/**
	 * @return start <= cur <= end, compared to the minute
	 */
	public static boolean isWithinDateRange_Minute(Calendar oStart, Calendar oEnd, Calendar oCur)
	{
		return minutes(oStart) <= minutes(oCur) && minutes(oCur) <= minutes(oEnd);
	}

	public static boolean after_min(Calendar oCal1, Calendar oCal2)
	{
		return minutes(oCal1) > minutes(oCal2);
	}

	public static boolean same_min(Calendar oCal1, Calendar oCal2)
	{
		return minutes(oCal1) == minutes(oCal2);
	}

	public static boolean after_day(Calendar oCal1, Calendar oCal2)
	{
		return day(oCal1) > day(oCal2);
	}

	public static boolean before_day(Calendar oCal1, Calendar oCal2)
	{
		return day(oCal1) < day(oCal2);
	}

	public static boolean same_day(Calendar oCal1, Calendar oCal2)
	{
		return day(oCal1) == day(oCal2);
	}

	private static Calendar add(Calendar oCal, int iField, int iAmount)
	{
		Calendar oOut = copy(oCal);
		oOut.add(iField, iAmount);
		return oOut;
	}

	// yyyyMMddHHmm as one number, so that comparing two of them compares to the minute
	private static long minutes(Calendar oCal)
	{
		return day(oCal) * 10000L + oCal.get(Calendar.HOUR_OF_DAY) * 100 + oCal.get(Calendar.MINUTE);
	}

	// yyyyMMdd as one number
	private static long day(Calendar oCal)
	{
		return oCal.get(Calendar.YEAR) * 10000L + (oCal.get(Calendar.MONTH) + 1) * 100 + oCal.get(Calendar.DAY_OF_MONTH);
	}
}
