package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Makes and updates the alerts of the events (the class named by the server parameter
 * EVENT_TO_ALERT_CORRELATOR, else FaultMgr's own).
 */
public interface EventToAlertCorrelator
{
    /**
     * FaultMgr calls this once in callMain, on whichever correlator is in use, before it takes
     * events.
     */
    public void init();

    /** For each alert class, the Vector of the properties beyond the standard ones it needs. */
    public Hashtable getNeededAlertProps();

    /**
     * A null return makes addEvent store and tell nothing.
     */
    public Alert createNewAlert(Event event);

    /**
     * May change and return oldAlert itself, as FaultMgr's own does.
     */
    public Alert createUpdatedAlert(Event event, Alert oldAlert);

    /** The alert of the stored properties (className names its class). */
    public Alert getAlert(Event event, Properties props);
}
