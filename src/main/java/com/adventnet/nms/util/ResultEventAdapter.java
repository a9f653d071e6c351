package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Keeps ResultEventListeners and gives each result to all of them; a listener's data stream is
 * read from the start.
 */
public class ResultEventAdapter
{
    private Vector listeners = new Vector();

    public synchronized void register(ResultEventListener listener)
    {
        // Duplicates are ignored, so each listener is called once per result.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void deRegister(ResultEventListener listener)
    {
        listeners.removeElement(listener);
    }

    public void fireResultEvent(ResultEventObject event)
    {
        Object[] current;
        synchronized (this)
        {
            // The list is copied under the lock, so listeners that register or deregister during
            // callbacks do not affect this round.
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++)
        {
            try
            {
                // Goes back to the mark set by ResultEventObject, so each listener starts at the
                // same place. Null data, or a stream without mark support, throws here; that is
                // swallowed and the stream is passed on as it is.
                event.getResultEventData().reset();
            }
            catch (Exception e)
            {
            }
            ((ResultEventListener) current[i]).callBack(event);
        }
    }
}
