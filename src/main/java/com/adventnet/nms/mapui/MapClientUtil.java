package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the map panel: the map property form, the nodes of the client tree, the forms of
 * managed object properties and colors.
 */
public class MapClientUtil
{
	/** the map properties that the map form edits, as the model keeps them */
	private static final String[] MAP_FIELDS = {"name", "label", "menuName", "imageName", "layout", "topology", "anchored", "autoPlacement"};

	/**
	 * The form of the properties of the map of the panel, or of a new map when addMap is given.
	 */
	static PropForm getPropForm(MapApplet app, MapApplet.AddMap addMap, String nodeName)
	{
		// An existing map's form starts from the model's properties, with anchored and
		// autoPlacement taken from the model's fields. A new map, or a panel with no model yet,
		// starts with every field empty.
		Properties current = (addMap == null && app.getModel() != null) ? propertiesOf(app.getModel()) : new Properties();
		Vector elements = new Vector();
		if(addMap != null)
		{
			// the fields that AddMap's PropAction reads back, by the keys of the panel's userProperties
			app.userProperties.clear();
		}
		for(int i = 0; i < MAP_FIELDS.length; i++)
		{
			elements.addElement(new GUIElement("label", NmsClientUtil.GetString(MAP_FIELDS[i])));
			elements.addElement(new GUIElement(NmsClientUtil.GetString(MAP_FIELDS[i]), "textfield", current.getProperty(MAP_FIELDS[i], ""), false));
			if(addMap != null)
			{
				// Each field gets its key in userProperties up front, empty, so AddMap finds every
				// key when it reads them back.
				app.userProperties.setProperty(MAP_FIELDS[i], "");
			}
		}
		elements.addElement(new GUIElement("label", NmsClientUtil.GetString("ParentNode")));
		elements.addElement(new GUIElement(NmsClientUtil.GetString("ParentNode"), "textfield", nodeName == null ? "" : nodeName, false));
		elements.addElement(new GUIElement("label", "Save Changes On Server"));
		elements.addElement(new GUIElement("Save Changes On Server", "textfield", "true", false));
		Properties criteria = app.getModel() == null ? null : app.getModel().getMapCriteriaProperties();
		// The criteria rows follow the Hashtable's key order, not the order they were set in. A
		// map without criteria adds no rows.
		for(Enumeration e = criteria == null ? new Vector().elements() : criteria.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			elements.addElement(new GUIElement("label", key));
			elements.addElement(new GUIElement(key, "textfield", criteria.getProperty(key), false));
		}
		GUIElement[] array = new GUIElement[elements.size()];
		elements.copyInto(array);
		// The owner gets the form's actions, so a new map's form reports to AddMap and not to the
		// panel.
		PropComponent owner = addMap != null ? (PropComponent)addMap : (PropComponent)app;
		PropForm form = new PropForm(NmsClientUtil.GetString(addMap == null ? "Map Properties" : "Add Map"), array, owner);
		if(addMap != null)
		{
			// AddMap acts on the button of its title
			form.okLabel = form.title;
		}
		return form;
	}

	/**
	 * The model's anchored and autoPlacement fields replace any keys of the same name in its
	 * properties.
	 */
	private static Properties propertiesOf(DefaultMapModel model)
	{
		Properties p = new Properties();
		p.putAll(model.getProperties());
		p.setProperty("anchored", String.valueOf(model.anchored));
		p.setProperty("autoPlacement", String.valueOf(model.autoPlacement));
		return p;
	}

	/**
	 * The node of the tree under root whose ID is the name, or null.
	 */
	static XMLNode getXMLNode(XMLNode root, String name)
	{
		return AbstractBaseNmsPanel.getNode(root, name);
	}

	/**
	 * True when another node than mapName under parent has the label.
	 */
	static boolean checkTreeName(XMLNode parent, String mapName, String label)
	{
		return AbstractBaseNmsPanel.getChildNode(parent, mapName, label);
	}

	/**
	 * The properties of a managed object as the fields of a form.
	 * @param formName the form the fields are for
	 */
	static Vector createFormObjects(Properties props, String formName)
	{
		return AbstractBaseNmsPanel.getBundleURIs(props, formName);
	}

	/**
	 * The fields of a form as properties.
	 */
	static Properties convertFormObjectHash(Vector formObjects)
	{
		return AbstractBaseNmsPanel.getFormProperties(formObjects);
	}

	/**
	 * The first component of the class (by its simple name) within the container.
	 */
	public static Component getComponent(Container container, String className)
	{
		Component[] components = container.getComponents();
		for(int i = 0; i < components.length; i++)
		{
			String name = components[i].getClass().getName();
			// The simple name is compared, so "com.x.Foo" matches "Foo". A nested class keeps its
			// "Outer$Inner" form.
			if(name.substring(name.lastIndexOf('.') + 1).equals(className))
			{
				return components[i];
			}
			// The search goes depth first, so a match inside an earlier child wins over a later
			// sibling.
			if(components[i] instanceof Container)
			{
				Component found = getComponent((Container)components[i], className);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A color given as "r,g,b", "#rrggbb" or a name of java.awt.Color; null for other text.
	 */
	static Color parseColor(String color)
	{
		if(color == null)
		{
			return null;
		}
		String c = color.trim();
		try
		{
			if(c.startsWith("#"))
			{
				// "#ff0000" gives red. Text that is not a valid number throws and comes back as
				// null.
				return Color.decode(c);
			}
			StringTokenizer tok = new StringTokenizer(c, ",");
			// "255,0,0" gives red. A part outside 0..255 or a non-number throws and comes back as
			// null. Two or four parts fall through to the name lookup.
			if(tok.countTokens() == 3)
			{
				return new Color(Integer.parseInt(tok.nextToken().trim()), Integer.parseInt(tok.nextToken().trim()), Integer.parseInt(tok.nextToken().trim()));
			}
			// The name must match a static field of Color exactly, such as "red" or "RED". Any
			// other field fails the cast and gives null.
			return (Color)Color.class.getField(c).get(null);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * The color as "r,g,b", or the text itself when it names no color.
	 */
	static String parseColorString(String color)
	{
		Color c = parseColor(color);
		// "#ff0000" becomes "255,0,0". Text that names no color comes back trimmed, and null stays
		// null.
		return c == null ? (color == null ? null : color.trim()) : c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}
}
