package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the IPTrafficProfileTemplate table, stored through the user storage (RelationalIPTrafficProfileTemplate).
 */
public class IPTrafficProfileTemplate implements Serializable {
    /**
     * This is the only reference field and stays null until set. The four ints read 0, so an unset
     * value and an explicit 0 look the same.
     */
    private String profileName;
    private int profileDsBcastFilter;
    private int profileUsRateLimit;
    private int profileDsPriority;
    private int profileMaxDsRate;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getProfileDsBcastFilter() {
        return profileDsBcastFilter;
    }

    public void setProfileDsBcastFilter(int profileDsBcastFilter) {
        this.profileDsBcastFilter = profileDsBcastFilter;
    }

    public int getProfileUsRateLimit() {
        return profileUsRateLimit;
    }

    public void setProfileUsRateLimit(int profileUsRateLimit) {
        this.profileUsRateLimit = profileUsRateLimit;
    }

    public int getProfileDsPriority() {
        return profileDsPriority;
    }

    public void setProfileDsPriority(int profileDsPriority) {
        this.profileDsPriority = profileDsPriority;
    }

    public int getProfileMaxDsRate() {
        return profileMaxDsRate;
    }

    public void setProfileMaxDsRate(int profileMaxDsRate) {
        this.profileMaxDsRate = profileMaxDsRate;
    }
}
