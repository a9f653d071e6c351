/*
 * Specialises the generic SQL utility for AuthAudit rows stored in AuthAuditExt, keyed by
 * authAuditId.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.db.SQLUtility;

import java.sql.Connection;
import java.util.Vector;

public class AuthAuditSQLUtility extends SQLUtility
{
	
	public AuthAuditSQLUtility(Connection connection)
	{
		super(connection);
		init("AuthAudit","AuthAuditExt","None");
	}

	public String getOrderByColumn()
	{
		return null;
	}
    public String[] getPrimaryKeys()
    {
        String primaryKeys[] = {"authAuditId"};
        return primaryKeys;
    }
    public Vector getSpecialKeys()
    {
        // Lists seven audit fields, including category and auditedObj, which are not among the
        // default view columns.
        Vector keyList = new Vector();
        keyList.add("authAuditId");
        keyList.add("userName");
        keyList.add("operation");
        keyList.add("auditTime");
		keyList.add("status");
		keyList.add("category");
        keyList.add("auditedObj");
        return keyList;
    }
	
}
