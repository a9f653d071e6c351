package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Vector;

/**
 * The values collected for a PolledData: element 0 of the original vector is the long[] of the
 * times, element 1 the long[] of the values (a String[] for values that are no numbers).
 */
public class CollectedData implements Serializable
{
    /**
     * Stored and returned as the same Vector, so changes through getTheOrigVector show here.
     */
    private Vector orig;

    public CollectedData(long[] times, long[] values)
    {
        orig = new Vector(2);
        orig.addElement(times);
        orig.addElement(values);
    }

    /** Takes the times and values of the vector (times first). */
    public CollectedData(Vector orig)
    {
        // Only the size is checked; the types of the times and values are not.
        if (orig.size() < 2) throw new IllegalArgumentException("CollectedData needs times and values");
        this.orig = orig;
    }

    public Vector getTheOrigVector()
    {
        return orig;
    }
}
