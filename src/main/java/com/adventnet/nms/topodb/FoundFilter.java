package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

/**
 * A discovery filter of conf/discovery.filters: each object discovery finds passes it before it
 * is stored.
 */
public interface FoundFilter
{
    /** The object to store (changed or replaced), or null to drop it. */
    public ManagedObject filterObject(ManagedObject mo, TopoAPI topoapi) throws UserTransactionException, NmsStorageException;
}
