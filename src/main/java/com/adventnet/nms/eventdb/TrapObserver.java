package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of each trap the event module receives.
 */
public interface TrapObserver extends Remote
{
    /**
     * Throwing RemoteException here makes TrapDispatcher drop this observer.
     */
    public void update(SnmpPDU pdu) throws RemoteException;
}
