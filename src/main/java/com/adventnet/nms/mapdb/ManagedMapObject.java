package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.PropertyObject;

import java.util.Hashtable;

/**
 * A managed object as the maps see it: its map state (status, type, isManaged, discover) and the
 * symbols, containers and groups that show it in each map (the templates).
 */
public class ManagedMapObject extends PropertyObject
{
    static
    {
        define(ManagedMapObject.class, "objName ownerName type status isManaged discover");
    }

    private Hashtable symbolTemplate = new Hashtable();
    private Hashtable containerTemplate = new Hashtable();
    private Hashtable groupTemplate = new Hashtable();

    public String getKey()
    {
        String owner = get("ownerName");
        // The owner is joined with a tab, e.g. "router1\tadmin", so the same object held by
        // different owners gets different keys.
        return owner == null ? get("objName") : get("objName") + "\t" + owner;
    }

    public void setObjName(String objName)
    {
        set("objName", objName);
    }

    /**
     * Each template maps a key to the key of the map object. A second put with the same key
     * replaces the first.
     */
    public void addToSymbolTemplate(String key, String symbolKey)
    {
        symbolTemplate.put(key, symbolKey);
    }

    public void addToContainerTemplate(String key, String containerKey)
    {
        containerTemplate.put(key, containerKey);
    }

    public void addToGroupTemplate(String key, String groupKey)
    {
        groupTemplate.put(key, groupKey);
    }
}
