package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventui.ListConfigFrame;

import java.util.Vector;

import javax.swing.JList;

/**
 * The alert filters of the server, as read through the alarms panel. Saving sends them to the
 * server; loading asks the server for them again.
 */
public class AlertFilterAdmin extends ListConfigFrame
{
	public FilterList alertFilterList = new FilterList();
	public Vector actions = new Vector();
	public JList filterList = list;
	private AlertApplet app;

	public AlertFilterAdmin(AlertApplet app)
	{
		super("Alert Filters");
		this.app = app;
		addLoadSaveButtons("Alert Filter", new String[] {"Load File", "Save File"});
	}

	protected Vector getItems()
	{
		return alertFilterList.filters;
	}

	public void fillFilterListData()
	{
		fillList();
	}

	public void showFilterDetails(int index)
	{
		showDetails(index);
		if(index >= 0 && index < alertFilterList.filters.size())
		{
			actions = ((AlertFilter)alertFilterList.filters.elementAt(index)).actions;
		}
	}

	public void loadFilters(String fileName)
	{
		app.getClient().getFilters();
	}

	public void saveFilters(String fileName, String password)
	{
		app.getClient().putFilters(alertFilterList);
	}
}
