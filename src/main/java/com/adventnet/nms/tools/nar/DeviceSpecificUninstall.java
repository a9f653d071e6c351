package com.adventnet.nms.tools.nar;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Undoes DeviceSpecificInstall from what uninstall.xml recorded: the menu item is removed from the
 * map and list menu files (a file left without items is deleted), and the device type's entries
 * in conf/mapIcon.data and conf/listIcon.data lose the appended menu (APPEND) or, when the install
 * created them, are removed. Saved DEVICE-PARAMS, if any, are put back on the mapIcon.data entry.
 */
class DeviceSpecificUninstall
{
	private boolean result = true;

	/**
	 * Returns false only when no device type was recorded. Otherwise every step is attempted even
	 * after an earlier one fails, and the result is false if any of them failed.
	 */
	public boolean start(String users, Hashtable properties, Hashtable deviceproperties, Hashtable mapmenu, Hashtable mapicon, Hashtable listmenu, Hashtable listicon, Hashtable oldparams)
	{
		// Reset so that a failure from an earlier call does not carry into this one.
		result = true;
		if(deviceproperties == null || deviceproperties.get("DEVICE_TYPE") == null)
		{
			System.out.println("Device type of the application not known; nothing to remove");
			return false;
		}
		String devType = deviceproperties.get("DEVICE_TYPE").toString();
		String root = NarUtils.rootDir + File.separator;
		File mapData = new File(root + "conf" + File.separator + "mapIcon.data");
		if(mapmenu != null)
		{
			String menu = mapmenu.get("MENU-NAME").toString();
			removeMenuItem(new File(root + "mapdata" + File.separator + "menus" + File.separator + menu + ".xml"), mapmenu.get("MENU-ITEM").toString());
			removeFromIconData(mapData, devType, "menuName", menu, mapicon);
		}
		if(listmenu != null)
		{
			String menu = listmenu.get("MENU-NAME").toString();
			removeMenuItem(new File(root + "listmenus" + File.separator + menu + ".xml"), listmenu.get("MENU-ITEM").toString());
			removeFromIconData(new File(root + "conf" + File.separator + "listIcon.data"), devType, "MENU", menu, listicon);
		}
		// This runs after the icon entries are edited. If the install had created the mapIcon.data
		// entry, that entry is gone by now, findData gives null, and nothing is restored.
		if(oldparams != null && !oldparams.isEmpty())
		{
			try
			{
				Document doc = DeviceSpecificInstall.load(mapData);
				Element data = DeviceSpecificInstall.findData(doc, devType);
				if(data != null)
				{
					Enumeration keys = oldparams.keys();
					while(keys.hasMoreElements())
					{
						String key = keys.nextElement().toString();
						data.setAttribute(key, oldparams.get(key).toString());
					}
					DeviceSpecificInstall.save(doc, mapData);
				}
			}
			catch(Exception e)
			{
				System.out.println("Unable to restore the device parameters : " + e.getMessage());
				result = false;
			}
		}
		return result;
	}

	private void removeMenuItem(File menuFile, String itemName)
	{
		if(!menuFile.exists())
		{
			return;
		}
		try
		{
			Document doc = DeviceSpecificInstall.load(menuFile);
			NodeList items = doc.getElementsByTagName("MENU-ITEM");
			// Backwards because getElementsByTagName returns a live list. Each removal shrinks it,
			// so going forward would skip the item after a removed one.
			for(int i = items.getLength() - 1; i >= 0; i--)
			{
				Element item = (Element)items.item(i);
				if(item.getAttribute("name").equals(itemName))
				{
					item.getParentNode().removeChild(item);
				}
			}
			// A menu file with no items left is deleted rather than saved empty.
			if(doc.getElementsByTagName("MENU-ITEM").getLength() == 0)
			{
				menuFile.delete();
			}
			else
			{
				DeviceSpecificInstall.save(doc, menuFile);
			}
		}
		catch(Exception e)
		{
			System.out.println("Unable to remove the menu item from " + menuFile + " : " + e.getMessage());
			result = false;
		}
	}

	private void removeFromIconData(File dataFile, String devType, String attr, String menu, Hashtable icon)
	{
		// Nothing recorded for this data file, so it is left untouched.
		if(icon == null)
		{
			return;
		}
		try
		{
			Document doc = DeviceSpecificInstall.load(dataFile);
			Element data = DeviceSpecificInstall.findData(doc, devType);
			if(data == null)
			{
				return;
			}
			// With APPEND the install only added its menu to an existing entry, so only that name
			// is taken out. With TYPE the install created the whole entry. With neither set, the
			// file is rewritten unchanged.
			if("true".equals(icon.get("APPEND")))
			{
				Vector menus = DeviceSpecificInstall.split(data.getAttribute(attr));
				menus.removeElement(menu);
				data.setAttribute(attr, DeviceSpecificInstall.join(menus));
			}
			else if(icon.get("TYPE") != null)
			{
				data.getParentNode().removeChild(data);
			}
			DeviceSpecificInstall.save(doc, dataFile);
		}
		catch(Exception e)
		{
			System.out.println("Unable to update " + dataFile + " : " + e.getMessage());
			result = false;
		}
	}
}
