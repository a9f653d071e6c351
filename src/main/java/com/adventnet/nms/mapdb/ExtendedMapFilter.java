package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Vector;

/**
 * A map filter of conf/map.filters: it may change the map objects made for a new managed object
 * and acts on the later changes of managed objects.
 */
public interface ExtendedMapFilter
{
    /** Returns the map objects (MapSymbol, MapLink ...) to add for the new object. */
    public Vector filterMapSymbols(Vector mapObjects, ManagedObject obj, MapAPI mapi) throws NmsStorageException, UserTransactionException;

    /** Told of a change ("Modified", "Deleted", "Status Update") of a managed object. */
    public void update(String message, ManagedObject obj, MapAPI mapi) throws NmsStorageException, UserTransactionException;
}
