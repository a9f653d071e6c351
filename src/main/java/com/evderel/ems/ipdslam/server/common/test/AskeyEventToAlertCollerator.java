/*
 * Turns framework events into alerts and back. createNewAlert builds a fresh alert from an event,
 * createUpdatedAlert folds a later event into an existing alert, and getAlert rebuilds an alert
 * object from stored properties by loading its class reflectively. The static helpers act as a
 * test harness: addEvent raises a severity 1 event and clearEvent raises a severity 5 event, both
 * on the same node, source, entity and group. deleteAlert releases the lock on that entity's alert
 * and removes it. init must run before the alert API field is populated; both API fields are
 * fetched lazily and only once.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.EventToAlertCorrelator;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AskeyEventToAlertCollerator implements EventToAlertCorrelator {
    private AlertAPI alertAPI = null;
    private TopoAPI topoAPI = null;

    public AskeyEventToAlertCollerator() {
    }

    public void init() {
        this.initAlertAPI();
    }

    private void initAlertAPI() {
        if (this.alertAPI == null) {
            this.alertAPI = (AlertAPI)NmsUtil.getAPI("AlertAPI");
        }

    }

    private void initTopoAPI() {
        if (this.topoAPI == null) {
            this.topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        }

    }

    public Hashtable getNeededAlertProps() {
        Hashtable requiredProps = new Hashtable();
        Vector alertProps = new Vector();
        alertProps.add("priority");
        requiredProps.put("Alert", alertProps);
        return null;
    }

    public Alert createNewAlert(Event event) {
        Alert alert = new Alert();
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setSource(event.getSource());
        alert.setSeverity(event.getSeverity());
        // A new alert has no earlier severity, so the special-purpose severity from the severity
        // registry is stored as its previous value.
        alert.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
        alert.setCategory(event.getCategory());
        alert.setEntity(event.getEntity());
        alert.setOwnerName(event.getOwnerName());
        alert.setCreateTime(event.getTime());
        alert.setModTime(event.getTime());
        // OCDate is read from the event's user properties and copied across so the alert keeps it.
        alert.setUserProperty("OCDate", event.getUserProperties().getProperty("OCDate"));
        // The group name is copied only when it is non-null, non-empty and not the literal text
        // "null"; otherwise the alert keeps its default group.
        if (event.getGroupName() != null && !event.getGroupName().equals("") && !event.getGroupName().equals("null")) {
            alert.setGroupName(event.getGroupName());
        }

        return alert;
    }

    public Alert createUpdatedAlert(Event event, Alert oldAlert) {
        // This must run before setSeverity so the old value survives. For example, an alert at
        // severity 1 updated by a severity 5 event ends with previous 1 and severity 5. Entity,
        // owner and create time are left unchanged.
        oldAlert.setPreviousSeverity(oldAlert.getSeverity());
        oldAlert.setSeverity(event.getSeverity());
        oldAlert.setSource(event.getSource());
        oldAlert.setId(event.getId());
        oldAlert.setMessage(event.getText());
        oldAlert.setCategory(event.getCategory());
        oldAlert.setModTime(event.getTime());
        oldAlert.setUserProperty("OCDate", event.getUserProperty("OCDate"));
        return oldAlert;
    }

    public Alert getAlert(Event event, Properties props) {
        // The className entry is removed so it is not copied into the alert by setProperties
        // below. If the entry is missing, Class.forName(null) throws NullPointerException, which
        // is caught below and yields null.
        String alertClassName = (String)props.remove("className");
        Alert oldAlert = null;

        try {
            Class alertClass = Class.forName(alertClassName);
            oldAlert = (Alert)alertClass.newInstance();
        } catch (Exception e) {
            // Any failure to load or instantiate the class is logged, and null is returned instead
            // of a partial alert.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while initialzing old Alert "), e);
            return null;
        }

        // Entity and owner are set explicitly from their entries before the whole remaining table
        // is applied.
        oldAlert.setEntity(props.getProperty("entity"));
        oldAlert.setOwnerName(props.getProperty("ownerName"));
        oldAlert.setProperties(props);
        return oldAlert;
    }

    public static void addEvent() {
        try {
            EventAPI e = (EventAPI)NmsUtil.getAPI("EventAPI");
            Event event = new Event();
            event.setText("Test Event");
            event.setCategory("Test Event 1");
            event.setNode("Location1127178043953");
            event.setSeverity(1);
            event.setTime((new Date()).getTime());
            event.setSource("203.0.113.100");
            event.setEntity("203.0.113.100_test");
            event.setGroupName("Location1127178043953");
            e.addEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the same node, source, entity and group as addEvent but with severity 5 and different
     * text, so both events target one entity.
     */
    public static void clearEvent() {
        try {
            EventAPI e = (EventAPI)NmsUtil.getAPI("EventAPI");
            Event event = new Event();
            event.setText("Test Event 2");
            event.setCategory("Test Event 1");
            event.setNode("Location1127178043953");
            event.setSeverity(5);
            event.setTime((new Date()).getTime());
            event.setSource("203.0.113.100");
            event.setEntity("203.0.113.100_test");
            event.setGroupName("Location1127178043953");
            e.addEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void deleteAlert() {
        try {
            AlertAPI e = (AlertAPI)NmsUtil.getAPI("AlertAPI");
            // The lock on the test entity is cleared before checkout so that checkOutIfAvailable
            // can obtain the alert. Any exception is printed and the alert stays in place.
            e.clearLockForObject("203.0.113.100_test", 3);
            Alert alert = e.checkOutIfAvailable("203.0.113.100_test");
            e.deleteAlert(alert, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void main(String[] args) {
    }
}
