package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;

import java.util.Properties;
import java.util.Vector;

/**
 * The back end (relational or serialized) that a CommonDBStore keeps its objects in.
 */
public interface PersistenceAPI
{
    /**
     * Each operation may fail with NmsStorageException from the store or UserTransactionException
     * from the transaction.
     */
    public void addObject(Object obj) throws NmsStorageException, UserTransactionException;

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException;

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException;

    /**
     * The stored object of the key.
     */
    public Object getObject(String key) throws NmsStorageException, UserTransactionException;

    /** Keys of the stored objects whose properties match props ("*" wild cards allowed). */
    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException;
}
