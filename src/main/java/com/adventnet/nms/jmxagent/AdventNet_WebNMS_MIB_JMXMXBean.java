package com.adventnet.nms.jmxagent;

/**
 * What the agent shows a JMX client: the rows of the log file table and of the log user table,
 * and the change of one row (written to the logging configuration, which the server then
 * follows).
 */
public interface AdventNet_WebNMS_MIB_JMXMXBean
{
    public LogEntry[] getLogTable();

    public LogUserEntry[] getLogUserTable();

    /**
     * A client sends the row as composite data, which is rebuilt into a LogEntry before this is
     * called.
     */
    public void changeLogEntry(LogEntry row);

    public void changeLogUserEntry(LogUserEntry row);
}
