package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The event module of the server: events are added (or made of input events by the parsers),
 * filtered, logged and passed to the registered event observers; received traps are passed to the
 * trap observers. It also answers for the alerts of the fault module.
 */
public interface EventAPI extends CommonAPI
{
    /**
     * The event parsers make an Event of the input event's properties.
     */
    public void addEvent(InputEvent inputEvent) throws RemoteException, NmsStorageException, FaultException;

    public void addEvent(Event event) throws RemoteException, NmsStorageException, FaultException;

    public void purgeEventDB() throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The trap observers receive the received traps, and the event observers receive the processed
     * events.
     */
    public boolean register(TrapObserver trapobs) throws RemoteException;

    public boolean deregister(TrapObserver trapobs) throws RemoteException;

    public boolean registerForEvents(EventObserver eventObs) throws RemoteException;

    public boolean deregisterForEvents(EventObserver eventObs) throws RemoteException;

    public Vector getEvents(InputEvent inputEvent) throws RemoteException, FaultException;

    public Vector getEvents(InputEvent inpEventStart, InputEvent inpEventEnd) throws RemoteException, FaultException;

    public Vector getEvents(InputEvent inputEvent, long eventTime) throws RemoteException, FaultException;

    public Event getEventByID(int eventId) throws RemoteException, FaultException;

    /**
     * The alert methods answer for the alerts the fault module makes of events.
     */
    public void pickUpAlert(Alert alert, String userName) throws RemoteException;

    public Alert getAlert(String alertName) throws RemoteException;

    public Vector getAlerts(Alert alert) throws RemoteException;

    public Vector getAlerts(Alert alert1, Alert alert2) throws RemoteException;

    public void deleteAlert(Alert al) throws RemoteException;

    public void clearAlert(Alert al) throws RemoteException;

    public void updateNotes(Alert alert, String notesTxt) throws RemoteException;

    /**
     * These are the counts of the alerts of each severity.
     */
    public int getMaxSeverityofAlerts() throws RemoteException;

    public int getCriticalAlertsCount() throws RemoteException;

    public int getMajorAlertsCount() throws RemoteException;

    public int getMinorAlertsCount() throws RemoteException;

    public int getWarningAlertsCount() throws RemoteException;

    public int getClearAlertsCount() throws RemoteException;

    /**
     * These read the logged events from the event store.
     */
    public Properties getPropertiesOfObject(String objectName) throws RemoteException, NmsStorageException, UserTransactionException;

    public Vector getObjectNamesWithProps(Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * These write the state of the stores that have no database to their files.
     */
    public void saveEventState() throws RemoteException;

    public void saveAlertState() throws RemoteException;

    public Vector getObjects(String name, Properties filter) throws RemoteException, FaultException;

    public boolean setAutoCommit(boolean bol) throws RemoteException, SQLException;

    public int getTotalEventCount() throws RemoteException;

    public int getEventQueueSize() throws RemoteException;

    /**
     * The interval is in days, and 0 means logged events are never cleaned.
     */
    public void setCleanEventInterval(int interval) throws RemoteException, FaultException;

    public int getCleanEventInterval() throws RemoteException;

    public int[] getTrapPort() throws RemoteException;

    /**
     * True when the queue of events to process has reached MAX_EVENT_PROCESS_QUEUE.
     */
    public boolean is_inQ_SizeBeyondLimit() throws RemoteException;

    public int getEventWindowSize() throws RemoteException, NmsStorageException;

    /**
     * The keys are the module's argument names, such as EVENT_WINDOW_SIZE and
     * CLEAN_EVENT_INTERVAL.
     */
    public void setEventModuleParams(Properties props) throws RemoteException, InvalidParameterException;

    public Properties getEventModuleParams() throws RemoteException;
}
