package com.adventnet.nms.jmxagent;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.ObjectName;

/**
 * The management agent of the server's logging configuration: it numbers the log files it
 * reads (logindex), reports its errors through agentErr and keeps the tables of the log files
 * and their log users (LogUserConfImpl). The BE creates it; it shows its tables in the JDK's
 * platform MBean server as com.adventnet.nms.jmxagent:type=AdventNet_WebNMS_MIB_JMX, where a
 * change of a log user's level is written to the logging parameters and taken up by the server.
 */
public class AdventNet_WebNMS_MIB_JMX implements AdventNet_WebNMS_MIB_JMXMBean
{
    public int logindex = 0;

    public LogUser agentErr = NmsLogMgr.MISCERR;

    LogUserConfImpl logUserConf;

    public AdventNet_WebNMS_MIB_JMX()
    {
        logUserConf = new LogUserConfImpl(this);
        try
        {
            ManagementFactory.getPlatformMBeanServer().registerMBean(this, new ObjectName("com.adventnet.nms.jmxagent:type=AdventNet_WebNMS_MIB_JMX"));
        }
        catch(Exception e)
        {
            agentErr.fail("The logging agent could not be registered in the platform MBean server", e);
        }
    }

    /** One row of the log file table each: index, file, directory, lines, files, time stamp (1 yes, 2 no). */
    public String[] getLogFiles()
    {
        Vector rows = new Vector();
        for(Enumeration e = logUserConf.logTable.elements(); e.hasMoreElements();)
        {
            LogEntry entry = (LogEntry)e.nextElement();
            rows.addElement(entry.getLogIndex() + " FileName=" + entry.getLogFileName() + " LogsDirectory=" + entry.getLogDirName()
                + " MaxLines=" + entry.getMaxLines() + " FileCount=" + entry.getMaxFiles() + " TimeStamp=" + entry.getTimeStamp());
        }
        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /** One row of the log user table each: log index.user index, name, level, logging (1 on, 2 off). */
    public String[] getLogUsers()
    {
        Vector rows = new Vector();
        for(Enumeration e = logUserConf.logUserTable.elements(); e.hasMoreElements();)
        {
            LogUserEntry entry = (LogUserEntry)e.nextElement();
            rows.addElement(entry.getLogIndex() + "." + entry.getLogUserIndex() + " Name=" + entry.getLogUserName()
                + " LogLevel=" + entry.getLogLevel() + " Logging=" + entry.getEnableLog());
        }
        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /** Sets the level of the log user of that name through its row of the log user table. */
    public void setLogLevel(String logUserName, int level) throws Exception
    {
        for(Enumeration e = logUserConf.logUserTable.elements(); e.hasMoreElements();)
        {
            LogUserEntry entry = (LogUserEntry)e.nextElement();
            if(entry.getLogUserName().equals(logUserName))
            {
                entry.setLogLevel(new Integer(level));
                logUserConf.setLogData(entry, 0);
                return;
            }
        }
        throw new Exception("No log user " + logUserName);
    }
}
