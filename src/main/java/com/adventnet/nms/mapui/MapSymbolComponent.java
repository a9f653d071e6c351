package com.adventnet.nms.mapui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A symbol of a map: the properties of the map object (name, objName, label, type, status,
 * x, y, width, height, iconName, menuName, groupName, anchored ...), its place (p) and size
 * (dim) on the map, and whether it is selected.
 */
public class MapSymbolComponent
{
	/** the map panel the symbols are shown in */
	public static MapApplet app;
	/** the icon data of each object type (from mapIcon.data) */
	static Hashtable objTypes = new Hashtable();

	public Point p = new Point();
	/**
	 * A symbol without width or height properties is 32 by 32.
	 */
	public Dimension dim = new Dimension(32, 32);
	protected Properties properties;
	private boolean selected = false;
	private Rectangle labelSize = null;

	public MapSymbolComponent(Properties properties)
	{
		// The properties are kept, not copied, so later setProperty calls here show in the
		// caller's object.
		this.properties = properties;
		p.x = getInt("x", 0);
		p.y = getInt("y", 0);
		dim.width = getInt("width", 32);
		dim.height = getInt("height", 32);
	}

	/**
	 * Takes the icon data of the object types: type to the properties (iconName, menuName) of
	 * its symbols.
	 */
	public static void addObjTypes(Hashtable types)
	{
		if(types != null)
		{
			// Entries for a type already known replace the old ones. A null table changes nothing.
			objTypes.putAll(types);
		}
	}

	private int getInt(String key, int def)
	{
		try
		{
			// A missing key or non-number gives the default; blanks are trimmed, so " 12 " gives
			// 12.
			return Integer.parseInt(properties.getProperty(key).trim());
		}
		catch(Exception e)
		{
			return def;
		}
	}

	/**
	 * The property of the symbol, or else of its object type.
	 */
	private String getTypeProperty(String key)
	{
		String value = properties.getProperty(key);
		if(value == null && properties.getProperty("type") != null)
		{
			// Type data that is not a Hashtable is ignored, and the result stays null.
			Object type = objTypes.get(properties.getProperty("type"));
			if(type instanceof Hashtable)
			{
				value = (String)((Hashtable)type).get(key);
			}
		}
		return value;
	}

	public String getKey()
	{
		return properties.getProperty("name");
	}

	/**
	 * The name of the managed object the symbol stands for.
	 */
	public String getObjName()
	{
		// With no objName, the symbol's name is used.
		return properties.getProperty("objName", getKey());
	}

	public String getLabel()
	{
		return properties.getProperty("label", getKey());
	}

	public Properties getProperties()
	{
		// The current place is written back first, so the returned properties agree with p.
		properties.setProperty("x", String.valueOf(p.x));
		properties.setProperty("y", String.valueOf(p.y));
		return properties;
	}

	public String getUserProperty(String key)
	{
		return properties.getProperty(key);
	}

	public void setProperties(Properties props)
	{
		properties.putAll(props);
		// Only x and y are applied to the place. Width and height are stored but dim keeps its
		// size.
		if(props.getProperty("x") != null)
		{
			p.x = getInt("x", p.x);
		}
		if(props.getProperty("y") != null)
		{
			p.y = getInt("y", p.y);
		}
	}

	/**
	 * The severity of the object.
	 */
	public int getStatus()
	{
		// A missing or non-numeric status gives 5.
		return getInt("status", 5);
	}

	public String getGroupName()
	{
		String group = properties.getProperty("groupName");
		// The text "null" stands for no group, because Properties cannot hold a null value.
		return (group == null || group.equals("null")) ? null : group;
	}

	public void setGroupName(String groupName)
	{
		properties.setProperty("groupName", groupName == null ? "null" : groupName);
	}

	public boolean getAnchored()
	{
		return "true".equalsIgnoreCase(properties.getProperty("anchored"));
	}

	public void setAnchored(boolean anchored)
	{
		properties.setProperty("anchored", String.valueOf(anchored));
	}

	public String getMenuName()
	{
		return getTypeProperty("menuName");
	}

	public String getIconName()
	{
		return getTypeProperty("iconName");
	}

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getWidth()
	{
		return dim.width;
	}

	public int getHeight()
	{
		return dim.height;
	}

	public void setLocation(int x, int y)
	{
		p.x = x;
		p.y = y;
	}

	public void setLabelSize(Rectangle labelSize)
	{
		this.labelSize = labelSize;
	}

	public Rectangle getLabelSize()
	{
		return labelSize;
	}

	/**
	 * True when the point of the map is on the symbol or on its label.
	 */
	public boolean contains(int x, int y)
	{
		// labelSize is set only when the label is painted, so before the first paint only the
		// symbol's area counts.
		return new Rectangle(p, dim).contains(x, y) || (labelSize != null && labelSize.contains(x, y));
	}

	public String toString()
	{
		return getKey();
	}
}
