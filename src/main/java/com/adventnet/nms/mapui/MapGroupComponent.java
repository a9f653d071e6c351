package com.adventnet.nms.mapui;

import java.util.Properties;
import java.util.Vector;

/**
 * A group of symbols of a map, shown as one symbol in the group view; it keeps its symbols and
 * the links among them.
 */
public class MapGroupComponent extends MapContainer
{
	private static int count = 0;
	private Vector symbols = new Vector();
	private Vector links = new Vector();

	public MapGroupComponent()
	{
		super(new Properties());
		// count is shared by all groups. The lock keeps two groups made at the same time from
		// getting the same number.
		synchronized(MapGroupComponent.class)
		{
			count++;
			// Names run Group1, Group2 … for as long as the class stays loaded.
			properties.setProperty("name", "Group" + count);
		}
		properties.setProperty("type", "group");
	}

	public void addSymbol(MapSymbolComponent symbol)
	{
		symbols.addElement(symbol);
		symbol.setGroupName(getKey());
		// The group is placed where its first symbol is. Later symbols do not move it.
		if(symbols.size() == 1)
		{
			setLocation(symbol.p.x, symbol.p.y);
		}
	}

	public void addLink(MapLinkComponent link)
	{
		links.addElement(link);
		link.setGroupName(getKey());
	}

	public MapSymbolComponent getSymbol(int i)
	{
		return (MapSymbolComponent)symbols.elementAt(i);
	}

	public int getSymbolCount()
	{
		return symbols.size();
	}

	public MapLinkComponent getLink(int i)
	{
		return (MapLinkComponent)links.elementAt(i);
	}

	public int getLinkCount()
	{
		return links.size();
	}

	public Vector getSymbols()
	{
		return symbols;
	}

	/**
	 * The managed object of the group, null when it stands for none.
	 */
	public String getObjName()
	{
		return properties.getProperty("objName");
	}

	public String getLabel()
	{
		// For example "Group3 (4)" for a group of four symbols.
		return getKey() + " (" + symbols.size() + ")";
	}
}
