package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.PropertyObject;

import java.util.Properties;

/**
 * A map: its name ends with ".netmap"; its key is the name and, when it has one, ownerName.
 * topology names how its symbols are laid out; the criteria properties select the objects of a
 * custom map.
 */
public class MapDB extends PropertyObject
{
    static
    {
        define(MapDB.class, "name ownerName label imageName topology currentTopology anchored autoPlacement helpDoc menuName "
                + "treeIconFileName parentMapKey mapSymbolRenderer mapLinkRenderer backgroundColor");
    }

    private Properties criteria = new Properties();

    public String getKey()
    {
        String owner = get("ownerName");
        // The owner is appended after a tab. For example, name "a.netmap" and owner "root" give
        // "a.netmap\troot"; without an owner the key is just "a.netmap".
        return owner == null ? get("name") : get("name") + "\t" + owner;
    }

    public String getCurrentTopology()
    {
        String t = get("currentTopology");
        // Falls back to topology while no currentTopology is set.
        return t == null ? get("topology") : t;
    }

    public void setCriteriaProperties(Properties criteria)
    {
        // A null argument leaves an empty set of criteria, so criteria is never null.
        this.criteria = criteria == null ? new Properties() : criteria;
    }
}
