/*
 * Holds one schedule entry for a network element and module: a weekly slot (weekday, hour, minute)
 * plus the time of the latest backup. It converts to and from a string-valued java.util.Properties
 * map. getProperties writes all six values, and setProperties reads them back under the same key
 * names.
 */
package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;
import java.util.Properties;

public class AutoSchedule implements Serializable {
    public static final String AUTO_BACKUP_CONFIGURATION = "AUTO_BACKUP_CONFIGURATION";
    public static final String AUTO_WRITEFLASH = "AUTO_WRITEFLASH";

    private String neName;
    private String module;
    private int weekday;
    private int hours;
    private int minute;
    private long latestBackupTime;


    public AutoSchedule() {
    }

    public String getNEName() {
        return neName;
    }

    public void setNEName(String neName) {
        this.neName = neName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Joins name and module with a tab, e.g. "NE1" and "flash" give "NE1\tflash"; an unset field
     * appears as the text "null".
     */
    public String getKey() {
        return neName + "\t" + module;
    }

    public int getWeekDay() {
        return weekday;
    }

    public void setWeekDay(int weekDay) {
        this.weekday = weekDay;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public long getLatestBackupTime() {
        return latestBackupTime;
    }

    public void setLatestBackupTime(long latestBackupTime) {
        this.latestBackupTime = latestBackupTime;
    }

    /**
     * neName and module must be set first, since Properties, like Hashtable, throws
     * NullPointerException on a null value.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        properties.put("NEName", getNEName());
        properties.put("module", getModule());
        // Concatenation turns each number into decimal text, e.g. 3 becomes "3", which
        // setProperties parses back with Integer.parseInt.
        properties.put("weekDay", "" + getWeekDay());
        properties.put("hours", "" + getHours());
        properties.put("minute", "" + getMinute());
        properties.put("latestBackupTime", "" + getLatestBackupTime());
        return properties;
    }

    /**
     * Each key found overwrites its field and is removed from the caller's map, so leftover keys
     * are ones this class ignores. An absent key keeps the current value. Non-numeric text throws
     * NumberFormatException, leaving earlier fields already changed.
     */
    public void setProperties(Properties properties) {
        String tempProperty;
        tempProperty = properties.getProperty("NEName");
        if (tempProperty != null) {
            neName = tempProperty;
            properties.remove("NEName");
        }
        tempProperty = properties.getProperty("module");
        if (tempProperty != null) {
            module = tempProperty;
            properties.remove("module");
        }
        tempProperty = properties.getProperty("weekDay");
        if (tempProperty != null) {
            weekday = Integer.parseInt(tempProperty);
            properties.remove("weekDay");
        }
        tempProperty = properties.getProperty("hours");
        if (tempProperty != null) {
            hours = Integer.parseInt(tempProperty);
            properties.remove("hours");
        }
        tempProperty = properties.getProperty("minute");
        if (tempProperty != null) {
            minute = Integer.parseInt(tempProperty);
            properties.remove("minute");
        }
        tempProperty = properties.getProperty("latestBackupTime");
        if (tempProperty != null) {
            latestBackupTime = Long.parseLong(tempProperty);
            properties.remove("latestBackupTime");
        }
    }
}
