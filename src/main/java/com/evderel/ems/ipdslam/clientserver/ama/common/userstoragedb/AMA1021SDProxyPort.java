package com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the AMA1021SDProxyPort table, stored through the user storage (RelationalAMA1021SDProxyPort).
 */
public class AMA1021SDProxyPort implements Serializable {
    private int neType;
    private String neName;
    private String snmptftpProxy;
    /**
     * The port is held as a String, so a non-numeric or out-of-range port is stored as given.
     * Nothing here parses it.
     */
    private String port;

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

    public String getSnmptftpProxy() {
        return snmptftpProxy;
    }

    public void setSnmptftpProxy(String snmptftpProxy) {
        this.snmptftpProxy = snmptftpProxy;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
