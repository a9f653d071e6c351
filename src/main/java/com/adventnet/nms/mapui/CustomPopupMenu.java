package com.adventnet.nms.mapui;

import javax.swing.JPopupMenu;

/**
 * The popup menu of the symbols of a map: the menus of the selected objects.
 */
public class CustomPopupMenu extends JPopupMenu
{
	public CustomPopupMenu()
	{
		super();
		// A heavyweight popup, so it shows above heavyweight components.
		setLightWeightPopupEnabled(false);
	}
}
