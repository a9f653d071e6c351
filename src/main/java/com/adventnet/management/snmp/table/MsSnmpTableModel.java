package com.adventnet.management.snmp.table;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.Property;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of an SNMP table as a protocol provider retrieves them for a property; listeners see
 * each added row, then the end of the table or an error.
 */
public class MsSnmpTableModel extends DefaultTableModel
{
	private Property property = null;
	private boolean endOfTable = false;
	private int errorCode = 0;
	private String errorString = null;

	public MsSnmpTableModel(Property property, Object[] columnNames)
	{
		// Starts with no rows; rows are added as the provider retrieves them.
		super(columnNames, 0);
		this.property = property;
	}

	public boolean isEndOfTable()
	{
		return endOfTable;
	}

	/**
	 * Marks the table complete and tells the listeners.
	 */
	public void setEndOfTable(boolean end)
	{
		endOfTable = end;
		// Listeners re-read the whole table rather than a row range.
		fireTableDataChanged();
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorString()
	{
		return errorString;
	}

	public void setError(int code, String error)
	{
		errorCode = code;
		errorString = error;
		fireTableDataChanged();
	}

	/**
	 * Stops the polls of the table's property; the rows retrieved so far stay.
	 */
	public void stopPollingTable()
	{
		// A model built with a null property has no registration to undo.
		if(property != null)
		{
			ManagementServer.getInstance().unregisterClient(property);
		}
		// No change event is fired here, unlike setEndOfTable.
		endOfTable = true;
	}
}
