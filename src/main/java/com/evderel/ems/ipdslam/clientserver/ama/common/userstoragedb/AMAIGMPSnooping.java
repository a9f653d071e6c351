package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAIGMPSnooping table, stored through the user storage (RelationalAMAIGMPSnooping).
 */
public class AMAIGMPSnooping implements Serializable {
    /**
     * An unset int field reads as 0, the same as a stored 0. So a missing leaveMode or igmpStatus
     * cannot be told apart from an explicit 0.
     */
    private int deviceType;
    private String deviceName;
    private int bridgeId;
    private int leaveMode;
    /**
     * vpi, portIndex and vci are kept separately. Nothing here checks them against each other or
     * against bridgeId.
     */
    private int vpi;
    private int portIndex;
    private int vci;
    private int igmpStatus;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(int bridgeId) {
        this.bridgeId = bridgeId;
    }

    public int getLeaveMode() {
        return leaveMode;
    }

    public void setLeaveMode(int leaveMode) {
        this.leaveMode = leaveMode;
    }

    public int getVpi() {
        return vpi;
    }

    public void setVpi(int vpi) {
        this.vpi = vpi;
    }

    public int getPortIndex() {
        return portIndex;
    }

    public void setPortIndex(int portIndex) {
        this.portIndex = portIndex;
    }

    public int getVci() {
        return vci;
    }

    public void setVci(int vci) {
        this.vci = vci;
    }

    public int getIgmpStatus() {
        return igmpStatus;
    }

    public void setIgmpStatus(int igmpStatus) {
        this.igmpStatus = igmpStatus;
    }
}
