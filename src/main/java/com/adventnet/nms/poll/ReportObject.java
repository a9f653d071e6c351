package com.adventnet.nms.poll;

import com.adventnet.nms.store.PropertyObject;

/**
 * A report class run on a schedule: daily at the hours, or weekly on the week days, or on the
 * month days; timeVal is the time of its next run.
 */
public class ReportObject extends PropertyObject
{
    static
    {
        define(ReportObject.class, "className daily weekly hour monthDays weekDays timeVal");
    }

    public String getKey()
    {
        // The class name is the key, so there is one schedule per report class.
        return getClassName();
    }

    public String getClassName()
    {
        return get("className");
    }

    public boolean isDaily()
    {
        // Daily and weekly default to false when unset.
        return getBool("daily", false);
    }

    public boolean isWeekly()
    {
        return getBool("weekly", false);
    }

    public String getHour()
    {
        return get("hour");
    }

    public String getMonthDays()
    {
        return get("monthDays");
    }

    public String getWeekDays()
    {
        return get("weekDays");
    }

    public long getTimeVal()
    {
        // timeVal is 0 when unset.
        return getLong("timeVal", 0);
    }
}
