package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of the filters: one row per filter, one column per property, with Load, Save and
 * Apply buttons that are passed on to the listener as action commands. The frame class is
 * chosen by the NMS_FILTER_FRAME applet parameter.
 */
public abstract class NmsFilterFrame extends JFrame implements ActionListener
{
	/**
	 * Static, so one value is shared by every filter frame in the process.
	 */
	public static boolean standAlone = false;
	/** the kind of filters edited, e.g. "EventFilter" */
	public static String type = "EventFilter";

	public JApplet applet;
	public NmsCustomPanel nmsPanel;
	public String fileName = "";
	public ActionListener listen;

	private DefaultTableModel model = new DefaultTableModel();
	private JLabel status = new JLabel(" ");

	protected NmsFilterFrame()
	{
		getContentPane().setLayout(new BorderLayout());
		// The table edits the model directly, and getProperties reads those edits back from it.
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		String[] commands = {"Load", "Save", "Apply"};
		for(int i = 0; i < commands.length; i++)
		{
			JButton b = new JButton(commands[i]);
			// Each click is passed on through actionPerformed, with the button text as the
			// command.
			b.addActionListener(this);
			buttons.add(b);
		}
		south.add(status, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(700, 400);
	}

	/**
	 * Shows the filters: a Properties per filter.
	 */
	public void setProperties(Vector filters, ActionListener listener)
	{
		// The listener is set only here, so button clicks do nothing until the filters are first
		// shown.
		this.listen = listener;
		// The columns are the union of all filter keys, in the order first seen. For example,
		// filters {a=1} and {b=2} give columns a, b and rows [1, ""] and ["", 2].
		Vector columns = new Vector();
		for(int i = 0; i < filters.size(); i++)
		{
			for(Enumeration e = ((Properties)filters.elementAt(i)).keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				if(!columns.contains(key))
				{
					columns.addElement(key);
				}
			}
		}
		Vector data = new Vector();
		for(int i = 0; i < filters.size(); i++)
		{
			Properties p = (Properties)filters.elementAt(i);
			Vector row = new Vector();
			for(int c = 0; c < columns.size(); c++)
			{
				// Keys must be Strings. A key a filter lacks shows as "".
				row.addElement(p.getProperty((String)columns.elementAt(c), ""));
			}
			data.addElement(row);
		}
		model.setDataVector(data, columns);
	}

	/**
	 * The filters as edited: a Properties per row.
	 */
	public Vector getProperties()
	{
		Vector filters = new Vector();
		for(int r = 0; r < model.getRowCount(); r++)
		{
			Properties p = new Properties();
			for(int c = 0; c < model.getColumnCount(); c++)
			{
				Object value = model.getValueAt(r, c);
				// Every column is written for every row, so the example above comes back as {a=1,
				// b=""} and {a="", b=2}.
				p.setProperty(model.getColumnName(c), value == null ? "" : value.toString());
			}
			filters.addElement(p);
		}
		return filters;
	}

	public void showStatus(String message)
	{
		status.setText(message);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(listen != null)
		{
			// The event is sent again with this frame as its source, so the listener can reach
			// getProperties and showStatus.
			listen.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
		}
	}
}
