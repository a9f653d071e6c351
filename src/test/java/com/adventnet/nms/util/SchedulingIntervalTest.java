package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class SchedulingIntervalTest {

    private static Calendar after(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + ms);
        return c;
    }

    @Test
    public void nextRunIsAtTheHourOnTheDay() {
        SchedulingInterval si = new SchedulingInterval();
        long daily = si.getInterval("*", "*", "24");
        assertTrue(daily > 0 && daily <= 24 * 3600 * 1000L);
        Calendar c = after(daily);
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, c.get(Calendar.MINUTE));

        long weekly = si.getInterval("-1", "WED", "3");
        c = after(weekly);
        assertEquals(Calendar.WEDNESDAY, c.get(Calendar.DAY_OF_WEEK));
        assertEquals(3, c.get(Calendar.HOUR_OF_DAY));
        assertTrue(weekly <= 7 * 24 * 3600 * 1000L);

        c = after(si.getInterval("15", "-1", "10"));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownDayIsRefused() {
        new SchedulingInterval().getInterval("-1", "XYZ", "3");
    }
}
