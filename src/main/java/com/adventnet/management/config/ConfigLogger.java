package com.adventnet.management.config;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/**
 * The log users of the configuration server, CONFIGOUT and CONFIGERR, taken from the logging
 * parameters when they name them. DEBUG turns on the detailed messages.
 */
public class ConfigLogger
{
	public static boolean DEBUG = false;
	/**
	 * Defaults at level 3, used until init finds log users with these names.
	 */
	public static LogUser CONFIGOUT = new DefaultLogUser((Class)null, 3, null);
	public static LogUser CONFIGERR = new DefaultLogUser((Class)null, 3, null);

	/**
	 * Call after the logging parameters are loaded; a name that is not defined leaves the default
	 * in place.
	 */
	public static void init()
	{
		if(LogMgr.getLogUser("CONFIGOUT") != null)
		{
			CONFIGOUT = LogMgr.getLogUser("CONFIGOUT");
		}
		if(LogMgr.getLogUser("CONFIGERR") != null)
		{
			CONFIGERR = LogMgr.getLogUser("CONFIGERR");
		}
	}
}
