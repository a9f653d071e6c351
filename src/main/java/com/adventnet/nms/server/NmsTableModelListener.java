package com.adventnet.nms.server;

/**
 * Gets the changes of a server-side custom view.
 */
public interface NmsTableModelListener
{
    /**
     * Called for each change. The event's type tells whether rows were inserted, deleted, updated
     * or refreshed.
     */
    public void tableChanged(NmsTableModelEvent event);
}
