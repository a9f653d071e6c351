package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAVlanPorts table, stored through the user storage (RelationalAMAVlanPorts).
 */
public class AMAVlanPorts implements Serializable {
    private int deviceType;
    private String deviceName;
    private int bridgeId;
    private int portId;
    /**
     * ingressFilter and frameType are int codes with no check. An unset one reads as 0, the same
     * as a stored 0.
     */
    private int ingressFilter;
    private int frameType;
    /**
     * vpi and vci are separate ints with no range check.
     */
    private int vpi;
    private int vci;
    /**
     * pvid is not checked against VLAN indexes stored elsewhere, for example in AMAStaticVlan. Any
     * int is kept.
     */
    private int pvid;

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

    public int getIngressFilter() {
        return ingressFilter;
    }

    public void setIngressFilter(int ingressFilter) {
        this.ingressFilter = ingressFilter;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getVpi() {
        return vpi;
    }

    public void setVpi(int vpi) {
        this.vpi = vpi;
    }

    public int getVci() {
        return vci;
    }

    public void setVci(int vci) {
        this.vci = vci;
    }

    public int getPvid() {
        return pvid;
    }

    public void setPvid(int pvid) {
        this.pvid = pvid;
    }
}
