package com.adventnet.nms.provisioning;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * Log users of the provisioning module: PROVOUT for messages, PROVERR for errors. They take
 * the log users of the same names when the logging configuration has them.
 */
public class ProvLogger
{
	/**
	 * Assigned once when the class loads; a logging configuration that changes later is not picked
	 * up here.
	 */
	public static LogUser PROVOUT = NmsLogMgr.assignCorrespondingLogUser(new DefaultLogUser((Class)null,3,null), "PROVOUT");

	public static LogUser PROVERR = NmsLogMgr.assignCorrespondingLogUser(new DefaultLogUser((Class)null,3,null), "PROVERR");
}
