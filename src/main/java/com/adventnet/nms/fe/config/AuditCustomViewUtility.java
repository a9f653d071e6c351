package com.adventnet.nms.fe.config;

import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.sql.Connection;

/**
 * Custom views of the configuration audit ("Audit", table TaskAudit).
 */
public class AuditCustomViewUtility extends CustomViewUtility
{
	public AuditCustomViewUtility(Connection con)
	{
		super("Audit", con);
		moduleTable = "TaskAudit";
		// The name is kept as it stands.
		userPropertyTable = "NoUserPropertyTableasOfNow";
	}

	protected TableColumn[] getDefaultColumns()
	{
		// Each column is headed by its property name and is 75 wide.
		return new TableColumn[] {new TableColumn("taskName"), new TableColumn("userName"), new TableColumn("status"), new TableColumn("auditTime")};
	}
}
