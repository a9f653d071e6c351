package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the SubscriberManagement table, stored through the user storage (RelationalSubscriberManagement).
 */
public class SubscriberManagement implements Serializable {
    /**
     * Both this class and Subscriber have a subID field. Shelf, slot and port are held here again
     * as Strings under sub* names, so the two copies can differ if one is updated alone.
     */
    private String subID;
    private String subName;
    private String subTel;
    /**
     * The NE address is kept as text; nothing here parses it.
     */
    private String subNEIP;
    private String subShelf;
    private String subSlot;
    private String subPort;

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubTel() {
        return subTel;
    }

    public void setSubTel(String subTel) {
        this.subTel = subTel;
    }

    public String getSubNEIP() {
        return subNEIP;
    }

    public void setSubNEIP(String subNEIP) {
        this.subNEIP = subNEIP;
    }

    public String getSubShelf() {
        return subShelf;
    }

    public void setSubShelf(String subShelf) {
        this.subShelf = subShelf;
    }

    public String getSubSlot() {
        return subSlot;
    }

    public void setSubSlot(String subSlot) {
        this.subSlot = subSlot;
    }

    public String getSubPort() {
        return subPort;
    }

    public void setSubPort(String subPort) {
        this.subPort = subPort;
    }
}
