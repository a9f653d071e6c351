package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the SHDSLLineProfileTemplate table, stored through the user storage (RelationalSHDSLLineProfileTemplate).
 */
public class SHDSLLineProfileTemplate implements Serializable {
    private String profileName;
    /**
     * minRate and maxRate are set separately and never compared, so maxRate can end up below
     * minRate.
     */
    private int rateMode;
    private int minRate;
    private int maxRate;
    private int currentTargetMarginUp;
    /**
     * The accessors follow this field's spelling, so the bean property name is worstTargetMarinUp
     * as it stands.
     */
    private int worstTargetMarinUp;
    private int currentTargetMarginDown;
    private int worstTargetMarinDown;
    /**
     * txMode and usedTargetMargins are Strings and null until set; the other fields besides
     * profileName are ints reading 0.
     */
    private String txMode;
    private int lineProbe;
    private String usedTargetMargins;
    private int PSDMask;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getRateMode() {
        return rateMode;
    }

    public void setRateMode(int rateMode) {
        this.rateMode = rateMode;
    }

    public int getMinRate() {
        return minRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public int getCurrentTargetMarginUp() {
        return currentTargetMarginUp;
    }

    public void setCurrentTargetMarginUp(int currentTargetMarginUp) {
        this.currentTargetMarginUp = currentTargetMarginUp;
    }

    public int getWorstTargetMarinUp() {
        return worstTargetMarinUp;
    }

    public void setWorstTargetMarinUp(int worstTargetMarinUp) {
        this.worstTargetMarinUp = worstTargetMarinUp;
    }

    public int getCurrentTargetMarginDown() {
        return currentTargetMarginDown;
    }

    public void setCurrentTargetMarginDown(int currentTargetMarginDown) {
        this.currentTargetMarginDown = currentTargetMarginDown;
    }

    public int getWorstTargetMarinDown() {
        return worstTargetMarinDown;
    }

    public void setWorstTargetMarinDown(int worstTargetMarinDown) {
        this.worstTargetMarinDown = worstTargetMarinDown;
    }

    public String getTxMode() {
        return txMode;
    }

    public void setTxMode(String txMode) {
        this.txMode = txMode;
    }

    public int getLineProbe() {
        return lineProbe;
    }

    public void setLineProbe(int lineProbe) {
        this.lineProbe = lineProbe;
    }

    public String getUsedTargetMargins() {
        return usedTargetMargins;
    }

    public void setUsedTargetMargins(String usedTargetMargins) {
        this.usedTargetMargins = usedTargetMargins;
    }

    /**
     * With two leading capitals, JavaBeans introspection keeps the property name as PSDMask rather
     * than pSDMask.
     */
    public int getPSDMask() {
        return PSDMask;
    }

    public void setPSDMask(int PSDMask) {
        this.PSDMask = PSDMask;
    }
}
