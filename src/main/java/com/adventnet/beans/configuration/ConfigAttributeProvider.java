package com.adventnet.beans.configuration;

import com.adventnet.management.config.xml.Attribute;

/**
 * Turns the cached groups of one protocol into task attributes and back.
 */
public interface ConfigAttributeProvider
{
	/**
	 * The protocol name this provider serves; the SNMP provider returns "snmp".
	 */
	public String getProtocolName();

	public Attribute[] getAttributeArray(GroupInfoCache groupInfo);

	/**
	 * Rebuilds a group cache from task attributes, the reverse of getAttributeArray; userData is
	 * handed on with the group.
	 */
	public GroupInfoCache getGroupInfoCache(Attribute[] attributes, String groupName, String[] userData, boolean debug);
}
