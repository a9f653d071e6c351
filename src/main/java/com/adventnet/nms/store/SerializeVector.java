package com.adventnet.nms.store;

import java.util.Vector;

/**
 * The in-memory cache size of a serialized-mode Vector, as conf/DBObjects.conf sets it.
 */
public class SerializeVector extends Vector
{
    /**
     * Default until setMaxValue is called; one value serves every instance.
     */
    static int maxValue = 1000;

    /**
     * Static, so the value applies to all serialized-mode Vectors.
     */
    public static void setMaxValue(int value)
    {
        maxValue = value;
    }
}
