package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A menu of the map panel, read from the menu file of its name (mapmenus/NAME.xml beside the
 * client): a MENU element whose MENU-ITEM children give the name and the action
 * (action_type, action_value) of each item; the item marked doubleClick="true" runs on a
 * double click.
 */
public class MapMenu extends NmsMenu
{
	public MapMenuItem doubleClickMenuItem = null;

	public MapMenu(String name)
	{
		super(name);
		// The component name is set to the menu name so the menu can be found by it.
		setName(name);
	}

	/**
	 * An empty menu of the map panel, filled by the panel.
	 */
	public MapMenu(MapApplet app)
	{
		// The text is left empty and no file is read; the panel fills the menu.
		super("");
	}

	public MapMenu(String name, MapApplet app)
	{
		this(name);
		load(name, app);
	}

	private void load(String name, MapApplet app)
	{
		// Without an applet there is no document base, so the menu stays empty.
		if(NmsClientUtil.applet == null)
		{
			return;
		}
		try
		{
			InputStream in = new URL(NmsClientUtil.applet.getDocumentBase() + "../mapmenus/" + name + ".xml").openStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// External entities are turned off so a menu file cannot pull other files into the
			// parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			if(root.hasAttribute("label"))
			{
				setText(NmsClientUtil.GetString(root.getAttribute("label")));
			}
			setStateOnMultipleSelection(root.hasAttribute("stateOnMultipleSelection") ? root.getAttribute("stateOnMultipleSelection") : null);
			// A missing attribute reads as "" and so counts as false.
			setAppendObjectMenu("true".equalsIgnoreCase(root.getAttribute("appendObjectMenu")));
			// getElementsByTagName finds MENU-ITEM elements at any depth, nested ones included.
			NodeList nodes = root.getElementsByTagName("MENU-ITEM");
			for(int i = 0; i < nodes.getLength(); i++)
			{
				Element e = (Element)nodes.item(i);
				MapMenuItem item = new MapMenuItem(NmsClientUtil.GetString(e.getAttribute("name")));
				item.setApplet(app);
				item.addAction(e.getAttribute("action_type"), e.getAttribute("action_value"));
				item.addActionListener(item);
				add(item);
				// Each item goes both into the Swing menu and into items.
				items.addElement(item);
				if("true".equalsIgnoreCase(e.getAttribute("doubleClick")))
				{
					// When several items are marked, the last one wins.
					doubleClickMenuItem = item;
				}
			}
		}
		catch(Exception e)
		{
			// After an error, the items read before it stay in the menu.
			NmsClientUtil.err(NmsClientUtil.GetString("Could not read the map menu") + " " + name + " : " + e.getMessage());
		}
	}
}
