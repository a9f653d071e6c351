package com.adventnet.nms.util;

import java.util.Calendar;

/**
 * The time to the next run of a schedule given as day of the month (1-31, or "*"/"-1" for
 * any), day of the week (SUN..SAT or 1-7, or "*"/"-1" for any) and hour (0-24, 24 being
 * midnight). A value that is none of these throws an IllegalArgumentException.
 */
public class SchedulingInterval
{
    private static final String[] DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

    /**
     * Milliseconds from now to the next full hour that matches.
     */
    public long getInterval(String monthDay, String weekDay, String hour)
    {
        int h = Integer.parseInt(hour.trim());
        // 24 is the midnight ending today, hour 0 of the next day.
        if (h < 0 || h > 24)
            throw new IllegalArgumentException("Invalid hour " + hour);
        int mDay = any(monthDay) ? -1 : Integer.parseInt(monthDay.trim());
        // 0 and values above 31 are refused; 31 matches only months that have it, so shorter
        // months are skipped.
        if (mDay == 0 || mDay > 31)
            throw new IllegalArgumentException("Invalid day of the month " + monthDay);
        int wDay = any(weekDay) ? -1 : dayOfWeek(weekDay.trim());
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        // The first candidate is today at that hour; an hour already past fails the later test.
        cal.set(Calendar.HOUR_OF_DAY, h % 24);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (h == 24)
            cal.add(Calendar.DAY_OF_MONTH, 1);
        // Searches at most 800 days ahead; a pair of month day and weekday not met in that span
        // throws.
        for (int i = 0; i < 800; i++)
        {
            // Strictly after now: exactly at the hour, the next match is taken, never 0.
            if (cal.getTimeInMillis() > now
                && (mDay == -1 || cal.get(Calendar.DAY_OF_MONTH) == mDay)
                && (wDay == -1 || cal.get(Calendar.DAY_OF_WEEK) == wDay))
                return cal.getTimeInMillis() - now;
            // Adding a day keeps the clock hour across daylight-saving changes, so the interval
            // may be an hour off a multiple of 24.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        throw new IllegalArgumentException("No date matches " + monthDay + " " + weekDay + " " + hour);
    }

    private static boolean any(String value)
    {
        return value == null || value.trim().equals("*") || value.trim().equals("-1");
    }

    private static int dayOfWeek(String day)
    {
        for (int i = 0; i < DAYS.length; i++)
        {
            // Prefix match: "MONDAY" and "mon" both give 2; SUN gives 1, as Calendar.DAY_OF_WEEK
            // counts.
            if (day.toUpperCase().startsWith(DAYS[i]))
                return i + 1;
        }
        // Otherwise a number from 1 to 7; other text throws NumberFormatException, which is an
        // IllegalArgumentException.
        int d = Integer.parseInt(day);
        if (d < 1 || d > 7)
            throw new IllegalArgumentException("Invalid day of the week " + day);
        return d;
    }
}
