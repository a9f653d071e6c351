package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.SnmpAsyncPing;

import java.rmi.RemoteException;

/**
 * The client that turns the hosts a NetWatcher finds into managed objects. NetSearcher tells it
 * when the discovery of the network starts, finishes or is stopped, hands it the seed hosts
 * (update) and the other hosts that answer a ping (doSnmpTest, whose SNMP replies come back
 * through its SnmpAsyncPing).
 */
public interface NetWatcherClient
{
    /**
     * Prepares whatever the client needs before any discovery event; cleanUpResources releases it.
     */
    public void initializeResources();

    public void cleanUpResources();

    /**
     * Called by NetSearcher when discovery of the network begins; discoveryFinish or
     * discoveryStoppedInBetween then ends it.
     */
    public void discoveryStart(NetWatcher watch) throws RemoteException;

    public void discoveryFinish(NetWatcher watch) throws RemoteException;

    public void discoveryStoppedInBetween(NetWatcher watch) throws RemoteException;

    /**
     * Discovers the host at once; 0 when it was added.
     * @param flag discover the host even when filters or settings would keep it out
     */
    public int update(String host, boolean flag, boolean isUserdis) throws RemoteException;

    /** Starts the SNMP discovery of the host; the replies come through getSAP(). */
    public void doSnmpTest(String host, boolean added, boolean isUserdis);

    /**
     * The pinger whose SNMP replies finish the hosts passed to doSnmpTest.
     */
    public SnmpAsyncPing getSAP();
}
