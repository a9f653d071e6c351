package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the TrafficPolicingProfileTemplate table, stored through the user storage (RelationalTrafficPolicingProfileTemplate).
 */
public class TrafficPolicingProfileTemplate implements Serializable {
    private String profileName;
    /**
     * JavaBeans introspection keeps these property names as "PIR" and "CIR", because getPIR and
     * getCIR start with two capitals.
     */
    private int PIR;
    private int CIR;
    /**
     * Every int is stored as given. No setter checks a range.
     */
    private int action;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getPIR() {
        return PIR;
    }

    public void setPIR(int PIR) {
        this.PIR = PIR;
    }

    public int getCIR() {
        return CIR;
    }

    public void setCIR(int CIR) {
        this.CIR = CIR;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
