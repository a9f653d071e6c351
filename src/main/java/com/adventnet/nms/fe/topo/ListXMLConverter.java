package com.adventnet.nms.fe.topo;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The menu and the status images of each object type (icon) of the lists, read from an XML
 * file whose ICON elements carry the name of the icon and its MENU, CLEAR_IMG, WARN_IMG,
 * MINOR_IMG, MAJOR_IMG, CRITICAL_IMG and UNKNOWN_IMG attributes.
 */
public class ListXMLConverter
{
	/**
	 * Icon name to its ICON element. A later ICON with the same name replaces the earlier one.
	 */
	private Hashtable icons = new Hashtable();

	public ListXMLConverter(String fileName)
	{
		// A file that cannot be read or parsed leaves the table empty, so every getter returns
		// null.
		try
		{
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getElementsByTagName("ICON");
			for(int i = 0; i < nodes.getLength(); i++)
			{
				Element icon = (Element)nodes.item(i);
				icons.put(icon.getAttribute("name"), icon);
			}
		}
		catch(Exception e)
		{
			System.err.println("Could not read the list icons from " + fileName + " : " + e);
		}
	}

	private String get(String icon, String attribute)
	{
		Element e = (Element)icons.get(icon);
		// Null for an unknown icon and for a missing attribute alike. The DOM getAttribute alone
		// would return "" for a missing one.
		return (e == null || !e.hasAttribute(attribute)) ? null : e.getAttribute(attribute);
	}

	public String getMenu(String icon)
	{
		return get(icon, "MENU");
	}

	public String getClear(String icon)
	{
		return get(icon, "CLEAR_IMG");
	}

	public String getWarn(String icon)
	{
		return get(icon, "WARN_IMG");
	}

	public String getMinor(String icon)
	{
		return get(icon, "MINOR_IMG");
	}

	public String getMajor(String icon)
	{
		return get(icon, "MAJOR_IMG");
	}

	public String getCritical(String icon)
	{
		return get(icon, "CRITICAL_IMG");
	}

	public String getUnknown(String icon)
	{
		return get(icon, "UNKNOWN_IMG");
	}
}
