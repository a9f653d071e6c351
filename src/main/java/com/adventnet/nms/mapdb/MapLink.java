package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.PropertyObject;

/**
 * A link of a map between the symbols source and dest; objName names the managed object it
 * shows. Its key is name, mapName and, when it has one, ownerName, separated by tabs.
 */
public class MapLink extends PropertyObject
{
    static
    {
        define(MapLink.class, "name mapName ownerName objName label source dest type status managed parent groupName "
                + "thickness menuName helpDoc webNMS");
    }

    public String getKey()
    {
        // For example, name "l1" in map "a.netmap" without an owner gives "l1\ta.netmap"; with
        // owner "root" it gives "l1\ta.netmap\troot".
        String key = get("name") + "\t" + get("mapName");
        return getOwnerName() == null ? key : key + "\t" + getOwnerName();
    }

    public void setName(String name)
    {
        set("name", name);
    }

    public void setMapName(String mapName)
    {
        set("mapName", mapName);
    }

    public String getOwnerName()
    {
        return get("ownerName");
    }

    public void setOwnerName(String ownerName)
    {
        set("ownerName", ownerName);
    }

    public void setSource(String source)
    {
        set("source", source);
    }

    public void setType(String type)
    {
        set("type", type);
    }

    public void setWebNMS(String webNMS)
    {
        set("webNMS", webNMS);
    }

    public String getObjName()
    {
        return get("objName");
    }

    public void setObjName(String objName)
    {
        set("objName", objName);
    }

    /** Sets a property of the link, its own or a user property. */
    public void setParameter(String name, String value)
    {
        // Properties does not take a null name or value, so both must be non-null.
        java.util.Properties p = new java.util.Properties();
        p.put(name, value);
        setProperties(p);
    }
}
