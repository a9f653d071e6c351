package com.adventnet.nms.provisioning;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;

import java.rmi.RemoteException;

/**
 * Implemented by the class that the "ProvToTopoIfc" entry of the interfaces list names; the
 * provisioning module loads it at start to reach the topology.
 */
public interface ProvToTopoIfc
{
    /** The managed object of the name, or null when the topology has none. */
    public ManagedObject getByName(String name) throws RemoteException, NmsStorageException, UserTransactionException;
}
