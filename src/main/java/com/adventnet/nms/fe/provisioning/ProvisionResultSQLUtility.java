/*
 * Describes the ProvisionResult table to the generic SQL utility. The constructor initialises the
 * base under that module name. The prId column is both the ordering column and the sole primary
 * key, and the listed columns are split into numeric and non-numeric fields.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.db.SQLUtility;

import java.sql.Connection;
import java.util.Vector;

public class ProvisionResultSQLUtility extends SQLUtility {

    /*
     * Passes the Connection to the superclass and initialises with the module name
     */
    public ProvisionResultSQLUtility(Connection conn)
    {
        super(conn);
        String moduleName = "ProvisionResult";
        this.init(moduleName, moduleName, "None");
    }

    public String getOrderByColumn()
    {
        return "prId";
    }

    public String[] getPrimaryKeys()
    {
      return new String[]{"prId"};
    }

    public boolean isNumericField(String key)
    {
	// Matching ignores case, so "PRID" or "Duration" count as numeric. Every other key, including
	// the text columns from getSpecialKeys such as status or details, gives false. A null key
	// throws NullPointerException.
	if (key.equalsIgnoreCase("prId") || key.equalsIgnoreCase("scheduledTime") || key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("duration") || key.equalsIgnoreCase("progress")) {
	    return true;
	}
        return false;
    }

    public Vector getSpecialKeys()
    {
      // A new Vector is built on each call, so a caller can change the returned list without
      // affecting later calls.
      Vector specialKeys = new Vector();
      specialKeys.add("prId");
      specialKeys.add("type");
      specialKeys.add("templateName");
      specialKeys.add("scheduledTime");
      specialKeys.add("startTime");
      specialKeys.add("duration");
      specialKeys.add("userName");
      specialKeys.add("status");
      specialKeys.add("details");
      specialKeys.add("progress");
      return specialKeys;
    }

}
