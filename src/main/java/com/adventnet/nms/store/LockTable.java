package com.adventnet.nms.store;

import com.adventnet.nms.util.TimeoutException;

import java.util.Hashtable;

/**
 * The locks of the objects of a store, by key: a thread holds the lock of an object (with a lock
 * type) until it gives back every hold it took; other threads wait for it.
 */
public class LockTable
{
    /**
     * One holder per key: the owner thread, how many holds it took, and the type from its first
     * acquire.
     */
    private static class Lock
    {
        Thread owner;
        int count;
        int type;
    }

    private Hashtable locks = new Hashtable();

    /** Takes the lock of the key for the calling thread, waiting up to timeout seconds (negative: for ever). */
    public void acquire(String key, int type, int timeout) throws TimeoutException
    {
        // The deadline is fixed before taking the monitor, so time spent waiting for the monitor
        // counts against the timeout.
        long end = System.currentTimeMillis() + timeout * 1000L;
        synchronized (locks)
        {
            Lock l = (Lock) locks.get(key);
            // Re-entrant: the owning thread passes straight through and only its count grows.
            while (l != null && l.owner != Thread.currentThread())
            {
                long wait = end - System.currentTimeMillis();
                // With a timeout of 0, a lock held by another thread fails at once.
                if (timeout >= 0 && wait <= 0) throw new TimeoutException("The object " + key + " is locked");
                try
                {
                    // wait(0) waits without limit. The loop checks again after each wake, because
                    // notifyAll also wakes the waiters of keys still held.
                    locks.wait(timeout < 0 ? 0 : wait);
                }
                catch (InterruptedException e)
                {
                    throw new TimeoutException("Interrupted while waiting for the lock of " + key);
                }
                l = (Lock) locks.get(key);
            }
            if (l == null)
            {
                l = new Lock();
                l.owner = Thread.currentThread();
                // A later acquire by the owner keeps this first type.
                l.type = type;
                locks.put(key, l);
            }
            l.count++;
        }
    }

    /** Gives back one hold of the calling thread on the lock of the key. */
    public void release(String key)
    {
        synchronized (locks)
        {
            Lock l = (Lock) locks.get(key);
            // A thread that does not own the lock changes nothing.
            if (l == null || l.owner != Thread.currentThread()) return;
            // The last hold removes the entry and wakes the waiting threads.
            if (--l.count <= 0) forceRelease(key);
        }
    }

    /** Removes the lock of the key, whoever holds it. */
    public void forceRelease(String key)
    {
        synchronized (locks)
        {
            locks.remove(key);
            // notifyAll, because waiters for every key share this one monitor.
            locks.notifyAll();
        }
    }

    /** The type of the lock on the key, 0 when it is not locked. */
    public int getType(String key)
    {
        Lock l = (Lock) locks.get(key);
        return l == null ? 0 : l.type;
    }

    /** True when a thread other than the caller holds the lock of the key. */
    public boolean isLockedByOther(String key)
    {
        Lock l = (Lock) locks.get(key);
        return l != null && l.owner != Thread.currentThread();
    }
}
