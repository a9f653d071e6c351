package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows the properties of a managed object as a table of names and values.
 */
public class ListObjectProp
{
	private Component parent;

	public ListObjectProp(Component parent)
	{
		this.parent = parent;
	}

	public void showDetails(Properties props)
	{
		Vector rows = new Vector();
		// Rows follow the enumeration order of the Properties, unsorted, and include its defaults.
		for(Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			Vector row = new Vector();
			row.addElement(name);
			row.addElement(props.getProperty(name));
			rows.addElement(row);
		}
		Vector columns = new Vector();
		columns.addElement(NmsClientUtil.GetString("Property"));
		columns.addElement(NmsClientUtil.GetString("Value"));
		java.awt.Window owner = SwingUtilities.getWindowAncestor(parent);
		// Owned by the frame when there is one, so it stays in front of it. The dialog is
		// modeless, so this returns at once.
		JDialog dialog = owner instanceof JFrame ? new JDialog((JFrame)owner) : new JDialog();
		// A missing "name" leaves only the prefix in the title.
		dialog.setTitle(NmsClientUtil.GetString("Properties of") + " " + props.getProperty("name", ""));
		dialog.getContentPane().add(new JScrollPane(new JTable(rows, columns)), BorderLayout.CENTER);
		dialog.setSize(400, 400);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
