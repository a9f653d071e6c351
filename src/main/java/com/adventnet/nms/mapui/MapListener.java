package com.adventnet.nms.mapui;

/**
 * Told about the changes of the objects of a map.
 */
public interface MapListener
{
	/**
	 * Called once for each change, with the model as the event's source.
	 */
	public void changeMap(MapEvent event);
}
