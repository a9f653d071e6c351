package com.adventnet.management.log;

/**
 * The log user that LogMgr makes for each KEY of the logging parameters; the class, when given,
 * names it.
 */
public class DefaultLogUser extends LogUser
{
	public DefaultLogUser(Class owner, int level, LogBaseWriter writer)
	{
		// A null class gives an unnamed user, whose lines carry no name prefix.
		super(owner == null ? null : owner.getName(), level, writer);
	}

	DefaultLogUser(String name, int level, LogBaseWriter writer, boolean logging)
	{
		super(name, level, writer);
		m_logging = logging;
	}
}
