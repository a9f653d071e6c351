package com.adventnet.nms.util;

/**
 * Gets the results the server sends for the generic client requests.
 */
public interface ResultEventListener
{
    /**
     * Runs on the thread that fires the result; a slow callback delays the listeners after it.
     */
    public void callBack(ResultEventObject event);
}
