package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAVlanGvrp table, stored through the user storage (RelationalAMAVlanGvrp).
 */
public class AMAVlanGvrp implements Serializable {
    private int deviceType;
    private String deviceName;
    private int bridgeId;
    private int portId;
    private int vci;
    private int vpi;
    /**
     * gvrpState is an int code with no check on its value.
     */
    private int gvrpState;
    /**
     * This is kept as text, exactly as given, with no format check.
     */
    private String lastPduOrigin;
    /**
     * The count is held as an int. It reads as 0 until set and cannot hold a value above
     * Integer.MAX_VALUE.
     */
    private int failedRegistrations;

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

    public int getPortId() {
        return portId;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    public int getVci() {
        return vci;
    }

    public void setVci(int vci) {
        this.vci = vci;
    }

    public int getVpi() {
        return vpi;
    }

    public void setVpi(int vpi) {
        this.vpi = vpi;
    }

    public int getGvrpState() {
        return gvrpState;
    }

    public void setGvrpState(int gvrpState) {
        this.gvrpState = gvrpState;
    }

    public String getLastPduOrigin() {
        return lastPduOrigin;
    }

    public void setLastPduOrigin(String lastPduOrigin) {
        this.lastPduOrigin = lastPduOrigin;
    }

    public int getFailedRegistrations() {
        return failedRegistrations;
    }

    public void setFailedRegistrations(int failedRegistrations) {
        this.failedRegistrations = failedRegistrations;
    }
}
