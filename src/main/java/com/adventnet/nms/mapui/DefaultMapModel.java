package com.adventnet.nms.mapui;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A map: its properties, its symbols, links and groups, how it is laid out, zoomed and viewed,
 * and the listeners told about its changes.
 */
public class DefaultMapModel implements MapModel
{
	public String name;
	public String mapTitle;
	public String menuName;
	public String backgroundImage;
	public String helpDoc;
	public String layout;
	public String topology;
	public String treeIconFileName;
	public boolean autoPlacement = false;
	public boolean anchored = false;
	public boolean repositionObjects = false;
	public AutoLayout currentLayout;
	public MapSymbolRendererInterface mapSymbolRenderer;
	public MapLinkRendererInterface mapLinkRenderer;

	public Vector symbols = new Vector();
	public Vector links = new Vector();
	public Vector groups = new Vector();
	/**
	 * Holds symbols and links alike; getSelectedSymbols and getSelectedLinks split them.
	 */
	public Vector selectedSymbols = new Vector();
	public Vector listeners = new Vector();
	public Vector currentlyOpenGroupSymbols = new Vector();
	public Vector currentlyOpenGroupLinkSymbols = new Vector();
	public MapGroupComponent currentGroup;
	public int currentView = MapConstants.DEFAULT_VIEW;
	public int noOfSymbolsInEachGroup = 0;

	public int windowWidth;
	public int windowHeight;
	public int virtualWidth;
	public int virtualHeight;
	public int viewWidth;
	public int viewHeight;
	public double zoomRatio = 1;
	public double oldZoomRatio = 1;
	public int zoomX;
	public int zoomY;

	private Properties properties = new Properties();
	private Properties mapCriteriaProperties;
	private String symbolRendererProps;
	private String linkRendererProps;

	public DefaultMapModel()
	{
	}

	//============================ the map ============================

	/**
	 * Takes the properties of the map and its objects: symbols, and links (objects with
	 * source and dest).
	 */
	public void setMapData(Properties mapProps, Vector objects)
	{
		// Everything of the former map is dropped first, including the selection and the open
		// group.
		clearAll();
		properties = mapProps == null ? new Properties() : mapProps;
		// A property the new map lacks keeps the value of the former map, since each field is its
		// own default.
		name = properties.getProperty("name", name);
		mapTitle = properties.getProperty("label", mapTitle);
		menuName = properties.getProperty("menuName", menuName);
		backgroundImage = properties.getProperty("imageName", backgroundImage);
		layout = properties.getProperty("layout", layout);
		topology = properties.getProperty("topology", topology);
		treeIconFileName = properties.getProperty("treeIconFileName", treeIconFileName);
		// True only for the text "true" in any case; a missing property means false.
		anchored = "true".equalsIgnoreCase(properties.getProperty("anchored"));
		autoPlacement = "true".equalsIgnoreCase(properties.getProperty("autoPlacement"));
		try
		{
			// A missing or non-numeric count gives 0.
			noOfSymbolsInEachGroup = Integer.parseInt(properties.getProperty("noOfSymbolsInEachGroup", "0"));
		}
		catch(NumberFormatException e)
		{
			noOfSymbolsInEachGroup = 0;
		}
		for(int i = 0; objects != null && i < objects.size(); i++)
		{
			Properties p = (Properties)objects.elementAt(i);
			String className = p.getProperty("className", "");
			// An object is a link if its className is MapLink or it has both source and dest.
			// Containers and groups become MapContainer, and everything else becomes a plain
			// symbol.
			if(className.equals("MapLink") || (p.getProperty("source") != null && p.getProperty("dest") != null))
			{
				links.addElement(new MapLinkComponent(p));
			}
			else if(className.equals("MapContainer") || className.equals("MapGroup"))
			{
				symbols.addElement(new MapContainer(p));
			}
			else
			{
				symbols.addElement(new MapSymbolComponent(p));
			}
		}
		// Ends are resolved only after all objects are read, since a link may come before its
		// symbols.
		resolveLinks();
		// Asks for the map to be laid out again.
		repositionObjects = true;
	}

	private void resolveLinks()
	{
		for(int i = 0; i < links.size(); i++)
		{
			MapLinkComponent link = (MapLinkComponent)links.elementAt(i);
			// An end whose key names no top-level symbol becomes null.
			link.setEnds(getSymbolByName(link.getSource()), getSymbolByName(link.getDest()));
		}
	}

	public String getName()
	{
		return name;
	}

	public String getMapName()
	{
		return name;
	}

	public String getTitle()
	{
		return mapTitle;
	}

	public void setTitle(String title)
	{
		this.mapTitle = title;
	}

	public String getMenuName()
	{
		return menuName;
	}

	public void setMenuName(String menuName)
	{
		this.menuName = menuName;
	}

	public void setTreeIconFileName(String fileName)
	{
		this.treeIconFileName = fileName;
	}

	public String getParentMapKey()
	{
		return properties.getProperty("parent");
	}

	public boolean getAnchored()
	{
		return anchored;
	}

	/**
	 * The properties of the map, with its current view settings.
	 */
	public Properties getProperties()
	{
		// Writes the current name, title and view into the stored Properties and returns that same
		// object, so a caller's changes reach the model.
		if(name != null)
		{
			properties.setProperty("name", name);
		}
		if(mapTitle != null)
		{
			properties.setProperty("label", mapTitle);
		}
		properties.setProperty("zoomRatio", String.valueOf(zoomRatio));
		properties.setProperty("zoomX", String.valueOf(zoomX));
		properties.setProperty("zoomY", String.valueOf(zoomY));
		return properties;
	}

	/**
	 * The criteria that decide the objects of the map, if any.
	 */
	public Properties getMapCriteriaProperties()
	{
		return mapCriteriaProperties;
	}

	public void setMapCriteriaProperties(Properties criteria)
	{
		this.mapCriteriaProperties = criteria;
	}

	public void setSymbolRendererProps(String params)
	{
		symbolRendererProps = params;
		if(mapSymbolRenderer != null)
		{
			mapSymbolRenderer.setProperties(params);
		}
	}

	public void setLinkRendererProps(String params)
	{
		linkRendererProps = params;
		if(mapLinkRenderer != null)
		{
			mapLinkRenderer.setProperties(params);
		}
	}

	//============================ the objects ============================

	public Vector getSymbols()
	{
		return symbols;
	}

	/**
	 * The symbols, those within groups included.
	 */
	public Vector getAllSymbols()
	{
		// A copy of the list: top-level symbols first, then group members not already in it.
		Vector all = new Vector(symbols);
		for(int i = 0; i < groups.size(); i++)
		{
			Vector groupSymbols = ((MapGroupComponent)groups.elementAt(i)).getSymbols();
			for(int j = 0; j < groupSymbols.size(); j++)
			{
				if(!all.contains(groupSymbols.elementAt(j)))
				{
					all.addElement(groupSymbols.elementAt(j));
				}
			}
		}
		return all;
	}

	/**
	 * The symbols, links and groups of the map, as asked for.
	 */
	public Vector getMapObjects(boolean withSymbols, boolean withLinks, boolean withGroups)
	{
		Vector objects = new Vector();
		if(withSymbols)
		{
			objects.addAll(symbols);
		}
		if(withLinks)
		{
			objects.addAll(links);
		}
		if(withGroups)
		{
			objects.addAll(groups);
		}
		return objects;
	}

	private static MapSymbolComponent find(Vector v, String key)
	{
		// A null key matches nothing, and the first object with the key wins.
		for(int i = 0; key != null && i < v.size(); i++)
		{
			MapSymbolComponent c = (MapSymbolComponent)v.elementAt(i);
			if(key.equals(c.getKey()))
			{
				return c;
			}
		}
		return null;
	}

	public MapSymbolComponent getSymbolByName(String key)
	{
		return find(symbols, key);
	}

	public MapLinkComponent getLinkByName(String key)
	{
		return (MapLinkComponent)find(links, key);
	}

	public MapContainer getContainerByName(String key)
	{
		MapSymbolComponent c = find(symbols, key);
		return c instanceof MapContainer ? (MapContainer)c : null;
	}

	public MapContainer getGroupByName(String key)
	{
		return (MapContainer)find(groups, key);
	}

	/**
	 * Changes the properties of the symbol or link of the key.
	 * @param notify whether the listeners are told
	 */
	public void updateSymbol(String key, Properties props, boolean notify)
	{
		// Symbols are searched before links, so a symbol wins where both share a key.
		MapSymbolComponent c = find(symbols, key);
		if(c == null)
		{
			c = find(links, key);
		}
		if(c == null)
		{
			return;
		}
		c.setProperties(props);
		if(notify)
		{
			fireMapEvent(MapEvent.OBJECTS_CHANGED, new MapSymbolComponent[] {c});
		}
	}

	/**
	 * Adds an object (a symbol, or a link with source and dest).
	 */
	public void addObject(Properties props)
	{
		// Unlike setMapData, only source and dest decide here; className is not looked at.
		MapSymbolComponent c = props.getProperty("source") != null && props.getProperty("dest") != null
				? (MapSymbolComponent)new MapLinkComponent(props) : new MapSymbolComponent(props);
		(c instanceof MapLinkComponent ? links : symbols).addElement(c);
		// Resolves all links again, so a link added before its symbols finds them once they
		// arrive.
		resolveLinks();
		// Only a symbol that is not anchored and has no x asks for a layout. The flag is
		// overwritten, so this also clears a request left by an earlier change.
		repositionObjects = !c.getAnchored() && props.getProperty("x") == null;
		fireMapEvent(MapEvent.OBJECTS_ADDED, new MapSymbolComponent[] {c});
	}

	public void removeObject(String key)
	{
		MapSymbolComponent c = find(symbols, key);
		if(c == null)
		{
			c = find(links, key);
		}
		if(c != null)
		{
			// Removed from both lists and from the selection, whichever it was in.
			symbols.removeElement(c);
			links.removeElement(c);
			selectedSymbols.removeElement(c);
			fireMapEvent(MapEvent.OBJECTS_REMOVED, new MapSymbolComponent[] {c});
		}
	}

	public Vector getSelectedSymbols()
	{
		Vector v = new Vector();
		for(int i = 0; i < selectedSymbols.size(); i++)
		{
			if(!(selectedSymbols.elementAt(i) instanceof MapLinkComponent))
			{
				v.addElement(selectedSymbols.elementAt(i));
			}
		}
		return v;
	}

	public Vector getSelectedLinks()
	{
		Vector v = new Vector();
		for(int i = 0; i < selectedSymbols.size(); i++)
		{
			if(selectedSymbols.elementAt(i) instanceof MapLinkComponent)
			{
				v.addElement(selectedSymbols.elementAt(i));
			}
		}
		return v;
	}

	public void setSelectedSymbols(Vector selected)
	{
		// The old selection is unmarked first; the event carries only the new selection.
		for(int i = 0; i < selectedSymbols.size(); i++)
		{
			((MapSymbolComponent)selectedSymbols.elementAt(i)).setSelected(false);
		}
		selectedSymbols.removeAllElements();
		selectedSymbols.addAll(selected);
		MapSymbolComponent[] changed = new MapSymbolComponent[selectedSymbols.size()];
		for(int i = 0; i < changed.length; i++)
		{
			changed[i] = (MapSymbolComponent)selectedSymbols.elementAt(i);
			changed[i].setSelected(true);
		}
		fireMapEvent(MapEvent.SELECTION_CHANGED, changed);
	}

	public void clearAll()
	{
		symbols.removeAllElements();
		links.removeAllElements();
		groups.removeAllElements();
		selectedSymbols.removeAllElements();
		currentlyOpenGroupSymbols.removeAllElements();
		currentlyOpenGroupLinkSymbols.removeAllElements();
		currentGroup = null;
	}

	//============================ groups and views ============================

	public void addGroup(MapGroupComponent group)
	{
		groups.addElement(group);
	}

	public void deleteAllGroups()
	{
		groups.removeAllElements();
		currentGroup = null;
	}

	public MapGroupComponent getCurrentGroup()
	{
		return currentGroup;
	}

	public void setCurrentGroup(MapGroupComponent group)
	{
		currentGroup = group;
	}

	public int getCurrentView()
	{
		return currentView;
	}

	public void setCurrentView(int view)
	{
		currentView = view;
	}

	public int getNoOfSymbolsInEachGroup()
	{
		return noOfSymbolsInEachGroup;
	}

	public void setNoOfSymbolsInEachGroup(int n)
	{
		noOfSymbolsInEachGroup = n;
	}

	/**
	 * The symbols shown in the current view.
	 */
	public Vector getVisibleSymbols()
	{
		// Group view shows the groups, expanded view the open group's members, and mixed view the
		// groups plus the symbols in no group. Any other view, or expanded view with no open
		// group, shows all top-level symbols.
		if(currentView == MapConstants.GROUP_VIEW)
		{
			// The live list is returned; only the mixed view builds a new one.
			return groups;
		}
		if(currentView == MapConstants.EXPANDED_VIEW && currentGroup != null)
		{
			return currentGroup.getSymbols();
		}
		if(currentView == MapConstants.MIXED_VIEW)
		{
			Vector v = new Vector(groups);
			for(int i = 0; i < symbols.size(); i++)
			{
				if(((MapSymbolComponent)symbols.elementAt(i)).getGroupName() == null)
				{
					v.addElement(symbols.elementAt(i));
				}
			}
			return v;
		}
		return symbols;
	}

	/**
	 * The links shown in the current view: those whose both ends are shown.
	 */
	public Vector getVisibleLinks()
	{
		Vector visible = getVisibleSymbols();
		Vector v = new Vector();
		for(int i = 0; i < links.size(); i++)
		{
			MapLinkComponent l = (MapLinkComponent)links.elementAt(i);
			// A link shows only when both of its ends are shown.
			if(visible.contains(l.getSourceObj()) && visible.contains(l.getDestObj()))
			{
				v.addElement(l);
			}
		}
		return v;
	}

	//============================ size, zoom, layout ============================

	public int getWidth()
	{
		return virtualWidth;
	}

	public void setWidth(int width)
	{
		virtualWidth = width;
	}

	public int getHeight()
	{
		return virtualHeight;
	}

	public void setHeight(int height)
	{
		virtualHeight = height;
	}

	public int getWindowWidth()
	{
		return windowWidth;
	}

	public int getWindowHeight()
	{
		return windowHeight;
	}

	public int getViewWidth()
	{
		return viewWidth;
	}

	public void setViewWidth(int width)
	{
		viewWidth = width;
	}

	public int getViewHeight()
	{
		return viewHeight;
	}

	public void setViewHeight(int height)
	{
		viewHeight = height;
	}

	public void setZoomRatio(int ratio)
	{
		oldZoomRatio = zoomRatio;
		// A ratio of 0 or less is taken as 1, and the former ratio is kept in oldZoomRatio.
		zoomRatio = ratio <= 0 ? 1 : ratio;
	}

	public void setZoomX(int x)
	{
		zoomX = x;
	}

	public void setZoomY(int y)
	{
		zoomY = y;
	}

	/**
	 * Places the symbols that have no place (all of them when the map asks for automatic
	 * placement), and makes the map large enough for them.
	 */
	public void layoutMap()
	{
		// currentLayout is used when set; otherwise a new layout named after layout, or "grid" by
		// default.
		AutoLayout l = currentLayout != null ? currentLayout : new AutoLayout(layout == null ? "grid" : layout);
		Vector unplaced = new Vector();
		for(int i = 0; i < symbols.size(); i++)
		{
			MapSymbolComponent s = (MapSymbolComponent)symbols.elementAt(i);
			// With autoPlacement every symbol that is not anchored is placed; otherwise only those
			// that also have no x property.
			if(autoPlacement ? !s.getAnchored() : (s.getUserProperty("x") == null && !s.getAnchored()))
			{
				unplaced.addElement(s);
			}
		}
		// false is enough, since anchored symbols were already left out.
		l.layout(unplaced, false);
		fitSize();
	}

	/**
	 * Places all the symbols again, anchored ones excepted.
	 */
	public void reLayoutMap()
	{
		AutoLayout l = currentLayout != null ? currentLayout : new AutoLayout(layout == null ? "grid" : layout);
		// Only the symbols of the current view are placed again.
		l.layout(getVisibleSymbols(), false);
		fitSize();
		updateListeners();
	}

	private void fitSize()
	{
		Vector visible = getVisibleSymbols();
		for(int i = 0; i < visible.size(); i++)
		{
			MapSymbolComponent s = (MapSymbolComponent)visible.elementAt(i);
			// The map grows to the right and bottom edges of every shown symbol plus 40, and never
			// shrinks. For example, a symbol at x 300 with width 32 makes the width at least 372.
			virtualWidth = Math.max(virtualWidth, s.p.x + s.dim.width + 40);
			virtualHeight = Math.max(virtualHeight, s.p.y + s.dim.height + 40);
		}
	}

	//============================ listeners ============================

	public void addMapListener(MapListener listener)
	{
		// A listener is added only once, however often it registers.
		if(!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}

	public void removeMapListener(MapListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Tells the listeners that the map has changed.
	 */
	public void updateListeners()
	{
		// A MAP_CHANGED event carries no objects.
		fireMapEvent(MapEvent.MAP_CHANGED, new MapSymbolComponent[0]);
	}

	void fireMapEvent(int type, MapSymbolComponent[] objects)
	{
		MapEvent event = new MapEvent(this, type, objects);
		// A copy is walked, so a listener may add or remove listeners while it is being told.
		Vector v = (Vector)listeners.clone();
		for(Enumeration e = v.elements(); e.hasMoreElements();)
		{
			((MapListener)e.nextElement()).changeMap(event);
		}
	}
}
