package com.adventnet.management.xml;

/**
 * One value of a result: the element name, its type and its text, or an object for
 * Hashtable and Node values.
 */
public class Values
{
	public String name = null;
	public String type = null;
	public String value = null;
	/**
	 * MsUtils reads object only when type is "Node" holding a Document, or "Hashtable".
	 */
	public Object object = null;
}
