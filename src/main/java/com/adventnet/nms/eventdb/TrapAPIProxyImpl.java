package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The TrapAPI the front end server publishes: each call goes to the TrapAPI of the back end.
 */
public class TrapAPIProxyImpl extends UnicastRemoteObject implements TrapAPI
{
    public TrapAPIProxyImpl() throws RemoteException
    {
    }

    private TrapAPI be() throws RemoteException
    {
        try
        {
            // The back end API is looked up on every call rather than kept. Any lookup or cast
            // failure becomes a RemoteException that keeps the cause.
            return (TrapAPI) PureServerUtilsFE.lookupBEAPI("TrapAPI");
        }
        catch (Exception e)
        {
            throw new RemoteException("The TrapAPI of the back end server is not reachable", e);
        }
    }

    public void registerForTraps(int[] ports) throws RemoteException, NmsStorageException
    {
        // An NmsStorageException thrown by the back end reaches the caller as it is.
        be().registerForTraps(ports);
    }

    public void deRegisterForTraps(int[] ports) throws RemoteException, NmsStorageException
    {
        be().deRegisterForTraps(ports);
    }
}
