package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.LockTable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The TopoAPI of the server: the managed objects kept by CommonTopoAPI, the locks of the objects
 * being changed, the observers told of each change, and the status polling of the managed
 * objects. The licence (AnalyzeUser) limits the objects that are managed: an object added (or made
 * managed) beyond the licensed count is stored unmanaged.
 */
public class TopoDB extends UnicastRemoteObject implements TopoAPI
{
    /** Seconds an update waits for the lock of an object held by another thread. */
    public static int LOCK_TIMEOUT = 2;

    public CommonTopoAPI comapi = null;
    public DBServer dbsvr = null;
    public boolean initialized = false;
    public String lockClassName = null;
    public Hashtable specialKeyTable = new Hashtable();
    public StatusPoller sping = null;
    public TopoListener topo2FaultIfc = null;

    /**
     * These three stay null until initializeTransientFields runs, so locking, registering and any
     * change throw NullPointerException before that.
     */
    private transient LockTable locks;
    private transient Vector observers;
    private transient Vector actionListeners;
    /**
     * Null until setDBStore runs, so the licence getters and every add or update that wants
     * management need setDBStore first.
     */
    private transient AnalyzeUser license;

    public TopoDB() throws RemoteException
    {
    }

    public void setDBConn(CommonTopoAPI comapi)
    {
        this.comapi = comapi;
    }

    public void initializeTransientFields()
    {
        locks = new LockTable();
        observers = new Vector();
        actionListeners = new Vector();
    }

    /** Reads the licence and starts the status polling of the stored objects. */
    public void setDBStore()
    {
        license = new AnalyzeUser(comapi);
        try
        {
            // A missing or failed licence only logs; the server goes on, and licensedToManage
            // decides per object.
            if (!license.checkLicense()) NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No valid licence for the Topo module: objects are added unmanaged"), null);
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Licence check failed"), e);
        }
        // Each call starts another poller thread.
        sping = new StatusPoller();
        sping.start();
    }

    public void saveTopoDBState() throws RemoteException
    {
        comapi.saveState();
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public int getLockTimeout()
    {
        return LOCK_TIMEOUT;
    }

    // ---- licence

    public String getLicenseType()
    {
        if (license.isDeviceBased()) return license.isUnlimitedDevices() ? "DeviceBasedLicenseUnlimited" : "DeviceBasedLicenseLimited";
        return license.isUnlimitedMO() ? "MOBasedLicenseUnlimited" : "MOBasedLicenseLimited";
    }

    public int getMaxLicenseLimit()
    {
        return license.isDeviceBased() ? license.getMaxDeviceCount() : license.getMaxMOCount();
    }

    public String getCsroClassName()
    {
        return license.getCsroClassName();
    }

    public int getCurrentDeviceCount()
    {
        try
        {
            return license.refreshDeviceCounter();
        }
        catch (Exception e)
        {
            // -1 means the counter could not be read; licensedToManage treats it as below the
            // limit.
            return -1;
        }
    }

    public int getCurrentMOCount()
    {
        // Counts every stored object, managed or not.
        return getDbObjects().size();
    }

    /** True when the licence lets one more object like obj be managed. */
    private boolean licensedToManage(ManagedObject obj)
    {
        // Before the licence is initialised, no object can be made managed.
        if (!license.isLicenseInitialised()) return false;
        if (license.isDeviceBased())
        {
            // In device mode only objects of a device class count against the limit.
            if (license.isUnlimitedDevices() || !license.isDeviceClass(obj)) return true;
            return getCurrentDeviceCount() < license.getMaxDeviceCount();
        }
        // obj is not yet stored when added, so with a limit of 100 and 99 stored objects it is the
        // last one managed. Unmanaged objects count too.
        return license.isUnlimitedMO() || getCurrentMOCount() < license.getMaxMOCount();
    }

    // ---- locks

    public ManagedObject lock(ManagedObject obj, int lockType, int timeout) throws RemoteException, TimeoutException, AccessDeniedException
    {
        if (obj == null) return null;
        // The lock is taken even for a name that is not stored.
        acquire(obj.getName(), timeout);
        ManagedObject stored = getStored(obj.getName());
        return stored == null ? obj : stored;
    }

    public ManagedObject checkOut(String name, int timeout) throws RemoteException, TimeoutException, AccessDeniedException
    {
        // An absent name returns before locking, so no lock is held for it.
        ManagedObject stored = getStored(name);
        if (stored == null) return null;
        acquire(name, timeout);
        // Read again after the lock is held, so the copy includes changes made while waiting.
        return getStored(name);
    }

    public ManagedObject checkOut(String name) throws RemoteException, TimeoutException, AccessDeniedException
    {
        return checkOut(name, getLockTimeout());
    }

    public void unlock(ManagedObject obj)
    {
        if (obj != null) release(obj.getName());
    }

    private void release(String name)
    {
        locks.release(name);
    }

    private void acquire(String name, int timeout) throws TimeoutException
    {
        locks.acquire(name, 1, timeout);
    }

    // ---- reading

    /** A copy of the stored object of the name (changes to it are not stored), or null. */
    private ManagedObject getStored(String name)
    {
        try
        {
            // Read failures are logged and answered as null, so callers see them as an absent
            // object.
            return copy(comapi.getObject(name));
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot read the object ") + name, e);
            return null;
        }
    }

    private static ManagedObject copy(Object obj)
    {
        // A clone, so callers may change the answer without storing it.
        return obj == null ? null : (ManagedObject) ((ManagedObject) obj).clone();
    }

    public ManagedObject getByName(String name) throws NmsStorageException, UserTransactionException
    {
        return copy(comapi.getObject(name));
    }

    public Properties getPropertiesOfObject(String name) throws NmsStorageException, UserTransactionException
    {
        ManagedObject mo = getByName(name);
        return mo == null ? null : mo.getProperties();
    }

    public boolean isManagedObjectPresent(String name)
    {
        // A null name answers false without a read.
        return name != null && getStored(name) != null;
    }

    public boolean isNodePresent(String name)
    {
        return getStored(name) instanceof Node;
    }

    public boolean isInterfacePresent(String name)
    {
        return getInterface(name) != null;
    }

    /** The interface of the name or of the IP address, or null. */
    public IpAddress getInterface(String name)
    {
        ManagedObject mo = getStored(name);
        // A name that is not an interface is searched as an interface's ipAddress; the first match
        // is used.
        if (!(mo instanceof IpAddress) && name != null)
        {
            Vector v = namesWith("ipAddress", name, "IpAddress");
            mo = v.size() > 0 ? getStored((String) v.elementAt(0)) : null;
        }
        return mo instanceof IpAddress ? (IpAddress) mo : null;
    }

    /** The name of the interface object of the address (name or IP address), or null. */
    public String getInterfaceObjectKey(String name)
    {
        IpAddress ifc = getInterface(name);
        return ifc == null ? null : ifc.getName();
    }

    public Node getNode(String name)
    {
        ManagedObject mo = getStored(name);
        return mo instanceof Node ? (Node) mo : null;
    }

    /** The node that has an interface of the IP address, or null. */
    public String getNodeNameByIP(String ipAddress)
    {
        String key = getInterfaceObjectKey(ipAddress);
        IpAddress ifc = key == null ? null : getInterface(key);
        if (ifc != null) return ifc.getParentNode();
        Node node = getNode(ipAddress);
        return node == null ? null : node.getName();
    }

    public Network getNet(String name)
    {
        ManagedObject mo = getStored(name);
        return mo instanceof Network ? (Network) mo : null;
    }

    private Vector namesWith(String property, String value, String isProperty)
    {
        Properties p = new Properties();
        p.put(property, value);
        // "IpAddress" is searched with the isInterface flag; other classes use "is" plus the class
        // name.
        if (isProperty != null) p.put("is" + ("IpAddress".equals(isProperty) ? "Interface" : isProperty), "true");
        try
        {
            return comapi.getObjectNamesWithProps(p);
        }
        catch (Exception e)
        {
            // A failed search answers an empty vector, so the counts below then read 0.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot search the objects with ") + property + "=" + value, e);
            return new Vector();
        }
    }

    public Vector getNetworks()
    {
        return namesWith("isNetwork", "true", null);
    }

    public Vector getNodesOfNetwork(String network)
    {
        Network net = getNet(network);
        // The node list is cloned, so changing the answer leaves the network's list unchanged.
        return net == null ? new Vector() : (Vector) net.getNodes().clone();
    }

    public Vector getInterfacesOfNetwork(String network)
    {
        return namesWith("parentNet", network, null);
    }

    public Vector getInterfacesOfNode(String node)
    {
        return namesWith("parentNode", node, null);
    }

    /** The objects whose parentKey is the group. */
    public Vector getMembersOfGroup(String group)
    {
        return namesWith("parentKey", group, null);
    }

    public Vector getDbObjects()
    {
        return namesWith("name", "*", null);
    }

    public int getNumObjects()
    {
        return getDbObjects().size();
    }

    public int getNumNodes()
    {
        return namesWith("isNode", "true", null).size();
    }

    public int getNumInterfaces()
    {
        return namesWith("isInterface", "true", null).size();
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjectNamesWithProps(props == null ? new Properties() : props);
    }

    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjects(className, props);
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
    {
        return comapi.query(sql);
    }

    public void execute(String sql) throws NmsStorageException, UserTransactionException
    {
        comapi.execute(sql);
        comapi.clearMemory();
    }

    // ---- changing

    public void addObject(ManagedObject obj) throws NmsStorageException, UserTransactionException, AccessDeniedException
    {
        addObject(obj, false, false);
    }

    public void addObject(ManagedObject obj, boolean lock, boolean unlock) throws NmsStorageException, UserTransactionException, AccessDeniedException
    {
        // Unnamed objects and duplicates are rejected before the licence is checked.
        if (obj == null || obj.getName() == null) throw new NmsStorageException("An object needs a name to be added");
        if (isManagedObjectPresent(obj.getName())) throw new NmsStorageException("The object " + obj.getName() + " is already present");
        // Reaching the licence limit does not reject the add: the object is stored unmanaged and a
        // log entry is made.
        if (obj.getManaged() && !licensedToManage(obj))
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Licence limit reached: added unmanaged ") + obj.getName(), 2);
            obj.setManaged(false);
        }
        // Stored before the parent lists it, and observers are told only after both.
        comapi.addObject(obj);
        changeParent(obj.getParentKey(), obj.getName(), true);
        notifyChange("Added", obj, null);
        watchNetwork(obj, null, false);
    }

    public void updateObject(ManagedObject obj) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        updateObject(obj, true, true);
    }

    public void updateObject(ManagedObject obj, boolean lock, boolean unlock) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        // With lock false the caller must already hold the lock of the name.
        if (lock) acquire(obj.getName(), LOCK_TIMEOUT);
        try
        {
            ManagedObject old = getStored(obj.getName());
            if (old == null) throw new NmsStorageException("The object " + obj.getName() + " is not present");
            // The licence is checked only when an unmanaged object becomes managed; an object
            // already managed stays managed.
            if (obj.getManaged() && !old.getManaged() && !licensedToManage(obj)) obj.setManaged(false);
            comapi.updateObject(obj);
            // A move removes the child from the old parent before it is added to the new one.
            if (old.getParentKey() != null && !old.getParentKey().equals(obj.getParentKey())) changeParent(old.getParentKey(), obj.getName(), false);
            changeParent(obj.getParentKey(), obj.getName(), true);
            notifyChange("Modified", obj, old);
            watchNetwork(obj, old, false);
        }
        finally
        {
            // With unlock set, the lock is released even when the update fails.
            if (unlock) unlock(obj);
        }
    }

    /** Stores the properties of obj into the stored object of its name; returns the stored object. */
    public ManagedObject lockAndUpdateObjectProp(TopoObject obj, boolean notify) throws NmsStorageException, UserTransactionException, TimeoutException, AccessDeniedException
    {
        // This one always locks and always unlocks, whatever the caller holds.
        acquire(obj.getName(), LOCK_TIMEOUT);
        try
        {
            ManagedObject old = getStored(obj.getName());
            if (old == null) return null;
            ManagedObject stored = (ManagedObject) old.clone();
            Properties p = obj.getProperties();
            // Status is left out of the new properties; status changes go through updateStatus.
            p.remove("status");
            stored.setProperties(p);
            if (stored.getManaged() && !old.getManaged() && !licensedToManage(stored)) stored.setManaged(false);
            comapi.updateObject(stored);
            // With notify false observers are not told, but discovery still follows the change.
            if (notify) notifyChange("Modified", stored, old);
            watchNetwork(stored, old, false);
            return stored;
        }
        finally
        {
            unlock(obj);
        }
    }

    public void deleteObject(ManagedObject obj, boolean lock, boolean unlock) throws NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException
    {
        if (lock) acquire(obj.getName(), LOCK_TIMEOUT);
        try
        {
            ManagedObject old = getStored(obj.getName());
            // Deleting an absent name does nothing and tells no one.
            if (old == null) return;
            comapi.deleteObject(obj.getName());
            changeParent(old.getParentKey(), obj.getName(), false);
            notifyChange("Deleted", old, null);
            // old is passed as both objects, so the network watch of a deleted network is dropped.
            watchNetwork(old, old, true);
            // The fault module is told last, by name only.
            if (topo2FaultIfc != null) topo2FaultIfc.update("Deleted", obj.getName());
        }
        finally
        {
            if (unlock) unlock(obj);
        }
    }

    public void updateStatus(String name, int status)
    {
        try
        {
            // Waits at most LOCK_TIMEOUT seconds; on a timeout the status is dropped with a log
            // entry, not retried.
            acquire(name, LOCK_TIMEOUT);
        }
        catch (TimeoutException e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Status of ") + name + NmsUtil.GetString(" not updated: ") + e.getMessage(), null);
            return;
        }
        ManagedObject obj = getStored(name);
        try
        {
            // An unchanged status stores nothing and tells no one.
            if (obj == null || obj.getStatus() == status) return;
            // Cloned before setStatus, so the event carries the previous status as the old object.
            ManagedObject old = (ManagedObject) obj.clone();
            obj.setStatus(status);
            comapi.updateObject(obj);
            notifyChange("Status Update", obj, old);
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot update the status of ") + name, e);
        }
        finally
        {
            release(name);
        }
    }

    /**
     * Starts the discovery of a network that is now managed with discover set, stops it when that
     * ends, and drops its watcher when the network is deleted. Stopping waits for the running
     * pass, so it is done on a thread of its own.
     */
    private void watchNetwork(ManagedObject obj, ManagedObject old, final boolean deleted)
    {
        // Only networks, and only while a discovery is present.
        if (!(obj instanceof Network) || dbsvr == null || DBServer.getdisc() == null) return;
        final Network net = (Network) obj;
        boolean on = !deleted && net.getManaged() && net.getDiscover();
        boolean was = old instanceof Network && old.getManaged() && ((Network) old).getDiscover();
        if (on && !was) dbsvr.startDiscovery(net.getName(), net.getNetmask(), null, net.getDomainName());
        // Start when discovery turns on; stop when it turns off or the network is deleted; in all
        // other cases do nothing.
        if (on || !(was || deleted)) return;
        // Stopping waits for the running pass, so it runs apart from the caller, which may hold
        // the object's lock.
        new Thread("StopDiscovery " + net.getName())
        {
            public void run()
            {
                if (deleted) dbsvr.stopNetWatch(net.getName(), false);
                else dbsvr.stopDiscovery(net.getName());
            }
        }.start();
    }

    /** Adds (or removes) the child key in the stored parent. */
    private void changeParent(String parent, String child, boolean add) throws NmsStorageException, UserTransactionException
    {
        if (parent == null) return;
        ManagedObject p = getStored(parent);
        if (p == null) return;
        // Adding a child already present, or removing one that is absent, stores nothing.
        if (add == java.util.Arrays.asList(p.getChildrenKeys()).contains(child)) return;
        p.changeChild(child, add);
        comapi.updateObject(p);
    }

    // ---- observers

    public void register(TopoObserver observer)
    {
        if (!observers.contains(observer)) observers.addElement(observer);
    }

    public void register(TopoActionListener listener)
    {
        if (!actionListeners.contains(listener)) actionListeners.addElement(listener);
    }

    public void addTopoListener(TopoListener listener)
    {
        topo2FaultIfc = listener;
    }

    public boolean unregisterNotificationFilter(TopoNotificationFilter filter)
    {
        return DBServer.notreg != null && DBServer.notreg.unregisterNotificationFilter(filter);
    }

    /** Tells the observers and action listeners of a change; a failing one is dropped. */
    private void notifyChange(String type, ManagedObject obj, ManagedObject old)
    {
        // A clone is walked, so dropping a failing observer during the loop does not skip the next
        // one.
        Vector v = (Vector) observers.clone();
        for (int i = 0; i < v.size(); i++)
        {
            try
            {
                ((TopoObserver) v.elementAt(i)).update(type, obj);
            }
            catch (RemoteException e)
            {
                // Only RemoteException drops an observer; any other exception leaves this method
                // after the change is stored, and the rest go untold.
                observers.removeElement(v.elementAt(i));
            }
        }
        Vector newOld = new Vector(2);
        newOld.addElement(obj);
        // The old object is the second element only when there is one, which matches
        // TopoNotificationEvent's getters.
        if (old != null) newOld.addElement(old);
        TopoNotificationEvent event = new TopoNotificationEvent(type, newOld);
        v = (Vector) actionListeners.clone();
        for (int i = 0; i < v.size(); i++)
        {
            try
            {
                ((TopoActionListener) v.elementAt(i)).update(event);
            }
            catch (RemoteException e)
            {
                actionListeners.removeElement(v.elementAt(i));
            }
        }
    }

    /**
     * Polls the status of each managed, status poll enabled object of the database every
     * pollInterval seconds (300 when not set).
     */
    public class StatusPoller extends Thread
    {
        /**
         * Volatile, so cleanUp from another thread stops the loop.
         */
        private volatile boolean running = true;
        private Hashtable nextPoll = new Hashtable();

        StatusPoller()
        {
            super("TopoStatusPoller");
            // A daemon, so the poller never keeps the JVM alive.
            setDaemon(true);
        }

        public void run()
        {
            while (running)
            {
                try
                {
                    Properties p = new Properties();
                    p.put("managed", "true");
                    p.put("statusPollEnabled", "true");
                    Vector names = comapi.getObjectNamesWithProps(p);
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < names.size() && running; i++)
                    {
                        String name = (String) names.elementAt(i);
                        Long next = (Long) nextPoll.get(name);
                        // Objects not polled yet are polled on their first pass.
                        if (next != null && next.longValue() > now) continue;
                        ManagedObject mo = getStored(name);
                        if (mo == null) continue;
                        String pi = mo.getProperties().getProperty("pollInterval");
                        int interval = 300;
                        try
                        {
                            if (pi != null) interval = Integer.parseInt(pi);
                        }
                        catch (NumberFormatException e)
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid pollInterval of ") + name, null);
                        }
                        // Timed from the start of the pass, with a 10 s minimum: "5" gives 10 s,
                        // an unset or invalid value gives 300 s.
                        nextPoll.put(name, new Long(now + Math.max(interval, 10) * 1000L));
                        mo.pollStatus();
                    }
                }
                catch (Exception e)
                {
                    // A failure ends only this pass; the next pass starts after the sleep.
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Status polling failed"), e);
                }
                try
                {
                    // Passes are about 10 s apart, so due times round up: a pollInterval of 15
                    // polls roughly every 20 s.
                    Thread.sleep(10000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt, as from cleanUp, ends the thread.
                    return;
                }
            }
        }

        public void cleanUp()
        {
            running = false;
            interrupt();
        }
    }
}
