package com.adventnet.nms.mapui;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Properties;

/**
 * About a map as a whole: loaded (1, the objects hold the DefaultMapModel), deleted (3, the map
 * properties hold its mapName), changed (4, with the new map and panel properties) or a message
 * for it (5, with whether the busy cursor is to be cleared).
 */
public class MapModelEvent extends EventObject
{
	/**
	 * Listeners compare getEventType with these codes; they are not sequential.
	 */
	public static final int MAP_LOADED = 1;
	public static final int MAP_DELETED = 3;
	public static final int MAP_CHANGED = 4;
	public static final int MAP_MESSAGE = 5;

	private int eventType;
	private Object[] objects;
	private Properties mapProps;
	private Hashtable panelProps;
	private String message;
	private String mapName;
	private boolean cursor;

	/**
	 * The arrays, properties and table are kept as given, not copied.
	 */
	public MapModelEvent(Object source, int eventType, Object[] objects, Properties mapProps, Hashtable panelProps)
	{
		super(source);
		this.eventType = eventType;
		this.objects = objects;
		this.mapProps = mapProps;
		this.panelProps = panelProps;
	}

	/**
	 * A message event has no objects and no map or panel properties; those getters return null.
	 */
	public MapModelEvent(Object source, String mapName, String message, boolean cursor)
	{
		this(source, MAP_MESSAGE, null, null, null);
		this.mapName = mapName;
		this.message = message;
		this.cursor = cursor;
	}

	public int getEventType()
	{
		return eventType;
	}

	public Object[] getObjects()
	{
		return objects;
	}

	public Properties getMapProps()
	{
		return mapProps;
	}

	public Hashtable getPanelProps()
	{
		return panelProps;
	}

	public String getMessage()
	{
		return message;
	}

	public String getMapName()
	{
		return mapName;
	}

	/**
	 * True when the busy cursor of the map is to be cleared with the message.
	 */
	public boolean getCursor()
	{
		return cursor;
	}
}
