package com.adventnet.nms.store.serialize;

import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The map store without a database: maps, symbols and links in the file state/MAPDB; the lists
 * of custom and default maps in state/CUSTOMMAPS and state/DEFAULTMAPS.
 */
public class CommonMapToSerialize extends CommonToSerialize
{
    /**
     * The objects are read from and saved to state/MAPDB.
     */
    public CommonMapToSerialize()
    {
        super("MAPDB");
    }

    /**
     * The map of a symbol, or the mapName property of a link. Any other object gives null, so it
     * never belongs to a map.
     */
    private static String mapNameOf(Object obj)
    {
        if (obj instanceof MapSymbol) return ((MapSymbol) obj).getMapName();
        if (obj instanceof MapLink) return ((MapLink) obj).getProperties().getProperty("mapName");
        return null;
    }

    /** The keys of the symbols and links of the map. */
    public synchronized Vector getSymbolNamesOfMap(String mapName)
    {
        Vector keys = new Vector();
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if (mapName.equals(mapNameOf(objects.get(key)))) keys.addElement(key);
        }
        return keys;
    }

    public synchronized void deleteAllMapSymbols(String mapName)
    {
        // The keys are collected first and removed afterwards, so no entry is removed while the
        // table is being enumerated.
        Vector keys = getSymbolNamesOfMap(mapName);
        for (int i = 0; i < keys.size(); i++) objects.remove(keys.elementAt(i));
    }

    /** Deletes the map and its symbols and links. */
    public synchronized void deleteMap(String mapName)
    {
        deleteAllMapSymbols(mapName);
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            Object obj = objects.get(key);
            if (obj instanceof MapDB && ((MapDB) obj).getProperties().getProperty("name").equals(mapName)) objects.remove(key);
        }
    }

    /**
     * Restores the named list from its state file and returns its elements as a plain Vector.
     */
    private static Vector names(String list) throws NmsStorageException
    {
        DBVector v = new DBVector(list, null);
        v.restore();
        return new Vector(v);
    }

    public Vector getCustomMapNames() throws NmsStorageException
    {
        return names("CUSTOMMAPS");
    }

    public Vector getDefaultMapNames() throws NmsStorageException
    {
        return names("DEFAULTMAPS");
    }

    /**
     * Deletions and additions stay in memory until this writes the whole table.
     */
    public void saveMapObjectsState()
    {
        saveState();
    }
}
