package com.adventnet.beans.configuration;

/**
 * The result of setting one attribute of a managed object: its name and the value set or the
 * error.
 */
public class ConfigAttributeResult
{
	private String attributeName = null;
	private String result = null;

	/**
	 * result holds either the value that was set or the error text; nothing in this class tells
	 * the two apart.
	 */
	public ConfigAttributeResult(String attributeName, String result)
	{
		this.attributeName = attributeName;
		this.result = result;
	}

	public String getAttributeName()
	{
		return attributeName;
	}

	public String getResult()
	{
		return result;
	}
}
