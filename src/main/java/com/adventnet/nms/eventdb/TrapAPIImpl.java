package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The TrapAPI of the back end server: it opens and closes trap ports for the trap input of the
 * event module.
 */
public class TrapAPIImpl extends UnicastRemoteObject implements TrapAPI
{
    public TrapAPIImpl() throws RemoteException
    {
    }

    public void registerForTraps(int[] ports)
    {
        TrapInput ti = EventMgr.emgr.getTrapInput();
        ti.getCommonTrapNotifier().registerForTraps(ports, ti);
    }

    public void deRegisterForTraps(int[] ports)
    {
        TrapInput ti = EventMgr.emgr.getTrapInput();
        ti.getCommonTrapNotifier().deRegisterForTraps(ports, ti);
    }
}
