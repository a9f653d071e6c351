package com.adventnet.nms.store;

import java.util.Hashtable;

/**
 * The in-memory cache size of a serialized-mode Hashtable, as conf/DBObjects.conf sets it.
 */
public class SerializeHashtable extends Hashtable
{
    /**
     * Default until setMaxValue is called; one value serves every instance.
     */
    static int maxValue = 1000;

    /**
     * Static, so the value applies to all serialized-mode Hashtables.
     */
    public static void setMaxValue(int value)
    {
        maxValue = value;
    }
}
