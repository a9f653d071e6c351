package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The topology database: the managed objects (nodes, interfaces, networks ...) by name.
 * An object being changed is locked by the thread that changes it: lock and checkOut take the
 * lock (waiting up to a timeout in seconds), the lock and unlock flags of add, update and delete
 * take it before and give it back after the change.
 */
public interface TopoAPI extends CommonAPI
{
    public boolean isInitialized() throws RemoteException;

    public ManagedObject getByName(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean isManagedObjectPresent(String name) throws RemoteException;

    public void addObject(ManagedObject obj) throws RemoteException, NmsStorageException, UserTransactionException, AccessDeniedException;

    /**
     * lock true takes the object's lock before the add and unlock true gives it back after. lock
     * without unlock leaves it locked by this thread.
     */
    public void addObject(ManagedObject obj, boolean lock, boolean unlock) throws RemoteException, NmsStorageException, UserTransactionException, AccessDeniedException;

    public void updateObject(ManagedObject obj) throws RemoteException, NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException;

    /**
     * With lock false the calling thread must already hold the lock from lock or checkOut. With
     * unlock false it keeps the lock for further changes. TimeoutException means the lock was not
     * got in time.
     */
    public void updateObject(ManagedObject obj, boolean lock, boolean unlock) throws RemoteException, NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException;

    /**
     * The lock flags work as in updateObject.
     */
    public void deleteObject(ManagedObject obj, boolean lock, boolean unlock) throws RemoteException, NmsStorageException, UserTransactionException, AccessDeniedException, TimeoutException;

    /** Sets the status of the object and tells the observers of the change. */
    public void updateStatus(String name, int status) throws RemoteException;

    /** Locks the object for the calling thread and returns its stored state. */
    public ManagedObject lock(ManagedObject obj, int lockType, int timeout) throws RemoteException, TimeoutException, AccessDeniedException;

    /** As lock, for the object of the name; null when there is none. */
    public ManagedObject checkOut(String name, int timeout) throws RemoteException, TimeoutException, AccessDeniedException;

    /** As checkOut, waiting the server's lock timeout. */
    public ManagedObject checkOut(String name) throws RemoteException, TimeoutException, AccessDeniedException;

    /**
     * Gives back a lock taken by lock, checkOut or a lock flag.
     */
    public void unlock(ManagedObject obj) throws RemoteException;

    public Vector getDbObjects() throws RemoteException;

    /**
     * Names of the objects whose stored values match every property given.
     */
    public Vector getObjectNamesWithProps(Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The objects of the class (short name, or all when null) that have the properties. */
    public Vector getObjects(String className, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    public IpAddress getInterface(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    public String getInterfaceObjectKey(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    public Node getNode(String name) throws RemoteException;

    public String getNodeNameByIP(String ipAddress) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The properties of the object of the name, or null. */
    public Properties getPropertiesOfObject(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    public Network getNet(String name) throws RemoteException;

    public Vector getNetworks() throws RemoteException;

    public Vector getNodesOfNetwork(String network) throws RemoteException;

    public Vector getInterfacesOfNetwork(String network) throws RemoteException;

    public Vector getInterfacesOfNode(String node) throws RemoteException;

    public Vector getMembersOfGroup(String group) throws RemoteException;

    public int getNumObjects() throws RemoteException;

    public int getNumNodes() throws RemoteException;

    public int getNumInterfaces() throws RemoteException;

    /**
     * Observers get each change as update(type, object) or update(type, name), as ListServerMain
     * does.
     */
    public void register(TopoObserver observer) throws RemoteException;

    public void register(TopoActionListener listener) throws RemoteException;

    public void addTopoListener(TopoListener listener) throws RemoteException;

    public boolean unregisterNotificationFilter(TopoNotificationFilter filter) throws RemoteException;
}
