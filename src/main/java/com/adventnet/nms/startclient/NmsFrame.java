package com.adventnet.nms.startclient;

import javax.swing.JApplet;

/**
 * A window of the client that is opened for a menu action.
 */
public interface NmsFrame
{
	public void init(JApplet applet);

	/**
	 * Same signature as Window.setVisible, so a JFrame that implements this interface needs no
	 * extra method for it.
	 */
	public void setVisible(boolean visible);
}
