package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBPropertytable;

import java.sql.Connection;
import java.util.Properties;

/**
 * The criteria properties of the custom maps, by map name, kept in the table of its name.
 */
public class MapPropertytable extends DBPropertytable
{
    public MapPropertytable(String name, Connection con)
    {
        super(name, con);
    }

    public Properties get(String mapName)
    {
        // Each stored value must be a Properties; any other type throws ClassCastException.
        return (Properties) super.get(mapName);
    }
}
