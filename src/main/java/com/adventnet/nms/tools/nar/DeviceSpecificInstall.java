package com.adventnet.nms.tools.nar;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Installs a device administration application (DEVICE-ADMN-APPL NAR) for its DEVICE_TYPE: a menu
 * item that opens the application is put into the map menu file mapdata/menus/&lt;menu&gt;.xml
 * and the list menu file listmenus/&lt;menu&gt;.xml ("map" and "list" of the install details hold
 * [menu name, item name]), and the menu is named for the device type in conf/mapIcon.data
 * (menuName) and conf/listIcon.data (MENU). When the type already has an entry the menu is
 * appended to it (getMapAppend / getListAppend); otherwise a new entry is made and its attributes
 * are returned by getMapMenuInfo / getListMenuInfo, so that uninstall can undo either.
 */
class DeviceSpecificInstall
{
	private NarExtracter nar = null;
	private boolean mapAppend = false;
	private boolean listAppend = false;
	private Hashtable mapMenuInfo = null;
	private Hashtable listMenuInfo = null;
	private boolean result = true;

	DeviceSpecificInstall(NarExtracter nar)
	{
		this.nar = nar;
	}

	public boolean start(Hashtable desc)
	{
		String devType = nar.deviceAttributes.get("DEVICE_TYPE").toString();
		NonDeviceSpecificInstall action = new NonDeviceSpecificInstall(nar);
		action.setType();
		String root = NarUtils.rootDir + File.separator;
		Vector map = (Vector)desc.get("map");
		// Both the menu name and the item name are needed. A shorter vector skips the map menu.
		if(map != null && map.size() > 1)
		{
			String menu = map.elementAt(0).toString();
			addMenuItem(new File(root + "mapdata" + File.separator + "menus" + File.separator + menu + ".xml"), menu, map.elementAt(1).toString(), action.type, action.name);
			mapMenuInfo = addToIconData(new File(root + "conf" + File.separator + "mapIcon.data"), devType, "menuName", menu);
			// A null result also means failure, hence the result check. Because result is
			// cumulative, an earlier failure also leaves mapAppend false.
			mapAppend = mapMenuInfo == null && result;
		}
		Vector list = (Vector)desc.get("list");
		if(list != null && list.size() > 1)
		{
			String menu = list.elementAt(0).toString();
			addMenuItem(new File(root + "listmenus" + File.separator + menu + ".xml"), menu, list.elementAt(1).toString(), action.type, action.name);
			listMenuInfo = addToIconData(new File(root + "conf" + File.separator + "listIcon.data"), devType, "MENU", menu);
			listAppend = listMenuInfo == null && result;
		}
		return result;
	}

	public boolean getMapAppend()
	{
		return mapAppend;
	}

	public Hashtable getMapMenuInfo()
	{
		return mapMenuInfo;
	}

	public boolean getListAppend()
	{
		return listAppend;
	}

	public Hashtable getListMenuInfo()
	{
		return listMenuInfo;
	}

	private void addMenuItem(File menuFile, String menuName, String itemName, String actionType, String actionValue)
	{
		try
		{
			Document doc = null;
			// A missing menu file is created with a MENU root named for the menu.
			if(menuFile.exists())
			{
				doc = load(menuFile);
			}
			else
			{
				doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
				Element menu = doc.createElement("MENU");
				menu.setAttribute("name", menuName);
				doc.appendChild(menu);
			}
			Element item = doc.createElement("MENU-ITEM");
			item.setAttribute("name", itemName);
			item.setAttribute("action_type", actionType);
			item.setAttribute("action_value", actionValue);
			// Each call appends a new item, and an item of the same name already in the menu is
			// not replaced.
			doc.getDocumentElement().appendChild(item);
			save(doc, menuFile);
		}
		catch(Exception e)
		{
			System.out.println("Unable to add the menu item to " + menuFile + " : " + e.getMessage());
			// A failure only clears result, and the remaining steps of start still run.
			result = false;
		}
	}

	/**
	 * Names the menu in the DATA entry of the device type, creating the entry when there is none.
	 * @return the attributes of a created entry, or null when an existing entry was extended
	 */
	private Hashtable addToIconData(File dataFile, String devType, String attr, String menu)
	{
		try
		{
			// The data file must already exist. Otherwise the parse fails and result is cleared.
			Document doc = load(dataFile);
			Element data = findData(doc, devType);
			Hashtable created = null;
			if(data == null)
			{
				data = doc.createElement("DATA");
				data.setAttribute("TYPE", devType);
				data.setAttribute(attr, menu);
				Object icon = nar.deviceAttributes.get("DEVICE_ICON");
				// iconName is set only in mapIcon.data entries.
				if(icon != null && attr.equals("menuName"))
				{
					data.setAttribute("iconName", icon.toString());
				}
				doc.getDocumentElement().appendChild(data);
				// All attributes of the new entry are returned so that uninstall can find and
				// remove it.
				created = new Hashtable();
				NamedNodeMap atts = data.getAttributes();
				for(int i = 0; i < atts.getLength(); i++)
				{
					created.put(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
				}
			}
			else
			{
				// The menu is added once. For example, "a, b" with "c" gives "a,b,c", while "a, b"
				// with "a" is rewritten as "a,b".
				Vector menus = split(data.getAttribute(attr));
				if(!menus.contains(menu))
				{
					menus.addElement(menu);
				}
				data.setAttribute(attr, join(menus));
			}
			save(doc, dataFile);
			return created;
		}
		catch(Exception e)
		{
			System.out.println("Unable to update " + dataFile + " : " + e.getMessage());
			result = false;
			return null;
		}
	}

	static Element findData(Document doc, String devType)
	{
		NodeList list = doc.getElementsByTagName("DATA");
		for(int i = 0; i < list.getLength(); i++)
		{
			// Only the stored TYPE is trimmed, not devType. The first match wins.
			if(((Element)list.item(i)).getAttribute("TYPE").trim().equals(devType))
			{
				return (Element)list.item(i);
			}
		}
		return null;
	}

	static Vector split(String commaList)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(commaList, ",");
		while(st.hasMoreTokens())
		{
			// Blank and empty pieces are dropped, so " a,,b " gives [a, b].
			String s = st.nextToken().trim();
			if(s.length() > 0)
			{
				v.addElement(s);
			}
		}
		return v;
	}

	static String join(Vector v)
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < v.size(); i++)
		{
			buf.append(i == 0 ? "" : ",").append(v.elementAt(i));
		}
		return buf.toString();
	}

	static Document load(File f) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(f);
	}

	static void save(Document doc, File f) throws Exception
	{
		if(f.getParentFile() != null)
		{
			// The parent directories are created so that a new menu file can be written.
			f.getParentFile().mkdirs();
		}
		Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
		// The transformer writes no DOCTYPE unless a system id is set, so the parsed one is
		// carried over.
		if(doc.getDoctype() != null && doc.getDoctype().getSystemId() != null)
		{
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
		}
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(f));
	}
}
