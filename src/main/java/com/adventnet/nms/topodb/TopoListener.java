package com.adventnet.nms.topodb;

/**
 * The module (one) that the topology database tells, by name, of each object it changes.
 */
public interface TopoListener
{
    /**
     * TopoDB calls this after a delete, with "Deleted" and the object's name.
     */
    public void update(String updateType, String name);
}
