package com.adventnet.nms.util;

/**
 * Registered with PureServerUtils.registerForShutDown; shutDown is called when the server stops.
 */
public interface ShutDownObserver
{
    /**
     * No throws clause, so an observer can only fail with an unchecked exception.
     */
    public void shutDown();
}
