package com.adventnet.nms.util;

/**
 * A peer that must show it is alive: registered with KeepAliveMonitor, it must call
 * receivedKeepAlive at least once in every interval; after more than maxRetries intervals
 * without one, run is called (the peer is taken as gone) and the object is deregistered.
 */
public abstract class KeepAliveObject implements Runnable
{
    private String name;
    int interval;
    int maxRetries;
    long lastCheck = System.currentTimeMillis();
    int missed = 0;
    /**
     * received starts true, so the first check after registration counts as a heard interval
     * rather than a miss.
     */
    private boolean received = true;

    public KeepAliveObject(String name, int interval, int maxRetries)
    {
        this.name = name;
        this.interval = interval;
        this.maxRetries = maxRetries;
    }

    public synchronized void receivedKeepAlive()
    {
        received = true;
        missed = 0;
    }

    /**
     * Called by the monitor once an interval is over; true when the peer is to be taken as gone.
     */
    synchronized boolean checkExpired()
    {
        if (received)
            missed = 0;
        else
            missed++;
        received = false;
        // With maxRetries 2, the third silent check in a row returns true. Any keepalive in
        // between sets the count back to 0.
        return missed > maxRetries;
    }

    public String toString()
    {
        return name;
    }
}
