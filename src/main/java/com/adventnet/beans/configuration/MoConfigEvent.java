package com.adventnet.beans.configuration;

/**
 * The results of a configuration of a managed object.
 */
public class MoConfigEvent
{
	private String moName = null;
	private ConfigAttributeResult[] results = null;

	/**
	 * The results array is stored as given, not copied, so later changes to it show through
	 * getResults.
	 */
	public MoConfigEvent(String moName, ConfigAttributeResult[] results)
	{
		this.moName = moName;
		this.results = results;
	}

	public String getManagedObjectName()
	{
		return moName;
	}

	public ConfigAttributeResult[] getResults()
	{
		return results;
	}
}
