package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAIndexEntry table, stored through the user storage (RelationalAMAIndexEntry).
 */
public class AMAIndexEntry implements Serializable {
    /**
     * neType is stored as an int code, with no check against known device types.
     */
    private int neType;
    private String neName;
    /**
     * Each ...AllIndex field is one String for the whole device, not a list. This class neither
     * splits nor checks it.
     */
    private String eoaAllIndex;
    private String aal5AllIndex;
    private String bridgeAllIndex;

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

    public String getEoaAllIndex() {
        return eoaAllIndex;
    }

    public void setEoaAllIndex(String eoaAllIndex) {
        this.eoaAllIndex = eoaAllIndex;
    }

    public String getAal5AllIndex() {
        return aal5AllIndex;
    }

    public void setAal5AllIndex(String aal5AllIndex) {
        this.aal5AllIndex = aal5AllIndex;
    }

    public String getBridgeAllIndex() {
        return bridgeAllIndex;
    }

    public void setBridgeAllIndex(String bridgeAllIndex) {
        this.bridgeAllIndex = bridgeAllIndex;
    }
}
