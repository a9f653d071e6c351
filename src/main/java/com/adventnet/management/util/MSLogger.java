package com.adventnet.management.util;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/**
 * The log users of the management server: MSOUT for information and MSERR for errors, taken from
 * the logging parameters when they name them.
 */
public class MSLogger
{
	/**
	 * Defaults, so logging works before init is called.
	 */
	public static LogUser MSOUT = new DefaultLogUser((Class)null, 3, null);
	public static LogUser MSERR = new DefaultLogUser((Class)null, 3, null);

	public static void init()
	{
		// A name LogMgr does not know leaves the default log user in place.
		if(LogMgr.getLogUser("MSOUT") != null)
		{
			MSOUT = LogMgr.getLogUser("MSOUT");
		}
		if(LogMgr.getLogUser("MSERR") != null)
		{
			MSERR = LogMgr.getLogUser("MSERR");
		}
	}
}
