/*
 * Configures SQLUtility for polled data, passing the PollDB name, PolledData class and
 * POLLUSERPROPS table to init, and supplying the special keys, a four-column primary key and
 * ordering by id.
 */
package com.adventnet.nms.db;

import java.sql.Connection;
import java.util.Vector;

public class SQLPerfUtility extends SQLUtility
{
	public SQLPerfUtility(Connection con)
	{
		super(con);
		init("PollDB", "com.adventnet.nms.poll.PolledData", "POLLUSERPROPS");
	}

	public Vector getSpecialKeys()
	{
		// A new Vector is built on each call, so a caller may change it without affecting later
		// calls.
		Vector specialKeys = new Vector();
		specialKeys.add("name");
		specialKeys.add("agent");
		specialKeys.add("oid");
		specialKeys.add("ownerName");
		specialKeys.add("active");
		specialKeys.add("isMultiplePolledData");
		specialKeys.add("protocol");
		specialKeys.add("dnsName");
		specialKeys.add("community");
		specialKeys.add("port");
		specialKeys.add("statsDataTableName");
		specialKeys.add("parentObj");
		specialKeys.add("saveAbsolutes");

		return specialKeys;
	}

	public String[] getPrimaryKeys()
	{
		// name, agent, oid and ownerName together identify one polled data row.
		String primaryKeys[] = new String[4];

		primaryKeys[0] = "name";
		primaryKeys[1] = "agent";
		primaryKeys[2] = "oid";
		primaryKeys[3] = "ownerName";

		return primaryKeys;
	}

	public String getOrderByColumn()
	{
		return "id";
	}
}
