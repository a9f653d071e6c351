package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsPanelEventListener;

import java.util.Properties;

import javax.swing.JApplet;

/**
 * A panel of the client: the main panel creates it by class name, gives it the applet and the
 * properties of its tree node, and starts and stops it as it is shown and hidden.
 */
public interface NmsPanel
{
	public void init(JApplet applet);

	public void setProperties(Properties properties);

	/**
	 * The key of the panel in the tree of the client.
	 */
	public String key();

	/**
	 * start and stop are called again each time the panel is shown and hidden, so both must be
	 * repeatable.
	 */
	public void start();

	public void stop();

	public void addNmsPanelEventListener(NmsPanelEventListener listener);
}
