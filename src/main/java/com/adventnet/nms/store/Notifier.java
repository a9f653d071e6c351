package com.adventnet.nms.store;

import java.util.Observable;
import java.util.Observer;

/**
 * Passes each object it is told of to its observers; as an observer of another Observable it
 * passes on what that one tells.
 */
public class Notifier extends Observable implements Observer
{
    public void update(Observable o, Object arg)
    {
        // Passes on each notification of the observed object to this object's own observers.
        notify(arg);
    }

    public void notify(Object obj)
    {
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(obj);
    }
}
