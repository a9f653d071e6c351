package com.adventnet.beans.configuration;

/**
 * The cached group of a configuration through the management server; the protocol identity of
 * the group is the URL of its client XML element.
 */
public class MSGroupInfoCache extends GroupInfoCache
{
	public MSGroupInfoCache(String groupName, ConfigInfo info, Object[] mo) throws Exception
	{
		super(groupName, info, mo);
	}

	/**
	 * The URL is the protocol name stored by GroupInfoCache; no separate field holds it.
	 */
	public String getGroupURL()
	{
		return getProtocolName();
	}
}
