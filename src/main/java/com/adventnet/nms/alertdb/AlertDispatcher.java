package com.adventnet.nms.alertdb;

import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;

/**
 * Passes the alerts of the alert forwarder to an AlertObserver; an observer that cannot be
 * reached is removed. It equals the observer it passes to.
 */
public class AlertDispatcher implements Observer
{
    private AlertObserver observer;

    public AlertDispatcher(AlertObserver observer)
    {
        this.observer = observer;
    }

    /**
     * arg must be an Alert, or the cast throws ClassCastException.
     */
    public void update(Observable o, Object arg)
    {
        try
        {
            observer.update((Alert) arg);
        }
        catch (RemoteException e)
        {
            // Observable notifies from a copy of its observer list, so removing this observer
            // during an update is allowed.
            o.deleteObserver(this);
        }
    }

    /**
     * Also equals the wrapped observer itself, so a lookup with the observer finds its dispatcher.
     */
    public boolean equals(Object o)
    {
        return o == this || o == observer || (o instanceof AlertDispatcher && ((AlertDispatcher) o).observer.equals(observer));
    }

    public int hashCode()
    {
        // The observer's hash, so that dispatchers of equal observers hash alike, as equals needs.
        return observer.hashCode();
    }
}
