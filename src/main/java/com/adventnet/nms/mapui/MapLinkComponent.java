package com.adventnet.nms.mapui;

import java.util.Properties;

/**
 * A link of a map between two symbols, named by the source and dest properties.
 */
public class MapLinkComponent extends MapSymbolComponent
{
	private MapSymbolComponent sourceObj;
	private MapSymbolComponent destObj;

	public MapLinkComponent(Properties properties)
	{
		super(properties);
	}

	public String getSource()
	{
		return properties.getProperty("source");
	}

	public String getDest()
	{
		return properties.getProperty("dest");
	}

	public MapSymbolComponent getSourceObj()
	{
		return sourceObj;
	}

	public MapSymbolComponent getDestObj()
	{
		return destObj;
	}

	/**
	 * Ties the link to the symbols of its ends.
	 */
	void setEnds(MapSymbolComponent source, MapSymbolComponent dest)
	{
		this.sourceObj = source;
		this.destObj = dest;
	}

	/**
	 * True when the point is within 3 pixels of the line between the centres of the ends.
	 */
	public boolean contains(int x, int y)
	{
		// Until setEnds has given both ends, the link is never hit.
		if(sourceObj == null || destObj == null)
		{
			return false;
		}
		// The centres use integer division, so a width of 33 gives an offset of 16.
		java.awt.geom.Line2D line = new java.awt.geom.Line2D.Double(
				sourceObj.p.x + sourceObj.dim.width / 2, sourceObj.p.y + sourceObj.dim.height / 2,
				destObj.p.x + destObj.dim.width / 2, destObj.p.y + destObj.dim.height / 2);
		// ptSegDist measures to the segment between the centres, so points beyond either end do
		// not count.
		return line.ptSegDist(x, y) <= 3;
	}
}
