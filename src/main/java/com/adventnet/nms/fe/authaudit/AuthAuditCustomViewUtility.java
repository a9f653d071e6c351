/*
 * Configures the generic custom-view machinery for the AuthAudit module. The constructor wires a
 * module-specific SQL utility and query generator onto the same connection. The overrides supply
 * the default table columns and the single table, AuthAuditExt, that view queries run against. The
 * session bean builds one instance for each connection it is given and registers it with the XML
 * database utility.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

public class AuthAuditCustomViewUtility extends CustomViewUtility
{

    public AuthAuditCustomViewUtility(Connection connection)
    {
	    super("AuthAudit",connection);
	    sqlUtil    = new AuthAuditSQLUtility(connection);
	    // Assigned before the query generator is built because it is passed to the generator as
	    // its user-property table argument.
	    userPropertyTable = "NoUserPropertyTableasOfNow";
        AuthAuditRelationalInterfaceImpl relIntf = new AuthAuditRelationalInterfaceImpl();
	    queryGen   = new AuthAuditSQLQueryGenerator(connection,"AuthAudit",
						 "AuthAuditExt",
						 userPropertyTable,
						 relIntf);
    }

    protected TableColumn[] getDefaultColumns()
    {
	    try
	    {
	        // The field names here are among the keys listed in
	        // AuthAuditSQLUtility.getSpecialKeys, with authAuditId as the primary key.
	        TableColumn defaultCols[] = new TableColumn[] {
	                                        new TableColumn("userName","User Name", 150),
	                                        new TableColumn("operation","Operation Name", 150),
	                                        new TableColumn("status","Status", 150),
	                                        new TableColumn("auditTime","Audit Time", 150),
	                                        new TableColumn("authAuditId","Audit Id", 150)
	                                        };
	        return defaultCols;
	    }
	    catch (Exception ex)
	    { 
	        return null;
	    }
    }

    private static Vector tableListVec = null;
    public Vector getTablesToQuery(ViewCriteria vc,Properties methodProps)
                                          throws CustomViewException
    {
	    // Built on first call and shared by all instances through the static field. The criteria
	    // and properties are ignored, so every view queries only AuthAuditExt.
	    if(tableListVec == null)
	    {
	        tableListVec = new Vector();
	        tableListVec.addElement("AuthAuditExt");

	    }
	    return tableListVec;
    }


}
