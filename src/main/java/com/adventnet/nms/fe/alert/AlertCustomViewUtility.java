package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.sql.Connection;

/**
 * Custom views of the alerts (table Alert).
 */
public class AlertCustomViewUtility extends CustomViewUtility
{
	public AlertCustomViewUtility(Connection con)
	{
		super("Alerts", con);
		// Assigned after the super constructor has run, so that constructor still sees the earlier
		// values.
		moduleTable = "Alert";
		userPropertyTable = "ALERTUSERPROPS";
	}

	protected TableColumn[] getDefaultColumns()
	{
		// The default columns, in this order.
		return new TableColumn[] {new TableColumn("severity"), new TableColumn("entity"),
				new TableColumn("source"), new TableColumn("modTime"), new TableColumn("message")};
	}
}
