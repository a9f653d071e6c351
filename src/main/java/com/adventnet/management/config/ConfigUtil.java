package com.adventnet.management.config;

import com.adventnet.nms.config.NmsUpdateMaintainer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The configuration providers of the protocols and other settings of the configuration server.
 * Each provider name ("snmp", "telnet", ...) has values by key: CONFIGPROVIDER names its
 * ConfigProvider class, UPLOAD an optional ConfigurationUpload class.
 */
public class ConfigUtil
{
	private static ConfigUtil configProvider = new ConfigUtil();
	private static NmsUpdateMaintainer updateMaintainer = null;

	private Hashtable providers = new Hashtable();

	private ConfigUtil()
	{
		setValue("snmp", "CONFIGPROVIDER", "com.adventnet.management.config.snmp.SnmpConfigProvider");
		setValue("telnet", "CONFIGPROVIDER", "com.adventnet.management.config.telnet.TelnetConfigProvider");
	}

	public static ConfigUtil getConfigProvider()
	{
		return configProvider;
	}

	/**
	 * The value of the key for the provider, or null.
	 */
	public synchronized String getValue(String provider, String key)
	{
		// A null provider is looked up as the empty name; names are lowercased as in setValue, so
		// lookups ignore case.
		Vector values = (Vector)providers.get(provider == null ? "" : provider.toLowerCase());
		// Keys and values alternate, and a trailing key without a value is skipped.
		for(int i = 0; values != null && i + 1 < values.size(); i += 2)
		{
			if(key.equals(values.elementAt(i)))
			{
				return (String)values.elementAt(i + 1);
			}
		}
		return null;
	}

	public synchronized void setValue(String provider, String key, String value)
	{
		// A null provider throws here, unlike in getValue.
		provider = provider.toLowerCase();
		Vector values = (Vector)providers.get(provider);
		if(values == null)
		{
			values = new Vector();
			providers.put(provider, values);
		}
		for(int i = 0; i + 1 < values.size(); i += 2)
		{
			if(key.equals(values.elementAt(i)))
			{
				// An existing key keeps its place; only its value changes.
				values.setElementAt(value, i + 1);
				return;
			}
		}
		values.addElement(key);
		values.addElement(value);
	}

	/**
	 * Adds providers given as name to a Vector of alternating keys and values.
	 */
	synchronized void addProviders(Hashtable table)
	{
		for(java.util.Enumeration e = table.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			Vector values = (Vector)table.get(name);
			for(int i = 0; i + 1 < values.size(); i += 2)
			{
				// Goes through setValue, so these entries replace existing values, including the
				// built-in snmp and telnet ones.
				setValue(name, (String)values.elementAt(i), (String)values.elementAt(i + 1));
			}
		}
	}

	public static void setUpdateMaintainer(NmsUpdateMaintainer maintainer)
	{
		updateMaintainer = maintainer;
	}

	/**
	 * Fields whose values the store keeps encoded: passwords and communities.
	 */
	public static boolean isSecuredField(String name)
	{
		String lower = name.toLowerCase();
		// Substring match ignoring case, so "snmpCommunity" counts as secured.
		return lower.indexOf("password") != -1 || lower.indexOf("community") != -1;
	}
}
