/*
 * Configures SQLUtility for topology objects, passing the TopoDB name, ManagedObject class and
 * TOPOUSERPROPS table to init, and supplying special keys, a name plus ownerName primary key, and
 * ordering by name.
 */
package com.adventnet.nms.db;

import java.sql.Connection;
import java.util.Vector;

public class SQLTopoUtility extends SQLUtility
{
	public SQLTopoUtility(Connection con)
	{
		super(con);
		init("TopoDB", "com.adventnet.nms.topodb.ManagedObject", "TOPOUSERPROPS");
	}

	public Vector getSpecialKeys()
	{
		Vector specialKeys = new Vector();
		specialKeys.add("name");
		specialKeys.add("ownerName");
		specialKeys.add("type");
		specialKeys.add("managed");
		specialKeys.add("status");
		specialKeys.add("classname");
		specialKeys.add("snmpport");

		return specialKeys;
	}

	public String[] getPrimaryKeys()
	{
		String primaryKeys[] = new String[2];

		primaryKeys[0] = "name";
		primaryKeys[1] = "ownerName";

		return primaryKeys;
	}

	public String getOrderByColumn()
	{
		return "name";
	}
}
