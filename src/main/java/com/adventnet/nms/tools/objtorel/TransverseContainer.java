package com.adventnet.nms.tools.objtorel;

import java.util.Hashtable;

/**
 * What the pages of the object to relational wizard share by name: the pages themselves
 * ("Screen1" ... "Screen6") and the values the first page sets ("JAVADBMAP", "OBJECTTYPE",
 * "DATABASE_NAME").
 */
public class TransverseContainer
{
	private Hashtable components = new Hashtable();

	public void addTransverseComponent(String name, Object component) throws NullPointerException
	{
		if(name == null || component == null)
		{
			throw new NullPointerException("Trying to add a null TransverseComponent");
		}
		// Hashtable would throw on a null name or object anyway; the check above only adds the
		// message. A second add under the same name replaces the first object.
		components.put(name, component);
	}

	/**
	 * The object stored under the name, or null.
	 */
	public Object getTransverseComponent(String name)
	{
		return components.get(name);
	}
}
