package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.store.LockTable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsInterfacesReader;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.TimeoutException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The fault module of the back end server: it makes and updates the alert of the entity of each
 * event it gets from the event module (through the EventToAlertCorrelator of the interface list,
 * else its own: a clear or info event makes no new alert), runs the alert filters
 * (conf/alert.filters), keeps the alerts (CommonAlertAPI), tells the alert observers and listeners,
 * and sets the status of each source object to the most critical severity of its alerts.
 * Users pick alerts up (who), clear, annotate and delete them; a change records the alert history
 * and goes to the FEs' alert views as an "alert" update.
 */
public class FaultMgr implements RunProcessInterface, EventToAlertCorrelator, SocketServerConnectionBE
{
    public static AlertAPIImpl alertapi = null;
    public Notifier alertforwarder = new Notifier();
    public Notifier notifi = new Notifier();
    public CommonAlertAPI comapi = null;
    public CommonAlertAPI logger = null;
    public Vector filters = new Vector();

    private EventToAlertCorrelator correlator = this;
    private FaultToTopoIfc fault2topo = null;
    private LockTable locks = new LockTable();
    private Vector deletingMOs = new Vector();
    private int queue = 0;
    private String groupViewMode = "groupName";
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        try
        {
            comapi = logger = new CommonAlertAPI(PureServerUtils.useJDBC);
            AlertAPIImpl api = new AlertAPIImpl(this);
            alertapi = api;
            RMIUtil.bindObjectInRegistry(api, "AlertAPI", true);
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Fault module not initialised"), e);
            return;
        }
        FilterList fl = new FilterList();
        fl.loadFilters(PureUtils.rootDir + "conf/alert.filters");
        filters = fl.filters;
        String corr = NmsInterfacesReader.getInstance().getInterfacesList().getProperty("EventToAlertCorrelator");
        if (corr != null)
        {
            try
            {
                correlator = (EventToAlertCorrelator) Class.forName(corr).newInstance();
            }
            catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot load the correlator ") + corr, e);
            }
        }
        correlator.init();
        FaultToTopoImpl f2t = new FaultToTopoImpl();
        fault2topo = f2t;
        EventMgr.fmgr = this;
        f2t.init(this);
        EnhancedEACorrelator.getInstance();
        initialized = true;
        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Module FAULT (BE) Initialised."), 3);
    }

    /** The alert client session ("ALERT_CLIENT") of each new FE session. */
    public void init(MainSocketSessionBE session)
    {
        new AlertSessionBE(session, this);
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        initialized = false;
        EventMgr.fmgr = null;
    }

    // ---- the default correlation

    public void init()
    {
    }

    public Hashtable getNeededAlertProps()
    {
        return new Hashtable();
    }

    public Alert createNewAlert(Event event)
    {
        Alert alert = new Alert();
        alert.setEntity(event.getEntity() == null ? event.getSource() : event.getEntity());
        alert.setSource(event.getSource());
        alert.setSeverity(event.getSeverity());
        alert.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
        alert.setMessage(event.getText());
        alert.setCategory(event.getCategory());
        alert.setGroupName(event.getGroupName());
        alert.setOwnerName(event.getOwnerName());
        alert.setId(event.getId());
        alert.setCreateTime(event.getTime());
        alert.setModTime(event.getTime());
        return alert;
    }

    public Alert createUpdatedAlert(Event event, Alert old)
    {
        old.setPreviousSeverity(old.getSeverity());
        old.setSeverity(event.getSeverity());
        old.setSource(event.getSource());
        old.setMessage(event.getText());
        old.setCategory(event.getCategory());
        old.setId(event.getId());
        old.setModTime(event.getTime());
        return old;
    }

    public Alert getAlert(Event event, Properties props)
    {
        String cls = (String) props.remove("className");
        try
        {
            Alert a = (Alert) Class.forName(cls == null ? Alert.class.getName() : cls).newInstance();
            a.setProperties(props);
            return a;
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot create the alert class ") + cls, e);
            return null;
        }
    }

    // ---- events to alerts

    /** Makes or updates the alert of the event's entity. */
    public void addEvent(Event event)
    {
        SeverityInfo sev = SeverityInfo.getInstance();
        String entity = event.getEntity() == null ? event.getSource() : event.getEntity();
        if (entity == null || sev.isInfo(event.getSeverity()) || sev.isUnknown(event.getSeverity())) return;
        queue++;
        try
        {
            Alert old = (Alert) comapi.getObject(entity);
            Alert alert;
            if (old == null)
            {
                if (sev.isClear(event.getSeverity())) return;
                alert = correlator.createNewAlert(event);
            }
            else
            {
                Properties p = old.getProperties();
                p.put("className", old.getClass().getName());
                alert = correlator.createUpdatedAlert(event, correlator.getAlert(event, p));
            }
            if (alert != null && EventMgr.filterClient != null) alert = EventMgr.filterClient.filter(alert);
            if (alert == null) return;
            for (int i = 0; alert != null && i < filters.size(); i++) alert = ((AlertFilter) filters.elementAt(i)).doFilter(alert);
            if (alert == null) return;
            if (old == null) comapi.addObject(alert);
            else comapi.updateObject(alert);
            history(alert, "System", old == null ? "Alert created" : "Severity " + sev.getName(alert.getSeverity()));
            changed(old == null ? "Added" : "Modified", alert);
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot make the alert of the event ") + event.getId(), e);
        }
        finally
        {
            queue--;
        }
    }

    public int getAlertQueueSize()
    {
        return queue;
    }

    private void history(Alert a, String who, String notes) throws NmsStorageException, UserTransactionException
    {
        comapi.addAnnotation(new AlertAnnotation(a.getEntity(), who, System.currentTimeMillis(), notes), "history");
    }

    /** Tells the observers, listeners and the topology of a change of the alert. */
    private void changed(String type, Alert alert)
    {
        alertforwarder.notify(alert);
        notifi.notify(new Object[] { type, alert });
        CvcMaintainer.update("alert", type.equals("Deleted") ? "delete" : type, alert.getKey(), alert.getProperties());
        if (fault2topo == null || alert.getSource() == null || deletingMOs.contains(alert.getSource())) return;
        SeverityInfo sev = SeverityInfo.getInstance();
        int status = sev.getClear();
        try
        {
            Properties p = new Properties();
            p.put("source", alert.getSource());
            Vector v = comapi.getObjects(null, p);
            for (int i = 0; i < v.size(); i++)
            {
                int s = ((Alert) v.elementAt(i)).getSeverity();
                if (sev.compare(s, status) > 0) status = s;
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot read the alerts of ") + alert.getSource(), e);
            return;
        }
        fault2topo.updateStatus(alert.getSource(), status);
    }

    /** Notes that the managed object is being deleted: its status is no longer set. */
    public void addOnDeletingMOVector(String name)
    {
        if (!deletingMOs.contains(name)) deletingMOs.addElement(name);
    }

    /** Notes that a managed object of the name is added again: its status is set again. */
    public void removeFromDeletingMOVector(String name)
    {
        deletingMOs.removeElement(name);
    }

    // ---- reading

    private Alert getStored(String key) throws NmsStorageException, UserTransactionException
    {
        Object o = comapi.getObject(key);
        return o == null ? null : (Alert) ((Alert) o).clone();
    }

    public Properties getPropertiesOfAlert(String key) throws NmsStorageException, UserTransactionException
    {
        Alert a = getStored(key);
        return a == null ? null : a.getProperties();
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjectNamesWithProps(props == null ? new Properties() : props);
    }

    /** The count of each severity (by name) among the alerts, and "Total". */
    public Properties getAllAlertCounts()
    {
        Properties p = new Properties();
        SeverityInfo sev = SeverityInfo.getInstance();
        Vector names = sev.getNames();
        int total = 0;
        for (int i = 0; i < names.size(); i++)
        {
            Properties c = new Properties();
            c.put("severity", String.valueOf(sev.getValue((String) names.elementAt(i))));
            int n = 0;
            try
            {
                n = comapi.getObjectNamesWithProps(c).size();
            }
            catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot count the alerts"), e);
            }
            p.put(names.elementAt(i), String.valueOf(n));
            total += n;
        }
        p.put("Total", String.valueOf(total));
        return p;
    }

    /** The number of alerts of the object (source) with the severity (-1: any). */
    public int getAlertCount(String source, int severity) throws NmsStorageException, UserTransactionException
    {
        Properties p = new Properties();
        p.put("source", source);
        if (severity != -1) p.put("severity", String.valueOf(severity));
        return comapi.getObjectNamesWithProps(p).size();
    }

    private Vector allAlerts() throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjects(null, new Properties());
    }

    public Alert getOldestModifiedAlert() throws NmsStorageException
    {
        try
        {
            Vector v = allAlerts();
            Alert oldest = null;
            for (int i = 0; i < v.size(); i++)
            {
                Alert a = (Alert) v.elementAt(i);
                if (oldest == null || a.getModTime() < oldest.getModTime()) oldest = a;
            }
            return oldest;
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** The alert modified last before the alert of the key. */
    public Alert getNextAlertBasedOnModtime(String key) throws NmsStorageException, UserTransactionException
    {
        Alert current = getStored(key);
        if (current == null) return null;
        Vector v = allAlerts();
        Alert next = null;
        for (int i = 0; i < v.size(); i++)
        {
            Alert a = (Alert) v.elementAt(i);
            if (a.getModTime() < current.getModTime() && (next == null || a.getModTime() > next.getModTime())) next = a;
        }
        return next;
    }

    /** The property the alerts are grouped by in the group view. */
    public String getGroupViewMode()
    {
        return groupViewMode;
    }

    /** The most recently modified alert of each group. */
    public Vector getAlertsBasedOnGroupViewMode() throws NmsStorageException, UserTransactionException
    {
        Vector v = allAlerts();
        Hashtable latest = new Hashtable();
        for (int i = 0; i < v.size(); i++)
        {
            Alert a = (Alert) v.elementAt(i);
            String g = a.getProperties().getProperty(groupViewMode, a.getEntity());
            Alert l = (Alert) latest.get(g);
            if (l == null || a.getModTime() > l.getModTime()) latest.put(g, a);
        }
        return new Vector(latest.values());
    }

    /** The other alerts of the group of the alert of the key. */
    public Vector getNextAlertBasedOnGroupViewMode(String key) throws NmsStorageException, UserTransactionException
    {
        Alert current = getStored(key);
        Vector result = new Vector();
        if (current == null) return result;
        String g = current.getProperties().getProperty(groupViewMode);
        if (g == null) return result;
        Properties p = new Properties();
        p.put(groupViewMode, g);
        Vector v = comapi.getObjects(null, p);
        for (int i = 0; i < v.size(); i++) if (!key.equals(((Alert) v.elementAt(i)).getKey())) result.addElement(v.elementAt(i));
        return result;
    }

    // ---- locks

    public Alert lock(Alert a, int lockType, int timeout) throws TimeoutException
    {
        locks.acquire(a.getKey(), lockType, timeout);
        try
        {
            Alert stored = getStored(a.getKey());
            return stored == null ? a : stored;
        }
        catch (Exception e)
        {
            return a;
        }
    }

    public Alert checkOut(String key, int lockType) throws TimeoutException, NmsStorageException, UserTransactionException
    {
        if (getStored(key) == null) return null;
        locks.acquire(key, lockType, 5);
        return getStored(key);
    }

    /** The alert of the key, locked for the caller, or null when there is none. */
    public Alert checkOutIfAvailable(String key) throws TimeoutException, NmsStorageException, UserTransactionException
    {
        return checkOut(key, 1);
    }

    public void unlock(Alert a)
    {
        locks.release(a.getKey());
    }

    public boolean checkWritePermission(Alert a)
    {
        return !locks.isLockedByOther(a.getKey());
    }

    public int getCurrentLockType(Alert a)
    {
        return locks.getType(a.getKey());
    }

    public void clearLockForObject(String key, int lockType)
    {
        if (locks.getType(key) == lockType) locks.forceRelease(key);
    }

    private void checkLock(Alert a) throws AccessDeniedException
    {
        if (locks.isLockedByOther(a.getKey())) throw new AccessDeniedException("The alert " + a.getKey() + " is locked by another user");
    }

    // ---- changes

    public boolean updateAlert(Alert a, String user, boolean force) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        if (!force) checkLock(a);
        if (getStored(a.getKey()) == null) return false;
        a.setModTime(System.currentTimeMillis());
        comapi.updateObject(a);
        history(a, user, "Alert updated");
        changed("Modified", a);
        return true;
    }

    public void clearAlert(Alert a, boolean force, String user) throws NmsStorageException, UserTransactionException, AccessDeniedException
    {
        if (!force) checkLock(a);
        Alert stored = getStored(a.getKey());
        if (stored == null) return;
        stored.setPreviousSeverity(stored.getSeverity());
        stored.setSeverity(SeverityInfo.getInstance().getClear());
        stored.setModTime(System.currentTimeMillis());
        comapi.updateObject(stored);
        history(stored, user, "Alert cleared");
        changed("Modified", stored);
    }

    public void clearAlert(String key, String user) throws NmsStorageException, UserTransactionException
    {
        Alert a = getStored(key);
        try
        {
            if (a != null) clearAlert(a, true, user);
        }
        catch (AccessDeniedException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void deleteAlert(Alert a, String user, boolean force) throws NmsStorageException, UserTransactionException, AccessDeniedException
    {
        if (!force) checkLock(a);
        Alert stored = getStored(a.getKey());
        if (stored == null) return;
        comapi.deleteObject(a.getKey());
        comapi.deleteAnnotations(a.getKey(), "annotation");
        comapi.deleteAnnotations(a.getKey(), "history");
        locks.forceRelease(a.getKey());
        stored.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
        changed("Deleted", stored);
    }

    public void deleteAlert(String key, String user) throws NmsStorageException, UserTransactionException
    {
        Alert a = getStored(key);
        try
        {
            if (a != null) deleteAlert(a, user, true);
        }
        catch (AccessDeniedException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** Deletes all alerts (as the user). */
    public void purgeAlertDB(String user) throws NmsStorageException, UserTransactionException
    {
        purgeAlertDB(user, true);
    }

    /** Deletes all alerts; with notify the observers are told of each. */
    public void purgeAlertDB(String user, boolean notify) throws NmsStorageException, UserTransactionException
    {
        Vector keys = getObjectNamesWithProps(new Properties());
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.elementAt(i);
            Alert a = getStored(key);
            comapi.deleteObject(key);
            comapi.deleteAnnotations(key, "annotation");
            comapi.deleteAnnotations(key, "history");
            if (notify && a != null)
            {
                a.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
                changed("Deleted", a);
            }
        }
    }

    public void pickupAlert(Alert a, String user, boolean force, boolean systemAction) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        Alert stored = getStored(a.getKey());
        if (stored == null) return;
        if (!force && stored.getWho() != null && !stored.getWho().equals(user)) throw new AccessDeniedException("The alert " + a.getKey() + " is picked up by " + stored.getWho());
        if (!force) checkLock(stored);
        stored.setWho(user);
        comapi.updateObject(stored);
        history(stored, user, "Alert picked up");
        changed("Modified", stored);
    }

    public void pickupAlert(String key, String user) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        Alert a = getStored(key);
        if (a != null) pickupAlert(a, user, false, false);
    }

    public void unPickAlert(Alert a, String user, boolean force, boolean systemAction) throws NmsStorageException, UserTransactionException
    {
        Alert stored = getStored(a.getKey());
        if (stored == null || stored.getWho() == null) return;
        if (!force && !stored.getWho().equals(user)) return;
        stored.setWho(null);
        comapi.updateObject(stored);
        history(stored, user, "Alert unpicked");
        changed("Modified", stored);
    }

    public void unPickAlert(String key, String user) throws NmsStorageException, UserTransactionException
    {
        Alert a = getStored(key);
        if (a != null) unPickAlert(a, user, false, false);
    }

    public void addAnnotation(AlertAnnotation annotation, String user) throws NmsStorageException, UserTransactionException
    {
        comapi.addAnnotation(annotation, "annotation");
    }

    public void updateNotes(Alert a, String notes, String user, boolean force, boolean systemAction) throws NmsStorageException, UserTransactionException, AccessDeniedException
    {
        if (!force) checkLock(a);
        comapi.addAnnotation(new AlertAnnotation(a.getKey(), user, System.currentTimeMillis(), notes), "annotation");
        Alert stored = getStored(a.getKey());
        if (stored != null) changed("Modified", stored);
    }

    public void updateNotes(String key, String notes, String user, boolean force, boolean systemAction) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        Alert a = getStored(key);
        if (a != null) updateNotes(a, notes, user, force, systemAction);
    }

    public void updateNotes(Alert a, String notes) throws NmsStorageException, UserTransactionException
    {
        comapi.addAnnotation(new AlertAnnotation(a.getKey(), "RMIUser", System.currentTimeMillis(), notes), "annotation");
    }

    public void updateNotes(String key, String notes) throws NmsStorageException, UserTransactionException
    {
        Alert a = getStored(key);
        if (a != null) updateNotes(a, notes);
    }

    public void deleteAlertAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        comapi.deleteAnnotations(key, "annotation");
    }

    public void deleteAlertHistory(String key) throws NmsStorageException, UserTransactionException
    {
        comapi.deleteAnnotations(key, "history");
    }

    /** Writes the alerts of a store without database to its file. */
    public void saveState()
    {
        if (comapi.comtoser != null) comapi.comtoser.saveState();
    }

    public Properties getAlertModuleParams()
    {
        Properties p = new Properties();
        p.put("GROUP_VIEW_MODE", groupViewMode);
        return p;
    }

    public void setAlertModuleParams(Properties p, boolean save) throws InvalidParameterException
    {
        String mode = p.getProperty("GROUP_VIEW_MODE");
        if (mode != null)
        {
            if (mode.trim().length() == 0) throw new InvalidParameterException("Empty GROUP_VIEW_MODE");
            groupViewMode = mode.trim();
        }
    }
}
