package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;

/**
 * Passes the traps of the trap forwarder to a TrapObserver; an observer that cannot be reached is
 * removed. It equals the observer it passes to.
 */
public class TrapDispatcher implements Observer
{
    private TrapObserver observer;

    public TrapDispatcher(TrapObserver observer)
    {
        this.observer = observer;
    }

    public void update(Observable o, Object arg)
    {
        try
        {
            // arg must be an SnmpPDU, or the cast throws.
            observer.update((SnmpPDU) arg);
        }
        catch (RemoteException e)
        {
            // Only a RemoteException unregisters this dispatcher. Other exceptions reach the
            // notifier.
            o.deleteObserver(this);
        }
    }

    public boolean equals(Object o)
    {
        // Observable.addObserver checks contains, which calls this equals. A second dispatcher for
        // an equal observer is therefore not added, and deleteObserver with a new dispatcher
        // removes the registered one. hashCode follows the observer to stay consistent.
        return o == this || o == observer || (o instanceof TrapDispatcher && ((TrapDispatcher) o).observer.equals(observer));
    }

    public int hashCode()
    {
        return observer.hashCode();
    }
}
