package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A store of DBInterface objects: the objects live in the PersistenceAPI set as storage, and up
 * to numMemoryObjects of them are also kept in memory, keyed by their keys.
 */
public class CommonDBStore
{
    protected PersistenceAPI storage = null;
    protected Hashtable table = new Hashtable();
    /**
     * 0 keeps nothing in memory; a negative value keeps everything.
     */
    protected int numMemoryObjects = 1000;
    /**
     * Keys in the order they were first kept, oldest first; replacing a kept object does not move
     * its key.
     */
    private Vector order = new Vector();

    public CommonDBStore()
    {
    }

    public CommonDBStore(int numMemory)
    {
        numMemoryObjects = numMemory;
    }

    protected static String keyOf(Object obj)
    {
        return ((DBInterface) obj).getKey();
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        addObject(obj, true);
    }

    /** Stores the object (when insert is true) and keeps it in memory. */
    public void addObject(Object obj, boolean insert) throws NmsStorageException, UserTransactionException
    {
        if (obj == null) return;
        // Storage is written first, so when it throws, memory is left unchanged.
        if (insert) storage.addObject(obj);
        putInMemory(keyOf(obj), obj);
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        if (obj == null) return;
        storage.updateObject(obj);
        // Memory changes only after storage succeeds, and an object not kept in memory is not
        // added.
        updateObjectInMemoryOnly(obj);
    }

    /** Replaces the in-memory copy of the object, if one is kept. */
    public synchronized void updateObjectInMemoryOnly(Object obj)
    {
        String key = keyOf(obj);
        if (key != null && table.containsKey(key)) table.put(key, obj);
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        return getObject(key, true);
    }

    /**
     * With isCached the in-memory copy is returned when there is one; otherwise the object is read
     * from the storage (and kept in memory).
     */
    public Object getObject(String key, boolean isCached) throws NmsStorageException, UserTransactionException
    {
        if (key == null) return null;
        if (isCached)
        {
            Object obj = table.get(key);
            // With isCached false, storage is always read and the kept copy is replaced.
            if (obj != null) return obj;
        }
        Object obj = storage.getObject(key);
        if (obj != null) putInMemory(key, obj);
        return obj;
    }

    public void deleteObject(String key) throws NmsStorageException, UserTransactionException
    {
        // An object that is only in storage is read (and kept) before it is deleted; an unknown or
        // null key does nothing.
        Object obj = getObject(key, true);
        if (obj == null) return;
        storage.deleteObject(obj);
        removeFromMemory(key);
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        return storage.getObjectNamesWithProps(props);
    }

    public synchronized void clearMemory()
    {
        table.clear();
        order.removeAllElements();
    }

    protected synchronized void removeFromMemory(String key)
    {
        table.remove(key);
        order.removeElement(key);
    }

    /** Keeps the object in memory, dropping the oldest ones beyond numMemoryObjects (negative: no limit). */
    protected synchronized void putInMemory(String key, Object obj)
    {
        if (key == null || numMemoryObjects == 0) return;
        if (table.put(key, obj) == null) order.addElement(key);
        // E.g. with a limit of 2, keeping a, b, then c drops a.
        while (numMemoryObjects > 0 && order.size() > numMemoryObjects)
        {
            table.remove(order.remove(0));
        }
    }
}
