package com.adventnet.nms.alertui;

import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The count of the alerts of each severity; a severity can be picked to show its alerts.
 */
public class AlertCounts extends JPanel
{
	private ButtonGroup group = new ButtonGroup();

	public AlertCounts()
	{
		super(new FlowLayout(FlowLayout.LEFT));
	}

	/**
	 * Shows the counts, one button per severity.
	 */
	public void setCounts(Properties counts)
	{
		removeAll();
		group = new ButtonGroup();
		for(Enumeration e = counts.keys(); e.hasMoreElements();)
		{
			String severity = (String)e.nextElement();
			JToggleButton b = new JToggleButton(severity + " " + counts.getProperty(severity));
			group.add(b);
			add(b);
		}
		revalidate();
	}

	/**
	 * Clears the picked severity.
	 */
	public void deselect()
	{
		group.clearSelection();
		for(Enumeration e = group.getElements(); e.hasMoreElements();)
		{
			((AbstractButton)e.nextElement()).setSelected(false);
		}
	}
}
