package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the Subscriber table, stored through the user storage (RelationalSubscriber).
 */
public class Subscriber implements Serializable {
    /**
     * Every field is a String, including shelf, slot and port, so they compare as text: "2" and
     * "02" are different values, and "10" sorts before "9".
     */
    private String subsriberIP;
    private String shelf;
    private String slot;
    private String port;
    private String subID;
    private String subClass;
    private String email;
    private String tel;
    private String mobile;
    private String serviceType;
    /**
     * None of the eleven setters checks format or null, so a row can hold any text in email, tel
     * or mobile.
     */
    private String address;

    public String getSubsriberIP() {
        return subsriberIP;
    }

    public void setSubsriberIP(String subsriberIP) {
        this.subsriberIP = subsriberIP;
    }

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
