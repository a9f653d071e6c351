package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PropertyObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The MapAPI of the server, over the map store CommonMapAPI.
 */
public class MapAPIImpl extends UnicastRemoteObject implements MapAPI
{
    /**
     * Every read and write of maps, symbols and links goes through this store.
     */
    CommonMapAPI comapi;

    public MapAPIImpl(CommonMapAPI comapi) throws RemoteException
    {
        this.comapi = comapi;
    }

    public boolean doesTheMapExist(String mapName) throws NmsStorageException, UserTransactionException
    {
        return getMap(mapName) != null;
    }

    public MapDB getMap(String mapName) throws NmsStorageException, UserTransactionException
    {
        Object o = comapi.getObject(mapName);
        return o instanceof MapDB ? (MapDB) o : null;
    }

    /** Stores the map and names it in the list of maps (custom or default); false when it exists. */
    private boolean newMap(String mapName, Properties mapProps, DBVector list) throws NmsStorageException, UserTransactionException
    {
        // The check comes first, so an existing map is neither overwritten nor listed again.
        if (doesTheMapExist(mapName)) return false;
        MapDB map = new MapDB();
        // The copy keeps the caller's Properties unchanged when "name" is added, and null gives an
        // empty set.
        Properties p = mapProps == null ? new Properties() : (Properties) mapProps.clone();
        // "name" is always the map name, replacing any "name" in mapProps.
        p.put("name", mapName);
        map.setProperties(p);
        comapi.addMap(map);
        // The list keeps each name once, and it is saved only when it changed.
        if (!list.contains(mapName))
        {
            list.addElement(mapName);
            list.saveState();
        }
        return true;
    }

    /** The properties with one more property. */
    private static Properties with(Properties props, String name, int value)
    {
        // This works on a copy, e.g. with(p, "subType", 3) returns a copy of p with subType "3"
        // and leaves p as it was.
        Properties p = props == null ? new Properties() : (Properties) props.clone();
        p.put(name, String.valueOf(value));
        return p;
    }

    /** Adds the map; with criteria, also the symbols of the managed objects that have them. */
    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria) throws NmsStorageException, UserTransactionException
    {
        if (!newMap(mapName, mapProps, comapi.customMaps)) return false;
        // With no criteria or empty criteria, the map is added without symbols and no criteria are
        // stored.
        if (criteria == null || criteria.isEmpty()) return true;
        comapi.addMapCustomProps(mapName, criteria);
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // When this server has no TopoAPI, the map keeps its criteria but gets no symbols, and the
        // result is still true.
        if (topo == null) return true;
        try
        {
            Vector objs = topo.getObjects(null, criteria);
            // Symbols are added one by one. A failure partway leaves the map and the earlier
            // symbols stored.
            for (int i = 0; i < objs.size(); i++) comapi.addObject(MapManager.symbolFor((ManagedObject) objs.elementAt(i), mapName));
        }
        catch (RemoteException e)
        {
            // The map already exists at this point. The RemoteException becomes a storage error so
            // the method keeps its throws clause.
            throw new NmsStorageException("Cannot read the managed objects of the map " + mapName, e);
        }
        return true;
    }

    public boolean updateMap(String mapName, Properties mapProps) throws NmsStorageException, UserTransactionException
    {
        MapDB map = getMap(mapName);
        if (map == null) return false;
        map.setProperties(mapProps);
        comapi.updateObject(map);
        return true;
    }

    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria, int subType) throws NmsStorageException, UserTransactionException
    {
        // The sub type is stored as the property "subType", and then the map is added as any
        // custom map is.
        return addCustomMap(mapName, with(mapProps, "subType", subType), criteria);
    }

    public boolean addMap(String mapName, Properties mapProps) throws NmsStorageException, UserTransactionException
    {
        // Default maps are named in their own list, apart from the custom maps.
        return newMap(mapName, mapProps, comapi.defaultMaps);
    }

    public boolean addMap(String mapName, Properties mapProps, int mapType) throws NmsStorageException, UserTransactionException
    {
        return addMap(mapName, with(mapProps, "mapType", mapType));
    }

    public boolean updateMap(String mapName, Properties mapProps, Properties userProps) throws NmsStorageException, UserTransactionException
    {
        MapDB map = getMap(mapName);
        if (map == null) return false;
        map.setProperties(mapProps);
        // A null userProps throws NullPointerException here. By then the map properties are set in
        // memory but nothing is stored.
        for (Enumeration e = userProps.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            map.setUserProperty(name, userProps.getProperty(name));
        }
        comapi.updateObject(map);
        return true;
    }

    public void deleteMap(String mapName) throws NmsStorageException, UserTransactionException
    {
        // There is no existence check here, and nothing is returned either way.
        comapi.deleteMap(mapName);
    }

    /** A new symbol (a MapGroup or MapContainer when isMapGroup or isContainer is "true") of the map. */
    private static MapSymbol newSymbol(String mapName, Properties props)
    {
        // isMapGroup is checked before isContainer, so when both are "true" the result is a
        // MapGroup.
        MapSymbol s = "true".equals(props.getProperty("isMapGroup")) ? new MapGroup()
                : "true".equals(props.getProperty("isContainer")) ? new MapContainer() : new MapSymbol();
        s.setProperties(props);
        s.setMapName(mapName);
        return s;
    }

    public boolean addSymbol(String mapName, Properties symbolProps) throws NmsStorageException, UserTransactionException
    {
        // When the map is missing, the symbol is never built or stored.
        if (!doesTheMapExist(mapName)) return false;
        comapi.addObject(newSymbol(mapName, symbolProps));
        return true;
    }

    public boolean updateSymbol(String mapName, Properties symbolProps) throws NmsStorageException, UserTransactionException
    {
        // The probe is never stored. It only gives the key the store uses for a symbol of these
        // properties in this map.
        MapSymbol probe = newSymbol(mapName, symbolProps);
        Object o = comapi.getObject(probe.getKey());
        // A link or nothing under the key gives false. Containers and groups pass because they are
        // MapSymbols.
        if (!(o instanceof MapSymbol)) return false;
        MapSymbol s = (MapSymbol) o;
        // The properties go onto the stored object, not onto the probe.
        s.setProperties(symbolProps);
        comapi.updateObject(s);
        return true;
    }

    public boolean addLink(String mapName, Properties linkProps) throws NmsStorageException, UserTransactionException
    {
        if (!doesTheMapExist(mapName)) return false;
        MapLink link = new MapLink();
        link.setProperties(linkProps);
        link.setMapName(mapName);
        comapi.addObject(link);
        return true;
    }

    public Vector getObjects(String tableName, Properties props) throws NmsStorageException, UserTransactionException
    {
        Vector v = comapi.getObjects(tableName, props);
        // A null from the store becomes an empty Vector, so callers can always loop over the
        // result.
        return v == null ? new Vector() : v;
    }

    /** Adds the symbol, container or group s with the properties to the map. */
    private boolean add(String mapName, MapSymbol s, Properties props) throws NmsStorageException, UserTransactionException
    {
        // The map is checked before s is touched, so a missing map leaves s unchanged and
        // unstored.
        if (!doesTheMapExist(mapName)) return false;
        s.setProperties(props);
        s.setMapName(mapName);
        comapi.addObject(s);
        return true;
    }

    public boolean addContainer(String mapName, Properties containerProps) throws NmsStorageException, UserTransactionException
    {
        return add(mapName, new MapContainer(), containerProps);
    }

    public boolean addGroup(String mapName, Properties groupProps) throws NmsStorageException, UserTransactionException
    {
        return add(mapName, new MapGroup(), groupProps);
    }

    /** Sets the properties of the object of the type that the "name" property of props names in the map. */
    private boolean update(String mapName, Properties props, Class type) throws NmsStorageException, UserTransactionException
    {
        // The key is the object name, a tab and the map name, e.g. "router1\tipnet.netmap".
        Object o = comapi.getObject(props.getProperty("name") + "\t" + mapName);
        // isInstance is false for null, so a missing object gives false, as does an object of
        // another type.
        if (!type.isInstance(o)) return false;
        ((PropertyObject) o).setProperties(props);
        comapi.updateObject(o);
        return true;
    }

    public boolean updateContainer(String mapName, Properties containerProps) throws NmsStorageException, UserTransactionException
    {
        return update(mapName, containerProps, MapContainer.class);
    }

    public boolean updateLink(String mapName, Properties linkProps) throws NmsStorageException, UserTransactionException
    {
        return update(mapName, linkProps, MapLink.class);
    }

    public boolean updateGroup(String mapName, Properties groupProps) throws NmsStorageException, UserTransactionException
    {
        return update(mapName, groupProps, MapGroup.class);
    }

    /** Deletes the object of the type of that name in the map. */
    private boolean delete(String mapName, String name, Class type) throws NmsStorageException, UserTransactionException
    {
        String key = name + "\t" + mapName;
        // The type is checked before deleting, so deleteLink never removes a symbol of the same
        // name. deleteSymbol also accepts containers and groups, since they are MapSymbols.
        if (!type.isInstance(comapi.getObject(key))) return false;
        comapi.deleteObject(key);
        return true;
    }

    public boolean deleteSymbol(String mapName, String symbolName) throws NmsStorageException, UserTransactionException
    {
        return delete(mapName, symbolName, MapSymbol.class);
    }

    public boolean deleteContainer(String mapName, String containerName) throws NmsStorageException, UserTransactionException
    {
        return delete(mapName, containerName, MapContainer.class);
    }

    public boolean deleteLink(String mapName, String linkName) throws NmsStorageException, UserTransactionException
    {
        return delete(mapName, linkName, MapLink.class);
    }

    public boolean deleteGroup(String mapName, String groupName) throws NmsStorageException, UserTransactionException
    {
        return delete(mapName, groupName, MapGroup.class);
    }

    public Properties getLinkProperties(String mapName, String linkName) throws NmsStorageException, UserTransactionException
    {
        Object o = comapi.getObject(linkName + "\t" + mapName);
        // Only a link gives properties; any other object under the key gives null.
        return o instanceof MapLink ? ((MapLink) o).getProperties() : null;
    }

    public Vector getSymbolNamesAssociatedWithObject(String mapName, String objName) throws NmsStorageException, UserTransactionException
    {
        Properties criteria = new Properties();
        criteria.put("mapName", mapName);
        criteria.put("objName", objName);
        // The cast below needs every object of these tables to be a MapSymbol.
        String[] tables = { "MapSymbol", "MapContainer", "MapGroup" };
        Vector names = new Vector();
        for (int t = 0; t < tables.length; t++)
        {
            Vector objs = getObjects(tables[t], criteria);
            for (int i = 0; i < objs.size(); i++) names.addElement(((MapSymbol) objs.elementAt(i)).getName());
        }
        return names;
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObject(key);
    }

    public Properties getPropertiesOfObject(String objName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // Unlike addCustomMap, a missing topology module is an error here.
        if (topo == null) throw new NmsStorageException("The topology module is not available", null);
        return topo.getPropertiesOfObject(objName);
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjectNamesWithProps(props);
    }

    public Vector getCompleteList() throws NmsStorageException, UserTransactionException
    {
        // Empty criteria match every object of the store.
        return comapi.getObjectNamesWithProps(new Properties());
    }
}
