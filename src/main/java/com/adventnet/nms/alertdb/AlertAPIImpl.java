/*
 * Exposes the alert-management operations of a FaultMgr to remote clients over RMI. Nearly every
 * public method hands its work to fmgr or to one of its parts: comapi, logger, alertforwarder or
 * notifi. Every pick, unpick, delete-alert, clear, update and notes call first invokes
 * PureServerUtils.backUpInProcess() before delegating. Older overloads log checked failures to
 * NmsLogMgr.ALERTERR and return normally. Overloads that declare FaultException wrap storage,
 * timeout, transaction or runtime failures in it, though some pass access-denied or transaction
 * exceptions through unchanged. Severity counts are read from fmgr.getAllAlertCounts() and
 * interpreted through the SeverityInfo singleton.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is the wrapper on the Alert management module. This is made
 * available through RMI to the client. This class extends the UnicastRemoteObject
 */

public class AlertAPIImpl extends UnicastRemoteObject implements AlertAPI {

    /**
     * Acting user passed to fmgr for annotation, delete, clear, update and purge calls. No code in
     * this class assigns it after initialisation.
     */
    String userName = "RMIUser";
    /**
     * Dereferenced without a null check by most methods. Only the observer and listener
     * registration methods test it and return false when it is null.
     */
    FaultMgr fmgr = null;
    /**
     * Maps each AlertListener to the AlertMessanger wrapper that was added to fmgr.notifi.
     * addAlertListener uses it to reject a second registration, and removeAlertListener uses it to
     * find the wrapper to delete.
     */
    Hashtable alertList = null;

    /**
     * The implicit UnicastRemoteObject super constructor exports this object, which is why
     * construction can throw RemoteException.
     */
    public AlertAPIImpl(FaultMgr fmgr) throws RemoteException {

        this.fmgr = fmgr;
        this.alertList = new Hashtable();
    }

    /**
     * Wraps the client observer in a new AlertDispatcher and adds it to fmgr's alert forwarder.
     * Returns false when obj is null or when fmgr or its forwarder is absent, so the caller can
     * tell that no registration happened.
     */
    public boolean registerForAlerts(AlertObserver obj) throws RemoteException {

        if(obj == null) {
            return false;
        }
        AlertDispatcher ad = new AlertDispatcher(obj);
        if(fmgr != null && fmgr.alertforwarder != null) {
            fmgr.alertforwarder.addObserver(ad);
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh AlertDispatcher around obj instead of reusing the one made at registration,
     * so removal depends on how the forwarder matches observers. Returns true whenever the
     * forwarder exists, without checking that anything was removed.
     */
    public boolean deregisterForAlerts(AlertObserver obj) throws RemoteException {

        if(obj == null) {
            return false;
        }
        AlertDispatcher ad = new AlertDispatcher(obj);
        if(fmgr != null && fmgr.alertforwarder != null) {
            fmgr.alertforwarder.deleteObserver(ad);
            return true;
        }
        return false;
    }

    /**
     * Legacy overload that passes false for both forceTake and the trailing flag. Failures are
     * only logged, so a normal return does not prove the alert was picked up.
     */
    public void pickUpAlert(Alert a, String entity) throws RemoteException {

        PureServerUtils.backUpInProcess();
        try {
            fmgr.pickupAlert(a,entity,false, false);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while pickUpAlert in AlertAPIImpl :"),utre);
        } catch (AccessDeniedException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException while pickUpAlert in AlertAPIImpl :"),e);
        } catch (TimeoutException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while pickUpAlert in AlertAPIImpl :"),e);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while pickUpAlert in AlertAPIImpl :"),e);
        }

    }

    /**
     * Lets the caller force the pickup. Access-denied and transaction exceptions reach the client
     * unchanged so they can be told apart, while timeout and storage failures arrive as
     * FaultException.
     */
    public void pickUpAlert(Alert a, String entity, boolean forceTake)throws RemoteException,AccessDeniedException,UserTransactionException,FaultException{

        try{
            PureServerUtils.backUpInProcess();
            fmgr.pickupAlert(a,entity,forceTake,false);
        }catch(AccessDeniedException ade){
            throw ade;
        }catch(TimeoutException te){
            throw new FaultException(te.getMessage(),te);
        }catch(UserTransactionException utre){
            throw utre;
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }

    }

    /**
     * Picks up an alert by key through the two-argument fmgr overload, logging every checked
     * failure instead of reporting it.
     */
    public void pickUpAlert(String key, String entity) throws RemoteException {

        try {
            PureServerUtils.backUpInProcess();
            fmgr.pickupAlert(key,entity);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while pickUpAlert in AlertAPIImpl :"),utre);
        } catch (AccessDeniedException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException while pickUpAlert in AlertAPIImpl :"),e);
        } catch (TimeoutException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while pickUpAlert in AlertAPIImpl :"),e);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while pickUpAlert in AlertAPIImpl :"),e);
        }
    }

    /**
     * Only transaction and storage failures are caught here. Both are logged, and the call returns
     * normally.
     */
    public void unPickAlert(String key, String entity) throws RemoteException {
        try {
            PureServerUtils.backUpInProcess();
            fmgr.unPickAlert(key,entity);
        } catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while unpickUpAlert in AlertAPIImpl :"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while unPickAlert in AlertAPIImpl :"),e);
        }
    }

    /**
     * Unlike the key variant, this overload reports failures. A RuntimeException is wrapped in
     * FaultException, and any AccessDeniedException from fmgr passes through uncaught.
     */
    public void unPickAlert(Alert a, String entity,boolean forceTake) throws RemoteException,AccessDeniedException,UserTransactionException,FaultException{
        try{
            PureServerUtils.backUpInProcess();
            fmgr.unPickAlert(a,entity,forceTake,false);
        }catch(UserTransactionException utre) {
            throw utre;
        } catch (RuntimeException re) {
            throw new FaultException(re.getMessage(), re);
        } catch (NmsStorageException nse) {
            throw new FaultException(nse.getMessage(), nse);
        }

    }

    /**
     * Returns null both when comapi has no object for the key and when any exception occurs. The
     * final catch of Exception also absorbs runtime errors, such as a ClassCastException if the
     * stored object is not an Alert.
     */
    public Alert getAlert(String key) throws RemoteException {
        Alert a = null;
        try {
            a =(Alert)fmgr.comapi.getObject(key);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException thrown accessing the Alert object in method getAlert(String) in AlertAPI :")+ key,utre);
        }catch(NmsStorageException nse) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlert(String) in AlertAPI :")+ key,nse);
        }
        catch(Exception e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown accessing the Alert object in method getAlert(String) in AlertAPI : ") + key,e);
        }
        return a;
    }

    /**
     * Turns the template alert into filter properties, asks fmgr for matching names, then loads
     * each name through comapi. A failure on one name is logged and that name skipped: with names
     * [a, b, c] where b fails, the result holds a and c. A null name list returns null, while a
     * failed name query returns an empty vector.
     */
    public Vector getAlerts(Alert a) throws RemoteException {
        Alert tempAlert = null;
        String tempString = null;
        Vector retVal = new Vector();

        AlertFilter af = new AlertFilter(a);
        try {
            Vector names = fmgr.getObjectNamesWithProps(af.getFilterProperties());
            if(names == null){
                return null;
            }

            // get objects corresponding to these names
            Enumeration e = names.elements();
            while(e.hasMoreElements()) {
                tempString = (String)e.nextElement();
                try {
                    tempAlert = (Alert)fmgr.comapi.getObject(tempString);
                    if(tempAlert != null) {
                        retVal.addElement(tempAlert);
                    }
                } catch(UserTransactionException ex) {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+tempString,ex);
                } catch (NmsStorageException nse) {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+tempString,nse);
                }catch(Exception ex) {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+tempString,ex);
                }
            }
            return retVal;
        }catch(NmsStorageException nse) {
            // Cleared so the logged message ends in null rather than a leftover key, since the
            // query failed before any name was read.
            tempString = null;
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+ tempString,nse);
        }catch(UserTransactionException ue) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException thrown accessing the Alert object in method getAlerts(Alert) in AlertAPI : ")+ ue,ue);
        }
        return retVal;

    }

    /**
     * Same name-then-load flow as the single-template variant, with a filter built from both
     * alerts. Here any failure, whether in the name query or in loading one alert, aborts the
     * whole call with FaultException, so the client never receives a partial list. A null name
     * list still returns null.
     */
    public Vector getAlerts(Alert fromAlert,Alert toAlert) throws RemoteException,FaultException{
        Alert tempAlert = null;
        String tempString = null;
        Vector retVal = new Vector();

        AlertFilter af = new AlertFilter(fromAlert,toAlert);
        try {
            Vector names = fmgr.getObjectNamesWithProps(af.getFilterProperties());
            if(names == null){
                return null;
            }

            // get objects corresponding to these names
            Enumeration e = names.elements();
            while(e.hasMoreElements()) {
                tempString = (String)e.nextElement();
                try {
                    tempAlert = (Alert)fmgr.comapi.getObject(tempString);
                    if(tempAlert != null) {
                        retVal.addElement(tempAlert);
                    }
                } catch(UserTransactionException e2){
                    throw new FaultException(e2.getMessage(),e2);
                }catch(RuntimeException e2){
                    throw new FaultException(e2.getMessage(),e2);
                }catch(NmsStorageException e2){
                    throw new FaultException(e2.getMessage(),e2);
                }

            }

        }catch(NmsStorageException nse) {
            // Only the name-query storage failure is logged before being wrapped. Per-alert
            // failures are wrapped without logging.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException in AlertAPIImpl while getting Object name with Properties")+nse,nse);
            throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException ue) {
            throw new FaultException(ue.getMessage(),ue);
        }
        return retVal;

    }

    /**
     * No exception translation: any runtime failure from comapi propagates to the client as is.
     */
    public String getAnnotationNotes(String aName) throws RemoteException {

        return fmgr.comapi.getAnnotationNotes(aName);
    }

    /**
     * Every failure type, runtime errors included, reaches the client as a FaultException that
     * keeps the cause.
     */
    public Vector getAnnotation(String aName) throws RemoteException, FaultException {
        try {
            return fmgr.comapi.getAnnotation(aName);
        } catch (RuntimeException re) {
            throw new FaultException(re.getMessage(), re);
        } catch (NmsStorageException nse) {
            throw new FaultException(nse.getMessage(), nse);
        } catch (UserTransactionException ute) {
            throw new FaultException(ute.getMessage(), ute);
        }
    }

    /**
     * Mirrors getAnnotation's exception mapping for the history list of the named alert.
     */
    public Vector getHistory(String aName) throws RemoteException, FaultException {
        try {
            return fmgr.comapi.getHistory(aName);

        } catch (RuntimeException re) {
            throw new FaultException(re.getMessage(), re);
        } catch (NmsStorageException nse) {
            throw new FaultException(nse.getMessage(), nse);
        } catch (UserTransactionException ute) {
            throw new FaultException(ute.getMessage(), ute);
        }

    }

    /**
     * Records the annotation under userName. Transaction failures are rethrown unchanged, and
     * runtime or storage failures are wrapped.
     */
    public void addAnnotation(AlertAnnotation annotation) throws RemoteException, UserTransactionException, FaultException {
        try {
            fmgr.addAnnotation(annotation, userName);
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (RuntimeException re) {
            throw new FaultException(re.getMessage(), re);
        } catch (NmsStorageException nse) {
            throw new FaultException(nse.getMessage(), nse);
        }

    }

    /**
     * Forwards forceDelete and acts as userName. Transaction and access-denied exceptions stay
     * distinct for the client, and only storage failures are wrapped.
     */
    public void deleteAlert(Alert a,boolean forceDelete)throws RemoteException,AccessDeniedException,UserTransactionException,FaultException{

        try{
            PureServerUtils.backUpInProcess();
            fmgr.deleteAlert(a,userName,forceDelete);
        }catch(UserTransactionException utre){
            throw utre;
        }catch(AccessDeniedException adex){
            throw adex;
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }
    }

    /**
     * Calls backUpInProcess before reading a.getKey(). A null alert therefore raises an uncaught
     * NullPointerException after that call, while storage and transaction failures are only
     * logged.
     */
    public void deleteAlert(Alert a) throws RemoteException {
        PureServerUtils.backUpInProcess();
        try {
            fmgr.deleteAlert(a.getKey(),userName);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while deleting the  Alert"),utre);
        }catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while deleting Alert in AlertAPIImpl :"),e);
        }
    }

    /**
     * Deletes by key as userName, logging instead of reporting failures.
     */
    public void deleteAlert(String key) throws RemoteException {
        try {
            PureServerUtils.backUpInProcess();
            fmgr.deleteAlert(key,userName);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while deleting the  Alert"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while deleting the Alert in AlertAPIImpl :"),e);
        }
    }
    /**
     * Non-forced clear; any access denial from locking the alert is logged together with the
     * alert.
     */
    public void clearAlert(Alert a) throws RemoteException {
        PureServerUtils.backUpInProcess();
        try {
            fmgr.clearAlert(a,false,userName);
        }catch(AccessDeniedException ade){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPIImpl.clearAlert ")+a,ade);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while clearing the  Alert"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while clearing Alert in AlertAPIImpl :"),e);
        }
    }

    /**
     * Forced variant. Access-denied and transaction exceptions pass through, and storage failures
     * become FaultException.
     */
    public void clearAlert(Alert a,boolean forceClear) throws RemoteException,AccessDeniedException,UserTransactionException,FaultException{
        try{
            PureServerUtils.backUpInProcess();
            fmgr.clearAlert(a,forceClear,userName);
        }catch(UserTransactionException utre){
            throw utre;
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }catch(AccessDeniedException adex){
            throw adex;
        }
    }

    /**
     * Clears by key through the two-argument fmgr overload, logging failures.
     */
    public void clearAlert(String key) throws RemoteException {
        try {
            PureServerUtils.backUpInProcess();
            fmgr.clearAlert(key,userName);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException  while clearing the  Alert"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while clearing Alert in AlertAPIImpl :"),e);
        }
    }

    /**
     * Returns fmgr's boolean result directly. Access-denied and transaction exceptions are
     * rethrown, and timeout or storage failures are wrapped.
     */
    public boolean updateAlert(Alert a,boolean forceUpdate) throws RemoteException, AccessDeniedException,UserTransactionException,FaultException{

        try{
            PureServerUtils.backUpInProcess();
            return fmgr.updateAlert(a,userName,forceUpdate);
        }catch(UserTransactionException utre){
            throw utre;
        }catch(TimeoutException te){
            throw new FaultException(te.getMessage(),te);
        }catch(AccessDeniedException adex){
            throw adex;
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }
     }

    /**
     * Non-forced update. AccessDeniedException is not declared by this overload, so it reaches the
     * client wrapped in FaultException, as do timeout, runtime and storage failures.
     */
    public boolean updateAlert(Alert a) throws RemoteException, UserTransactionException,FaultException {
        PureServerUtils.backUpInProcess();
        try {
            return fmgr.updateAlert(a,userName,false);
        }
        catch(UserTransactionException utre) {
            throw utre;
        }catch(TimeoutException te){
            throw new FaultException(te.getMessage(),te);
        }catch(AccessDeniedException adex){
            throw new FaultException(adex.getMessage(),adex);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }
    }

    /**
     * Two-argument notes update; failures are logged and the call returns normally.
     */
    public void updateNotes(Alert a, String notes) throws RemoteException {
        try {
            PureServerUtils.backUpInProcess();
            fmgr.updateNotes(a,notes);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),e);
        }

    }

    /**
     * Passes entity and forceUpdate plus a trailing false flag. Only storage failures are wrapped;
     * access-denied and transaction exceptions are rethrown.
     */
    public void updateNotes(Alert alert,String notes,String entity,boolean forceUpdate) throws RemoteException,AccessDeniedException,UserTransactionException,FaultException{
        try{
            PureServerUtils.backUpInProcess();
            fmgr.updateNotes(alert,notes,entity,forceUpdate,false);
        }catch(UserTransactionException utre){
            throw utre;
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }catch(AccessDeniedException adex){
            throw adex;
        }
    }


    /**
     * Key-based notes update with logged failures.
     */
    public void updateNotes(String key, String notes) throws RemoteException {
        try {
            PureServerUtils.backUpInProcess();
            fmgr.updateNotes(key,notes);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),utre);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),e);
        }
    }

    /**
     * Passes false for force and the trailing flag. Access denial, transaction, timeout and
     * storage failures are each logged with the key where available.
     */
    public void updateNotes(String key, String notes, String entity) throws RemoteException {
        PureServerUtils.backUpInProcess();
        try {
            fmgr.updateNotes(key,notes,entity,false,false);
        }catch (AccessDeniedException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPiImpl.updateNotes -entity ")+key,e);
        }catch(UserTransactionException utre) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),utre);
        }catch(TimeoutException te){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException while updating notes  in AlertAPIImpl :"),te);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),e);
        }

    }

    /**
     * Alert-based counterpart of the key and entity overload; timeout is not among the exceptions
     * caught here.
     */
    public void updateNotes(Alert a, String notes, String entity) throws RemoteException {
        PureServerUtils.backUpInProcess();
        try {
            fmgr.updateNotes(a,notes,entity,false,false);
        }catch (AccessDeniedException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in AlertAPiImpl.updateNotes-Alert ")+a,e);
        } catch (UserTransactionException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException while updating notes  in AlertAPIImpl :"),e);
        } catch (NmsStorageException e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while updating notes in AlertAPIImpl :"),e);
        }
    }

    /**
     * Scans the per-severity count table, whose keys are severity names. Names SeverityInfo does
     * not recognise and counts equal to "0" are skipped. The first non-zero severity seeds retVal,
     * and later ones replace it when compare returns a positive value. Example: counts {A=0, B=3,
     * C=5} with C comparing above B leaves retVal at C. If every count is zero, the
     * special-purpose severity is returned.
     */
    public int getMaxSeverityofAlerts() throws RemoteException {

        Properties prop = fmgr.getAllAlertCounts();
        SeverityInfo si = SeverityInfo.getInstance();
        int retVal = si.getSpecialPurposeSeverity();
        boolean bFirstSeverity = true;

        Enumeration e = prop.keys();
        String str = null;
        while(e.hasMoreElements()) {
            str = (String)e.nextElement();
            String value = prop.getProperty(str);
            if(si.contains(si.getValue(str))) {
                // Seeding from the first non-zero entry means the special-purpose starting value
                // is never passed to compare.
                if(bFirstSeverity && !value.equals("0")) {
                    retVal = si.getValue(str);
                    bFirstSeverity = false;
                    continue;
                }
                if(!value.equals("0")) {
                    try {
                        int severity = si.getValue(str);
                        if(si.compare(severity,retVal) > 0) {
                            retVal = severity;
                        }
                    } catch(Exception ex) {
                        // A failed comparison is printed to standard error, and that severity is
                        // ignored.
                        System.err.println(NmsUtil.GetString("Exception while comparing severities in AlertAPI ")+ ex);
                    }
                }
            }

        }
        return retVal;
    }

    /**
     * An unknown severity number has no name, so "0" is kept and 0 is returned. A known name with
     * no count entry becomes "", which fails parsing and also yields 0, as does any non-numeric
     * value.
     */
    public int getAlertsCount(int severity) throws RemoteException {

        Properties prop = fmgr.getAllAlertCounts();
        SeverityInfo si = SeverityInfo.getInstance();
        String severityName = si.getName(severity);
        String retVal = "0";
        if(severityName != null) {
            retVal = prop.getProperty(severityName);
            if(retVal == null) {
                retVal = "";
            }
        }
        int count = 0;
        try {
            count = Integer.parseInt(retVal);
        }catch(NumberFormatException ne) {
            count = 0;
        }
        return count;
    }

    /**
     * Counts alerts at the highest severity. If that count is zero, it tries one other severity of
     * equal criticality, skipping the second lookup when getEqualLevelOfSeverityIfAny returns the
     * special-purpose sentinel.
     */
    public int getCriticalAlertsCount() throws RemoteException {

        SeverityIterator sit = SeverityInfo.getInstance().getIterator();
        sit.moveToHighest();
        int currLevOfSevr = sit.getCurrent();
        int retVal = getAlertsCount(currLevOfSevr);
        if(retVal == 0) {
            int equalLevel = getEqualLevelOfSeverityIfAny(currLevOfSevr);
            if(equalLevel != SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
                retVal = getAlertsCount(equalLevel);
            }
        }
        return retVal;
    }

    /**
     * Same fallback scheme as the critical count, applied to the level getPreviousCriticality()
     * gives from the highest position.
     */
    public int getMajorAlertsCount() throws RemoteException {

        SeverityIterator sit = SeverityInfo.getInstance().getIterator();
        sit.moveToHighest();
        int currLevOfSevr = sit.getPreviousCriticality();
        int retVal = getAlertsCount(currLevOfSevr);
        if(retVal == 0) {
            int equalLevel = getEqualLevelOfSeverityIfAny(currLevOfSevr);
            if(equalLevel != SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
                retVal = getAlertsCount(equalLevel);
            }
        }
        return retVal;
    }

    /**
     * Same scheme, using getPreviousCriticality(2) from the highest position.
     */
    public int getMinorAlertsCount() throws RemoteException {

        SeverityIterator sit = SeverityInfo.getInstance().getIterator();
        sit.moveToHighest();
        int currLevOfSevr = sit.getPreviousCriticality(2);
        int retVal = getAlertsCount(currLevOfSevr);
        if(retVal == 0) {
            int equalLevel = getEqualLevelOfSeverityIfAny(currLevOfSevr);
            if(equalLevel != SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
                retVal = getAlertsCount(equalLevel);
            }
        }
        return retVal;
    }

    /**
     * Same scheme, using getPreviousCriticality(3) from the highest position.
     */
    public int getWarningAlertsCount() throws RemoteException {

        SeverityIterator sit = SeverityInfo.getInstance().getIterator();
        sit.moveToHighest();
        int currLevOfSevr = sit.getPreviousCriticality(3);
        int retVal = getAlertsCount(currLevOfSevr);
        if(retVal == 0) {
            int equalLevel = getEqualLevelOfSeverityIfAny(currLevOfSevr);
            if(equalLevel != SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
                retVal = getAlertsCount(equalLevel);
            }
        }
        return retVal;
    }

    /**
     * Reads the clear severity's count directly, with no equal-criticality fallback.
     */
    public int getClearAlertsCount() throws RemoteException {

        int currLevOfSevr = SeverityInfo.getInstance().getClear();
        return getAlertsCount(currLevOfSevr);
    }

    public void saveAlertState() throws RemoteException {

        fmgr.saveState();

    }

    /**
     * Storage and transaction exceptions reach the client unwrapped.
     */
    public Properties getPropertiesOfObject(String key)
                                        throws RemoteException, UserTransactionException, NmsStorageException{

        return fmgr.getPropertiesOfAlert(key);
    }

    /**
     * The pre-built empty vector is overwritten by fmgr's result, so a null from fmgr is returned
     * as null. Both checked exceptions are rethrown unchanged.
     */
    public Vector getObjectNamesWithProps(Properties prop)
                                        throws RemoteException, NmsStorageException, UserTransactionException{

        Vector v = new Vector();
        try{
            v = fmgr.getObjectNamesWithProps(prop);
        }catch(NmsStorageException nse){
            throw nse;
        }catch(UserTransactionException utre){
            throw utre;
        }
        return v;
    }

    /**
     * Returns alert names only; callers load objects separately, for example through getAlert.
     */
    public Vector getCompleteList() throws RemoteException, UserTransactionException, NmsStorageException{

        Vector v = new Vector();
        try{
            Properties dummyProp = new Properties(); // empty filter matches every alert
            v = fmgr.getObjectNamesWithProps(dummyProp);
        }catch(NmsStorageException nse){
            throw nse;
        }catch(UserTransactionException utre){
            throw utre;
        }
        return v;
    }

    /**
     * A null props returns null without querying. Otherwise the query runs through comapi, and
     * storage, transaction or runtime failures come back as FaultException.
     */
    public Vector getObjects(String queryString, Properties props)
                                                    throws RemoteException,FaultException{

	Vector result = null;
        if(props == null) {
            return null;
        }
        try {
            return fmgr.comapi.getObjects(queryString, props);
        } catch (NmsStorageException ex) {
            throw new FaultException(ex.getMessage(), ex);
        } catch (UserTransactionException ex) {
            throw new FaultException(ex.getMessage(), ex);
         } catch (RuntimeException ex) {
            throw new FaultException(ex.getMessage(), ex);
        }
    }

    /**
     * Any SQLException from comapi is passed to the client directly.
     */
    public boolean setAutoCommit(boolean autocommit)
                            throws RemoteException, SQLException{

        return fmgr.comapi.setAutoCommit(autocommit);
    }

    /**
     * Purges as userName, letting storage and transaction exceptions pass through unwrapped.
     */
    public void purgeAlertDB() throws RemoteException, NmsStorageException, UserTransactionException {
        fmgr.purgeAlertDB(userName);
    }

    public boolean isDatabaseMode() throws RemoteException {
        return fmgr.comapi.isDatabaseMode();
    }

    public String getGroupViewMode() throws RemoteException {
        return fmgr.getGroupViewMode();
    }

    /**
     * Wraps storage and transaction failures from fmgr in FaultException.
     */
    public Vector getAlertsBasedOnGroupViewMode() throws RemoteException, FaultException {
        try {
            return fmgr.getAlertsBasedOnGroupViewMode();
        } catch(NmsStorageException nse){
          throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
           throw new FaultException(utre.getMessage(),utre);
       }
    }

    /**
     * Passes mode straight to fmgr, with the same exception wrapping as the previous method.
     */
    public Vector getNextAlertBasedOnGroupViewMode(String mode) throws RemoteException, FaultException {
        try {
            return fmgr.getNextAlertBasedOnGroupViewMode(mode);
        } catch(NmsStorageException nse){
          throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
           throw new FaultException(utre.getMessage(),utre);
       }
    }
       /**
        * Runs a fixed count query over the whole Alert table through fmgr.logger, so the total is
        * not limited to any entity or severity.
        */
       public int getTotalAlertCount() throws RemoteException, FaultException {
        int cnt=0;
        try {
            cnt=fmgr.logger.getAlertCountFromDB("select count(*) from Alert");
            return cnt;
        } catch(NmsStorageException nse){
          throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
           throw new FaultException(utre.getMessage(),utre);
       }
    }
    public int getAlertQueueSize() throws RemoteException {
        return fmgr.getAlertQueueSize();
    }
      /**
       * Walks severity names in the order getNames(CRITICALITY) gives them. Returns the first
       * severity that compares equal to level but has a different value. For example, if X and Y
       * compare as equal, passing X returns Y. If none is found, returns the special-purpose
       * severity, which callers treat as "no equal level".
       */
      private int getEqualLevelOfSeverityIfAny(int level) {
        SeverityInfo sevInfo = SeverityInfo.getInstance();
        Vector v = sevInfo.getNames(SeverityInfo.CRITICALITY);
        String aSeverity = null;
        int sev = -1;
        for(int i=0; i < v.size(); i++ ) {
            aSeverity = (String)v.elementAt(i);
            sev = sevInfo.getValue(aSeverity);
            int result = sevInfo.compare(level, sev);
            if(result == 0 && level != sev) {  // 0 means two severities of same criticality
               return sev;
             }
        }
        return SeverityInfo.getInstance().getSpecialPurposeSeverity();
    }

    /**
     * Wraps storage and transaction failures from the next-by-modification-time lookup in
     * FaultException.
     */
    public Alert getNextAlertBasedOnModtime(String currentAlert) throws RemoteException, FaultException {
         try {
            return fmgr.getNextAlertBasedOnModtime(currentAlert);
         }catch(NmsStorageException nse){
                throw new FaultException(nse.getMessage(),nse);
         }catch(UserTransactionException utre){
               throw new FaultException(utre.getMessage(),utre);
         }
    }

   /**
    * The RuntimeException catch comes first so runtime errors are wrapped before the general
    * Exception catch. Transaction failures are rethrown unchanged, and any other exception is
    * wrapped.
    */
   public void deleteAlertAnnotation(String key)throws RemoteException,FaultException, UserTransactionException{
        try{
            fmgr.deleteAlertAnnotation(key);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }catch(UserTransactionException ute){
            throw ute;
        }catch(Exception e){
            throw new  FaultException(e.getMessage(),e);
        }

    }
    /**
     * Same exception handling as deleteAlertAnnotation, for the alert's history.
     */
    public void deleteAlertHistory(String key)throws RemoteException,FaultException, UserTransactionException{
        try{
            fmgr.deleteAlertHistory(key);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }catch(UserTransactionException ute){
            throw ute;
        }catch(Exception e){
            throw new  FaultException(e.getMessage(),e);
        }

    }
    /**
     * Storage exceptions reach the client unwrapped.
     */
    public Alert getOldestModifiedAlert() throws RemoteException,NmsStorageException{
        return fmgr.getOldestModifiedAlert();

    }
    /**
     * Duplicate detection uses the listener as the Hashtable key. A new AlertMessanger is added to
     * fmgr.notifi and then recorded so it can be removed later. Returns false for a null listener,
     * a missing fmgr or a listener already registered.
     */
    public boolean addAlertListener(AlertListener listener)throws RemoteException{
        if(listener == null || fmgr == null){
        return false;
        }else{
            if(alertList.containsKey(listener)){
                return false;
                }
            else{
                AlertMessanger alertmesg = new AlertMessanger(listener);
             fmgr.notifi.addObserver(alertmesg);
             alertList.put(listener,alertmesg);
             return true;
            }
        }

    }

 /**
  * Removes the mapping and deletes the stored wrapper from notifi. Returns true whenever listener
  * and fmgr are non-null, whether or not the listener had been registered.
  */
 public boolean removeAlertListener(AlertListener listener)throws RemoteException{

        if(listener == null || fmgr == null){
        return false;
        }else{
            AlertMessanger oldListener = (AlertMessanger)alertList.get(listener);
        alertList.remove(listener);
        fmgr.notifi.deleteObserver(oldListener);
        return true;
        }

    }

    /**
     * Wraps storage and transaction failures from the per-entity, per-severity count in
     * FaultException.
     */
    public int getAlertCount(String topoEntity, int severity)throws RemoteException,FaultException{
        try{
            return fmgr.getAlertCount(topoEntity, severity);
        }catch(NmsStorageException nse){
                throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
              throw new FaultException(utre.getMessage(),utre);
        }
    }

     /**
      * Passes -1 as the severity, the value this class uses for a per-entity total.
      */
     public int getTotalAlertCount(String topoEntity) throws RemoteException, FaultException {
        try {
            return fmgr.getAlertCount(topoEntity,-1);
        }catch(NmsStorageException nse){
                throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
              throw new FaultException(utre.getMessage(),utre);
        }

    }

    /**
     * Sums per-entity totals: entities with 3 and 4 alerts give 7, and an empty array gives 0. A
     * null array throws NullPointerException, and one failing entity aborts the whole sum with
     * FaultException.
     */
    public int getTotalAlertCount(String[] topoEntity) throws RemoteException, FaultException {
        int count =0;
        try {
            for(int i=0;i<topoEntity.length;i++){
                count+=fmgr.getAlertCount(topoEntity[i],-1);
            }
            return count;
        }catch(NmsStorageException nse){
                throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
              throw new FaultException(utre.getMessage(),utre);
        }

    }
    /**
     * Same summing as the array total, but each entity is counted at the given severity.
     */
    public int getAlertCount(String[] topoEntity,int severity) throws RemoteException, FaultException {
         int count =0;
        try {
            for(int i=0;i<topoEntity.length;i++){
                count+=fmgr.getAlertCount(topoEntity[i],severity);
            }
            return count;
        }catch(NmsStorageException nse){
                throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
              throw new FaultException(utre.getMessage(),utre);
        }

    }
    /**
     * TimeoutException is rethrown as itself so clients can tell a busy lock from other failures,
     * which arrive as FaultException.
     */
    public Alert checkOutIfAvailable(String key) throws RemoteException,TimeoutException,FaultException{
        try{
            return fmgr.checkOutIfAvailable(key);
        }catch(TimeoutException te){
            throw te;
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
            throw new FaultException(utre.getMessage(),utre);
        }
    }
    /**
     * Same exception handling as checkOutIfAvailable, passing the int c through to fmgr unchanged.
     */
    public Alert checkOut(String key,int c)throws RemoteException,TimeoutException,FaultException{
        try{
            return fmgr.checkOut(key,c);
        }catch(TimeoutException te){
            throw te;
        }catch(RuntimeException re){
            throw  new FaultException(re.getMessage(),re);
        }catch(NmsStorageException nse){
            throw new FaultException(nse.getMessage(),nse);
        }catch(UserTransactionException utre){
            throw new FaultException(utre.getMessage(),utre);
        }
    }
    /**
     * Only runtime failures from fmgr are caught, and they are wrapped in FaultException.
     */
    public void unlock(Alert ag) throws RemoteException,FaultException{
        try{
            fmgr.unlock(ag);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }
    }
    /**
     * Returns fmgr's permission result, wrapping runtime failures.
     */
    public boolean checkWritePermission(Alert ag) throws RemoteException,FaultException{
        try{
            return fmgr.checkWritePermission(ag);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }
    }
    /**
     * Returns fmgr's lock-type value unchanged, wrapping runtime failures.
     */
    public int getCurrentLockType(Alert ag)throws RemoteException,FaultException{
        try{
            return fmgr.getCurrentLockType(ag);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }
    }
    /**
     * Passes key and c through to fmgr, wrapping runtime failures.
     */
    public void clearLockForObject(String key,int c) throws RemoteException,FaultException{
        try{
            fmgr.clearLockForObject(key,c);
        }catch(RuntimeException re){
            throw new FaultException(re.getMessage(),re);
        }
    }
    /**
     * No exception translation: TimeoutException and any runtime failure from fmgr.lock reach the
     * client as is.
     */
    public Alert lock(Alert a, int lockType, int timeout)throws RemoteException,TimeoutException{
           return fmgr.lock(a,lockType,timeout);
    }
    
    
    /**
     * Returns fmgr's module parameters as is.
     */
    public Properties getAlertModuleParams() throws RemoteException{
    	return fmgr.getAlertModuleParams();
    }
    
    /**
     * Applies params through fmgr with false as the second argument; InvalidParameterException
     * propagates to the client.
     */
    public void setAlertModuleParams(Properties params) throws RemoteException,InvalidParameterException{
    	fmgr.setAlertModuleParams(params,false);
    }
}
