package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Alert APIs
 * <p>
 * <h2>Alarms API &nbsp; &nbsp;</h2> Allows modules/clients to
 * <ul>
 *     <li>Pickup/Unpick alert = manage the alert
 *     <li> &nbsp;Clear/Delete &nbsp; alerts = modify the alert in the backend alertdb
 *     <li> &nbsp;Get alert/alerts = retrieve the current alerts in running mode
 *     <li> &nbsp;Get different alarm counts = get summary information about the alarms
 * </ul>
 */


public interface AlertAPI extends CommonAPI{
    
    /////////////////////////////////////////
    // Alert APIs
    /////////////////////////////////////////


    /**
     * To get the alert object for the given alert key.
     * @param alertKey                         Unique string which represents the Alert
     * @return Alert object for the given key.
     * @throws java.rmi.RemoteException This can be a network problem occurred while connecting or communicating with the server

     */
    Alert getAlert(String alertKey) throws java.rmi.RemoteException;
    /**
     * Only RemoteException is declared here, while the two-argument form below also declares
     * FaultException.
     */
    Vector getAlerts(Alert alert) throws java.rmi.RemoteException;
    /**
     * This form adds FaultException, so callers must handle it. The single-argument getAlerts does
     * not.
     */
    Vector getAlerts(Alert alert, Alert newAlert) throws java.rmi.RemoteException, FaultException;
    /**
     * Notes are looked up by alert key string, like the String forms of updateNotes below.
     */
    String getAnnotationNotes(String alertKey) throws java.rmi.RemoteException;
    
    //The delete, clear and update methods will do an implicit commit. It will change the state
    //in alert server and the client module will be notified about this state change by
    //the alert server. So if a client module is interested in the state change it can
    //register itself with the alert server

    void deleteAlert(Alert alert, boolean systemAction) throws java.rmi.RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    /**
     * Of the three deleteAlert overloads, only the systemAction form declares
     * AccessDeniedException, UserTransactionException and FaultException. This form and the key
     * form declare only RemoteException, so any failure must reach the caller as a RemoteException
     * or an unchecked exception.
     */
    void deleteAlert(Alert alert) throws java.rmi.RemoteException;
    /**
     * Names the alert by key instead of by Alert object, and declares only RemoteException.
     */
    void deleteAlert(String alertKey) throws java.rmi.RemoteException;
    /**
     * Same split as deleteAlert: this form declares only RemoteException, and the systemAction
     * form adds the access, transaction and fault exceptions.
     */
    void clearAlert(Alert alert) throws java.rmi.RemoteException; 
    /**
     * The only clearAlert form whose callers can catch AccessDeniedException,
     * UserTransactionException or FaultException.
     */
    void clearAlert(Alert alert, boolean systemAction) throws java.rmi.RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    /**
     * Key-based clear. It declares only RemoteException, like deleteAlert(String).
     */
    void clearAlert(String alertKey) throws java.rmi.RemoteException; 
    /**
     * Unlike delete and clear, updateAlert returns a boolean. This form declares the transaction
     * and fault exceptions but not AccessDeniedException, which only the systemAction form adds.
     */
    boolean updateAlert(Alert alert) throws java.rmi.RemoteException, UserTransactionException, FaultException; 
    /**
     * The fullest updateAlert form. It adds AccessDeniedException to what the single-argument form
     * declares.
     */
    boolean updateAlert(Alert alert, boolean systemAction) throws java.rmi.RemoteException, AccessDeniedException, UserTransactionException, FaultException; 

    /**
     * The fullest updateNotes form. The four overloads below drop user, systemAction or both, or
     * take the alert by key, and declare only RemoteException.
     */
    void updateNotes(Alert alert, String notes,String user, boolean systemAction) throws java.rmi.RemoteException, AccessDeniedException, UserTransactionException, FaultException;
    /**
     * No user is passed, and no checked exception besides RemoteException is declared.
     */
    void updateNotes(Alert alert, String notes) throws java.rmi.RemoteException; 
    void updateNotes(Alert alert, String notes,String user) throws java.rmi.RemoteException; 
    /**
     * Key-based form without a user. The Alert forms above take the alert object instead.
     */
    void updateNotes(String alertKey, String notes) throws java.rmi.RemoteException; 
    void updateNotes(String alertKey, String notes, String user) throws java.rmi.RemoteException; 

    /**
     * @return The max severity of alerts available in the backend. If there is backend at a time and alerts are
     * available the return value will be one of the nms severities
     * @throws java.rmi.RemoteException
     */
    int getMaxSeverityofAlerts() throws java.rmi.RemoteException ;

    /**
     * To get number of alert with the specified severities or above
     * 
     * @param severity int It has to be one of the nms severities
     * @return Number of alert with severity specified or above specified severity
     */
    int getAlertsCount(int severity) throws java.rmi.RemoteException ;
    /**
     * To get number of critical alerts. 
     * 
     * @return Number of critical alert
     */
    int getCriticalAlertsCount() throws java.rmi.RemoteException ;
    /**
     * To get number of major alerts. 
     * 
     * @return Number of major alerts
     */
    int getMajorAlertsCount() throws java.rmi.RemoteException ;
    /**
     * To get number of minor alerts. 
     * 
     * @return Number of minor alerts
     */
    int getMinorAlertsCount() throws java.rmi.RemoteException ;
   /**
     * To get number of warning alerts. 
     * 
     * @return Number of warning alerts
     */
    int getWarningAlertsCount() throws java.rmi.RemoteException ;
   /**
     * To get number of clear alerts. 
     * 
     * @return Number of clear alert
     */
    int getClearAlertsCount() throws java.rmi.RemoteException ;

    /**
     * Takes no arguments and declares only RemoteException.
     */
    void saveAlertState() throws java.rmi.RemoteException;
    
    /**
     * To get the object name available in the alarms and which is of the
     * specified type
     *
     * @param objType Type of the object
     * @return Vector containing string of object name
     * @throws java.rmi.RemoteException
     */
    Vector getObjects(String objType, java.util.Properties nw) throws java.rmi.RemoteException, FaultException;

    /************************************************
     * Alert Observer APIs
     **************************************************/

    /**
     * Registers an object to be notified of changes in the State of Alerts 
     * IMPORTANT: This module will not get any event in DB mode.
     * @param observer      The AlertObserver Implementation
     * @return True, if the module is registered successfully
     *         Flase, otherwise
     */
    boolean registerForAlerts(AlertObserver observer) throws java.rmi.RemoteException;
    
    /**
     * Deregisters an object from being notified of changes in the State of Alerts 
     * IMPORTANT: This module will not get any event in DB mode.
     * @param observer      The AlertObserver Implementation
     * @return True, if the module is deregistered successfully
     *         Flase, otherwise
     */
    boolean deregisterForAlerts(AlertObserver observer) throws java.rmi.RemoteException;
    /**
     * Allows clients to modify the default transaction status of Alerts.
     *
     * @param flag if true enable automatic commit mode, false disable it
     * @return true if the default status of transactions is set to the one requested, otherwise false
     */
    boolean setAutoCommit(boolean flag) throws java.rmi.RemoteException, java.sql.SQLException;
    
    /**
     * To find whether alerts are in database mode or not.
     * @return True, if the alerts are in database mode
     *          False, if the alerts are not running in database mode
     */
    boolean isDatabaseMode() throws java.rmi.RemoteException;

    /*********************************************************
     * Client Interface Specific APIs 
     *********************************************************/

    /**
     * To fetch the current mode of Display in which alerts are sorted and viewed in Alerts Client
     * @return The current mode of Display in Alerts Client
     * @throws java.rmi.RemoteException when there are problems in remote communication
     */
    String getGroupViewMode() throws java.rmi.RemoteException;

    /**
     * To fetch the Alerts Vector based on the Group View Mode of the Alerts Client
     * @return the Alerts Vector based the current Group View Mode
     * @throws RemoteException when there are problems in remote communication
     */
    Vector getAlertsBasedOnGroupViewMode() throws java.rmi.RemoteException, FaultException;
    
    /**
     * To fetch the next alert based on the Group View Mode of Display in Alerts Client
     * @param alertKey Unique alert identifier
     * @return the next Alert based on the Group View Mode
     * @throws RemoteException when there are problems in remote communication
     */
    Vector getNextAlertBasedOnGroupViewMode(String alertKey) throws java.rmi.RemoteException, FaultException;

    /**
     * To fetch the total no of alerts
     * @return the total no of alerts
     * @throws RemoteException when there are problems in remote communication
     */
    int getTotalAlertCount() throws java.rmi.RemoteException, FaultException;

    /**
     * To get the size of the alert queue
     * @return number of entries in the alert queue
     * @throws java.rmi.RemoteException when there are problems in remote communication
     */
    int getAlertQueueSize() throws java.rmi.RemoteException;


    /*************************************************
     * Get Annotation and History Info by alertkey
     *************************************************/

    /**
     * To fetch the Annotation of the specified alert key
     * @param alertKey Unique string which represents the Alert
     * @throws RemoteException when there are problems in remote communication
     * @throws FaultException when there are problems in the alert
     * @return Annotation of the specified Alert key
     */

    Vector getAnnotation(String alertKey) throws java.rmi.RemoteException, FaultException;

    /**
     * To get History of the specified alert
     * @param alertKey Unique string which represents the Alert
     * @throws RemoteException when there are problems in remote communication
     * @throws FaultException when there are problems in the alert
     * @return History Vector of specified Alert
     */
    Vector getHistory(String alertKey) throws java.rmi.RemoteException, FaultException;

    /** To add the Annotation to the alert
      * @param  ala AlertAnnotation object to be inserted
      * @throws RemoteException if remote connection could not be established
      * @throws UserTransactionException If Transaction could not be established
      * @throws FaultException if annotation could not be inserted
      */
    void addAnnotation(AlertAnnotation ala) throws java.rmi.RemoteException, com.adventnet.management.transaction.UserTransactionException, FaultException;
    
    /**
     * To purge all the Alert History and Annotation Info from the AlertServer database
     * @throws RemoteException when there are problems in remote connection
     */
    void purgeAlertDB() throws java.rmi.RemoteException, com.adventnet.nms.store.NmsStorageException, UserTransactionException;

    /**
     * To fetch the Alert next to the given one based on Modification Time
     * @param alertKey Unique string which represents the Alert
     * @return the Alert next to the given one based on Modification Time
     * @throws RemoteException when there are problems in remote connection
     * @throws FaultException when there is problem in identifying the next Key
     */
    Alert getNextAlertBasedOnModtime(String alertKey) throws java.rmi.RemoteException, FaultException;

    /**
     * To delete the Annotation from the alert
     * @param  alertKey Unique string which represents the Alert
     * @throws RemoteException if remote connection could not be established
     * @throws FaultException if there are problems in Identifying the Key
     * @throws UserTransactionException If Transaction could not be established
     */
    void deleteAlertAnnotation(String alertKey) throws java.rmi.RemoteException, FaultException, com.adventnet.management.transaction.UserTransactionException;

    /**
     * To delete the History from the alert
     * @param  alertKey Unique string which represents the Alert
     * @throws RemoteException if remote connection could not be established
     * @throws FaultException if there are problems in identifying the Key
     * @throws UserTransactionException If transaction could not be established
     */
    void deleteAlertHistory(String alertKey) throws java.rmi.RemoteException, FaultException, com.adventnet.management.transaction.UserTransactionException;

    /**
     * To get the oldest modified alert in the alert server
     * @return Oldest modified Alert in the Alert server
     * @throws RemoteException when there are problems in remote communication
     * @throws NmsStorageException if there are any problems in fetching information from the database
     */
    Alert getOldestModifiedAlert() throws java.rmi.RemoteException, com.adventnet.nms.store.NmsStorageException;


    /**********************************************
     * Alert Listener APIs
     **********************************************/

    /**
     * Adds the AlertListener implementation to listen for any changes in the alert state
     * @param listener  The AlertListener implementation
     * @return True, if the listener is registered successfully
     *         False, if listener is already registered
     * @throws RemoteException when there are problems in remote communication
     */
    boolean addAlertListener( AlertListener listener ) throws java.rmi.RemoteException;

    /**
     * Deregisters the AlertListener implementation to stop any listening alerts
     * @param listener      The AlertListener implementation to be deregistered
     * @return True, if the listener is deregistered successfully
     *         False, if listener is not registered yet
     * @throws RemoteException when there are problems in remote communication
     */
    boolean removeAlertListener( AlertListener listener ) throws java.rmi.RemoteException;

    /**
    *  To get a count of all alerts.
    * @param objectName objectName for which Alert count is needed
    * @param type type of the Object for which alert Count is needed
    * @throws FaultException if there are problems in fetching the information.
    */

    int getAlertCount(String objectName, int type) throws java.rmi.RemoteException, FaultException;

    /**
     * To get a total count of all alerts for the given <CODE>managed object name</CODE>.
     *
     * @param objectName The ManagedObjectName for which a total alert count is needed
     * @throws com.adventnet.nms.fault.FaultException If there are problems in fetching the information
     */

    int getTotalAlertCount(String objectName) throws java.rmi.RemoteException, FaultException;

    /**
     * To get a total count of all alerts for the given <CODE>managed object name</CODE>s.
     *
     * @param objectNameArray The ManagedObjectNames for which a total alert count is needed
     * @throws com.adventnet.nms.fault.FaultException If there are problems in fetching the information
     */

    int getTotalAlertCount(String[] objectNameArray) throws java.rmi.RemoteException, FaultException;

    /**
     * To get a total count of all alerts for the given <CODE>managed object name</CODE>s with severity <CODE>type</CODE>.
     *
     * @throws com.adventnet.nms.fault.FaultException If there are problems in fetching the information
     */
    int getAlertCount(String[] objectNameArray, int type) throws java.rmi.RemoteException, FaultException;

    /**********************************
     * Checkin and check Out APIs
     **********************************/
    Alert checkOutIfAvailable(String alertKey) throws RemoteException, TimeoutException, FaultException;
    /**
     * lockType is an int code of the same kind that getCurrentLockType returns and
     * clearLockForObject takes.
     */
    Alert checkOut(String alertKey, int lockType) throws RemoteException, TimeoutException, FaultException;
    /**
     * Takes the Alert itself, whereas checkOut and clearLockForObject take the key.
     */
    void unlock(Alert alert) throws RemoteException, FaultException;
    /**
     * Declares FaultException but not TimeoutException, unlike checkOut and lock.
     */
    boolean checkWritePermission(Alert alert) throws RemoteException, FaultException;
    int getCurrentLockType(Alert alert) throws RemoteException, FaultException;
    /**
     * Takes a key and a lockType, unlike unlock, which takes only the Alert.
     */
    void clearLockForObject(String alertKey, int lockType) throws RemoteException, FaultException;
    /**
     * Declares TimeoutException like checkOut, but not FaultException.
     */
    Alert lock(Alert alert, int lockType, int timeOut) throws RemoteException, TimeoutException;

    
    /***************************************
     * Alerts Module properties
     **************************************/

    void setAlertModuleParams(Properties props) throws java.rmi.RemoteException, InvalidParameterException;
    /**
     * Paired with setAlertModuleParams, which alone declares InvalidParameterException.
     */
    Properties getAlertModuleParams() throws java.rmi.RemoteException;
    /**
     * The two-argument form declares only RemoteException. The transact form below adds
     * AccessDeniedException, UserTransactionException and FaultException.
     */
    void pickUpAlert(Alert alert,String user)    throws java.rmi.RemoteException;
    void pickUpAlert(Alert alert,String user,boolean transact)    throws java.rmi.RemoteException , AccessDeniedException, UserTransactionException, FaultException;
    /**
     * Takes the String str in place of an Alert and has no transact flag.
     */
    void pickUpAlert(String str, String user) throws java.rmi.RemoteException;
    /**
     * No two-argument unPickAlert takes an Alert, so an Alert can only be unpicked through the
     * transact form below.
     */
    void unPickAlert(String str, String user) throws java.rmi.RemoteException;
    void unPickAlert(Alert alert,String user,boolean transact)    throws java.rmi.RemoteException , AccessDeniedException, UserTransactionException, FaultException;
    /**
     * The properties of the alert of the key.
     */
    Properties getPropertiesOfObject(String key) throws java.rmi.RemoteException, UserTransactionException, com.adventnet.nms.store.NmsStorageException;
}
