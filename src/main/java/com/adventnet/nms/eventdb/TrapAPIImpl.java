package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.NmsStorageException;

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

    private TrapInput trapInput() throws NmsStorageException
    {
        // The trap input is looked up on every call, not kept. A null emgr and a null trap input
        // raise the same NmsStorageException.
        TrapInput ti = EventMgr.emgr == null ? null : EventMgr.emgr.getTrapInput();
        if (ti == null) throw new NmsStorageException("The event module receives no traps");
        return ti;
    }

    public void registerForTraps(int[] ports) throws NmsStorageException
    {
        TrapInput ti = trapInput();
        // The trap input passes itself as the receiver of the traps on these ports.
        ti.getCommonTrapNotifier().registerForTraps(ports, ti);
    }

    public void deRegisterForTraps(int[] ports) throws NmsStorageException
    {
        TrapInput ti = trapInput();
        ti.getCommonTrapNotifier().deRegisterForTraps(ports, ti);
    }
}
