package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.sql.Connection;

/**
 * Custom views of the managed objects ("Network Database", table ManagedObject with the columns
 * of TopoObject, such as the ipAddress of the default columns).
 */
public class TopoCustomViewUtility extends CustomViewUtility
{
	public TopoCustomViewUtility(Connection con)
	{
		super("Network Database", con);
		// The left join keeps managed objects that have no TopoObject row. Setting a single table
		// makes getTablesToQuery skip the query generator.
		moduleTable = "ManagedObject left join TopoObject using (name)";
		userPropertyTable = "TOPOUSERPROPS";
	}

	protected TableColumn[] getDefaultColumns()
	{
		return new TableColumn[] {new TableColumn("name"), new TableColumn("type"), new TableColumn("status"), new TableColumn("ipAddress")};
	}
}
