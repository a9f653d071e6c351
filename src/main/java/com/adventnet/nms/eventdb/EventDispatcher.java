package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Passes the events of the event forwarder (an Event or a Vector of them) to an EventObserver;
 * an observer that cannot be reached is removed. It equals the observer it passes to.
 */
public class EventDispatcher implements Observer
{
    private EventObserver observer;

    public EventDispatcher(EventObserver observer)
    {
        this.observer = observer;
    }

    public void update(Observable o, Object arg)
    {
        // A Vector is passed on as it is, and a single Event is wrapped. Any other argument
        // delivers nothing.
        Vector events = arg instanceof Vector ? (Vector) arg : new Vector();
        if (arg instanceof Event) events.addElement(arg);
        try
        {
            for (int i = 0; i < events.size(); i++) observer.update((Event) events.elementAt(i));
        }
        catch (RemoteException e)
        {
            // The first failure ends delivery of the rest of the batch and removes this
            // dispatcher.
            o.deleteObserver(this);
        }
    }

    public boolean equals(Object o)
    {
        // It equals its observer, and hashCode matches, so it can be found and removed by the
        // observer alone.
        return o == this || o == observer || (o instanceof EventDispatcher && ((EventDispatcher) o).observer.equals(observer));
    }

    public int hashCode()
    {
        return observer.hashCode();
    }
}
