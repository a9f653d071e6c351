package com.adventnet.nms.failover;

import java.util.EventObject;

/**
 * Tells the listeners whether the client reached a server again (getResult).
 */
public class FailOverEvent extends EventObject
{
    private boolean result;

    /**
     * The result cannot change once the event is built.
     */
    public FailOverEvent(Object source, boolean result)
    {
        super(source);
        this.result = result;
    }

    public boolean getResult()
    {
        return result;
    }
}
