package com.adventnet.nms.jmxagent;

/**
 * What the logging agent shows to JMX clients: the rows of its log file and log user tables, and
 * the change of a log user's level.
 */
public interface AdventNet_WebNMS_MIB_JMXMBean
{
    public String[] getLogFiles();

    public String[] getLogUsers();

    public void setLogLevel(String logUserName, int level) throws Exception;
}
