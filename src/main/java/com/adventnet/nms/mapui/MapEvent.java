package com.adventnet.nms.mapui;

import java.util.EventObject;

/**
 * A change of the objects of a map (its source is the DefaultMapModel).
 */
public class MapEvent extends EventObject
{
	/**
	 * The codes are not sequential, so listeners must compare getEventType with these constants.
	 */
	public static final int OBJECTS_ADDED = 6;
	public static final int OBJECTS_REMOVED = 2;
	public static final int OBJECTS_CHANGED = 3;
	public static final int SELECTION_CHANGED = 11;
	public static final int MAP_CHANGED = 1;
	public static final int ZOOM_RESET = 21;

	private int eventType;
	private MapSymbolComponent[] objects;

	public MapEvent(Object source, int eventType, MapSymbolComponent[] objects)
	{
		super(source);
		this.eventType = eventType;
		// The array is kept as given; callers that change it later change the event.
		this.objects = objects;
	}

	public int getEventType()
	{
		return eventType;
	}

	public MapSymbolComponent[] getObjects()
	{
		return objects;
	}
}
