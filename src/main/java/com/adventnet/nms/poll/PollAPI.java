package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

/**
 * The data collection of the server: the PolledData polled, and the values collected into their
 * statistics tables (a "%" in a table name stands for the date of the day, M_D_YYYY).
 */
public interface PollAPI extends CommonAPI
{
    /**
     * Adds a PolledData to the data collection; its key is then used by getPolledData and
     * getCollectedData.
     */
    public void addPoll(PolledData pd) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Replaces the stored PolledData that has the same key.
     */
    public void modifyPoll(PolledData pd) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The PolledData registered under the key.
     */
    public PolledData getPolledData(String key) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Registers the create statement of the statistics tables of the name ("<>" stands for the table). */
    public void addCreateSchema(String tableName, String schema) throws RemoteException;

    /** Creates today's statistics table of the name, if it is not there. */
    public void createTable(String tableName) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The values collected for the PolledData on the day of the date. */
    public CollectedData getCollectedData(String key, Date date) throws RemoteException, NmsStorageException, UserTransactionException;

    /** As getCollectedData(key, Date), for the day M-D-YYYY; the Vector holds the long[] times and values. */
    public Vector getCollectedData(String key, String date) throws RemoteException, NmsStorageException, UserTransactionException;
}
