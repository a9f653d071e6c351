package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The storage of plain objects of the modules (conf/relationalclasses.conf module userstoragedb):
 * an object is stored by the relational class configured for its class and found by its key, the
 * values of its key fields separated by tabs. "type" is the short name of the class.
 */
public interface UserStorageAPI extends CommonAPI
{
    /**
     * The object is stored under key, its key fields separated by tabs.
     */
    public void addObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException;

    public void updateObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException;

    public void deleteObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * type is the short class name: "Node" for a class a.b.Node.
     */
    public Object getObject(String key, String type) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The objects of the type whose properties have the values of criteria (all when null). */
    public Vector getObjects(String type, Properties criteria) throws RemoteException, NmsStorageException, UserTransactionException;
}
