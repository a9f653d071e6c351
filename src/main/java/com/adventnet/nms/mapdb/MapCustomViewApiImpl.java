package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.NmsStorageException;

import java.util.Vector;

/**
 * The map store of the front end server for the custom views of the maps: it reads the maps from
 * the database, keeping numMemory objects in memory, which the map updates of the back end
 * remove again.
 */
public class MapCustomViewApiImpl extends CommonMapAPI
{
    public MapCustomViewApiImpl(int numMemory) throws NmsStorageException
    {
        super(numMemory);
    }

    /** Removes from memory the object of the key, or of each key of a Vector. */
    public void removeFromMemoryTable(Object keys)
    {
        // A null argument removes nothing. Each element of a Vector becomes its key through
        // String.valueOf, so a null element is taken as the key "null".
        if (keys instanceof Vector)
        {
            Vector v = (Vector) keys;
            for (int i = 0; i < v.size(); i++) removeFromMemory(String.valueOf(v.elementAt(i)));
        }
        else if (keys != null)
        {
            removeFromMemory(keys.toString());
        }
    }

    /**
     * Empties the whole memory table, not only the objects of one map.
     */
    public void wipeOutThingsFromMemoryTable()
    {
        clearMemory();
    }
}
