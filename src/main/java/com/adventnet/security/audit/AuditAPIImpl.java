/*
 * Remote audit service that stores, clears and queries audit records through a RelationalAuditAPI.
 * init must run first with a RelationalAPI, because it creates relAudit and fetches txnAPI, which
 * the other methods use without null checks. audit and clearAudit each wrap their store call in a
 * begin, commit and rollback-on-failure sequence. getAuditTrails reads with no transaction. Audit
 * level, last user and last queried status are static, so every instance in the JVM shares them.
 */
package com.adventnet.security.audit;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

public class AuditAPIImpl extends UnicastRemoteObject implements AuditAPI, CommonModuleAPI
{
    private static final String SUCCESS ="SUCCESS";
    private static final String FAILURE ="FAILURE";
    /**
     * These statics are overwritten by each call to audit or getAuditTrails, so they hold only the
     * most recent caller's values.
     */
    static String user="";
    static String operation = "";
    static int level = 1;
    static String status = null;
    /**
     * Starts at 3. setAuditLevel stores any int without a range check.
     */
    static int auditLevel = 3;

    RelationalAPI authRelApi ;
    RelationalAuditAPI relAudit = null;
    private TransactionAPI txnAPI = null;

    public AuditAPIImpl() throws RemoteException
    {}

    public void init(Object obj) throws RemoteException,AuditException
    {
        // Any other argument, including null, is rejected before any state is set.
        if(!(obj instanceof RelationalAPI))
            throw new AuditException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI "));

        this.authRelApi = (RelationalAPI)obj ;

        this.relAudit = new RelationalAuditAPI();
        relAudit.init(authRelApi);

        txnAPI =  TransactionAPI.getInstance();
    }

    public void setAuditLevel(int level) throws RemoteException,AuditException
    {
        AuditAPIImpl.auditLevel = level;
    }

    public int getAuditLevel() throws RemoteException,AuditException
    {
        return auditLevel;
    }

    public void audit(String user,Properties table) throws RemoteException,AuditException
    {
        if (table == null)
            throw new AuditException("Properties required is null");
        // Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff.
        String time = new Timestamp(System.currentTimeMillis()).toString();
        AuditAPIImpl.user = user;
        // The caller's table is modified in place, so the caller also sees these two entries. A
        // null user makes Properties.put throw NullPointerException before a transaction starts.
        table.put("userName",user);
        table.put("auditTime",time);
        try{
            beginTxn();
            relAudit.audit(table);
            commitTxn();
        }catch (Exception e){
        	// If the rollback itself fails, its message is thrown instead of the original error.
        	try{
                rollbackTxn(e.getMessage()) ;
            }catch(Exception e1){
                throw new AuditException(e1.getMessage()) ;
            }
        	throw new AuditException(e.getMessage());
        }
    }

    public void clearAudit(String tableName,Properties tableData) throws RemoteException,AuditException
    {
        // A null tableData becomes an empty Properties before it is passed on.
        if (tableData == null)
            tableData = new Properties();
            try{
                    this.beginTxn();
                    relAudit.clearAudit(null, tableData);
                    this.commitTxn();
            }catch(Exception e){
                    e.printStackTrace();
                    try{
                            rollbackTxn(e.getMessage()) ;
                    }catch(Exception e1){
                            throw new AuditException(e1.getMessage()) ;
                    }
                    throw new AuditException(e.getMessage()) ;
            }
    }

    public java.util.Vector getAuditTrails(String queryStr,Properties queryProps) throws RemoteException,AuditException
    {
        if (queryProps == null)
            queryProps = new Properties();

        Vector v0 = null;

        String operation = (String)queryProps.get("operation");
        // Stored in the shared static field, so concurrent queries overwrite each other's value.
        AuditAPIImpl.status = (String)queryProps.get("status");

        try{
                // Any failure is rethrown as an AuditException that carries only the message.
                v0 = relAudit.getAuditTrials(null, queryProps);
        }catch(Exception e){
            throw new AuditException(e.getMessage());
        }

        return v0;
    }

    /**
     * Begins the transaction
     * @throws UserTransactionException when beginning transaction is failed.
     */
    private void beginTxn() throws UserTransactionException
    {
        try
        {
            // In JTA, NotSupportedException from begin signals a transaction already active on the
            // thread. Ignoring it lets the work run in that existing transaction, while the later
            // commit or rollback still runs.
            txnAPI.begin();
        }
        catch(NotSupportedException nse)
        {
            //ignore it
        }
        catch(Exception e)
        {
            throw new UserTransactionException(e.getMessage() , e);
        }
    }

    /**
     * Rollbacks the transaction
     * @param msg A message passed on to the rollback
     * @throws UserTransactionException when rollbacking transaction is failed.
     */
    private void rollbackTxn(String msg) throws UserTransactionException
    {
        // Failures are not wrapped here and reach the caller's catch directly.
        txnAPI.rollback(msg);
    }

    /**
     * Commits the transaction
     * @throws UserTransactionException when committing transaction is failed.
     */
    private void commitTxn() throws UserTransactionException
    {
        try
        {
            // All three catch blocks wrap the exception the same way, keeping the original as the
            // cause.
            txnAPI.commit();
        }
        catch(HeuristicRollbackException hre)
        {
            throw new UserTransactionException(hre.getMessage() , hre);
        }
        catch(HeuristicMixedException hme)
        {
            throw new UserTransactionException(hme.getMessage() , hme);
        }
        catch(Exception e)
        {
            throw new UserTransactionException(e.getMessage() , e);
        }
    }

} // end of AuditAPIImpl
