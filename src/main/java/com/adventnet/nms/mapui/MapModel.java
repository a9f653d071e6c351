package com.adventnet.nms.mapui;

import java.util.Properties;

/**
 * A map: its symbols, links and groups with the properties of the map.
 */
public interface MapModel
{
	/**
	 * The properties of the map itself, not those of its symbols.
	 */
	public Properties getProperties();
}
