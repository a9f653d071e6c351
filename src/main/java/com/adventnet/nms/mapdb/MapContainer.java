package com.adventnet.nms.mapdb;

/**
 * A symbol that holds other symbols of its map (their parent is its name).
 */
public class MapContainer extends MapSymbol
{
    static
    {
        // The property names are given as one space-separated string.
        define(MapContainer.class, "topology containerState");
    }
}
