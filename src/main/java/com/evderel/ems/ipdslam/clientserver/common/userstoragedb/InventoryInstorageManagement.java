package com.evderel.ems.ipdslam.clientserver.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the InventoryInstorageManagement table, stored through the user storage (RelationalInventoryInstorageManagement).
 */
public class InventoryInstorageManagement implements Serializable {
    /**
     * Nothing is checked. The setters take null or any int, and cardType and status read 0 until
     * set. The default serial version changes whenever the fields change.
     */
    private String serialNo;
    private int cardType;
    private String location;
    private int status;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
