package com.adventnet.nms.util;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * The listeners of one type in an EventListenerList.
 */
public class JDK13Util
{
    public static EventListener[] getListeners(EventListenerList list, Class type)
    {
        // The list alternates class and listener: type0, l0, type1, l1, and so on.
        Object[] pairs = list.getListenerList();
        Vector found = new Vector();
        for (int i = 0; i < pairs.length - 1; i += 2)
        {
            // Only an exact class match counts; listeners added under a subtype or supertype are
            // skipped.
            if (pairs[i] == type)
                found.addElement(pairs[i + 1]);
        }
        EventListener[] result = new EventListener[found.size()];
        found.copyInto(result);
        return result;
    }
}
