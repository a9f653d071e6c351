/*
 * Tells the relational layer that the AuthAudit module owns one table, AuthAuditExt, returning a
 * vector that is built on first call and shared across instances.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.db.util.RelationalInterfaceImpl;

import java.util.Vector;

public class AuthAuditRelationalInterfaceImpl extends RelationalInterfaceImpl
{


	private static Vector tableListVec = null;
	public Vector getTablesBelongingToModule()
	{
		if(tableListVec == null)
		{
			tableListVec = new Vector();
			tableListVec.addElement("AuthAuditExt");
		}
		return tableListVec;
	}
	
}
