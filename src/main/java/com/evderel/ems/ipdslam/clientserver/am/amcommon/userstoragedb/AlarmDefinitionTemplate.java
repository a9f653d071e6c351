package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AlarmDefinitionTemplate table, stored through the user storage (RelationalAlarmDefinitionTemplate).
 */
public class AlarmDefinitionTemplate implements Serializable {
    /**
     * This class carries deviceType where AlarmDefinition carries name. The other seven fields
     * match it in name and type, so values can be copied field by field.
     */
    private int deviceType;
    private int venderType;
    private int alarmType;
    private String alarmName;
    private String alarmDescription;
    private int alarmSeverity;
    private int alarmFiltered;
    /**
     * This is a long, as in AlarmDefinition. Narrowing it to int when copying between the two
     * would drop the high bits of large values.
     */
    private long alarmSuppressedby;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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
