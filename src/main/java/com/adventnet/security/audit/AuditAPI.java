package com.adventnet.security.audit;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Writes, reads and clears audit records. Property keys are the audit table's column names
 * (userName, operation, status, auditTime, category, authAuditId).
 */
public interface AuditAPI extends Remote
{
    /**
     * AuthorizationEngineImpl calls init on its audit store before sending any record, so this
     * presumably also comes first here.
     */
    public void init(Object dataSource) throws RemoteException, AuditException;

    public void setAuditLevel(int level) throws RemoteException, AuditException;

    public int getAuditLevel() throws RemoteException, AuditException;

    /**
     * Every entry of auditInfo is written as one column of a single new record.
     */
    public void audit(String user, Properties auditInfo) throws RemoteException, AuditException;

    public void clearAudit(String user, Properties criteria) throws RemoteException, AuditException;

    public Vector getAuditTrails(String user, Properties criteria) throws RemoteException, AuditException;
}
