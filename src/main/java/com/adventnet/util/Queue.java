package com.adventnet.util;

import java.util.Vector;

/**
 * A synchronized first-in first-out queue.
 */
public class Queue
{
    private Vector elements = new Vector();

    /**
     * Null is accepted, but dequeuing it returns null just as an empty queue does.
     */
    public synchronized void enQ(Object obj)
    {
        elements.addElement(obj);
    }

    /**
     * Removes and returns the oldest element; null when the queue is empty.
     */
    public synchronized Object deQFirstElement()
    {
        // The check and the removal share one lock, so two consumers never take the same element.
        if (elements.isEmpty())
            return null;
        Object first = elements.elementAt(0);
        elements.removeElementAt(0);
        return first;
    }

    public synchronized int size()
    {
        return elements.size();
    }

    public synchronized void removeAllElements()
    {
        elements.removeAllElements();
    }

    /**
     * A copy of the queued elements, oldest first.
     */
    public synchronized Vector getAllElements()
    {
        // The clone is shallow: the Vector is new, but the elements are shared.
        return (Vector) elements.clone();
    }
}
