package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMAPVCRefresh table, stored through the user storage (RelationalAMAPVCRefresh).
 */
public class AMAPVCRefresh implements Serializable {
    private int neType;
    private String neName;
    private String tableName;
    /**
     * This is an int, not a boolean. The class gives no meaning to its values, and an unset flag
     * reads as 0.
     */
    private int needRefresh;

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

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(int needRefresh) {
        this.needRefresh = needRefresh;
    }
}
