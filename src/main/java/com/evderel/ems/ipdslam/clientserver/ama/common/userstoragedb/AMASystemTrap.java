package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMASystemTrap table, stored through the user storage (RelationalAMASystemTrap).
 */
public class AMASystemTrap implements Serializable {
    private int deviceType;
    private String deviceName;
    /**
     * portId is an int with no range check against the device's ports.
     */
    private int portId;
    /**
     * Each trap setting is an int code, not a boolean, and its value is not checked. An unset one
     * reads as 0, the same as a stored 0.
     */
    private int failTrap;
    private int linkTrap;
    private int powerTrap;
    private int opTrap;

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

    public int getPortId() {
        return portId;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    public int getFailTrap() {
        return failTrap;
    }

    public void setFailTrap(int failTrap) {
        this.failTrap = failTrap;
    }

    public int getLinkTrap() {
        return linkTrap;
    }

    public void setLinkTrap(int linkTrap) {
        this.linkTrap = linkTrap;
    }

    public int getPowerTrap() {
        return powerTrap;
    }

    public void setPowerTrap(int powerTrap) {
        this.powerTrap = powerTrap;
    }

    public int getOpTrap() {
        return opTrap;
    }

    public void setOpTrap(int opTrap) {
        this.opTrap = opTrap;
    }
}
