package com.adventnet.nms.alertdb;

import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;

/**
 * Passes the changes the fault module notifies (an Object[] of the kind of change and the
 * alert) to an AlertListener; a listener that cannot be reached is removed.
 */
public class AlertMessanger implements Observer
{
    private AlertListener listener;

    public AlertMessanger(AlertListener listener)
    {
        this.listener = listener;
    }

    public void update(Observable o, Object arg)
    {
        // Must hold at least two elements: the kind of change as a String, then the Alert.
        Object[] change = (Object[]) arg;
        try
        {
            listener.alertChanged((String) change[0], (Alert) change[1]);
        }
        catch (RemoteException e)
        {
            // An unreachable listener gets no more changes after this one.
            o.deleteObserver(this);
        }
    }
}
