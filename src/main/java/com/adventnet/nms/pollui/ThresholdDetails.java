package com.adventnet.nms.pollui;

import java.util.Properties;

/**
 * A threshold object as the threshold dialog edits it: its properties, with its name and kind
 * (long, string or percentage).
 */
public class ThresholdDetails
{
	private Properties properties = new Properties();

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(Properties properties)
	{
		// Replaces the backing Properties object; later setName and setKind calls write into the
		// one given here.
		this.properties = properties;
	}

	public void setName(String name)
	{
		properties.setProperty("name", name);
	}

	public void setKind(String kind)
	{
		properties.setProperty("kind", kind);
	}

	/**
	 * The name, as the list of thresholds shows it.
	 */
	public String toString()
	{
		// A threshold with no name shows as an empty entry in the list.
		return properties.getProperty("name", "");
	}
}
