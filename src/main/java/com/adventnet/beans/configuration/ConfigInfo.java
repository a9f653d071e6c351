package com.adventnet.beans.configuration;

import java.util.Hashtable;
import java.util.Properties;

/**
 * What a module tells the configuration beans about its configuration groups: their protocol,
 * the identifiers and values of their attributes, the table index and the data to save.
 */
public interface ConfigInfo
{
	public String[] getConfigGroups();

	public String getProtocolIdentity(String groupName);

	public String[] getConfigIdentifiersFor(String groupName);

	public String[] getConfigIdentifierNamesFor(String groupName);

	public boolean isTableConfigGroup(String groupName);

	public String getConfigTableIdentifier(String groupName);

	public String getIndexForConfigGroup(String groupName, Object[] mo);

	public void setIndexFor(String groupName, String index, Object[] mo);

	public Properties getConfigValueFor(String groupName, String identifierName, String identifier, String index, Object[] mo);

	/**
	 * The setters mirror the getters above and take the same group, identifier, index and mo
	 * arguments.
	 */
	public void setConfigValueFor(String groupName, String identifierName, String identifier, Properties value, String index, Object[] mo);

	public boolean validateConfigGroup(String groupName, Hashtable values, Object[] mo);

	/**
	 * The user strings are stored per group and index; the SNMP provider passes saved userData
	 * into the cache it rebuilds.
	 */
	public String[] getUserStringArrayToSave(String groupName, String index, Object[] mo);

	public void setSavedUserString(String groupName, String[] userData, String index, Object[] mo);
}
