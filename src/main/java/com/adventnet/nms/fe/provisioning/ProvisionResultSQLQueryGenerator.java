/*
 * Supplies the generic SQL query generator with the ProvisionResult table name and its key
 * columns, and passes every constructor argument on to the superclass unchanged.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;

import java.sql.Connection;
import java.util.Vector;

class ProvisionResultSQLQueryGenerator extends SQLQueryGenerator {

   public ProvisionResultSQLQueryGenerator(Connection conn, String tableName, String dbms, String flag, RelationalInterface relOB) {
		super(conn, tableName, dbms, flag, relOB);
    }

	/**
	 * The list is static and built on the first call, so every generator instance returns the same
	 * one-element Vector.
	 */
	private static Vector tableListVec = null;
	public Vector getTablesBelongingToThisModule() {
		if (tableListVec == null) {
			tableListVec = new Vector();
			tableListVec.addElement("ProvisionResult");
		}
		
		return tableListVec;
	}

	public String[] getPrimaryKeys() {
		return new String[] {"prId"};
	}

	public String[] getCommonKeys()	{
		return new String[] {"prId"};
	}

}
