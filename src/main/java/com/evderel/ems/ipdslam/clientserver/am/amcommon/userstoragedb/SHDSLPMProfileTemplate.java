package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the SHDSLPMProfileTemplate table, stored through the user storage (RelationalSHDSLPMProfileTemplate).
 */
public class SHDSLPMProfileTemplate implements Serializable {
    private String profileName;
    /**
     * These are ints that read 0 until set; no range is enforced on any of them.
     */
    private int minSNRMargin;
    private int maxLoopAttenuation;
    /**
     * The five upper-case fields keep their case as bean properties, so getES maps to ES and
     * getLOSWS to LOSWS. Renaming them to lower case changes those names.
     */
    private int ES;
    private int SES;
    private int UAS;
    private int LOSWS;
    private int CRC;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getMinSNRMargin() {
        return minSNRMargin;
    }

    public void setMinSNRMargin(int minSNRMargin) {
        this.minSNRMargin = minSNRMargin;
    }

    public int getMaxLoopAttenuation() {
        return maxLoopAttenuation;
    }

    public void setMaxLoopAttenuation(int maxLoopAttenuation) {
        this.maxLoopAttenuation = maxLoopAttenuation;
    }

    public int getES() {
        return ES;
    }

    public void setES(int ES) {
        this.ES = ES;
    }

    public int getSES() {
        return SES;
    }

    public void setSES(int SES) {
        this.SES = SES;
    }

    public int getUAS() {
        return UAS;
    }

    public void setUAS(int UAS) {
        this.UAS = UAS;
    }

    public int getLOSWS() {
        return LOSWS;
    }

    public void setLOSWS(int LOSWS) {
        this.LOSWS = LOSWS;
    }

    public int getCRC() {
        return CRC;
    }

    public void setCRC(int CRC) {
        this.CRC = CRC;
    }
}
