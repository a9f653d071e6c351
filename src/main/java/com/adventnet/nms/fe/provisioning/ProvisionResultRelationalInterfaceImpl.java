/*
 * Tells the relational layer which tables belong to the ProvisionResult module, through a single
 * lazily built list that holds only ProvisionResult.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.management.log.Log;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.provisioning.ProvLogger;

import java.util.Vector;

/**
 * <p>
 * Relational interface for the ProvisionResult table.
 */
public class ProvisionResultRelationalInterfaceImpl extends RelationalInterfaceImpl {
    public ProvisionResultRelationalInterfaceImpl() {
    }
    
    /**
     * Static, so all instances share it; it is built on the first call and the Vector itself is
     * returned, so every caller sees the same list.
     */
    private static Vector tableListVec = null;
    public Vector getTablesBelongingToModule() {
        if(tableListVec == null) {
            tableListVec = new Vector();
            tableListVec.addElement("ProvisionResult");
    	}
        ProvLogger.PROVOUT.log("Going to return the ProvisionResult Table Name from ProvisionResultRelationalInterfaceImpl class >>" +tableListVec,Log.DEBUG);
        return tableListVec; 
    }

}
