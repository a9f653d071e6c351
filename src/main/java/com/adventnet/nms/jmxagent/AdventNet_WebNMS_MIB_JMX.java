package com.adventnet.nms.jmxagent;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * The management agent of the server's logging configuration: it numbers the log files it
 * reads (logindex), reports its errors through agentErr and keeps the tables of the log files
 * and their log users (LogUserConfImpl). The BE creates it, and it shows its tables in the
 * platform MBean server under NAME.
 */
public class AdventNet_WebNMS_MIB_JMX implements AdventNet_WebNMS_MIB_JMXMXBean
{
    public static final String NAME = "com.adventnet.nms.jmxagent:type=AdventNet_WebNMS_MIB_JMX";

    public int logindex = 0;

    public LogUser agentErr = NmsLogMgr.MISCERR;

    LogUserConfImpl logUserConf;

    public AdventNet_WebNMS_MIB_JMX() throws Exception
    {
        // Created before registration, so the table getters work as soon as the bean is visible.
        logUserConf = new LogUserConfImpl(this);
        // The name is fixed, so registering a second instance in the same JVM throws
        // InstanceAlreadyExistsException.
        ManagementFactory.getPlatformMBeanServer().registerMBean(this, new ObjectName(NAME));
    }

    public LogEntry[] getLogTable()
    {
        // A snapshot in hashtable order, not in index order.
        return (LogEntry[])logUserConf.logTable.values().toArray(new LogEntry[0]);
    }

    public LogUserEntry[] getLogUserTable()
    {
        return (LogUserEntry[])logUserConf.logUserTable.values().toArray(new LogUserEntry[0]);
    }

    /**
     * Synchronized so changes to the tables happen one at a time.
     */
    public synchronized void changeLogEntry(LogEntry row)
    {
        // The tables are keyed by arrays, which hash by identity, so the stored key array must be
        // found by its content.
        Object[] key = rowKey(logUserConf.logTable, new Object[]{row.getLogIndex()});
        // Existing log file rows can only be changed, never added. An unknown index is logged and
        // ignored.
        if(!logUserConf.logTable.containsKey(key))
        {
            agentErr.fail("Exception ", new IllegalArgumentException("No log file of index " + row.getLogIndex()));
            return;
        }
        logUserConf.logTable.put(key, row);
        logUserConf.setNodeData(row);
    }

    public synchronized void changeLogUserEntry(LogUserEntry row)
    {
        // A log user row is replaced when its indexes are known, and added otherwise.
        logUserConf.logUserTable.put(rowKey(logUserConf.logUserTable, new Object[]{row.getLogIndex(), row.getLogUserIndex()}), row);
        logUserConf.setLogData(row, 0);
    }

    /**
     * The tables are keyed by index arrays: the key of the row with these indexes, or the new
     * key of a new row.
     */
    private Object[] rowKey(Hashtable table, Object[] index)
    {
        for(Enumeration e = table.keys(); e.hasMoreElements();)
        {
            Object[] key = (Object[])e.nextElement();
            if(Arrays.equals(key, index))
            {
                return key;
            }
        }
        // With no match, the given array itself becomes the key of the new row.
        return index;
    }
}
