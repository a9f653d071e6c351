package com.evderel.ems.ipdslam.clientserver.common.userstoragedb;

import java.io.Serializable;

/**
 * One row of the UserClientObject table, stored through the user storage (RelationalUserClientObject).
 */
public class UserClientObject implements Serializable {
    /**
     * All four values are strings, the login time included, so no date parsing or time zone
     * applies here. Whatever text the caller sets is kept and returned unchanged.
     */
    private String clientSessionID;
    private String clientUserName;
    private String clientIPAddress;
    private String clientLoginTime;

    public String getClientSessionID() {
        return clientSessionID;
    }

    public void setClientSessionID(String clientSessionID) {
        this.clientSessionID = clientSessionID;
    }

    public String getClientUserName() {
        return clientUserName;
    }

    public void setClientUserName(String clientUserName) {
        this.clientUserName = clientUserName;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    public String getClientLoginTime() {
        return clientLoginTime;
    }

    public void setClientLoginTime(String clientLoginTime) {
        this.clientLoginTime = clientLoginTime;
    }
}
