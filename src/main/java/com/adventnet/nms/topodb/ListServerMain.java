package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The central listener of the topology module: it observes the topology database and hands each
 * change to the subscribers (a subscriber that fails is dropped).
 */
public class ListServerMain implements TopoObserver
{
    private Vector subscribers = new Vector();
    private Hashtable clientNames = new Hashtable();

    public ListServerMain()
    {
        // Registers only if the topology database exists when this is built. Otherwise no updates
        // arrive.
        if (DBServer.topodb != null) DBServer.topodb.register(this);
    }

    /** False when the subscriber is subscribed already. */
    public synchronized boolean addTopoSubscriber(TopoSubscriber subscriber, String clientName)
    {
        // Each subscriber is held at most once, so it gets each event once.
        if (subscribers.contains(subscriber)) return false;
        subscribers.addElement(subscriber);
        if (clientName != null) clientNames.put(subscriber, clientName);
        return true;
    }

    public synchronized boolean removeTopoSubscriber(TopoSubscriber subscriber)
    {
        clientNames.remove(subscriber);
        return subscribers.removeElement(subscriber);
    }

    public void update(String updateType, ManagedObject mo)
    {
        Vector v = new Vector(1);
        // A null object still publishes an event, with an empty list.
        if (mo != null) v.addElement(mo);
        publish(new TopoNotificationEvent(updateType, v));
    }

    public void update(String updateType, String name)
    {
        ManagedObject mo = null;
        try
        {
            // A failed lookup is ignored, and subscribers get the event with no object.
            if (DBServer.topodb != null && name != null) mo = DBServer.topodb.getByName(name);
        }
        catch (Exception e)
        {
            mo = null;
        }
        update(updateType, mo);
    }

    private void publish(TopoNotificationEvent event)
    {
        Object[] all;
        synchronized (this)
        {
            // Taken as a snapshot under the lock, so subscribers are called without holding it and
            // may subscribe or unsubscribe from inside update.
            all = subscribers.toArray();
        }
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                ((TopoSubscriber) all[i]).update(event);
            }
            catch (Exception e)
            {
                NmsLogMgr.TOPOERR.fail("Dropping the topology subscriber " + clientNames.get(all[i]), e);
                // Any exception drops the subscriber for good, and it has to subscribe again.
                removeTopoSubscriber((TopoSubscriber) all[i]);
            }
        }
    }
}
