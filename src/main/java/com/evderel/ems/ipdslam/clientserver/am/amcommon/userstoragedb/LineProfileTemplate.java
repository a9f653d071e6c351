package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the LineProfileTemplate table, stored through the user storage (RelationalLineProfileTemplate).
 */
public class LineProfileTemplate implements Serializable {
    /**
     * Fields come in atuc/atur pairs with the same suffix, sixteen pairs in all, plus eight
     * unpaired ones. They are not kept in pair order, so look up both names when changing one
     * side. Default serialization goes by field name and type, so renaming or retyping one changes
     * what earlier written objects map to.
     */
    private int atucConfRateChanRatio;
    private int aturConfMinUpshiftTime;
    private int aturConfUpshiftSnrMgn;
    private int aturChanConfMaxInterleaveDelay;
    private int atucConfMinUpshiftTime;
    /**
     * cpeL3State and the power* fields have no atuc or atur counterpart.
     */
    private int cpeL3State;
    private int aturChanConfInterleaveMinTxRate;
    private int atucConfRateMode;
    /**
     * Each side holds five margins (min, target, max, upshift and downshift) as independent ints.
     * Nothing here keeps min at or below target, or target at or below max.
     */
    private int aturConfTargetSnrMgn;
    private int atucConfDownshiftSnrMgn;
    private int aturChanConfInterleaveMaxTxRate;
    private int aturConfDownshiftSnrMgn;
    private int aturConfMinDownshiftTime;
    private int aturConfMaxNominalPSD;
    private int aturMinINP;
    /**
     * No setter compares a min rate with its max. An object can therefore hold a fast or
     * interleave min above the matching max if the two are set apart.
     */
    private int atucChanConfFastMinTxRate;
    /**
     * This is the only String field and the only one that is null when unset; every other field
     * reads 0 until set.
     */
    private String profileName;
    private int aturConfRateMode;
    private int aturChanConfFastMaxTxRate;
    private int aturChanConfFastMinTxRate;
    private int atucConfUpshiftSnrMgn;
    private int atucConfTargetSnrMgn;
    private int atucChanConfFastMaxTxRate;
    private int atucChanConfInterleaveMinTxRate;
    private int powerL2Time;
    private int aturConfMaxSnrMgn;
    private int aturConfMinSnrMgn;
    private int atucChanConfInterleaveMaxTxRate;
    private int atucConfMinSnrMgn;
    private int atucConfMaxNominalPSD;
    /**
     * powerL2MaxRate and powerL2MinRate are separate fields; no check keeps the min at or below
     * the max.
     */
    private int powerL2MaxRate;
    private int atucConfMaxSnrMgn;
    private int atucChanConfMaxInterleaveDelay;
    /**
     * confProfileLineType and the two RateMode fields are plain ints. Valid values are not checked
     * here, so any int is accepted.
     */
    private int confProfileLineType;
    private int powerMode;
    private int aturConfRateChanRatio;
    /**
     * powerL0Time and powerL2Time are plain ints; this class records no unit for them.
     */
    private int powerL0Time;
    private int atucConfMinDownshiftTime;
    private int atucMinINP;
    private int powerL2MinRate;

    /**
     * Each setter only assigns its own field; none returns this or touches another field.
     */
    public int getAtucConfRateChanRatio() {
        return atucConfRateChanRatio;
    }

    public void setAtucConfRateChanRatio(int atucConfRateChanRatio) {
        this.atucConfRateChanRatio = atucConfRateChanRatio;
    }

    public int getAturConfMinUpshiftTime() {
        return aturConfMinUpshiftTime;
    }

    public void setAturConfMinUpshiftTime(int aturConfMinUpshiftTime) {
        this.aturConfMinUpshiftTime = aturConfMinUpshiftTime;
    }

    public int getAturConfUpshiftSnrMgn() {
        return aturConfUpshiftSnrMgn;
    }

    public void setAturConfUpshiftSnrMgn(int aturConfUpshiftSnrMgn) {
        this.aturConfUpshiftSnrMgn = aturConfUpshiftSnrMgn;
    }

    public int getAturChanConfMaxInterleaveDelay() {
        return aturChanConfMaxInterleaveDelay;
    }

    public void setAturChanConfMaxInterleaveDelay(int aturChanConfMaxInterleaveDelay) {
        this.aturChanConfMaxInterleaveDelay = aturChanConfMaxInterleaveDelay;
    }

    public int getAtucConfMinUpshiftTime() {
        return atucConfMinUpshiftTime;
    }

    public void setAtucConfMinUpshiftTime(int atucConfMinUpshiftTime) {
        this.atucConfMinUpshiftTime = atucConfMinUpshiftTime;
    }

    public int getCpeL3State() {
        return cpeL3State;
    }

    public void setCpeL3State(int cpeL3State) {
        this.cpeL3State = cpeL3State;
    }

    public int getAturChanConfInterleaveMinTxRate() {
        return aturChanConfInterleaveMinTxRate;
    }

    public void setAturChanConfInterleaveMinTxRate(int aturChanConfInterleaveMinTxRate) {
        this.aturChanConfInterleaveMinTxRate = aturChanConfInterleaveMinTxRate;
    }

    public int getAtucConfRateMode() {
        return atucConfRateMode;
    }

    public void setAtucConfRateMode(int atucConfRateMode) {
        this.atucConfRateMode = atucConfRateMode;
    }

    public int getAturConfTargetSnrMgn() {
        return aturConfTargetSnrMgn;
    }

    public void setAturConfTargetSnrMgn(int aturConfTargetSnrMgn) {
        this.aturConfTargetSnrMgn = aturConfTargetSnrMgn;
    }

    public int getAtucConfDownshiftSnrMgn() {
        return atucConfDownshiftSnrMgn;
    }

    public void setAtucConfDownshiftSnrMgn(int atucConfDownshiftSnrMgn) {
        this.atucConfDownshiftSnrMgn = atucConfDownshiftSnrMgn;
    }

    public int getAturChanConfInterleaveMaxTxRate() {
        return aturChanConfInterleaveMaxTxRate;
    }

    public void setAturChanConfInterleaveMaxTxRate(int aturChanConfInterleaveMaxTxRate) {
        this.aturChanConfInterleaveMaxTxRate = aturChanConfInterleaveMaxTxRate;
    }

    public int getAturConfDownshiftSnrMgn() {
        return aturConfDownshiftSnrMgn;
    }

    public void setAturConfDownshiftSnrMgn(int aturConfDownshiftSnrMgn) {
        this.aturConfDownshiftSnrMgn = aturConfDownshiftSnrMgn;
    }

    public int getAturConfMinDownshiftTime() {
        return aturConfMinDownshiftTime;
    }

    public void setAturConfMinDownshiftTime(int aturConfMinDownshiftTime) {
        this.aturConfMinDownshiftTime = aturConfMinDownshiftTime;
    }

    public int getAturConfMaxNominalPSD() {
        return aturConfMaxNominalPSD;
    }

    public void setAturConfMaxNominalPSD(int aturConfMaxNominalPSD) {
        this.aturConfMaxNominalPSD = aturConfMaxNominalPSD;
    }

    public int getAturMinINP() {
        return aturMinINP;
    }

    public void setAturMinINP(int aturMinINP) {
        this.aturMinINP = aturMinINP;
    }

    public int getAtucChanConfFastMinTxRate() {
        return atucChanConfFastMinTxRate;
    }

    /**
     * This sets only the atuc side; aturChanConfFastMinTxRate is a separate field and stays as it
     * was.
     */
    public void setAtucChanConfFastMinTxRate(int atucChanConfFastMinTxRate) {
        this.atucChanConfFastMinTxRate = atucChanConfFastMinTxRate;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getAturConfRateMode() {
        return aturConfRateMode;
    }

    public void setAturConfRateMode(int aturConfRateMode) {
        this.aturConfRateMode = aturConfRateMode;
    }

    public int getAturChanConfFastMaxTxRate() {
        return aturChanConfFastMaxTxRate;
    }

    public void setAturChanConfFastMaxTxRate(int aturChanConfFastMaxTxRate) {
        this.aturChanConfFastMaxTxRate = aturChanConfFastMaxTxRate;
    }

    public int getAturChanConfFastMinTxRate() {
        return aturChanConfFastMinTxRate;
    }

    public void setAturChanConfFastMinTxRate(int aturChanConfFastMinTxRate) {
        this.aturChanConfFastMinTxRate = aturChanConfFastMinTxRate;
    }

    public int getAtucConfUpshiftSnrMgn() {
        return atucConfUpshiftSnrMgn;
    }

    public void setAtucConfUpshiftSnrMgn(int atucConfUpshiftSnrMgn) {
        this.atucConfUpshiftSnrMgn = atucConfUpshiftSnrMgn;
    }

    public int getAtucConfTargetSnrMgn() {
        return atucConfTargetSnrMgn;
    }

    public void setAtucConfTargetSnrMgn(int atucConfTargetSnrMgn) {
        this.atucConfTargetSnrMgn = atucConfTargetSnrMgn;
    }

    public int getAtucChanConfFastMaxTxRate() {
        return atucChanConfFastMaxTxRate;
    }

    public void setAtucChanConfFastMaxTxRate(int atucChanConfFastMaxTxRate) {
        this.atucChanConfFastMaxTxRate = atucChanConfFastMaxTxRate;
    }

    public int getAtucChanConfInterleaveMinTxRate() {
        return atucChanConfInterleaveMinTxRate;
    }

    public void setAtucChanConfInterleaveMinTxRate(int atucChanConfInterleaveMinTxRate) {
        this.atucChanConfInterleaveMinTxRate = atucChanConfInterleaveMinTxRate;
    }

    public int getPowerL2Time() {
        return powerL2Time;
    }

    public void setPowerL2Time(int powerL2Time) {
        this.powerL2Time = powerL2Time;
    }

    public int getAturConfMaxSnrMgn() {
        return aturConfMaxSnrMgn;
    }

    public void setAturConfMaxSnrMgn(int aturConfMaxSnrMgn) {
        this.aturConfMaxSnrMgn = aturConfMaxSnrMgn;
    }

    public int getAturConfMinSnrMgn() {
        return aturConfMinSnrMgn;
    }

    public void setAturConfMinSnrMgn(int aturConfMinSnrMgn) {
        this.aturConfMinSnrMgn = aturConfMinSnrMgn;
    }

    public int getAtucChanConfInterleaveMaxTxRate() {
        return atucChanConfInterleaveMaxTxRate;
    }

    public void setAtucChanConfInterleaveMaxTxRate(int atucChanConfInterleaveMaxTxRate) {
        this.atucChanConfInterleaveMaxTxRate = atucChanConfInterleaveMaxTxRate;
    }

    public int getAtucConfMinSnrMgn() {
        return atucConfMinSnrMgn;
    }

    public void setAtucConfMinSnrMgn(int atucConfMinSnrMgn) {
        this.atucConfMinSnrMgn = atucConfMinSnrMgn;
    }

    public int getAtucConfMaxNominalPSD() {
        return atucConfMaxNominalPSD;
    }

    public void setAtucConfMaxNominalPSD(int atucConfMaxNominalPSD) {
        this.atucConfMaxNominalPSD = atucConfMaxNominalPSD;
    }

    public int getPowerL2MaxRate() {
        return powerL2MaxRate;
    }

    public void setPowerL2MaxRate(int powerL2MaxRate) {
        this.powerL2MaxRate = powerL2MaxRate;
    }

    public int getAtucConfMaxSnrMgn() {
        return atucConfMaxSnrMgn;
    }

    public void setAtucConfMaxSnrMgn(int atucConfMaxSnrMgn) {
        this.atucConfMaxSnrMgn = atucConfMaxSnrMgn;
    }

    public int getAtucChanConfMaxInterleaveDelay() {
        return atucChanConfMaxInterleaveDelay;
    }

    public void setAtucChanConfMaxInterleaveDelay(int atucChanConfMaxInterleaveDelay) {
        this.atucChanConfMaxInterleaveDelay = atucChanConfMaxInterleaveDelay;
    }

    public int getConfProfileLineType() {
        return confProfileLineType;
    }

    public void setConfProfileLineType(int confProfileLineType) {
        this.confProfileLineType = confProfileLineType;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public int getAturConfRateChanRatio() {
        return aturConfRateChanRatio;
    }

    public void setAturConfRateChanRatio(int aturConfRateChanRatio) {
        this.aturConfRateChanRatio = aturConfRateChanRatio;
    }

    public int getPowerL0Time() {
        return powerL0Time;
    }

    public void setPowerL0Time(int powerL0Time) {
        this.powerL0Time = powerL0Time;
    }

    public int getAtucConfMinDownshiftTime() {
        return atucConfMinDownshiftTime;
    }

    public void setAtucConfMinDownshiftTime(int atucConfMinDownshiftTime) {
        this.atucConfMinDownshiftTime = atucConfMinDownshiftTime;
    }

    public int getAtucMinINP() {
        return atucMinINP;
    }

    public void setAtucMinINP(int atucMinINP) {
        this.atucMinINP = atucMinINP;
    }

    public int getPowerL2MinRate() {
        return powerL2MinRate;
    }

    public void setPowerL2MinRate(int powerL2MinRate) {
        this.powerL2MinRate = powerL2MinRate;
    }
}
