package com.adventnet.nms.startclient;

import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.XMLNode;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Base of the panels of the client: keeps the applet, the properties and the listeners of the
 * panel.
 */
public abstract class AbstractBaseNmsPanel extends JPanel implements NmsPanel, ActionListener
{
	protected JApplet applet;
	protected Properties properties = new Properties();
	/** the properties of the tree node the panel shows */
	protected Properties currentNodeProperties = new Properties();
	/**
	 * The listeners of the panel, each at most once (addNmsPanelEventListener skips one already
	 * there).
	 */
	private Vector panelListeners = new Vector();

	public void init(JApplet applet)
	{
		this.applet = applet;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	/**
	 * Takes the properties of the panel's tree node.
	 */
	public void init(Properties properties)
	{
		setProperties(properties);
		// A copy, so that later changes to the panel's properties do not change its node's
		// properties, nor the other way round.
		currentNodeProperties = (Properties)properties.clone();
	}

	public Properties getCurrentNodeProperties()
	{
		return currentNodeProperties;
	}

	/**
	 * A new table rather than a cleared one, so a caller still holding the table from
	 * getCurrentNodeProperties keeps its values.
	 */
	public synchronized void setCurrentNodeProperties(Hashtable props)
	{
		currentNodeProperties = new Properties();
		currentNodeProperties.putAll(props);
	}

	/**
	 * The menu of the panel's tree node: an item per name of its TREE-POPUP-MENU property,
	 * whose choice is passed on as an action of the panel.
	 */
	public JMenu getTreePopupMenu()
	{
		JMenu menu = new JMenu(key());
		// Without the property the menu has no items. Names are split at commas and trimmed, and
		// empty names are skipped: "a, b,,c" gives the items a, b and c.
		StringTokenizer tok = new StringTokenizer(currentNodeProperties.getProperty("TREE-POPUP-MENU", ""), ",");
		while(tok.hasMoreTokens())
		{
			JMenuItem item = new JMenuItem(tok.nextToken().trim());
			item.addActionListener(this);
			menu.add(item);
		}
		return menu;
	}

	/**
	 * The node of the tree under root whose ID is the name, or null.
	 */
	public static XMLNode getNode(XMLNode root, String name)
	{
		if(root == null || name == null)
		{
			return null;
		}
		// A node without an ID never matches, since the name is not null here.
		if(name.equals(root.getAttribute("ID")))
		{
			return root;
		}
		Vector children = root.getChildNodes();
		// Depth first, children in order: the first match wins when two nodes share an ID.
		for(int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode found = getNode((XMLNode)children.elementAt(i), name);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * The node of the tree under root whose ID is the name, else the first that shows the view of
	 * that name (Type), as the map panel's node shows its top map; or null.
	 */
	public static XMLNode getNodeOfView(XMLNode root, String name)
	{
		XMLNode node = getNode(root, name);
		// A match by ID anywhere in the tree comes before a match by Type, even a match on the
		// root.
		if(node != null || root == null || name == null)
		{
			return node;
		}
		if(name.equals(root.getAttribute("Type")))
		{
			return root;
		}
		for(int i = 0; node == null && i < root.getChildNodes().size(); i++)
		{
			node = getNodeOfView((XMLNode)root.getChildNodes().elementAt(i), name);
		}
		return node;
	}

	/**
	 * True when a child of parent other than the node of the id has the label.
	 */
	public static boolean getChildNode(XMLNode parent, String id, String label)
	{
		if(parent == null || label == null)
		{
			return false;
		}
		Vector children = parent.getChildNodes();
		for(int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode child = (XMLNode)children.elementAt(i);
			// A child without an ID is compared as "null". With a null id no child is excluded.
			if(!String.valueOf(child.getAttribute("ID")).equals(id) && label.equals(child.getAttribute("TREE-NAME")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The properties as the fields (FormObject) of the named form.
	 */
	public static Vector getBundleURIs(Properties props, String formName)
	{
		Vector fields = new Vector();
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			Object value = props.get(name);
			if(value instanceof String)
			{
				// Only the field called "name" gets true as its third argument.
				fields.addElement(new FormObject(name, null, name.equals("name"), (String)value));
			}
			else
			{
				// A value that is not a String is kept as a one-entry Properties, which
				// getFormProperties puts back with putAll.
				Properties nested = new Properties();
				nested.put(name, value);
				fields.addElement(nested);
			}
		}
		return fields;
	}

	/**
	 * The values of the fields of a form; a Properties among them is taken as it is.
	 */
	public static Properties getFormProperties(Vector fields)
	{
		Properties props = new Properties();
		for(int i = 0; fields != null && i < fields.size(); i++)
		{
			Object field = fields.elementAt(i);
			if(field instanceof FormObject)
			{
				FormObject fo = (FormObject)field;
				if(fo.name != null && fo.value != null)
				{
					// Fields without a name or a value are left out, since a Properties holds no
					// nulls.
					props.setProperty(fo.name, fo.value);
				}
			}
			else if(field instanceof Hashtable)
			{
				props.putAll((Hashtable)field);
			}
		}
		return props;
	}

	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * The PANEL-KEY of the panel's properties, or its class name.
	 */
	public String key()
	{
		return properties.getProperty("PANEL-KEY", getClass().getName());
	}

	public void start()
	{
		setVisible(true);
	}

	public void stop()
	{
		setVisible(false);
	}

	public void destroy()
	{
		// This only drops the listeners; the panel is not stopped.
		panelListeners.removeAllElements();
	}

	/**
	 * Passes an action of the panel that the panel itself does not handle on to the
	 * listeners of the panel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The action command becomes the Event's arg, and this panel its target.
		fireNmsPanelEvent(new NmsPanelEvent(new Event(this, Event.ACTION_EVENT, e.getActionCommand())));
	}

	public void addNmsPanelEventListener(NmsPanelEventListener listener)
	{
		if(!panelListeners.contains(listener))
		{
			panelListeners.addElement(listener);
		}
	}

	public void removeNmsPanelEventListener(NmsPanelEventListener listener)
	{
		panelListeners.removeElement(listener);
	}

	/**
	 * Tells the listeners of the panel about an event of it.
	 */
	public void fireNmsPanelEvent(NmsPanelEvent panelEvent)
	{
		// A copy, so a listener may add or remove listeners while it is being told.
		Vector listeners = (Vector)panelListeners.clone();
		for(int i = 0; i < listeners.size(); i++)
		{
			((NmsPanelEventListener)listeners.elementAt(i)).handleNmsPanelEvent(panelEvent);
		}
	}
}
