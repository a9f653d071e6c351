package com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * The alarm state of one module of a DSLAM (chassis, card or port), as read from the device's
 * alarm table or a trap. The physical index is 10000 * shelf + 100 * slot + port, so 10203 is shelf
 * 1, slot 2, port 3. The alarm list is a 32-bit mask, one bit per alarm type of the vendor type;
 * the last change is in seconds since the epoch.
 */
public class DslamAlarm extends ManagedObject {

    static {
        // These names must match the keys used in the getters and setters below.
        define(DslamAlarm.class, "physicalIndex shelfIndex slotIndex portIndex plannedVenderType "
                + "onlineVenderType alarmList alarmLastChange alarmSeverity");
    }

    public DslamAlarm() {
        // This also sets the shelf, slot and port indexes to 0.
        setPhysicalIndex(0);
        setPlannedVenderType(0);
        setOnlineVenderType(0);
        setAlarmList(0);
        setAlarmLastChange(0);
        setAlarmSeverity(0);
    }

    public int getPhysicalIndex() {
        return getInt("physicalIndex", 0);
    }

    /**
     * Also sets the shelf, slot and port indexes taken from it.
     */
    public void setPhysicalIndex(int physicalIndex) {
        set("physicalIndex", physicalIndex);
        set("shelfIndex", physicalIndex / 10000);
        set("slotIndex", (physicalIndex / 100) % 100);
        set("portIndex", physicalIndex % 100);
    }

    /**
     * Derived only from the physical index; change it there. 20115 gives shelf 2, slot 1, port 15.
     * Slot and port must stay below 100, or they spill into the next field.
     */
    public int getShelfIndex() {
        return getInt("shelfIndex", 0);
    }

    public int getSlotIndex() {
        return getInt("slotIndex", 0);
    }

    public int getPortIndex() {
        return getInt("portIndex", 0);
    }

    public int getPlannedVenderType() {
        return getInt("plannedVenderType", 0);
    }

    public void setPlannedVenderType(int plannedVenderType) {
        set("plannedVenderType", plannedVenderType);
    }

    public int getOnlineVenderType() {
        return getInt("onlineVenderType", 0);
    }

    public void setOnlineVenderType(int onlineVenderType) {
        set("onlineVenderType", onlineVenderType);
    }

    /**
     * Held as a long so that a set bit 31 reads as 2147483648, not as a negative int.
     */
    public long getAlarmList() {
        return getLong("alarmList", 0);
    }

    public void setAlarmList(long alarmList) {
        set("alarmList", alarmList);
    }

    /**
     * Seconds, so multiply by 1000 for java.util.Date.
     */
    public long getAlarmLastChange() {
        return getLong("alarmLastChange", 0);
    }

    public void setAlarmLastChange(long alarmLastChange) {
        set("alarmLastChange", alarmLastChange);
    }

    public int getAlarmSeverity() {
        return getInt("alarmSeverity", 0);
    }

    public void setAlarmSeverity(int alarmSeverity) {
        set("alarmSeverity", alarmSeverity);
    }
}
