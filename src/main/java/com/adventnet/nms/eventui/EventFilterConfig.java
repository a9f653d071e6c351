package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.EventFilter;

import java.util.Vector;

import javax.swing.JList;

/**
 * The event filters of the server, as read through the events panel; they can be loaded from
 * and saved to a filter file.
 */
public class EventFilterConfig extends ListConfigFrame
{
	public com.adventnet.nms.eventdb.FilterList filterList = new com.adventnet.nms.eventdb.FilterList();
	/** the actions of the selected filter */
	public Vector actions = new Vector();
	/**
	 * This is the same JList as list, under another name.
	 */
	public JList FilterList = list;

	public EventFilterConfig()
	{
		super("Event Filters");
		addLoadSaveButtons("Event Filter", new String[] {"Load File", "Save File"});
	}

	protected Vector getItems()
	{
		// The list shows filterList.filters, so replacing filterList requires a new fillList.
		return filterList.filters;
	}

	public void fillFilterListData()
	{
		fillList();
	}

	public void showFilterDetails(int index)
	{
		showDetails(index);
		// An index out of range keeps the actions of the previous selection.
		if(index >= 0 && index < filterList.filters.size())
		{
			actions = ((EventFilter)filterList.filters.elementAt(index)).actions;
		}
	}

	public void loadFilters(String fileName)
	{
		// A new list is used so that filters from an earlier load do not remain.
		filterList = new com.adventnet.nms.eventdb.FilterList();
		filterList.loadFilters(fileName);
		fillFilterListData();
	}

	public void saveFilters(String fileName, String password)
	{
		try
		{
			filterList.saveFilters(fileName, password);
		}
		catch(java.io.IOException e)
		{
			// The failure is shown to the user, not thrown.
			javax.swing.JOptionPane.showMessageDialog(this, "Could not save the filters to " + fileName + " : " + e.getMessage());
		}
	}
}
