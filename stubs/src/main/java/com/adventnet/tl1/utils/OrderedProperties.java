// Stand-in for the TL1 API's ordered table: a Hashtable whose keys() come in insertion order.
package com.adventnet.tl1.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrderedProperties extends Hashtable
{
    private Vector order = new Vector();

    public synchronized Object put(Object key, Object value)
    {
        Object old = super.put(key, value);
        if (old == null)
            order.addElement(key);
        return old;
    }

    public synchronized Object remove(Object key)
    {
        Object old = super.remove(key);
        if (old != null)
            order.removeElement(key);
        return old;
    }

    public synchronized void clear()
    {
        super.clear();
        order.removeAllElements();
    }

    public synchronized Enumeration keys()
    {
        return ((Vector)order.clone()).elements();
    }
}
