package com.adventnet.nms.topodb;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A change of the topology database: its type ("Added", "Modified", "Deleted", "Status Update")
 * and the object after (first element of the vector) and before (second element) the change.
 */
public class TopoNotificationEvent implements Serializable
{
    private String updateType;
    private Vector objects;

    public TopoNotificationEvent(String updateType, Vector newAndOld)
    {
        this.updateType = updateType;
        // A null vector becomes empty, so both getters answer null rather than throwing.
        this.objects = newAndOld == null ? new Vector() : newAndOld;
    }

    public String getUpdateType()
    {
        return updateType;
    }

    public ManagedObject getNewManagedObject()
    {
        return objects.size() > 0 ? (ManagedObject) objects.elementAt(0) : null;
    }

    public ManagedObject getOldManagedObject()
    {
        return objects.size() > 1 ? (ManagedObject) objects.elementAt(1) : null;
    }

    /** The names of the properties that differ between the old and the new object. */
    public Vector getModifiedPropertyKeys()
    {
        Vector keys = new Vector();
        ManagedObject n = getNewManagedObject();
        ManagedObject o = getOldManagedObject();
        // Events without an old object, such as "Added" and "Deleted", report no modified keys.
        if (n == null || o == null) return keys;
        Properties np = n.getProperties();
        Properties op = o.getProperties();
        for (Enumeration e = np.keys(); e.hasMoreElements();)
        {
            Object k = e.nextElement();
            // A key missing from the old properties compares unequal, so added properties are
            // listed too.
            if (!np.get(k).equals(op.get(k))) keys.addElement(k);
        }
        for (Enumeration e = op.keys(); e.hasMoreElements();)
        {
            Object k = e.nextElement();
            // Keys present in both were handled above, so only removed properties are added here
            // and none is listed twice.
            if (!np.containsKey(k)) keys.addElement(k);
        }
        return keys;
    }
}
