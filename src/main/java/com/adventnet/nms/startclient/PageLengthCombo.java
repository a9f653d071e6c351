package com.adventnet.nms.startclient;

import javax.swing.JComboBox;

/**
 * The choice of the number of rows a page of a custom panel shows.
 */
public class PageLengthCombo extends JComboBox
{
	protected NmsCustomPanel panel;

	public PageLengthCombo(NmsCustomPanel panel)
	{
		super();
		this.panel = panel;
		// Editable so that a row count that is not in the list can be typed in.
		setEditable(true);
	}
}
