package com.adventnet.nms.mapui;

import java.util.Properties;

/**
 * A symbol of a map that stands for a container of other objects (a network, a group).
 */
public class MapContainer extends MapSymbolComponent
{
	/**
	 * The properties are kept as given, and x, y, width and height are read from them.
	 */
	public MapContainer(Properties properties)
	{
		super(properties);
	}
}
