package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * A stored custom view of a user: its node properties (parent, name, panel settings), its
 * criteria and its columns.
 */
public class CustomViewProperties implements Serializable
{
	private String viewId;
	private Properties viewProperties;
	private Properties criteriaProperties;
	private TableColumn[] tableColumns;

	/**
	 * Holds the objects it is given, not copies, so callers clone before changing them. It is
	 * Serializable because getViewProperties returns it to RMI clients.
	 */
	public CustomViewProperties(String viewId, Properties viewProperties, Properties criteriaProperties, TableColumn[] tableColumns)
	{
		this.viewId = viewId;
		this.viewProperties = viewProperties;
		this.criteriaProperties = criteriaProperties;
		this.tableColumns = tableColumns;
	}

	public String getViewId()
	{
		return viewId;
	}

	public Properties getViewProperties()
	{
		return viewProperties;
	}

	public Properties getCriteriaProperties()
	{
		return criteriaProperties;
	}

	public TableColumn[] getTableColumns()
	{
		return tableColumns;
	}
}
