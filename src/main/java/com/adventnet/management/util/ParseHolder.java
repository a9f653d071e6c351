/*
 * Holds one param's name and value; ParseConfig keys tables by name.
 */
package com.adventnet.management.util;

public class ParseHolder
{
	public String propertyName;
	public String propertyValue;

	public ParseHolder(String name,String value)
	{
		propertyName=name;
		propertyValue=value;
	}
}
