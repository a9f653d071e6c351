package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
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
	protected Hashtable currentNodeProperties = new Hashtable();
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
		currentNodeProperties = new Hashtable(properties);
	}

	public Hashtable getCurrentNodeProperties()
	{
		return currentNodeProperties;
	}

	public synchronized void setCurrentNodeProperties(Hashtable props)
	{
		currentNodeProperties = props;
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
		panelListeners.removeAllElements();
	}

	/**
	 * Passes an action of the panel that the panel itself does not handle on to the
	 * listeners of the panel.
	 */
	public void actionPerformed(ActionEvent e)
	{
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
		Vector listeners = (Vector)panelListeners.clone();
		for(int i = 0; i < listeners.size(); i++)
		{
			((NmsPanelEventListener)listeners.elementAt(i)).handleNmsPanelEvent(panelEvent);
		}
	}
}
