package com.evderel.ems.ipdslam.clientserver.common.util;

import java.io.Serializable;

/**
 * An SNMP request that a client sends to the server session (AskeySessionBE), which runs it and
 * returns the result. Command 0 is a GET of the object ID. Only strings and an int are kept, so the
 * session can read it with nothing but this class and java.lang types.
 */
public class SnmpBean implements Serializable {

    /**
     * Set once in the constructor and never changed, since there are no setters, so one instance
     * can be resent as is. Nothing is checked, and a null host or object ID passes through.
     */
    private String targetHost;
    private String community;
    private String objectID;
    private int command;

    public SnmpBean(String targetHost, String community, String objectID, int command) {
        this.targetHost = targetHost;
        this.community = community;
        this.objectID = objectID;
        this.command = command;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public String getCommunity() {
        return community;
    }

    public String getObjectID() {
        return objectID;
    }

    public int getCommand() {
        return command;
    }
}
