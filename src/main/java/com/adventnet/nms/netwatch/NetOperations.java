package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;

import java.rmi.RemoteException;

/**
 * The operations of the topology on the networks that discovery watches: DiscoveryAPI hands
 * each new NetWatcher to the client registered with addDiscoveryClient.
 */
public interface NetOperations
{
    /**
     * Makes the network object of the watcher (when the topology has none) and the
     * NetWatcherClient of the watcher; returns the network object.
     */
    public ManagedObject addNetwork(NetWatcher watch) throws RemoteException;
}
