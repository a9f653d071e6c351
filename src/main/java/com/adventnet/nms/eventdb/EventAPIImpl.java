package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.FaultMgr;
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
import java.util.Properties;
import java.util.Vector;

/**
 * <code>EventAPIImpl</code> provides methods to perform  event related operations like
 * add event, getevent etc.
 */
public class EventAPIImpl extends UnicastRemoteObject implements EventAPI { 

    EventMgr emgr = null;

    /**
     * The implicit UnicastRemoteObject constructor exports this object for RMI, which is why
     * construction can throw RemoteException.
     */
    EventAPIImpl(EventMgr emgr)  throws RemoteException {
        this.emgr = emgr;
    }

    /**
     * Adds <code>InputEvent</code> into Events.
     * Overloaded method that accepts <code>InputEvent</code> object as parameter.
     * The event parameters specified as an <code>InputEvent</code> object will be used
     * to create a new event.
     * 
     * @param inputEvent the <code>InputEvent</code> object.
     * @throws RemoteException Standard exceptions.
     * @throws NmsStorageException In case the event is null or in case it cant be
     * persisted. 
     * @throws FaultException
     */
     
    public void addEvent(InputEvent inputEvent)
         throws RemoteException, NmsStorageException, FaultException  {
	try {
            if (inputEvent == null) {
                throw new NmsStorageException(NmsUtil.GetString("Can't add null"),null);
            } /* if (inputEvent == null) */
	    // The shutdown check throws RemoteException, which neither catch below handles, so callers
	    // receive it unwrapped. The Event overload reports the same condition as
	    // NmsStorageException.
	    if (emgr.shutDownFlag == true ) {
	        throw new RemoteException("Web NMS Server is Shutting Down Cannot Add Event");
	    }
	    // Runs only after the null and shutdown checks pass, so rejected requests never reach it.
	    PureServerUtils.backUpInProcess();
	    // Only a null text is defaulted; an empty text is kept. Category gets the default when
	    // null or blank after trimming.
	    if (inputEvent.getText() == null) { 
                inputEvent.setText(NmsUtil.GetString("No Detail"));
	    }
	    if (inputEvent.getCategory() == null || inputEvent.getCategory().trim().equals("")) { 
                inputEvent.setCategory(NmsUtil.GetString("No Detail"));
	    }
	    if (emgr != null) {
	        emgr.addEvent(inputEvent);
	    }
	}
	catch (NmsStorageException nxcept) {
	    // Re-wraps every storage failure, including the null-input one above, keeping the message
	    // and chaining the original as cause.
	    throw new NmsStorageException(nxcept.getMessage(),nxcept);	
	}
	catch (RuntimeException rtexcept) {
            // Any runtime failure, including one from the InputEvent getters or setters, reaches
            // the caller as FaultException.
            throw new FaultException(rtexcept.getMessage(), rtexcept);
	}
    }

    /**
     * Adds <code>Event</code> into Events.
     * Overloaded method that accepts <code>Event</code> object as parameter.
     *
     * Adds an <code>Event</code> object into the event database with given property 
     * values. This method overrides the default values.
     * @param event the <code>Event</code> object.
     * @throws RemoteException Standard exceptions.
     * @throws NmsStorageException In case event is null or else its different from 
     * <code>InputEvent</code> this specific to <code>Event</code>
     * @throws FaultException
     */
     
    public void addEvent(Event event)
         throws RemoteException, NmsStorageException, FaultException  {
	try {
            if (event == null) {
                throw new NmsStorageException(NmsUtil.GetString("Can't add null"),null);
            } /* if (event == null) */
	    if (emgr.shutDownFlag == true ) {
	        // Unlike the InputEvent overload, shutdown is reported as NmsStorageException, which
	        // the catch below wraps a second time.
	        throw new NmsStorageException(NmsUtil.GetString("Web NMS Server is Shutting Down Cannot Add Event"),null);
	    }
	    PureServerUtils.backUpInProcess();
	    // Only this overload rejects events when the processing queue is over its limit. The check
	    // runs after the shutdown check and backUpInProcess.
	    if (emgr.is_inQ_SizeBeyondLimit()) { 
                throw new NmsStorageException(NmsUtil.GetString("Event queue size is beyond MAX_EVENT_PROCESS_QUEUE. Can't add Event"),null);
	    }
	    if (event.getText() == null) { 
                event.setText(NmsUtil.GetString("No Detail"));
	    }
	    if (event.getCategory() == null || event.getCategory().trim().equals("")) { 
                event.setCategory(NmsUtil.GetString("No Detail"));
	    }
	    if (emgr != null) {
	        emgr.addEvent(event);
	    }
	}
	catch (NmsStorageException nxcept) {
            throw new NmsStorageException(nxcept.getMessage(),nxcept);	
	}
	catch (RuntimeException rtexcept) {
            throw new FaultException(rtexcept.getMessage(), rtexcept);
	}
    }

    public void purgeEventDB() throws RemoteException, NmsStorageException, UserTransactionException {
        emgr.purgeEventDB();
    }

    /**
     * Adds <code>TrapObserver</code> as an Observer to the <code>trapforwarder</code> queue of EventMgr.
     *
     * Registers a TrapObserver into the Trap observer queue for trap forwarding.
     *
     * @param trapobs the <code>TrapObserver</code> ,which represents
     * the trap listener .
     *
     * @return True is returned on successful completion.
     *         False is returned on incorrect input.
     *
     */

    public boolean register(TrapObserver trapobs) throws RemoteException {
        if (trapobs == null) {
            return false;
        }
        TrapDispatcher trD = new TrapDispatcher(trapobs);
        // emgr is an instance field but trapforwarder is static. Both must be set, otherwise the
        // observer is not added and false is returned.
        if (emgr !=null && EventMgr.trapforwarder !=null) {
            EventMgr.trapforwarder.addObserver(trD);
        } else {
            return false;
        }
        return true;
   }

    /**
     * Removes given <code>TrapObserver</code> from <code>trapforwarder</code> <code>Observable</code> 
     * of EventMgr. In other words removes given TrapObserver from trap observers queue, so that Observer
     * will not receive any TrapEvent hereafter.
     *
     * @param trapobs the <code>TrapObserver</code>, which represents
     * the trap listener.
     *
     * @return True is returned on successful completion.
     *         False is returned on incorrect input.
     *
     */

    public boolean deregister(TrapObserver trapobs) throws RemoteException {
        if (trapobs == null) {
            return false;
        }
        if (emgr !=null && EventMgr.trapforwarder !=null) {
            // A new TrapDispatcher is passed for removal, so this only removes the one added by
            // register if dispatcher equality depends on the wrapped observer. True is returned
            // whether or not anything was removed.
            EventMgr.trapforwarder.deleteObserver(new TrapDispatcher(trapobs));
        } else {
            return false;
        }
        return true;
    }

    //the following two methods facilitate the registration of all the event observers
    public boolean registerForEvents(EventObserver eventObs) throws RemoteException {
        if (eventObs == null) {
            return false;
        }
        EventDispatcher eventD = new EventDispatcher(eventObs);
        if (emgr !=null && EventMgr.eventforwarder !=null) {
            EventMgr.eventforwarder.addObserver(eventD);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Removes given <code>EventObserver</code> from <code>eventforwarder</code> <code>Observable</code> 
     * of EventMgr. In other words removes given Eventobserver from event observers queue, so that Observer
     * will not receive any Events hereafter.
     *
     * @param eventObs the <code>EventObserver</code>, which represents
     * the observer.
     *
     * @return True is returned on successful completion.
     *         False is returned on incorrect input.
     *
     */
    public boolean deregisterForEvents(EventObserver eventObs) throws RemoteException {
        if (eventObs == null) {
            return false;
        }
        EventDispatcher eventD = new EventDispatcher(eventObs);
        if (emgr !=null && EventMgr.eventforwarder !=null) {
            // Same as deregister: removal depends on EventDispatcher equality with the instance
            // added in registerForEvents, and true does not mean an observer was removed.
            EventMgr.eventforwarder.deleteObserver(eventD);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Retrieves a list of events satisfying the specified search criteria.
     *
     * Returns a list of events associated with the entity matching the given filter.
     *
     * @return a <code>Vector</code> with event objects.
     * The list of event objects matching the specified filter.
     *
     * @param inputEvent an <code>InputEvent</code> object specifying the event filter parameters.
     * @throws RemoteException Standard remote exceptions.
     * @throws FaultException
     */
     
    public Vector getEvents(InputEvent inputEvent)
         throws RemoteException, FaultException {
	Vector viDs = new Vector();
	java.util.Vector v = null;
        EventFilter eventFilter = new EventFilter(inputEvent);
	v = emgr.getObjectNamesWithProps(eventFilter.getFilterProperties());
	// A null name list gives null rather than an empty Vector. Filter and lookup errors above
	// propagate unwrapped, because they sit outside any try.
	if (v == null) return null;
	Enumeration en = v.elements();
	Event event1 = null;
	while (en.hasMoreElements())  {
	    String objectName = (String)en.nextElement();
            event1 = null;
            try {
                event1 = (Event)EventMgr.comapi.getObject(objectName);
            }
            catch (NmsStorageException nxcept) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException in getting event in Event API getEvents(InputEvent) with id ")+objectName+" : "+nxcept,null);
            }
            catch (Exception exp) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in getting event in Event API getEvents(InputEvent) with id ")+objectName+" : "+exp,null);
                throw new FaultException(exp.getMessage(), exp);
            }
	    if (event1 != null) { 
	        viDs.addElement(event1);
	    }
	}
	return viDs;
    }

    /**
     * Returns a list of events matching the specified event parameters occurred during
     * the specified time interval.
     *
     * Retrieves a list of events matching the specified event parameters and occurred within the specified time interval.
     *
     * @return a <code>Vector</code> of event objects matching the 
     * specified event parameters and occurred in the given time interval.
     * 
     * @param inpEventStart The event parameters specified as an <code>InputEvent</code>.
     * @param inpEventEnd Another <code>InputEvent</code> with just the event time parameter set.
     * @throws RemoteException Standard exception from the remote methods.
     * @throws FaultException
     */
     
    public Vector getEvents(InputEvent inpEventStart, InputEvent inpEventEnd)
         throws RemoteException, FaultException {

	Vector viDs = new Vector();
	java.util.Vector v = null;
	Event event1 = null;
	try {
            EventFilter eventFilter = new EventFilter(inpEventStart, inpEventEnd);
	    v = emgr.getObjectNamesWithProps(eventFilter.getFilterProperties());
	}
	catch (Exception exce) {
            throw new FaultException(exce.getMessage(), exce);
	}
	if (v == null) return null;
	for (Enumeration en = v.elements () ; en.hasMoreElements() ;) {
	    String objectName = (String)en.nextElement();
            event1 = null;
            try {
                event1 = (Event)EventMgr.comapi.getObject(objectName);
            }
            catch (NmsStorageException nxcept) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException in getting event in Event API getEvents(InputEvent, InputEvent) with id ")+objectName+" : "+nxcept,null);	
            }
            catch (Exception exp) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in getting event in Event API getEvents(InputEvent, InputEvent) with id ")+objectName+" : "+exp,null);
            }
	    if (event1 != null) { 
	        viDs.addElement(event1);
	    }
	}
	return viDs;
    }

    /**
     * Retrieves a list of <code>Event</code> objects that match the specified event 
     * parameters starting from the given event time.
     *
     * @return A <code>Vector</code> with event objects.
     * The list of event objects starting from the given event time matching the specified parameters.
     *
     * @param inputEvent The event parameters specified as an <code>InputEvent</code>.
     * @param eventTime The starting event time.
     * @throws RemoteException Standard remote exceptions.
     * @throws FaultException
     */
     
     public Vector getEvents(InputEvent inputEvent, long eventTime)
         throws RemoteException, FaultException {
	// Only the time is set on this second InputEvent. It is passed as the second argument of the
	// two-filter overload.
	InputEvent ie = new InputEvent();
        ie.setTime(eventTime);
        return getEvents(inputEvent, ie);
    }

    /**
     * Retrieves the event object with the given event id from the database.
     *
     * @return An event with the specified id.
     *
     * @param eventId id of the event to be retrieved.
     * @throws RemoteException Standard remote exceptions.
     * @throws FaultException
     */
     
     public Event getEventByID(int eventId)
         throws RemoteException, FaultException {
	Event returnEvent = null;
	try {
	    // Event ids are looked up by their decimal string form, e.g. 42 becomes "42".
	    String idStr = String.valueOf(eventId);
	    Object obj = emgr.logger.getEvent(idStr);
	    // A stored object that is not an Event fails the cast, and the runtime exception becomes
	    // FaultException. A null lookup result is returned as null.
	    returnEvent = (Event)obj;
	}
	catch (RuntimeException rtexcept) {
            throw new FaultException(rtexcept.getMessage(), rtexcept);
	}
	return returnEvent;
    }

    /**
     * Associates an <code>Alert</code> with a specified user. 
     *
     * Picks up an alert and places it in the alertview of the user <code>userName</code>.
     *
     * @param alert the <code>Alert</code> to be picked up.
     * @param userName the name of the user for whom the alert has to be picked.
     * @throws RemoteException Standard remote exceptions.
     */
     
    public void pickUpAlert(Alert alert, String userName) throws RemoteException {
        PureServerUtils.backUpInProcess();
        try {
            EventMgr.fmgr.pickupAlert(alert, userName, false, false);
        }
        catch (AccessDeniedException e) {
          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("AccessDeniedException while pickUpAlert in EventAPIImpl :"),e);
        }
        catch (UserTransactionException exp) {
          NmsLogMgr.EVENTERR.fail("UserTransactionException in pickupAlert ",exp);
        }
        catch (TimeoutException exp) {
          NmsLogMgr.EVENTERR.fail("TimeoutException in  pickUpAlert(). ",exp);
        }
        catch (NmsStorageException exp) {
          NmsLogMgr.EVENTERR.fail("NmsStorage Exception in  pickUpAlert(). ",exp);
        }
    }

    /**
     * Retrieves an <code>Alert</code> object with the specified alert name.
     *
     * @param alertName the name of the <code>Alert</code>.
     * @return an <code>Alert</code> object with the given name.
     * @throws RemoteException Standard exceptions.
     */
     
    public Alert getAlert(String alertName) throws RemoteException {
        return FaultMgr.alertapi.getAlert(alertName);
    }

    /**
     * Retrieves a list of alerts that matches the specified filter. 
     *
     * @return a <code>Vector</code> of <code>Alert</code> objects satisfying the given criteria.
     *
     * @param alert an <code>Alert</code> object filter containing the filter parameters.
     * @throws RemoteException Standard exceptions.
     */
     
    public Vector getAlerts(Alert alert) throws RemoteException {
        Vector viDs = new Vector();
        Alert newtry = null;
	AlertFilter alertFilter = new AlertFilter(alert);
	try {
	    java.util.Vector v = FaultMgr.alertapi.getObjectNamesWithProps(alertFilter.getFilterProperties());
	    // As in getEvents, a null name list gives null, not an empty Vector.
	    if (v == null) return null;
	    for (Enumeration en = v.elements () ; en.hasMoreElements() ;) {
	        String objectName = (String)en.nextElement();
	        newtry = FaultMgr.alertapi.getAlert(objectName);
	        if (newtry != null) { 
	            viDs.addElement(newtry);
	        }
	    }
	} catch (Exception exp) {
          NmsLogMgr.EVENTERR.fail("Exception in getAlerts ",exp);
        }
        return viDs;
    }

    /**
     * Returns a list of alert objects satisfying the filter specified by alert1 and alert2. 
     *
     * @param alert1 the filter parameters for an <code>Alert</code> object specified as an <code>Alert</code> object.
     * @param alert2 the filter parameters for another <code>Alert</code> object specified as an <code>Alert</code> object.
     * @return a <code>Vector</code> with <code>Alert</code> objects satisfying the given filter criteria.
     * @throws RemoteException Standard exceptions.
     */
     
    public Vector getAlerts(Alert alert1, Alert alert2) throws RemoteException {
        Vector viDs = new Vector();
        Alert newtry = null;
	AlertFilter alertFilter = new AlertFilter(alert1, alert2);
	try {
	    java.util.Vector v = FaultMgr.alertapi.getObjectNamesWithProps(alertFilter.getFilterProperties());
	    if (v == null) return null;
	    for (Enumeration en = v.elements () ; en.hasMoreElements() ;) {
	        String objectName = (String)en.nextElement();
	        newtry = FaultMgr.alertapi.getAlert(objectName);
	        if (newtry != null) { 
	            viDs.addElement(newtry);
	        }
	    }
	}
	catch (Exception exc) {
          NmsLogMgr.EVENTERR.fail("Exception in getAlerts ",exc);
        }
        return viDs;
    }

    /**
     * Deletes the alert specified by <code>al</code> from the database.
     *
     * @param al the <code>Alert</code> to be deleted.
     * @throws RemoteException Standard remote exceptions.
     */
     
    public void deleteAlert(Alert al) throws RemoteException {
        PureServerUtils.backUpInProcess();
	try {
	    // The deletion is attributed to the fixed user name "RMIUser"; as with clearAlert,
	    // failures are only logged.
	    EventMgr.fmgr.deleteAlert(al, "RMIUser",false);
	}
	catch (AccessDeniedException e) {
          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("AccessDeniedException while deleteAlert in EventAPIImpl :"),e);
        }
        catch (UserTransactionException exp) {
          NmsLogMgr.EVENTERR.fail("UserTransactionException in deletingAlert ",exp);
        }
        catch (NmsStorageException exp) {
          NmsLogMgr.EVENTERR.fail("NmsStorage Exception in  deleteAlert(). ",exp);
        }
    }

    /**
     * Clears the alert specified by <code>al</code>.
     *
     * @param al the <code>Alert</code> to be cleared.
     * @throws RemoteException Standard remote exceptions.
     */
     
    public void clearAlert(Alert al) throws RemoteException {
        PureServerUtils.backUpInProcess();
	try {
	    // The clear is attributed to the fixed user name "RMIUser".
	    EventMgr.fmgr.clearAlert(al, false, "RMIUser");
	}
	catch (AccessDeniedException e) {
          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("AccessDeniedException while clearAlert in EventAPIImpl :"),e);
        }
        catch (UserTransactionException exp) {
          NmsLogMgr.EVENTERR.fail("UserTransactionException in clearing Alert ",exp);
        }
        catch (NmsStorageException exp) {
          NmsLogMgr.EVENTERR.fail("NmsStorage Exception in  clearAlert(). ",exp);
        }
    }

    /**
     * Updates the notes of the specified <code>Alert</code> with notesTxt.
     *
     * @param alert the <code>Alert</code> to be updated.
     * @param notesTxt notes .
     * @throws RemoteException Standard exceptions.
     */
     
    public void updateNotes(Alert alert, String notesTxt) throws RemoteException {
	try {
	    // Unlike the other alert methods, backUpInProcess is inside the try, yet neither catch
	    // handles what it might throw.
	    PureServerUtils.backUpInProcess();
	    EventMgr.fmgr.updateNotes(alert,notesTxt);
	}
        catch (UserTransactionException exp) {
          NmsLogMgr.EVENTERR.fail("UserTransactionException in updating Notes ",exp);
        }
        catch (NmsStorageException exp) {
          NmsLogMgr.EVENTERR.fail("NmsStorage Exception in  updateNotes(). ",exp);
        }
    }

    /**
     * Retrieves the severity of the alert having the highest priority among the entire set of Alerts. 
     *
     * @return int identifying the highest alert severity in the DB, or the special purpose
     *             severity if no alert has a non-zero count.
     * @throws RemoteException Standard exceptions.
     */
     
    public int getMaxSeverityofAlerts() throws RemoteException{

        Properties pr = EventMgr.fmgr.getAllAlertCounts();

        SeverityInfo sev = SeverityInfo.getInstance();
        
        // default max severity is the special purpose severity
        int maxsev = sev.getSpecialPurposeSeverity();
        
        Enumeration enu = pr.keys();
        Vector names = sev.getNames(SeverityInfo.CRITICALITY);
        boolean isFirstEntry = true;

        while(enu.hasMoreElements()){

            String key = (String) enu.nextElement();
            // Count properties may hold keys other than severity names; only names from the
            // CRITICALITY list take part.
            if(!names.contains(key)) continue; // we are only concerned with severity
            String value = pr.getProperty(key);

            // The first severity with a non-zero count is taken without comparison, so the special
            // purpose default is never compared with a real severity. Counts are compared as
            // strings, so only the exact text "0" counts as empty.
            if(isFirstEntry && !value.equals("0")){
                isFirstEntry = false;

                maxsev = sev.getValue(key);
            }else{
                
                if(!value.equals("0")){
                    int newvalue = sev.getValue(key);
                    // Example with counts {A=0, B=3, C=5}: A is skipped, B becomes maxsev, and C
                    // replaces it only if compare(C, B) is positive. If every count is "0", the
                    // special purpose severity is returned.
                    if(sev.compare(newvalue, maxsev)>0){
                        maxsev = newvalue;
                    }
                }
            }
        }        
        return maxsev;  
    }

    /**
     * Returns the alert count that are in the highest severity available. 
     * 
	 * @return int number of alerts matching the severity.
     * @throws RemoteException Standard exceptions.
     */
    
    public int getCriticalAlertsCount() throws RemoteException {   
        SeverityIterator sevCompare = SeverityInfo.getInstance().getIterator();

        sevCompare.moveToHighest();
        int maxSev = sevCompare.getCurrent();
        int count = FaultMgr.alertapi.getAlertsCount(maxSev);
        // When the highest severity has no alerts, the first other severity that compares equal to
        // it is counted instead. Counts are not summed, and only one alternative is tried.
        if(count == 0)
        {
            int critSev = getEqualLevelOfSeverityIfAny(maxSev);
            if(critSev != SeverityInfo.getInstance().getSpecialPurposeSeverity())
            {
                count = FaultMgr.alertapi.getAlertsCount(critSev);
            }
        }
        return count;
    }
    
    /**
     * Returns the alert count that are in the next severity below the highest. 
     * 
	 * @return int number of alerts matching the severity.
     */
    
    public int getMajorAlertsCount() throws RemoteException {   
        SeverityIterator sevCompare = SeverityInfo.getInstance().getIterator();

        sevCompare.moveToHighest();
        int maxSev = sevCompare.getPreviousCriticality();

        int count = FaultMgr.alertapi.getAlertsCount(maxSev);

        if(count == 0)
        {
            int critSev = getEqualLevelOfSeverityIfAny(maxSev);
            if(critSev != SeverityInfo.getInstance().getSpecialPurposeSeverity())
            {
                count = FaultMgr.alertapi.getAlertsCount(critSev);
            }
        }
        return count;
    }
    
    /**
     * Returns the alert count that are in the severity two levels below the highest. 
     * 
	 * @return int number of alerts matching the severity.
     */
    
    public int getMinorAlertsCount() throws RemoteException {   
        SeverityIterator sevCompare = SeverityInfo.getInstance().getIterator();

        sevCompare.moveToHighest();
        int maxSev = sevCompare.getPreviousCriticality(2);

        int count = FaultMgr.alertapi.getAlertsCount(maxSev);

        if(count == 0)
        {
            int critSev = getEqualLevelOfSeverityIfAny(maxSev);
            if(critSev != SeverityInfo.getInstance().getSpecialPurposeSeverity())
            {
                count = FaultMgr.alertapi.getAlertsCount(critSev);
            }
        }
        
        return count;
    }

    /**
     * Returns the alert count that are in the severity three levels below the highest. 
     * 
	 * @return int number of alerts matching the severity.
     */
    
    public int getWarningAlertsCount() throws RemoteException {   
        SeverityIterator sevCompare = SeverityInfo.getInstance().getIterator();

        sevCompare.moveToHighest();
        int maxSev = sevCompare.getPreviousCriticality(3);

        int count = FaultMgr.alertapi.getAlertsCount(maxSev);

        if(count == 0)
        {
            int critSev = getEqualLevelOfSeverityIfAny(maxSev);
            if(critSev != SeverityInfo.getInstance().getSpecialPurposeSeverity())
            {
                count = FaultMgr.alertapi.getAlertsCount(critSev);
            }
        }
        return count;
    }

    /**
     * Returns the alert count that are in the severity <code>CLEAR</code>. 
     * 
	 * @return int number of alerts matching the severity.
     */
    
    public int getClearAlertsCount() throws RemoteException {
       SeverityInfo sev = SeverityInfo.getInstance();
       // This holds the CLEAR severity value, not a count; the count is fetched on the next line.
       int count = sev.getClear();
       return FaultMgr.alertapi.getAlertsCount(count);
    }


    /**
     * Retrieves the properties of the specified object.
     * The list of properties are in a name-value pair and returned as a Properties object.
     *
     * @return a <code>Properties</code> object.
     * @param objectName a <code>String</code> specifying the object name.
     * @throws RemoteException Standard remote exceptions.
     * @throws NmsStorageException
     * @throws UserTransactionException
     */
     
    public Properties getPropertiesOfObject(String objectName)
                throws RemoteException, NmsStorageException, UserTransactionException {
        return emgr.getPropertiesOfEvent(objectName);
    }

    /**
     * Retrieves all the event names that match the filter specified.
     * The filter is specified as a set of properties and the corresponding values in a
     * <code>Properties</code> object.
     *
     * @return a <code>Vector</code> object.
     * The list of event names (<code>String</code> objects) matching the specified filter.
     *
     * @param props a <code>Properties</code> object specifying the filter.
     * @throws RemoteException Standard remote exceptions.
     * @throws NmsStorageException
     * @throws UserTransactionException
     */
     
    public Vector getObjectNamesWithProps(Properties props)
        throws RemoteException, NmsStorageException, UserTransactionException {
        return emgr.getObjectNamesWithProps(props);
    }

    /**
     * List the names of all the events present in the database currently. The list can be very big 
     * since it returns all the events.
     *
     * @return a <code>Vector</code> with event names.
     * @throws RemoteException Standard remote exceptions.
     * @throws NmsStorageException
     * @throws UserTransactionException
     */
     
    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException {
        Properties ev = new Properties();
        // The empty Properties filter is what selects every event, so the result can be very
        // large.
        return emgr.getObjectNamesWithProps(ev);
    }

    /**
     * Flushes the events to the persistence store.
     *
     * @throws RemoteException Standard remote exceptions.
     */
     
    public void saveEventState() throws RemoteException {
        emgr.saveState();
    }

    /**
     * Flushes the alerts to the persistence store.
     *
     * @throws RemoteException Standard remote exceptions.
     */
     
    public void saveAlertState() throws RemoteException {
        EventMgr.fmgr.saveState();
    }


    /**
     * Retrieves a set of event objects matching the specified filter.
     * The filter object contains the set of property name - value pairs.
     *
     * @return Vector of event objects, or null if the filter is null.
     * @param name a <code>String</code> specifying the event name.
     * @param filter a <code>Properties</code> object containing the filter parameters.
     * @throws RemoteException Standard remote exceptions.
     * @throws FaultException
     */
     
    public Vector getObjects(String name, Properties filter) throws RemoteException,  FaultException {
	Vector collection=null;
	// A null filter returns null without querying. A storage failure is logged and also yields
	// null, while other exceptions become FaultException.
	if (filter == null) return null;
	try {
	    collection = emgr.getObjects(name,filter);
	}
	catch (NmsStorageException nx) {
          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown in executing getObjects() method : ")
                                  + nx.getMessage(),nx);
	}
	catch (Exception exp) {
          NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception thrown in executing getObjects() method : ")
                                  + exp,null);
          throw new FaultException(exp.getMessage(), exp);
	}
	return collection;
    }
    
    public boolean setAutoCommit(boolean bol) throws RemoteException, SQLException{
       return (EventMgr.comapi.setAutoCommit(bol));
    }
    
    /**
     * Returns the current number of events in the Event Database.
     *
     * @return int the total number of events.
     *
     **/
     
    public int getTotalEventCount() throws RemoteException { 
        return emgr.logger.getTotalEventCount();
    }

    /**
     * Returns the size of the event processing queue.
     * @return int The size of the event processing queue.
     *
     **/
     
    public int getEventQueueSize() throws RemoteException { 
        return emgr.getEventQueueSize();
    }

    /**
     * Set the automatic clean-up interval for event objects.
     * Values below 1 are logged and ignored.
     *
     **/
     
    public void setCleanEventInterval(int interval) throws RemoteException, FaultException {
        try {
	    // Zero and negative intervals are logged and ignored; the call still returns normally, so
	    // the caller gets no error.
	    if (interval < 1) {
               NmsLogMgr.EVENTERR.fail("Invalid value for CLEAN_EVENT_INTERVAL",null);
               return;
	    }
            emgr.setLogInterval(interval);
	} catch (RuntimeException e) {
            throw new FaultException(e.getMessage(), e);
	}
    }

    /**
     * Get the automatic clean-up interval for event objects.
     *
     **/
     
    public int getCleanEventInterval() throws RemoteException {
        return emgr.getLogInterval();
    }
    /**
     * Returns the array of ports currently used to capture traps.
     *
     * @return int array The list of port numbers used.
     *
     **/
     
    public int[] getTrapPort() throws RemoteException {
         return emgr.getTrapPorts(); 
    }

    /**
     * Retrieves a flag indicating if the event queue size is beyond the limit. 
     * This can be used to check if the number of events to be processed is too high.
     *
     * @return true if the size is beyond the limit.
     **/
     
     public boolean is_inQ_SizeBeyondLimit() throws RemoteException{
         return emgr.is_inQ_SizeBeyondLimit();
     }

    /**
     * Returns the event window size.
     * @return int The size of the event window.
     * @throws RemoteException,NmsStorageException Standard remote exceptions.
     */
     
     public int getEventWindowSize() throws RemoteException,NmsStorageException{
        return emgr.getEventWindowSize();
     }

    // Returns another severity at the same level as sev, or the special purpose severity if none.
    private int getEqualLevelOfSeverityIfAny(int sev)
    {
        SeverityInfo sevInfo = SeverityInfo.getInstance();
        Vector criticalNames = sevInfo.getNames(SeverityInfo.CRITICALITY);
        for (int i = 0; i < criticalNames.size(); i++) 
        {
            int critSev  = sevInfo.getValue((String)criticalNames.elementAt(i));
            // Only a severity that compares equal but has a different value qualifies, so sev is
            // never returned as its own equal. The first match in name-list order wins.
            if( (sevInfo.compare(sev, critSev) == 0) && sev != critSev) 
            {
               return critSev;
            }
        }
        // The special purpose severity is the "none found" marker; callers compare against it
        // before counting.
        return SeverityInfo.getInstance().getSpecialPurposeSeverity();
    }


	/**
         * Sets the parameters and values of the event module.
         * @param props properties with parameter name as key.
         * @throws RemoteException,InvalidParameterException.
         */
	public void setEventModuleParams(java.util.Properties props)  throws RemoteException,InvalidParameterException{
		emgr.setEventModuleParams(props); 
	}

	/**
         * Gets the parameters and values of the event module.
         * @return properties with parameter name as key.
         * @throws RemoteException.
         */
	
	public java.util.Properties getEventModuleParams()  throws RemoteException{
		return emgr.getEventModuleParams();
	}


} /* class EventAPIImpl */
