/*
 * Adapts the generic SQL query generator to the AuthAudit module. It names the module's one table
 * and uses authAuditId both as the primary key and as the key shared between tables.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;

import java.sql.Connection;
import java.util.Vector;

class AuthAuditSQLQueryGenerator extends SQLQueryGenerator
{
    public AuthAuditSQLQueryGenerator(Connection connection,String moduleName,String extName,
			   String userKey,RelationalInterface rifc)
    {
        super(connection,
	         moduleName,
             extName, 
	         userKey,
	         rifc);
    }

    public Vector getTablesBelongingToThisModule()
    {
        // Builds a fresh vector on every call, unlike the cached list in
        // AuthAuditRelationalInterfaceImpl.
        Vector v = new Vector();
        v.addElement("AuthAuditExt");
        return v;
    }
    public String[] getPrimaryKeys()
    {
        String[] pkeys = {"authAuditId"};
        return pkeys;
    }
    public String[] getCommonKeys()
    {
        String[] pkeys = {"authAuditId"}; 
        return pkeys;
    }

}
