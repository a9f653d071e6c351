package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AlarmDefinition table, stored through the user storage (RelationalAlarmDefinition).
 */
public class AlarmDefinition implements Serializable {
    /**
     * Fields start at Java defaults: null for strings and 0 for numbers. No setter checks or trims
     * its value, so an unset severity reads as 0.
     */
    private String name;
    /**
     * The accessor names follow this field's spelling, so renaming it changes the bean property
     * name.
     */
    private int venderType;
    private int alarmType;
    private String alarmName;
    private String alarmDescription;
    private int alarmSeverity;
    private int alarmFiltered;
    /**
     * This is a long, unlike the other numeric fields, so values beyond the int range fit here.
     */
    private long alarmSuppressedby;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVenderType() {
        return venderType;
    }

    public void setVenderType(int venderType) {
        this.venderType = venderType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmDescription() {
        return alarmDescription;
    }

    public void setAlarmDescription(String alarmDescription) {
        this.alarmDescription = alarmDescription;
    }

    public int getAlarmSeverity() {
        return alarmSeverity;
    }

    public void setAlarmSeverity(int alarmSeverity) {
        this.alarmSeverity = alarmSeverity;
    }

    public int getAlarmFiltered() {
        return alarmFiltered;
    }

    public void setAlarmFiltered(int alarmFiltered) {
        this.alarmFiltered = alarmFiltered;
    }

    public long getAlarmSuppressedby() {
        return alarmSuppressedby;
    }

    public void setAlarmSuppressedby(long alarmSuppressedby) {
        this.alarmSuppressedby = alarmSuppressedby;
    }
}
