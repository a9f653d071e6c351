package com.adventnet.nms.jmxagent;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The management agent of the server's logging configuration: it numbers the log files it
 * reads (logindex), reports its errors through agentErr and keeps the tables of the log files
 * and their log users (LogUserConfImpl).
 */
public class AdventNet_WebNMS_MIB_JMX
{
    public int logindex = 0;

    public LogUser agentErr = NmsLogMgr.MISCERR;

    LogUserConfImpl logUserConf;

    public AdventNet_WebNMS_MIB_JMX()
    {
        logUserConf = new LogUserConfImpl(this);
    }
}
