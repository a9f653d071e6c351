package com.adventnet.nms.jmxagent;

/**
 * A row of the log file table: one log file of the logging configuration (1 is true and 2
 * false for the time stamp flag).
 */
public class LogEntry
{
    /**
     * The public no-argument constructor and a setter for every getter let the MXBean mapping
     * rebuild a row that changeLogEntry receives.
     */
    private Integer logIndex;
    private String logFileName;
    private String logDirName;
    private Integer linesCached;
    private Integer maxLines;
    private Integer maxFiles;
    private Integer timeStamp;

    /**
     * The row's key in the log table, compared by value when a change arrives.
     */
    public Integer getLogIndex() { return logIndex; }
    public void setLogIndex(Integer v) { logIndex = v; }
    public String getLogFileName() { return logFileName; }
    public void setLogFileName(String v) { logFileName = v; }
    public String getLogDirName() { return logDirName; }
    public void setLogDirName(String v) { logDirName = v; }
    public Integer getLinesCached() { return linesCached; }
    public void setLinesCached(Integer v) { linesCached = v; }
    public Integer getMaxLines() { return maxLines; }
    public void setMaxLines(Integer v) { maxLines = v; }
    public Integer getMaxFiles() { return maxFiles; }
    public void setMaxFiles(Integer v) { maxFiles = v; }
    public Integer getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Integer v) { timeStamp = v; }
}
