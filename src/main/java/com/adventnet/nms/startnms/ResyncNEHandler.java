/*
 * Resets all fault state and then re-polls managed objects, with reSyncAllNEs as the single entry
 * point. It fetches the Trap, Event and Topo API handles, stops trap intake by deregistering the
 * ports listed in trapport.conf, deleting files under state/traps and clearing event queues, then
 * suspends the scheduler and optionally backs up the event, alert and annotation tables. Inside
 * one transaction it purges events and alerts, sets every non-clear ManagedObject and
 * CHILDRENSTATUS row to the clear severity, and sends one map status update per changed object.
 * Any failure in those steps goes through rollBackTransaction, which clears isResyncSuccess and
 * restores the scheduler and trap registration. After a commit it resumes the scheduler,
 * re-registers traps and hands the pollable class names to a background thread, which polls each
 * object with at most ten pollers running at once.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.TrapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import jdbc.BackUpImpl;

/**
* Design Document
* Re-sync the ManagedObjects :
* 1. If DB back up option is true, backup the DB before Re-sync
* 2. Purge the Events related tables(Events, Alerts and Annotation)
* 3. Delete all the traps in Flat files
* 4. For all the Managed Objects set the status  to CLEAR and also change the status of Map icon in all maps 
* 5. Do Status-polling for all managed managed objects.
*/


public class ResyncNEHandler
{
        /**
         * Defaults to true, so every debug() call is written to the MISCUSER log;
         * getTableNamesForBackup and the polling thread also test it directly before building
         * their messages.
         */
        boolean debug = true;
        /**
         * Assigned by reSyncAllNEs and read later by the background thread started in
         * DoStatusPolling, so it must be set before polling begins.
         */
        TopoAPI topoAPI = null;
        /**
         * Set once the TrapAPI lookup succeeds. registerForTraps dereferences it, and every path
         * that reaches registerForTraps runs after this assignment.
         */
        private TrapAPI trapAPI = null;
        /**
         * Shared by beginTransaction, commitTransaction and rollBackTransaction, so all three act
         * on the same transaction instance.
         */
        private TransactionAPI transactionAPI = null;
        /**
         * Parsed from ports by getPortList. The same array is used to deregister at the start and
         * to re-register afterwards, so trap intake resumes on exactly the ports it was stopped
         * on.
         */
        private int[] allPorts = null;
        /**
         * Raw comma-separated port list read from trapport.conf. When it is null, both
         * deregistration and re-registration are skipped.
         */
        private String ports = null;
        /**
         * Serves as a count of free slots for status pollers. The loop in DoStatusPolling
         * decrements it and each StatusPoller increments it, so at most ten polls run at once.
         * Both sides update it while holding the lock on this handler.
         */
        volatile int threadsForStatusPoll = 10;
        /**
         * Set to false by rollBackTransaction, whether or not the rollback itself succeeds, and by a
         * failed commit. Each stage's finally block checks it, so a purge or update error ends the
         * resync. Because the field is never reset, a failure in one call also causes later calls
         * on the same instance to return false early.
         */
        private boolean isResyncSuccess = true;
        /**
         * Shared by all StatusPoller threads and used only to number their debug messages.
         */
        private int k=0;
        
        /**
         * Only logs. All API handles are fetched later by reSyncAllNEs, not here.
         */
        public ResyncNEHandler()
        {
                debug("ResyncNEHandler called");
        }       
        
        /**
		* This method is called for "Re-sync with NE"
		* @param backup false for no backup, true for backing up the event, alert and annotation tables
		* @return boolean true for success, false for failure.
		*/
                
                
        public boolean reSyncAllNEs(boolean backup)
        {
                // Kept local because only the purge step uses it, unlike the trap and topology
                // handles, which later methods and the polling thread need.
                EventAPI nmsEventAPI = null;
                try
                {
                        // Each of the three handles is fetched in its own try. A failure returns
                        // false before anything has been stopped or deleted, so nothing has to be
                        // restored.
                        trapAPI = (TrapAPI) NmsUtil.getAPI("TrapAPI");
                }
                catch(Exception e)
                {       
                        NmsLogMgr.MISCERR.fail ("Exception while getting TrapAPI handle "+e.getMessage(),null);
                        printMessage();
                        return false;
                }
        
                try
                {
                    nmsEventAPI = (EventAPI) NmsUtil.getAPI("EventAPI");
                }
                catch (Exception e)
                {
                    NmsLogMgr.MISCERR.fail ("Exception while getting EventAPI handle "+e.getMessage(),null);
                    printMessage();
                    return false;
                }           
                
                try
                {
                        topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                }
                catch(Exception e)
                {       
                        NmsLogMgr.MISCERR.fail ("Exception while getting TopoAPI handle "+e.getMessage(),null);
                        printMessage();
                        return false;
                }
                
                // The port file is read before deregistering so that registerForTraps can restore
                // the same ports later. A null result skips trap deregistration entirely.
                ports = (EventMgr.emgr).getTrapPortFromFile(PureUtils.rootDir+"conf/trapport.conf");
            
                /** De-register for traps*/
                
                debug ("Trap Listening Ports "+ports);
                if(ports!=null)
                {
                        allPorts = getPortList(ports);
                        try
                        {
                                // Failures are only logged, and the resync goes on even if traps
                                // could not be deregistered.
                                trapAPI.deRegisterForTraps(allPorts);   
                                debug("de registered for the traps");           
                        }
                        catch(RemoteException e)
                        {
                                NmsLogMgr.MISCERR.fail ("RemoteException while de-registering for traps "+e.getMessage(),null);
                        }       
                        catch(NmsStorageException e)
                        {
                                NmsLogMgr.MISCERR.fail ("NmsStorageException while de-registering for traps "+e.getMessage(),null);
                        }                                                       
                }       
                
                /** De-register for traps ends ****/
                
                /** Delete all the traps in Flat files **/
                
                deleteTrapsInFlatFiles();
                
                /** Delete traps in Flat files ends **/
                
                ( EventMgr.emgr ).clearAllQueues();

                // A failed suspend is only logged and does not stop the resync.
                if(!Scheduler.suspendAll())
                {
                        debug("Problem in suspending Schedular threads");
                }

                // The backup runs before the transaction begins, so it captures the tables as they
                // were before the purge. backupRelevantTables always reports true, so the debug
                // line is logged whenever a backup is requested.
                if( backup )
                {
                        if(backupRelevantTables())
                        {
                                debug("back up was taken successfully");
                        }
                }
        
                try
                {
                        // If this fails, transactionAPI stays null. beginTransaction,
                        // commitTransaction and rollBackTransaction then do nothing.
                        transactionAPI = TransactionAPI.getInstance();
                }
                catch(Exception e)
                {
                        NmsLogMgr.MISCERR.fail("Exception in getting the TransactionAPI instance in ResyncNEHandler ",e);
                }
        
                // Everything from the event purge through the map updates runs inside this
                // transaction. A failure at any of those steps goes through rollBackTransaction
                // and ends the method at that step's finally check.
                beginTransaction();
        
                /************* purging Events and Alerts tables  ********/
                
                try
                {
                       nmsEventAPI.purgeEventDB();
                       debug("purge Event DB called");
                }
                catch(RemoteException e)
                {
                        NmsLogMgr.MISCERR.fail ("RemoteException while EventDB purging  "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while EventDB purging "+e.getMessage(),null);              
                        rollBackTransaction(e.getMessage());
                }
                catch(UserTransactionException e)
                {
                        NmsLogMgr.MISCERR.fail ("UserTransactionException while EventDB purging "+e.getMessage(),null);                
                        rollBackTransaction(e.getMessage());
                }               
                finally
                {
                        // Only the catch blocks above clear the flag, so a normal purge falls
                        // through to the alert purge.
                        if(!isResyncSuccess)
                                return false;
                }               
        
                // Reached only when the event purge left isResyncSuccess true. Failures here are
                // handled the same way.
                try
                {                       
                        (EventMgr.getFaultMgr()).purgeAlertDB("",false);
                        debug ("purge Alert DB called");
                }       
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while purging AlertDB "+e.getMessage(),null);              
                        rollBackTransaction(e.getMessage());
                }       
                catch(UserTransactionException e)
                {
                        NmsLogMgr.MISCERR.fail ("UserTransactionException while purging AlertDB "+e.getMessage(),null);                
                        rollBackTransaction(e.getMessage());
                }
                finally
                {
                        if(!isResyncSuccess)
                                 return false;
                }
                
                /******** purging Events and Alerts tables ends **/
        
                /**** Setting all the managed objects to CLEAR severity*************/
        
                int clear = SeverityInfo.getInstance().getClear();
                
                Properties props = new Properties();
                // The "!" prefix with the clear value selects the objects whose status is not
                // clear, matching the where clause of the SQL update below.
                props.put("status","!"+clear);
                Vector objs = null;
                        
                try
                {
                        // If the call fails, the resync ends in the finally block below.
                        objs = topoAPI.getObjects(null, props);
                }
                catch(RemoteException e)
                {
                        NmsLogMgr.MISCERR.fail ("RemoteException while calling getObjects on TopoAPI "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }
                catch(UserTransactionException e)
                {
                        NmsLogMgr.MISCERR.fail ("UserTransactionException while calling getObjects on TopoAPI "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while calling getObjects on TopoAPI "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }
                finally
                {
                        if(!isResyncSuccess)
                                 return false;
                }
        
                // getObjects may return null. A size of 0 then skips the map update loop, but the
                // SQL updates below still run.
                int size = (objs != null) ? objs.size() : 0;
        
                debug("ManagedObjects with non-clear status   "+size);
        
                // One timestamp is used for both the update time and the change time of every row,
                // so all cleared objects end up with identical times.
                long currentime = System.currentTimeMillis();
        
                // Suppose clear is 1 and the time is 1000. Every row whose status is not 1 gets
                // status 1 and both times set to 1000, while rows that are already clear keep
                // their old times. Column names come from RelationalUtil.getAlias.
                String query = "update ManagedObject set "+RelationalUtil.getAlias("status")+" = "+clear+" , " + RelationalUtil.getAlias("statusupdatetime") + " = "+currentime +" , "+RelationalUtil.getAlias("statuschangetime") + " = "+currentime + " where " + RelationalUtil.getAlias("status") + " != "+clear ;
                // Applies the same clearing to every CHILDRENSTATUS row whose VALUESTRING differs
                // from clear.
                String childrenQuery = "update CHILDRENSTATUS set "+RelationalUtil.getAlias("VALUESTRING")+" = "+clear+" where "+RelationalUtil.getAlias("VALUESTRING")+ " != "+clear;
        
                try
                {
                        // Both statements run in the open transaction. If either throws,
                        // rollBackTransaction is called and the method returns false at the
                        // finally check.
                        DBServer.topodb.execute(query);
                        DBServer.topodb.execute(childrenQuery);
                }
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while executing update ManagedObejct query "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }
                catch( UserTransactionException e )
                {
                        NmsLogMgr.MISCERR.fail ("UserTransactionException while executing update ManagedObejct query "+e.getMessage(),null);
                        rollBackTransaction(e.getMessage());
                }                       
                finally
                {
                        if(!isResyncSuccess)
                                return false;
                }
                
                (DBServer.comapi).wipeOutThingsFromMemoryTable();
        
                // objs was read before the SQL update, so each element still carries its old
                // non-clear status.
                ManagedObject baseClone = null;
                Vector oldNew = null;
                for(int i=0; i<size; i++)
                {
                        ManagedObject mObj = (ManagedObject) objs.elementAt(i);
                        // The clone, set to status 5, goes at index 0 of the vector and the
                        // fetched object at index 1. MapManager receives both in a "Status Update"
                        // event.
                        baseClone = (ManagedObject) mObj.clone();
                        baseClone.setStatus(5);
                        oldNew = new Vector(2);
                        oldNew.add(baseClone);
                        oldNew.add(mObj);
                        TopoNotificationEvent notifEvent = new TopoNotificationEvent("Status Update",oldNew);
                        // A map update failure rolls back the transaction and returns false at
                        // once, so objects after the failing one get no map update.
                        try
                        {
                                (MapManager.mapmgr).update(notifEvent);
                        }
                        catch(RemoteException e)
                        {
                                NmsLogMgr.MISCERR.fail ("RemoteException  while Updating the Map "+e.getMessage(),null);
                                rollBackTransaction(e.getMessage());
                        }
                        finally
                        {
                                if(!isResyncSuccess)
                                        return false;
                        }
                }
        
                // commitTransaction returns true when there is no TransactionAPI, and also when a
                // heuristic exception is only logged.
                isResyncSuccess = commitTransaction();
        
                if(!isResyncSuccess)
                {
                        // A failed commit does not pass through rollBackTransaction, so the
                        // scheduler and trap registration have to be restored here before
                        // returning.
                        resumeTheProcesses();
                        return false;
                }
        
                objs = null;
                // On success the scheduler and traps are restored here rather than through
                // resumeTheProcesses, so that a failed resume can be logged.
                if(!Scheduler.resumeAll())
                {
                        debug("Problem in Resuming Scheduler threads ");
                }
                registerForTraps();                                     
       
                /** Status-polling starts**/
                
                ResultSet mObjects = null;
                Vector class_Types = new Vector();
                // Only class names are fetched here. DoStatusPolling loads the objects of each
                // class later, using the same statusPollEnabled and managed filters.
                String statusPollQuery = "select DISTINCT  "+RelationalUtil.getAlias("classname")+"  from ManagedObject where  "+RelationalUtil.getAlias("statusPollEnabled")+"= 'true' and "+RelationalUtil.getAlias("managed")+" = 'true'";
                try
                {       
                        // Query errors are only logged. Polling then runs for whatever class names
                        // were read before the error, possibly none.
                        mObjects = DBServer.topodb.query(statusPollQuery);
                        while(mObjects.next())
                        {
                                class_Types.addElement(mObjects.getString(1));
                        }       
                }
                catch(SQLException e)
                {
                        NmsLogMgr.MISCERR.fail ("  "+e.getMessage(),null);
                }
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while querying ManagedObject "+e.getMessage(),null);
                }
                catch(UserTransactionException e)
                {
                        NmsLogMgr.MISCERR.fail ("UserTransactionException while querying ManagedObject "+e.getMessage(),null);
                }
                finally
                {       
                        try 
                        { 
                                if(mObjects != null) 
                                        mObjects.close(); 
                        } 
                        catch(Exception e) {} 
                }       
                
                // DoStatusPolling returns as soon as its thread starts, so true is returned before
                // any poll completes, and poll failures never affect the result.
                DoStatusPolling(class_Types);
        
                /** status- polling done **/
                
                debug("returned from  ResyncNEHandler");                        
                return true;
        }
        
        /**
         * Does nothing when no port file was read; otherwise it re-registers the same ports that
         * were deregistered earlier. Errors are logged and swallowed, so callers cannot tell
         * whether traps are arriving again.
         */
        private void registerForTraps()
        {
                try
                {
                        if(ports!=null)
                        {
                                trapAPI.registerForTraps(allPorts);
                                debug("registered for traps ");
                        }
                }
                catch(RemoteException e)
                {
                        NmsLogMgr.MISCERR.fail ("RemoteException while de-registering for traps "+e.getMessage(),null);
                }
                catch(NmsStorageException e)
                {
                        NmsLogMgr.MISCERR.fail ("NmsStorageException while de-registering for traps "+e.getMessage(),null);
                }
        }

        /**
         * Splits on commas and trims each token, so "162, 1162" gives [162, 1162]. An empty string
         * gives an empty array. A non-numeric token throws NumberFormatException, which
         * reSyncAllNEs does not catch.
         */
        private int [] getPortList(String ports)
        {       
                StringTokenizer portToken = new StringTokenizer(ports,",");
                        
                int [] portList = new int[portToken.countTokens()];
                        
                int j  = 0;
                        
                while(portToken.hasMoreTokens())
                {
                        portList[j++] = (Integer.parseInt((portToken.nextToken()).trim()));
                }
                return portList;
        }
        /**
         * listFiles returns null when the directory is missing or unreadable, and then nothing is
         * deleted. Entries that fail to delete, such as non-empty subdirectories, are skipped
         * without a message.
         */
        private void deleteTrapsInFlatFiles()
        {               
                debug("deleteTraps and FlatFiles called");      
                File trapDir = new File(PureUtils.rootDir+"state/traps/");
                
                File [] trapFiles = trapDir.listFiles();
                if(trapFiles!=null)
                {       
                        int length = trapFiles.length;
                        for(int i=0;i<length;i++)
                        {
                                if(trapFiles[i].exists())
                                {
                                        if(trapFiles[i].delete())
                                        {
                                                debug("File "+trapFiles[i].getName()+" deleted");
                                        }
                                }
                        }
                }
        }               
        
        /**
         * Always returns true, because the outcome of runBackUp is not checked. Selective backup
         * is switched off again after the run, so the BackUpImpl is left in its non-selective
         * mode.
         */
        private boolean backupRelevantTables()
        {
                BackUpImpl impl = new BackUpImpl();     
                impl.setRootDir(PureUtils.rootDir);             
                impl.setSelectiveTableBackup(true);
                impl.setTablesToBackUp(getTableNamesForBackup());
                impl.runBackUp(Calendar.getInstance().getTime());
                impl.setSelectiveTableBackup(false);
                return true;
        }
        /**
         * Collects the eventdb and alertdb module tables plus ANNOTATION into one array. If
         * anything throws, it falls back to the fixed list Event, Alert and ANNOTATION.
         */
        private String[] getTableNamesForBackup()
        {
                String[] tables = null;

                try
                {
                        Vector moduleTables = RelationalUtil.getTablesBelongingToModule("eventdb");
                        Vector alertTables = RelationalUtil.getTablesBelongingToModule( "alertdb" );

                        for(int i=0;i<alertTables.size();i++)
                        {
                                moduleTables.add(alertTables.elementAt(i));
                        }

                        moduleTables.add("ANNOTATION");

                        tables = (String[])moduleTables.toArray(new String[0]);

                        // Both branches return the same array; the debug branch only logs each
                        // name first.
                        if(debug)
                        {
                                int length =  tables.length;
                                for(int i=0;i<length;i++)

                                        debug("Tabels for backup   "+tables[i]);
                                return tables;
                        }
                        else
                        {
                                return tables;
                        }
                }
                catch(Exception e)
                {
                        NmsLogMgr.MISCERR.fail ("Exception while getting table names for backup" +e.getMessage(),null);
                        String [] tableNames = {"Event","Alert","ANNOTATION"};
                        return tableNames;
                }
        }

        /**
         * Does nothing without a TransactionAPI. NotSupportedException is ignored and other
         * failures are only logged, so the resync continues even when no transaction was begun.
         */
        private void  beginTransaction()
        {
                if(transactionAPI!=null)
                {
                        try
                        {
                                transactionAPI.begin(-1);
                        }
                        catch(NotSupportedException e)
                        {
                        }
                        catch(SystemException e)
                        {
                                NmsLogMgr.MISCERR.fail("SystemException while begining Transaction ",e);
                        }
                        catch(Exception e)
                        {
                                NmsLogMgr.MISCERR.fail("Exception while beginning the transaction ",e);
                        }
                }
        }
        /**
         * The result starts at true, so a missing TransactionAPI counts as success.
         * RollbackException and SystemException return false; the two heuristic exceptions are
         * logged but leave the result true.
         */
        private boolean commitTransaction()
        {
                boolean returnval = true;
                try
                {
                        if(transactionAPI!=null)
                        {
                                transactionAPI.commit();
                                returnval = true;
                        }
                }
                catch(RollbackException e)
                {
                        NmsLogMgr.MISCERR.fail("RollbackException while commiting the transaction in ResyncNEHandler "+e.getMessage(),e);
                        returnval = false;
                }
        
                catch(SystemException e)
                {
                        NmsLogMgr.MISCERR.fail("SQLException while commiting the transaction in ResyncNEHandler "+e.getMessage(),e);        
                        returnval = false;
                }       
                catch(HeuristicMixedException e)
                {
                        NmsLogMgr.MISCERR.fail("HeuristicMixedException while commiting the transaction in ResyncNEHandler "+e.getMessage(),e);
                }       
                catch(HeuristicRollbackException e)
                {       
                        NmsLogMgr.MISCERR.fail("HeuristicRollbackException while commiting the transaction in ResyncNEHandler "+e.getMessage(),e);
                }       
                
                return returnval;
        }
        
        /**
         * Ends the resync whether or not the rollback itself succeeds: isResyncSuccess becomes
         * false, so the caller returns false at its next check.
         */
        private void rollBackTransaction(String str)
        {               
                try
                {               
                        // Without a TransactionAPI nothing is undone, but the finally block still
                        // marks the failure and restores processes.
                        if(transactionAPI != null)
                                transactionAPI.rollback(str);
                        
                }
                catch( UserTransactionException e )
                {
                        NmsLogMgr.MISCERR.fail("Transaction rolled back while processing 'Re-synchronize with Network Elements'  "+e.getMessage(),e);       
                }
                finally
                {
                        // Restoring processes here lets the caller return straight away. Every
                        // failure after the scheduler was suspended and traps deregistered either
                        // passes through this block or, for a failed commit, calls
                        // resumeTheProcesses directly.
                        printMessage();
                        isResyncSuccess = false;
                        resumeTheProcesses();
                }       
        }
                
        /**
         * Undoes the scheduler suspension and trap deregistration done at the start of
         * reSyncAllNEs. Unlike the success path, it ignores the result of resumeAll.
         */
        private void resumeTheProcesses()
        {
                Scheduler.resumeAll();
                registerForTraps();
        }
        /**
         * Logs a generic failure line. It is called after API lookup failures and from every
         * rollback.
         */
        private void printMessage()
        {       
                NmsLogMgr.MISCERR.fail("Re-synchronize with Network Elements request failed. ",null);
        }
        /**
         * Each poller runs on its own thread. When its poll completes, it frees one slot in
         * threadsForStatusPoll. The slot is freed even if pollStatus throws.
         */
        class StatusPoller implements Runnable
        {
                private ManagedObject mObj = null;
                public StatusPoller(ManagedObject obj)
                {
                        mObj = obj;
                }
                /**
                 * Each object is removed from the dispatch list before its poller thread starts,
                 * so each object is polled by exactly one poller.
                 */
                public void run()
                {
                        try
                        {
                                mObj.pollStatus();
                                debug(k++ +" "+mObj.getName()+" status polled");
                        }
                        finally
                        {
                                // Locks the outer handler, the same lock the dispatch loop holds
                                // when it decrements the count.
                                synchronized(ResyncNEHandler.this)
                                {
                                        threadsForStatusPoll++;
                                }
                        }
                }       
        }
        /**
         * Runs on one new thread so that reSyncAllNEs can return. Classes are processed in order,
         * and all of a class's objects are dispatched before the next class is loaded.
         */
        private void DoStatusPolling(final Vector classNames)
        {
                new Thread()
                {
                        public void run()
                        {               
                                Vector managedObjects = null;
                                int size = classNames.size();
                                String classType = null;
                                for(int i=0;i<size;i++)
                                {
                                        classType = (String)classNames.elementAt(i);
                                        Properties props = new Properties();            
                                        props.put("statusPollEnabled","true");
                                        props.put("managed","true");
                                        managedObjects = null;
                                        try
                                        {       
                                                // A failed lookup is logged and leaves
                                                // managedObjects null, so that class is skipped and
                                                // the next one is tried.
                                                managedObjects = topoAPI.getObjects(classType, props);
                                        }
                                        catch(RemoteException e)
                                        {
                                                NmsLogMgr.MISCERR.fail ("RemoteException while calling getObjects on TopoAPI "+e.getMessage(),null);
                                        }
                                        catch(UserTransactionException e)
                                        {
                                                NmsLogMgr.MISCERR.fail ("UserTransactionException while calling getObjects on TopoAPI "+e.getMessage(),null);
                                        }
                                        catch(NmsStorageException e)
                                        {
                                                NmsLogMgr.MISCERR.fail ("NmsStorageException while calling getObjects on TopoAPI "+e.getMessage(),null);
                                        }
                                        if(debug && managedObjects != null)
                                                debug("classType  "+classType+" count "+managedObjects.size());
                                        
                                        if(managedObjects!= null )
                                        {
                                                ManagedObject mObj = null;
                                                // keep at most threadsForStatusPoll pollers running at once
                                                while(managedObjects.size()>0)
                                                {
                                                        mObj = null;
                                                        // When no slot is free, the outer loop keeps
                                                        // re-checking without sleeping until a poller frees
                                                        // one. With 25 objects, ten pollers start at once;
                                                        // after that, each finished poll lets one more start
                                                        // until the list is empty.
                                                        while((threadsForStatusPoll > 0) && ( managedObjects.size()>0 ))
                                                        {
                                                                mObj = (ManagedObject) managedObjects.remove(0);
                                                                (new Thread(new StatusPoller(mObj))).start();
                                                                // The slot is taken just after the thread starts, so
                                                                // a very fast poller may increment first. The count
                                                                // still balances, because both updates hold the same
                                                                // lock.
                                                                synchronized(ResyncNEHandler.this)
                                                                {
                                                                        threadsForStatusPoll--;
                                                                }
                                                        }
                                                }
                                        }       
                                        
                                }
                                        
                        }       
                }.start();              
        }
        
        /**
         * Logs to MISCUSER at level 4, and only when the debug field is true.
         */
        final void debug( String msg )
        {
                if(debug)
                NmsLogMgr.MISCUSER.log(msg , 4 );
        }
}
