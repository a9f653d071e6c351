package com.adventnet.nms.mapui;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The icon data of the lists (conf/listIcon.data): for each object type (DATA element, its
 * TYPE attribute) its menu and images.
 */
public class ListIcon
{
	/** the attributes of each type, by type */
	public Hashtable data = new Hashtable();

	public ListIcon(String xml)
	{
		if(xml == null)
		{
			return;
		}
		// A null or malformed document leaves data empty; a parse error is only printed.
		try
		{
			// Every DATA element in the document counts, whatever its depth, and all of its
			// attributes, TYPE included, go into its Properties.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("DATA");
			for(int i = 0; i < nodes.getLength(); i++)
			{
				Element e = (Element)nodes.item(i);
				Properties p = new Properties();
				NamedNodeMap atts = e.getAttributes();
				for(int a = 0; a < atts.getLength(); a++)
				{
					p.setProperty(atts.item(a).getNodeName(), atts.item(a).getNodeValue());
				}
				// A later element with the same trimmed TYPE replaces the earlier one.
				data.put(e.getAttribute("TYPE").trim(), p);
			}
		}
		catch(Exception e)
		{
			System.err.println("Error reading the list icon data : " + e);
		}
	}
}
