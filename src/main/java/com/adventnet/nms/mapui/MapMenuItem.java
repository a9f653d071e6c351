package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * An item of a map menu and its actions, each a type and a value:
 * <ul>
 * <li>function: a function of the map panel (properties, search, manage, unmanage,
 * statuspoll, openmap, events, alerts);</li>
 * <li>url: the page of the URL, in which $property of the symbol is filled in;</li>
 * <li>class: the user class of that name, invoked by the map panel.</li>
 * </ul>
 * The item runs its actions on the symbol selected when it is chosen.
 */
public class MapMenuItem extends NmsMenuItem implements ActionListener
{
	/**
	 * types and values are parallel: the action at index i is types[i] with values[i].
	 */
	public Vector types = new Vector();
	public Vector values = new Vector();
	private MapApplet app;

	public MapMenuItem(String text)
	{
		super(text);
	}

	public MapMenuItem(MapApplet app, JMenu menu)
	{
		super();
		this.app = app;
		if(menu != null)
		{
			menu.add(this);
		}
	}

	public void setApplet(MapApplet app)
	{
		this.app = app;
	}

	public void addAction(String type, String value)
	{
		// The first action is also kept in action_type and action_value, the fields NmsMenuItem
		// users read.
		if(types.isEmpty())
		{
			action_type = type;
			action_value = value;
		}
		types.addElement(type);
		values.addElement(value);
	}

	/**
	 * Replaces the action (oldType, oldValue) by (newType, newValue).
	 */
	public void replaceAction(String oldType, String newType, String oldValue, String newValue)
	{
		for(int i = 0; i < types.size(); i++)
		{
			// A null oldValue matches any value of the type. Only the first match is replaced.
			if(oldType.equals(types.elementAt(i)) && (oldValue == null || oldValue.equals(values.elementAt(i))))
			{
				types.setElementAt(newType, i);
				values.setElementAt(newValue, i);
				// Keeps the copy in action_type and action_value in step with the action at index
				// 0.
				if(i == 0)
				{
					action_type = newType;
					action_value = newValue;
				}
				return;
			}
		}
		// When nothing matches, the new action is appended.
		addAction(newType, newValue);
	}

	public void actionPerformed(ActionEvent e)
	{
		MapSymbolComponent symbol = null;
		// With no symbol or several selected, the actions get null. Functions that need a symbol
		// then report an unknown map function.
		if(app != null && app.getSelectedSymbols().size() == 1)
		{
			symbol = (MapSymbolComponent)app.getSelectedSymbols().firstElement();
		}
		actions(symbol);
	}

	/**
	 * Runs all the actions of the item on the symbol (null for the map itself).
	 */
	public void actions(MapSymbolComponent symbol)
	{
		for(int i = 0; i < types.size(); i++)
		{
			action(symbol, (String)types.elementAt(i), (String)values.elementAt(i));
		}
	}

	public void action(MapSymbolComponent symbol, String type, String value)
	{
		// Without a panel, no action runs.
		if(app == null)
		{
			return;
		}
		if(type.equalsIgnoreCase("function"))
		{
			runFunction(symbol, app, value);
		}
		else if(type.equalsIgnoreCase("url"))
		{
			// With no symbol, the URL is opened with its $tokens left as they are.
			NmsMenuItem.showURL(NmsClientUtil.applet instanceof javax.swing.JApplet ? (javax.swing.JApplet)NmsClientUtil.applet : null,
					parseVal(symbol == null ? new Properties() : symbol.getProperties(), value, "url"));
		}
		else if(type.equalsIgnoreCase("class"))
		{
			app.invokeUserClass(value);
		}
		else
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Unknown menu action") + " " + type);
		}
	}

	/**
	 * Runs a function of the map panel.
	 */
	public void runFunction(MapSymbolComponent symbol, MapApplet app, String function)
	{
		// Case and surrounding blanks are ignored, so " OpenMap " runs openmap.
		String f = function.trim().toLowerCase();
		if(f.equals("properties"))
		{
			app.displayMangedObjectProp();
		}
		else if(f.equals("search"))
		{
			String name = javax.swing.JOptionPane.showInputDialog(app, NmsClientUtil.GetString("Find the symbol"));
			DefaultMapModel model = app.getModel();
			MapSymbolComponent found = (name == null || model == null) ? null : model.getSymbolByName(name.trim());
			if(found != null)
			{
				app.clearAllSelectedSymbols();
				app.addSelectedSymbol(found);
				app.emap.basicMap.alterBuffer();
			}
		}
		else if(f.equals("manage"))
		{
			app.manage_the_symbols();
		}
		else if(f.equals("unmanage"))
		{
			app.unmanage_the_symbols();
		}
		else if(f.equals("statuspoll"))
		{
			app.updateStatus();
		}
		else if(f.equals("openmap") && symbol != null)
		{
			// The submap's file name is the object name plus ".netmap", for example
			// "router1.netmap".
			app.openSubMapInNewWindow(symbol.getObjName() + ".netmap");
		}
		else if(f.equals("delete") && symbol != null)
		{
			// The object is deleted on the server before it is removed from the model shown.
			MapApplet.mapClientInitializer.deleteMapObject(symbol.getKey(), app.getCurrentMapViewed());
			app.getModel().removeObject(symbol.getKey());
		}
		else if(f.equals("events") && symbol != null)
		{
			app.showEvents(symbol.getObjName());
		}
		else if(f.equals("alerts") && symbol != null)
		{
			app.showAlerts(symbol.getObjName());
		}
		else
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Unknown map function") + " " + function);
		}
	}

	/**
	 * Fills $name tokens of the value with the properties of the symbol.
	 * @param type the kind of value (url, INVOKE_CLASS ...)
	 */
	public String parseVal(Properties props, String value, String type)
	{
		if(value == null || props == null)
		{
			return value;
		}
		String result = value;
		for(Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			result = replace(result, "$" + key, props.getProperty(key));
		}
		return result;
	}

	private static String replace(String s, String token, String value)
	{
		int pos = s.indexOf(token);
		while(pos != -1)
		{
			s = s.substring(0, pos) + value + s.substring(pos + token.length());
			// The search resumes after the inserted value. If the value itself holds the token, as
			// with "$name" replaced by "a$name", searching from pos would never end.
			pos = s.indexOf(token, pos + value.length());
		}
		return s;
	}

	/**
	 * The parameters name=value separated by ',' as properties.
	 */
	public static Properties getParameters(String params)
	{
		Properties props = new Properties();
		if(params == null)
		{
			return props;
		}
		StringTokenizer tok = new StringTokenizer(params, ",");
		while(tok.hasMoreTokens())
		{
			String pair = tok.nextToken();
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are dropped, and a value may hold '='.
			// "a=1,b,=2,u=x=y" gives a=1 and u=x=y.
			if(eq > 0)
			{
				props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return props;
	}
}
