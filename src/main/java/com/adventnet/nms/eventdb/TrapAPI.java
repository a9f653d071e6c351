package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;

/**
 * The trap ports of the event module: traps are received on the ports registered. The calls
 * fail with NmsStorageException while the event module has no trap input.
 */
public interface TrapAPI extends CommonAPI
{
    /**
     * ports are the trap ports to open for the trap input.
     */
    public void registerForTraps(int[] ports) throws RemoteException, NmsStorageException;

    /**
     * This undoes registerForTraps for the listed ports.
     */
    public void deRegisterForTraps(int[] ports) throws RemoteException, NmsStorageException;
}
