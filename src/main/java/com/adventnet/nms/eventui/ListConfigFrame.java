package com.adventnet.nms.eventui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A window listing configured items (filters, parsers) by name, with the properties of the
 * selected one, and buttons that are enabled only for an authorized user.
 */
public abstract class ListConfigFrame extends JFrame implements ListSelectionListener
{
	/**
	 * This stays true until setEnabledButtons(false) is called.
	 */
	public boolean authorized = true;
	protected JList list = new JList(new DefaultListModel());
	protected JTextArea details = new JTextArea(12, 40);
	protected JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	protected ListConfigFrame(String title)
	{
		super(title);
		details.setEditable(false);
		list.addListSelectionListener(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(details)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	protected JButton addButton(String label)
	{
		JButton b = new JButton(label);
		buttons.add(b);
		return b;
	}

	/**
	 * Adds a button for each type of LoadSaveDialog ("Load MIB", "Load File", "Save File") that
	 * opens the dialog on this window, calledFrom naming the kind of window.
	 */
	protected void addLoadSaveButtons(final String calledFrom, String[] types)
	{
		for(int i = 0; i < types.length; i++)
		{
			// A final copy lets each listener keep the type of its own iteration.
			final String type = types[i];
			addButton(type).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					LoadSaveDialog dialog = new LoadSaveDialog(ListConfigFrame.this, type, calledFrom, type);
					dialog.pack();
					dialog.setVisible(true);
				}
			});
		}
	}

	/**
	 * The items shown.
	 */
	protected abstract Vector getItems();

	/**
	 * Lists the items by their "name" property.
	 */
	protected void fillList()
	{
		DefaultListModel model = (DefaultListModel)list.getModel();
		model.removeAllElements();
		Vector items = getItems();
		// Null items give an empty list.
		for(int i = 0; items != null && i < items.size(); i++)
		{
			Properties p = propertiesOf(items.elementAt(i));
			// An item without a name shows its index, for example "2".
			model.addElement(p.getProperty("name", String.valueOf(i)));
		}
	}

	/**
	 * Shows the properties of the item at the index.
	 */
	protected void showDetails(int index)
	{
		Vector items = getItems();
		// No selection (-1) or an out-of-range index clears the details.
		if(items == null || index < 0 || index >= items.size())
		{
			details.setText("");
			return;
		}
		StringBuffer buf = new StringBuffer();
		Properties p = propertiesOf(items.elementAt(index));
		// Keys appear in the order Properties enumerates them, which is not fixed.
		for(Enumeration e = p.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			buf.append(key).append(" = ").append(p.getProperty(key)).append('\n');
		}
		details.setText(buf.toString());
	}

	/**
	 * Enables the buttons for an authorized user only.
	 */
	public void setEnabledButtons(boolean enabled)
	{
		authorized = enabled;
		// This affects only the buttons added so far; buttons added later start enabled.
		for(int i = 0; i < buttons.getComponentCount(); i++)
		{
			buttons.getComponent(i).setEnabled(enabled);
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Events fired while the selection is still changing are skipped, so the details are
		// filled once.
		if(!e.getValueIsAdjusting())
		{
			showDetails(list.getSelectedIndex());
		}
	}

	/**
	 * A Properties item is used as it is. Other items are read through a public no-argument
	 * getProperties. Any failure gives only a "name" equal to the item's toString.
	 */
	static Properties propertiesOf(Object item)
	{
		if(item instanceof Properties)
		{
			return (Properties)item;
		}
		try
		{
			Method m = item.getClass().getMethod("getProperties", new Class[0]);
			Properties p = (Properties)m.invoke(item, new Object[0]);
			// A null result gives an empty Properties.
			return p == null ? new Properties() : p;
		}
		catch(Exception e)
		{
			Properties p = new Properties();
			p.setProperty("name", String.valueOf(item));
			return p;
		}
	}
}
