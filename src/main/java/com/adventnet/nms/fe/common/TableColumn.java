package com.adventnet.nms.fe.common;

import java.io.Serializable;

/**
 * A column of a custom view: the property it shows, its header and its width.
 */
public class TableColumn implements Serializable
{
	private String columnName;
	private String displayName;
	private int width = 75;

	public TableColumn(String columnName)
	{
		// The column name also serves as header, and 75 is the same width the field starts with.
		this(columnName, columnName, 75);
	}

	public TableColumn(String columnName, String displayName, int width)
	{
		this.columnName = columnName;
		this.displayName = displayName;
		this.width = width;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * The column as the clients send it: displayName=columnName=width.
	 */
	public String toString()
	{
		return displayName + "=" + columnName + "=" + width;
	}
}
