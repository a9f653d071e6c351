package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAACL table, stored through the user storage (RelationalAMAACL).
 */
public class AMAACL implements Serializable {
    private int deviceType;
    private String name;
    private int bridgeId;
    /**
     * The MAC address is kept as text with no format check, so the same address written in a
     * different case or with other separators gives a different value.
     */
    private String macAddress;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(int bridgeId) {
        this.bridgeId = bridgeId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
