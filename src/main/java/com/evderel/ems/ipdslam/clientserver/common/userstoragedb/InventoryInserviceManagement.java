package com.evderel.ems.ipdslam.clientserver.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the InventoryInserviceManagement table, stored through the user storage (RelationalInventoryInserviceManagement).
 */
public class InventoryInserviceManagement implements Serializable {
    /**
     * Serialized as is, with the default serial version computed from the class. Adding, removing
     * or retyping a field makes copies written by the older class unreadable, so both ends need
     * the same class.
     */
    private String NEIP;
    private int slot;
    /**
     * The plan, assgin and online card types and numbers are kept apart and never compared here.
     * The setters take any value, null included, and the int fields read 0 until set.
     */
    private int planCardType;
    private int assginCardType;
    private int status;
    private String assginFrom;
    private String assignCardNo;
    private String NEName;
    private String location;
    private int deviceType;
    private int onlineCardType;
    private String onlineCardNo;

    public String getNEIP() {
        return NEIP;
    }

    public void setNEIP(String NEIP) {
        this.NEIP = NEIP;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getPlanCardType() {
        return planCardType;
    }

    public void setPlanCardType(int planCardType) {
        this.planCardType = planCardType;
    }

    public int getAssginCardType() {
        return assginCardType;
    }

    public void setAssginCardType(int assginCardType) {
        this.assginCardType = assginCardType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAssginFrom() {
        return assginFrom;
    }

    public void setAssginFrom(String assginFrom) {
        this.assginFrom = assginFrom;
    }

    public String getAssignCardNo() {
        return assignCardNo;
    }

    public void setAssignCardNo(String assignCardNo) {
        this.assignCardNo = assignCardNo;
    }

    public String getNEName() {
        return NEName;
    }

    public void setNEName(String NEName) {
        this.NEName = NEName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getOnlineCardType() {
        return onlineCardType;
    }

    public void setOnlineCardType(int onlineCardType) {
        this.onlineCardType = onlineCardType;
    }

    public String getOnlineCardNo() {
        return onlineCardNo;
    }

    public void setOnlineCardNo(String onlineCardNo) {
        this.onlineCardNo = onlineCardNo;
    }
}
