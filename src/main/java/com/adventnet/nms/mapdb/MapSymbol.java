package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.PropertyObject;

/**
 * A symbol of a map: objName names the managed object it shows; its key is name, mapName and,
 * when it has one, ownerName, separated by tabs.
 */
public class MapSymbol extends PropertyObject
{
    static
    {
        define(MapSymbol.class, "name mapName ownerName objName label iconName menuName type x y width height parent "
                + "groupName anchored managed status discover helpDoc webNMS");
    }

    public String getKey()
    {
        // For example, name "n1" in map "a.netmap" with owner "root" gives "n1\ta.netmap\troot";
        // without an owner it gives "n1\ta.netmap".
        String key = getName() + "\t" + getMapName();
        return getOwnerName() == null ? key : key + "\t" + getOwnerName();
    }

    public String getName()
    {
        return get("name");
    }

    public void setName(String name)
    {
        set("name", name);
    }

    public String getMapName()
    {
        return get("mapName");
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

    public String getObjName()
    {
        return get("objName");
    }

    public void setObjName(String objName)
    {
        set("objName", objName);
    }

    public void setLabel(String label)
    {
        set("label", label);
    }

    public void setType(String type)
    {
        set("type", type);
    }

    public void setWebNMS(String webNMS)
    {
        set("webNMS", webNMS);
    }

    public String getIconName()
    {
        return get("iconName");
    }

    public void setIconName(String iconName)
    {
        set("iconName", iconName);
    }

    /** The value of a property of the symbol, its own or a user property. */
    public String getProperty(String name)
    {
        // Read from the full property set, so the symbol's own properties and user properties are
        // looked up alike.
        return getProperties().getProperty(name);
    }

    /** Sets a property of the symbol, its own or a user property. */
    public void setParameter(String name, String value)
    {
        // Properties does not take a null name or value, so both must be non-null.
        java.util.Properties p = new java.util.Properties();
        p.put(name, value);
        setProperties(p);
    }
}
