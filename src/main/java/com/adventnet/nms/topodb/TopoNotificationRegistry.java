/*
 * Receives topology changes from TopoAPI as an observer and hands them to the registered
 * TopoNotificationFilters on its own thread. update puts the changed object into a queue chosen by
 * status prefix, but only while at least one filter is registered, and then wakes the worker. run
 * wakes at least every 500 ms and gives each queued object to every filter, one category at a
 * time. Filters live in a static table keyed by application name. Construction blocks until
 * TopoAPI can be had; callMain binds this object in the RMI registry and initialize starts the
 * thread.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TopoNotificationRegistry extends UnicastRemoteObject implements RunProcessInterface, TopoNotificationRegistryIfc, TopoObserver, Serializable, Runnable, CommonModuleAPI {
    public Thread notifyRegThread;
    /**
     * Maps each category name to its queue; the key is the status string the filters receive.
     */
    Hashtable updates = new Hashtable();
    Vector add = new Vector();
    Vector delete = new Vector();
    Vector manage = new Vector();
    Vector status = new Vector();
    Vector property = new Vector();
    Vector discover = new Vector();
    /**
     * Static, so it is shared by every instance of the registry.
     */
    static Hashtable notifyFilters = new Hashtable();
    public static TopoAPI api = null;
    /**
     * Monitor that update and shutDown notify and run waits on.
     */
    Integer syncInt = new Integer(1); // used to notify Registry thread to wake up

    public TopoNotificationRegistry() throws RemoteException {
        super();
        notifyRegThread = new Thread(this, "TopoNotificationRegistry");

        try {
            // Retries once a second with no upper limit, so construction hangs until TopoAPI is
            // available.
            while (api == null) {
                connectToDB();
                Thread.sleep(1000);
            }
            registerWithTopoAPI();
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while registering as TopoObserver ") + e, null);
        }
        updates.put("Added", add);
        updates.put("Deleted", delete);
        updates.put("Manage", manage);
        updates.put("Status", status);
        updates.put("Discover", discover);
        updates.put("Property", property);
    }

    public void callMain(String[] args) {
        RMIUtil.bindObjectInRegistry(this,"TopoNotificationRegistry",true);
        NmsUtil.setAPI("TopoNotificationRegistry",(CommonModuleAPI)this);
        initialised=true;
    }
    private boolean initialised = false;
    public boolean isInitialized(){
        return initialised;
    }
    private void connectToDB() {
        api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }

    private void registerWithTopoAPI() {
        if (api == null)
            return;
        try {
            api.register(this);
            System.out.println(NmsUtil.GetString("Successfully registered the TopoNotificationRegistry"));
        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception caught in registering with TopoAPI") + e);
        }
    }

    public void update(String status, ManagedObject mo) {
        try {

            if (notifyFilters.size() > 0) { //if there is no filters, then unwanted data will be updated into Vector. //Checking whether if there is any TopoNotificationFilters present

                // Matched by prefix; any status that fits none of the named prefixes is queued as
                // Property. Each put stores the same vector already in the table.
                if (status.startsWith("Added")) {
                    add.addElement(mo);
                    updates.put("Added", add);
                } else if (status.startsWith("Deleted")) {
                    delete.addElement(mo);
                    updates.put("Deleted", delete);
                } else if (status.startsWith("Manage")) {
                    manage.addElement(mo);
                    updates.put("Manage", manage);
                } else if (status.startsWith("Status")) {
                    this.status.addElement(mo);
                    updates.put("Status", this.status);
                } else if (status.startsWith("Discover")) {
                    discover.addElement(mo);
                    updates.put("Discover", discover);
                } else {
                    property.addElement(mo);
                    updates.put("Property", property);
                }

                // Wakes run at once rather than leaving it to the 500 ms timeout.
                synchronized (syncInt) {
                    syncInt.notifyAll();
                }
            }
        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception ") + e);
        }

    }

    /**
     * Updates that carry only a name are ignored.
     */
    public void update(String status, String name) {
    }

    /**
     * Wakes the worker, but its loop ends only once api.isInitialized() returns false.
     */
    public void shutDown() {
        try {
            synchronized (syncInt) {
                syncInt.notifyAll();
            }
            UnicastRemoteObject.unexportObject(this, true);
            NmsUtil.unbindObjectFromRegistry("TopoNotificationRegistry");
        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception in unbinding TopoNotificationRegistry  : ") + e);
        }
    }

    public void run() {
        try {
            // Any exception outside the per-filter try ends this thread for good.
            while (api.isInitialized()) {

                //We will wait for 500 ms to get all the notification and call all the filter in one shot
                synchronized(syncInt) {
                    try {
                        syncInt.wait(500);
                    }
                    catch (Exception e) {
                        System.out.println(NmsUtil.GetString("Exception during Waiting in TopoNotificationRegistry  : ") + e);
                    }
                }
                // Hashtable key order is not fixed, so categories are delivered in no set order.
                Enumeration enum1 = updates.keys();
                while (enum1.hasMoreElements()) {
                    String status = (String) enum1.nextElement();
                    Vector tempAry = (Vector) this.updates.get(status);

                    // Every queued entry per category is delivered each pass, oldest first.
                    while (!tempAry.isEmpty()) {
                        // Each filter gets the head element; a filter that throws is logged, and
                        // the others still receive it.
                        for (Enumeration e = notifyFilters.elements(); e.hasMoreElements();) {
                            try {
                                ((TopoNotificationFilter) e.nextElement()).update(status, (ManagedObject) tempAry.elementAt(0));
                            } catch (Exception ex) {
                                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying TopoNotificationFilters ") + ex, null);
                            }
                        }
                        // The head is removed only after every filter has seen it.
                        tempAry.removeElementAt(0);
                    }
                }
            }
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while notifying TopoNotificationFilters ") + e, null);
        }
    }

    /**
     * A filter whose application name is already registered is refused, even if it is a different
     * object.
     */
    public boolean registerNotificationFilter(TopoNotificationFilter nf) throws java.rmi.RemoteException {
        String appName = "";
        if (nf == null) {
            System.out.println(NmsUtil.GetString("Cannot register.Object is null"));
            return false;
        }
        appName = nf.getApplicationName();
        if (notifyFilters.containsKey(appName)) {
            System.out.println(NmsUtil.GetString("Already registered this TopoNotificationFilter"));
            return false;
        } else {
            notifyFilters.put(appName, nf);
            System.out.println(NmsUtil.GetString("Successfully registered the TopoNotificationFilter"));
            return true;
        }
    }

    /**
     * Matched by application name, so any filter with that name removes the registered one.
     */
    public boolean unregisterNotificationFilter(TopoNotificationFilter nf) {
        String appName = "";
        if (nf == null) {
            System.out.println(NmsUtil.GetString("Cannot unregister.Object is null"));
            return false;
        }
        appName = nf.getApplicationName();
        if (notifyFilters.containsKey(appName)) {
            notifyFilters.remove(appName);
            System.out.println(NmsUtil.GetString("Successfully unregistered the TopoNotificationFilter"));
            return true;
        } else {
            System.out.println(NmsUtil.GetString("Cannot unregister.check whether the TopoNotificationfilter is registered or not"));
            return false;
        }
    }
    /**
     * Call after construction and only once, since Thread.start throws IllegalThreadStateException
     * on a second call.
     */
    public void initialize() {
        notifyRegThread.start();
    }
}
