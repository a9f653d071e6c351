package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;

/**
 * The trap ports of the event module: traps are received on the ports registered.
 */
public interface TrapAPI extends CommonAPI
{
    public void registerForTraps(int[] ports) throws RemoteException;

    public void deRegisterForTraps(int[] ports) throws RemoteException;
}
