package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Enumeration;

/**
 * The maps of the client for other panels: their models and the map panels that show them.
 */
public class MapClientAPI
{
	private static MapClientAPI instance = null;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized MapClientAPI getInstance()
	{
		if(instance == null)
		{
			instance = new MapClientAPI();
		}
		return instance;
	}

	/**
	 * The model of the map, or null when it has not been fetched.
	 */
	public DefaultMapModel getMapModel(String mapName)
	{
		return (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapName);
	}

	/**
	 * Fetches the map and waits for it.
	 */
	public DefaultMapModel loadMap(String mapName)
	{
		// getMapPanel first so the map session exists; loadMap blocks until the answer comes.
		return getMapPanel() == null ? null : MapApplet.mapClientInitializer.loadMap(mapName);
	}

	/**
	 * Shows the map in a map panel.
	 */
	public void openMap(String mapName)
	{
		if(getMapPanel() != null)
		{
			MapApplet.firstInstance.openSubMapInNewWindow(mapName);
		}
	}

	/**
	 * The map panel that keeps the tree of the maps. A client that has not opened it yet has
	 * MainPanel make it (created and registered, not shown), whose init starts the map session.
	 */
	public MapApplet getMapPanel()
	{
		// The test of mapp is repeated each time, so no more panels are made once the first map
		// panel has registered itself.
		for(Enumeration e = MainPanel.keyTreeList.keys(); MapClientInitializer.mapp == null && e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if(MapApplet.class.getName().equals(MainPanel.keyTreeList.get(key)))
			{
				NmsClientUtil.getMainPanel().getPanel(key);
			}
		}
		return MapClientInitializer.mapp;
	}

	/**
	 * The map panel that shows the map, or null.
	 */
	public MapApplet getMapCanvas(String mapName)
	{
		// Keyed by map name; null when no panel shows the map.
		return (MapApplet)MapApplet.mapAppletObjects.get(mapName);
	}
}
