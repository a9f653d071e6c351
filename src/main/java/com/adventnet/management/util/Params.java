package com.adventnet.management.util;

import java.io.Serializable;

/**
 * One parameter of a method call read from a client XML file: its name, type and value.
 */
public class Params implements Serializable
{
	/**
	 * All three are kept as strings; the type is not checked against the value.
	 */
	public String name = null;
	public String type = null;
	public String value = null;

	public Params(String name, String type, String value)
	{
		this.name = name;
		this.type = type;
		this.value = value;
	}
}
