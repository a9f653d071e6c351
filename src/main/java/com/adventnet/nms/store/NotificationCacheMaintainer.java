package com.adventnet.nms.store;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the notifications a listener gets inside a transaction, per listener and thread, until
 * the transaction ends.
 */
public class NotificationCacheMaintainer
{
    private Hashtable caches = new Hashtable();

    /** Keeps the notification for the listener and the current thread. */
    public synchronized void addNotificationCache(Object listener, Hashtable notification)
    {
        // Vectors compare by their elements, so a new (listener, thread) Vector finds the entry an
        // earlier call made.
        Vector key = new Vector();
        key.addElement(listener);
        key.addElement(Thread.currentThread());
        Vector list = (Vector) caches.get(key);
        if (list == null) caches.put(key, list = new Vector());
        list.addElement(notification);
    }

    /** Removes and returns the notifications kept for the listener and thread (an empty Vector if none). */
    public synchronized Vector removeNotificationCache(Object listener, Thread t)
    {
        Vector key = new Vector();
        key.addElement(listener);
        key.addElement(t);
        // Removed, not read, so each batch is handed out once.
        Vector list = (Vector) caches.remove(key);
        return list == null ? new Vector() : list;
    }
}
