package com.adventnet.beans.threshold;

import java.util.EventObject;

/**
 * The status of a polled table.
 */
public class TableStatusEvent extends EventObject
{
	private String statusString = null;
	private boolean endOfTable = false;

	/**
	 * statusString stays null and endOfTable false until they are set.
	 */
	public TableStatusEvent(Object source)
	{
		super(source);
	}

	public String getStatusString()
	{
		return statusString;
	}

	public void setStatusString(String status)
	{
		statusString = status;
	}

	public boolean isEndOfTable()
	{
		return endOfTable;
	}

	public void setEndOfTable(boolean end)
	{
		endOfTable = end;
	}
}
