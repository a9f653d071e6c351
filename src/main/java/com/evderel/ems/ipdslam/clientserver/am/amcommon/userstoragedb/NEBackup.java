package com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb;

import java.io.Serializable;

/**
 * One row of the NEBackup table, stored through the user storage (RelationalNEBackup).
 */
public class NEBackup implements Serializable {
    /**
     * The first four fields make up the key built by getKey; parameters and description are not
     * part of it.
     */
    private String bkNEName;
    private String fileName;
    private String moduleName;
    private long backupTime;
    private String parameters;
    private String description;

    public String getBkNEName() {
        return bkNEName;
    }

    public void setBkNEName(String bkNEName) {
        this.bkNEName = bkNEName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public long getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The storage key: the four key columns joined by tabs, in the order RelationalNEBackup binds
     * them, e.g. "ne1\tf.cfg\tmod\t1000".
     */
    public String getKey() {
        // A null field shows up as "null" in the key. A tab inside a field would shift the parts:
        // fileName "a\tb" yields five tab-separated pieces.
        return bkNEName + "\t" + fileName + "\t"
                + moduleName + "\t" + backupTime;
    }
}
