package com.adventnet.management.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Makes the Properties of one protocol from the object elements of a client XML file.
 */
public interface XmlToPropertyConvertor
{
	/**
	 * Takes one object element of the client XML file; its Properties are made from it.
	 */
	public void addProperty(Element objectNode);

	public void addCreatedPropertiesToList(ArrayList list);

	/**
	 * The protocol whose Properties this convertor makes.
	 */
	public String getProtocolType();
}
