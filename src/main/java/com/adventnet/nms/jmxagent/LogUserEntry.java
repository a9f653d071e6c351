package com.adventnet.nms.jmxagent;

/**
 * A row of the log user table: one log user (KEY) of a log file (1 is true and 2 false for
 * the logging flag).
 */
public class LogUserEntry
{
    /**
     * logIndex names the log file and logUserIndex the user within it, so a row is found by the
     * pair.
     */
    private Integer logIndex;
    private Integer logUserIndex;
    private String logUserName;
    private String displayName;
    private Integer logLevel;
    /**
     * 1 turns logging on for this user and 2 turns it off; nothing here rejects other values.
     */
    private Integer enableLog;

    public Integer getLogIndex() { return logIndex; }
    public void setLogIndex(Integer v) { logIndex = v; }
    public Integer getLogUserIndex() { return logUserIndex; }
    public void setLogUserIndex(Integer v) { logUserIndex = v; }
    public String getLogUserName() { return logUserName; }
    public void setLogUserName(String v) { logUserName = v; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { displayName = v; }
    public Integer getLogLevel() { return logLevel; }
    public void setLogLevel(Integer v) { logLevel = v; }
    public Integer getEnableLog() { return enableLog; }
    public void setEnableLog(Integer v) { enableLog = v; }
}
