package com.adventnet.nms.tools.utils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A small non-modal window shown next to a component, e.g. to preview text.
 */
public class PopupWindow extends JDialog
{
	public PopupWindow(Frame owner)
	{
		super(owner, false);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * Shows the window at (x, y) given in the coordinates of the invoker's parent (or of the
	 * invoker when it has no parent).
	 */
	public void showWindow(int x, int y, Component invoker)
	{
		Point p = new Point(x, y);
		Component base = invoker.getParent() != null ? invoker.getParent() : invoker;
		// Conversion needs the base on screen. Otherwise x and y are used as screen coordinates.
		if(base.isShowing())
		{
			SwingUtilities.convertPointToScreen(p, base);
		}
		// Clamping keeps the window from starting off the top or left edge of the screen.
		setLocation(Math.max(p.x, 0), Math.max(p.y, 0));
		setVisible(true);
		toFront();
	}
}
