package com.adventnet.nms.mapui;

/**
 * Told about maps that are loaded, changed or deleted, and about messages for them.
 */
public interface MapModelListener
{
	/**
	 * Called once for each map event.
	 */
	public void changeModel(MapModelEvent event);
}
