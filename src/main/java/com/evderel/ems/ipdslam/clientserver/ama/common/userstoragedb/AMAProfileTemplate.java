package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAProfileTemplate table, stored through the user storage (RelationalAMAProfileTemplate).
 */
public class AMAProfileTemplate implements Serializable {
    /**
     * No serialVersionUID is declared. Adding, removing or retyping any of these fields changes
     * the computed one, and older serialized instances then no longer deserialize.
     */
    private String profileName;
    private long l2EntryRateMinTime;
    /**
     * standard, lineType, rateMode, psdMaskType, dmtTrellisOp, dmtCfgMode and pmState are free
     * text. No setter limits them to a set of values, and an unset one is null.
     */
    private String standard;
    private long aturDownTime;
    private String lineType;
    /**
     * The atuc fields belong to the ATU-C (central office) end of the line and the atur fields to
     * the ATU-R (remote) end. Each of the ten settings exists once for each end.
     */
    private int atucMinMargin;
    private int atucDownMargin;
    /**
     * Setters store any value. Nothing here keeps min margin ≤ target ≤ max margin, or min TX rate
     * ≤ max TX rate.
     */
    private int atucMaxMargin;
    private int l2ATPR;
    private int aturUpMargin;
    private int atucMaxDelay;
    private String profileDescription;
    private long atucUpTime;
    private String dmtTrellisOp;
    private long l2EntryThresholdRate;
    private long atucDownTime;
    private String rateMode;
    private String psdMaskType;
    private int atucUpMargin;
    private int l2Time;
    /**
     * Rates, up/down times and the l2 rate fields are long, while margins, delays, l0Time and
     * l2Time are int. Moving a long into an int field needs a cast that drops the high bits.
     */
    private long aturMinTXRate;
    private String dmtCfgMode;
    private long aturMaxTXRate;
    private long l2MinRate;
    private int aturMaxMargin;
    private int aturMinMargin;
    private int aturDownMargin;
    private long aturUpTime;
    private int atucTargetMargin;
    private int aturTargetMargin;
    private long atucMinTXRate;
    private String pmState;
    private int aturMaxDelay;
    private long l2ExitThresholdRate;
    /**
     * All numeric fields read as 0 until set. A profile filled field by field therefore holds 0,
     * not a device default, for anything that was skipped.
     */
    private int l0Time;
    private long atucMaxTXRate;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public long getL2EntryRateMinTime() {
        return l2EntryRateMinTime;
    }

    public void setL2EntryRateMinTime(long l2EntryRateMinTime) {
        this.l2EntryRateMinTime = l2EntryRateMinTime;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public long getAturDownTime() {
        return aturDownTime;
    }

    public void setAturDownTime(long aturDownTime) {
        this.aturDownTime = aturDownTime;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public int getAtucMinMargin() {
        return atucMinMargin;
    }

    public void setAtucMinMargin(int atucMinMargin) {
        this.atucMinMargin = atucMinMargin;
    }

    public int getAtucDownMargin() {
        return atucDownMargin;
    }

    public void setAtucDownMargin(int atucDownMargin) {
        this.atucDownMargin = atucDownMargin;
    }

    public int getAtucMaxMargin() {
        return atucMaxMargin;
    }

    public void setAtucMaxMargin(int atucMaxMargin) {
        this.atucMaxMargin = atucMaxMargin;
    }

    public int getL2ATPR() {
        return l2ATPR;
    }

    public void setL2ATPR(int l2ATPR) {
        this.l2ATPR = l2ATPR;
    }

    public int getAturUpMargin() {
        return aturUpMargin;
    }

    public void setAturUpMargin(int aturUpMargin) {
        this.aturUpMargin = aturUpMargin;
    }

    public int getAtucMaxDelay() {
        return atucMaxDelay;
    }

    public void setAtucMaxDelay(int atucMaxDelay) {
        this.atucMaxDelay = atucMaxDelay;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
    }

    public long getAtucUpTime() {
        return atucUpTime;
    }

    public void setAtucUpTime(long atucUpTime) {
        this.atucUpTime = atucUpTime;
    }

    public String getDmtTrellisOp() {
        return dmtTrellisOp;
    }

    public void setDmtTrellisOp(String dmtTrellisOp) {
        this.dmtTrellisOp = dmtTrellisOp;
    }

    public long getL2EntryThresholdRate() {
        return l2EntryThresholdRate;
    }

    public void setL2EntryThresholdRate(long l2EntryThresholdRate) {
        this.l2EntryThresholdRate = l2EntryThresholdRate;
    }

    public long getAtucDownTime() {
        return atucDownTime;
    }

    public void setAtucDownTime(long atucDownTime) {
        this.atucDownTime = atucDownTime;
    }

    public String getRateMode() {
        return rateMode;
    }

    public void setRateMode(String rateMode) {
        this.rateMode = rateMode;
    }

    public String getPsdMaskType() {
        return psdMaskType;
    }

    public void setPsdMaskType(String psdMaskType) {
        this.psdMaskType = psdMaskType;
    }

    public int getAtucUpMargin() {
        return atucUpMargin;
    }

    public void setAtucUpMargin(int atucUpMargin) {
        this.atucUpMargin = atucUpMargin;
    }

    public int getL2Time() {
        return l2Time;
    }

    public void setL2Time(int l2Time) {
        this.l2Time = l2Time;
    }

    public long getAturMinTXRate() {
        return aturMinTXRate;
    }

    public void setAturMinTXRate(long aturMinTXRate) {
        this.aturMinTXRate = aturMinTXRate;
    }

    public String getDmtCfgMode() {
        return dmtCfgMode;
    }

    public void setDmtCfgMode(String dmtCfgMode) {
        this.dmtCfgMode = dmtCfgMode;
    }

    public long getAturMaxTXRate() {
        return aturMaxTXRate;
    }

    public void setAturMaxTXRate(long aturMaxTXRate) {
        this.aturMaxTXRate = aturMaxTXRate;
    }

    public long getL2MinRate() {
        return l2MinRate;
    }

    public void setL2MinRate(long l2MinRate) {
        this.l2MinRate = l2MinRate;
    }

    public int getAturMaxMargin() {
        return aturMaxMargin;
    }

    public void setAturMaxMargin(int aturMaxMargin) {
        this.aturMaxMargin = aturMaxMargin;
    }

    public int getAturMinMargin() {
        return aturMinMargin;
    }

    public void setAturMinMargin(int aturMinMargin) {
        this.aturMinMargin = aturMinMargin;
    }

    public int getAturDownMargin() {
        return aturDownMargin;
    }

    public void setAturDownMargin(int aturDownMargin) {
        this.aturDownMargin = aturDownMargin;
    }

    public long getAturUpTime() {
        return aturUpTime;
    }

    public void setAturUpTime(long aturUpTime) {
        this.aturUpTime = aturUpTime;
    }

    public int getAtucTargetMargin() {
        return atucTargetMargin;
    }

    public void setAtucTargetMargin(int atucTargetMargin) {
        this.atucTargetMargin = atucTargetMargin;
    }

    public int getAturTargetMargin() {
        return aturTargetMargin;
    }

    public void setAturTargetMargin(int aturTargetMargin) {
        this.aturTargetMargin = aturTargetMargin;
    }

    public long getAtucMinTXRate() {
        return atucMinTXRate;
    }

    public void setAtucMinTXRate(long atucMinTXRate) {
        this.atucMinTXRate = atucMinTXRate;
    }

    public String getPmState() {
        return pmState;
    }

    public void setPmState(String pmState) {
        this.pmState = pmState;
    }

    public int getAturMaxDelay() {
        return aturMaxDelay;
    }

    public void setAturMaxDelay(int aturMaxDelay) {
        this.aturMaxDelay = aturMaxDelay;
    }

    public long getL2ExitThresholdRate() {
        return l2ExitThresholdRate;
    }

    public void setL2ExitThresholdRate(long l2ExitThresholdRate) {
        this.l2ExitThresholdRate = l2ExitThresholdRate;
    }

    public int getL0Time() {
        return l0Time;
    }

    public void setL0Time(int l0Time) {
        this.l0Time = l0Time;
    }

    public long getAtucMaxTXRate() {
        return atucMaxTXRate;
    }

    public void setAtucMaxTXRate(long atucMaxTXRate) {
        this.atucMaxTXRate = atucMaxTXRate;
    }
}
