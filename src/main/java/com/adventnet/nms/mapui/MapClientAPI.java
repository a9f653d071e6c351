package com.adventnet.nms.mapui;

/**
 * The maps of the client for other panels: their models and the map panels that show them.
 */
public class MapClientAPI
{
	private static MapClientAPI instance = null;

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
	 * Fetches the map.
	 */
	public DefaultMapModel loadMap(String mapName)
	{
		return MapApplet.mapClientInitializer == null ? null : MapApplet.mapClientInitializer.getMapModel(mapName, true);
	}

	/**
	 * Shows the map in a map panel.
	 */
	public void openMap(String mapName)
	{
		if(MapApplet.firstInstance != null)
		{
			MapApplet.firstInstance.openSubMapInNewWindow(mapName);
		}
	}

	/**
	 * The map panel that shows the map, or null.
	 */
	public MapApplet getMapCanvas(String mapName)
	{
		return (MapApplet)MapApplet.mapAppletObjects.get(mapName);
	}
}
