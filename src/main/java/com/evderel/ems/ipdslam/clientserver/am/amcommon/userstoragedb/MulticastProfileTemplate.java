package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the MulticastProfileTemplate table, stored through the user storage (RelationalMulticastProfileTemplate).
 */
public class MulticastProfileTemplate implements Serializable {
    /**
     * profileID is an int and reads 0 until set, so 0 cannot mark "no id" apart from a real id of
     * 0.
     */
    private int profileID;
    private String profileName;
    /**
     * This is held as plain text. Nothing here parses or checks it as an address, so any string,
     * including null, is accepted.
     */
    private String profileIPAddress;
    private int profileRate;
    private int profilePriority;

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileIPAddress() {
        return profileIPAddress;
    }

    public void setProfileIPAddress(String profileIPAddress) {
        this.profileIPAddress = profileIPAddress;
    }

    public int getProfileRate() {
        return profileRate;
    }

    public void setProfileRate(int profileRate) {
        this.profileRate = profileRate;
    }

    public int getProfilePriority() {
        return profilePriority;
    }

    public void setProfilePriority(int profilePriority) {
        this.profilePriority = profilePriority;
    }
}
