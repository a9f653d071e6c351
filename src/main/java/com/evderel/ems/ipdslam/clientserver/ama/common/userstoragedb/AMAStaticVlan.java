package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAStaticVlan table, stored through the user storage (RelationalAMAStaticVlan).
 */
public class AMAStaticVlan implements Serializable {
    private int deviceType;
    private String deviceName;
    /**
     * vlanIndex is a plain int with no range check.
     */
    private int vlanIndex;
    private String vlanName;
    /**
     * The three port sets are each a single String. This class neither parses them nor checks that
     * they agree, for example that a port is not both forbidden and egress.
     */
    private String forbiddenPorts;
    /**
     * fullBridgeStatus, bcastSupportStatus and floodSupportStatus are int codes with no check on
     * their values. When unset, each reads as 0.
     */
    private int fullBridgeStatus;
    private String egressPorts;
    private int bcastSupportStatus;
    private String untaggedPorts;
    private int floodSupportStatus;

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

    public int getVlanIndex() {
        return vlanIndex;
    }

    public void setVlanIndex(int vlanIndex) {
        this.vlanIndex = vlanIndex;
    }

    public String getVlanName() {
        return vlanName;
    }

    public void setVlanName(String vlanName) {
        this.vlanName = vlanName;
    }

    public String getForbiddenPorts() {
        return forbiddenPorts;
    }

    public void setForbiddenPorts(String forbiddenPorts) {
        this.forbiddenPorts = forbiddenPorts;
    }

    public int getFullBridgeStatus() {
        return fullBridgeStatus;
    }

    public void setFullBridgeStatus(int fullBridgeStatus) {
        this.fullBridgeStatus = fullBridgeStatus;
    }

    public String getEgressPorts() {
        return egressPorts;
    }

    public void setEgressPorts(String egressPorts) {
        this.egressPorts = egressPorts;
    }

    public int getBcastSupportStatus() {
        return bcastSupportStatus;
    }

    public void setBcastSupportStatus(int bcastSupportStatus) {
        this.bcastSupportStatus = bcastSupportStatus;
    }

    public String getUntaggedPorts() {
        return untaggedPorts;
    }

    public void setUntaggedPorts(String untaggedPorts) {
        this.untaggedPorts = untaggedPorts;
    }

    public int getFloodSupportStatus() {
        return floodSupportStatus;
    }

    public void setFloodSupportStatus(int floodSupportStatus) {
        this.floodSupportStatus = floodSupportStatus;
    }
}
