package com.adventnet.nms.mapdb;

/**
 * A container of a map that groups symbols (their groupName is its name).
 */
public class MapGroup extends MapContainer
{
    /**
     * Every group is marked with isMapGroup true when it is made.
     */
    public MapGroup()
    {
        set("isMapGroup", true);
    }

    static
    {
        define(MapGroup.class, "isMapGroup");
    }
}
