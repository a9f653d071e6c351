package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the MulticastServiceProfileTemplate table, stored through the user storage (RelationalMulticastServiceProfileTemplate).
 */
public class MulticastServiceProfileTemplate implements Serializable {
    private String profileName;
    /**
     * This is kept as a String; no bit layout or length is checked here.
     */
    private String profileBitMap;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileBitMap() {
        return profileBitMap;
    }

    public void setProfileBitMap(String profileBitMap) {
        this.profileBitMap = profileBitMap;
    }
}
