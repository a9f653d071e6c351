package com.adventnet.nms.provisioning.server;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.provisioning.ProvToTopoIfc;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;

/**
 * The provisioning module's way to the topology (named by "ProvToTopoIfc" in
 * conf/nmsInterfaces.conf): the managed objects that the NEInput elements of templates read,
 * from the TopoAPI of the server.
 */
public class ProvToTopoImpl implements ProvToTopoIfc
{
    public ManagedObject getByName(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // The TopoAPI is looked up again on every call. getNEData turns a null managed object into
        // an empty value.
        return ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getByName(name);
    }
}
