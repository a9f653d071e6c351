package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAPVC table, stored through the user storage (RelationalAMAPVC).
 */
public class AMAPVC implements Serializable {
    private int neType;
    private String neName;
    /**
     * AMAIndexUtil.getLinePortIndexByDslIfIndex maps an AAL5 or EOA ifIndex to its line port; for
     * example, AAL5 203 gives port 2. portIndex is stored separately, and nothing here keeps the
     * two in step.
     */
    private int aal5IfIndex;
    private int bridgeIndex;
    private int status;
    private int eoaIfIndex;
    /**
     * vpi and vci are plain ints with no range check. An unset one reads as 0.
     */
    private int vpi;
    private int portIndex;
    private int vci;
    private int encapType;

    public int getNeType() {
        return neType;
    }

    public void setNeType(int neType) {
        this.neType = neType;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public int getAal5IfIndex() {
        return aal5IfIndex;
    }

    public void setAal5IfIndex(int aal5IfIndex) {
        this.aal5IfIndex = aal5IfIndex;
    }

    public int getBridgeIndex() {
        return bridgeIndex;
    }

    public void setBridgeIndex(int bridgeIndex) {
        this.bridgeIndex = bridgeIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEoaIfIndex() {
        return eoaIfIndex;
    }

    public void setEoaIfIndex(int eoaIfIndex) {
        this.eoaIfIndex = eoaIfIndex;
    }

    public int getVpi() {
        return vpi;
    }

    public void setVpi(int vpi) {
        this.vpi = vpi;
    }

    public int getPortIndex() {
        return portIndex;
    }

    public void setPortIndex(int portIndex) {
        this.portIndex = portIndex;
    }

    public int getVci() {
        return vci;
    }

    public void setVci(int vci) {
        this.vci = vci;
    }

    public int getEncapType() {
        return encapType;
    }

    public void setEncapType(int encapType) {
        this.encapType = encapType;
    }
}
