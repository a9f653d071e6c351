package com.adventnet.nms.failover;

/**
 * A client connection told before and after the client moves to another server.
 */
public interface FailOverListener
{
    /**
     * Sent before the move is tried.
     */
    public void preFailOverNotification(FailOverEvent event);

    /**
     * Sent afterwards; getResult of the event tells whether a server was reached.
     */
    public void postFailOverNotification(FailOverEvent event);
}
