package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The MapAPI of the server, over the map store CommonMapAPI.
 */
public class MapAPIImpl extends UnicastRemoteObject implements MapAPI
{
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

    /** Adds the map; with criteria, also the symbols of the managed objects that have them. */
    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria) throws NmsStorageException, UserTransactionException
    {
        if (doesTheMapExist(mapName)) return false;
        MapDB map = new MapDB();
        Properties p = mapProps == null ? new Properties() : (Properties) mapProps.clone();
        p.put("name", mapName);
        map.setProperties(p);
        comapi.addMap(map);
        if (!comapi.customMaps.contains(mapName))
        {
            comapi.customMaps.addElement(mapName);
            comapi.customMaps.saveState();
        }
        if (criteria == null || criteria.isEmpty()) return true;
        comapi.addMapCustomProps(mapName, criteria);
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (topo == null) return true;
        try
        {
            Vector objs = topo.getObjects(null, criteria);
            for (int i = 0; i < objs.size(); i++) comapi.addObject(MapManager.symbolFor((ManagedObject) objs.elementAt(i), mapName));
        }
        catch (RemoteException e)
        {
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

    public void deleteMap(String mapName) throws NmsStorageException, UserTransactionException
    {
        comapi.deleteMap(mapName);
    }

    /** A new symbol (a MapGroup or MapContainer when isMapGroup or isContainer is "true") of the map. */
    private static MapSymbol newSymbol(String mapName, Properties props)
    {
        MapSymbol s = "true".equals(props.getProperty("isMapGroup")) ? new MapGroup()
                : "true".equals(props.getProperty("isContainer")) ? new MapContainer() : new MapSymbol();
        s.setProperties(props);
        s.setMapName(mapName);
        return s;
    }

    public boolean addSymbol(String mapName, Properties symbolProps) throws NmsStorageException, UserTransactionException
    {
        if (!doesTheMapExist(mapName)) return false;
        comapi.addObject(newSymbol(mapName, symbolProps));
        return true;
    }

    public boolean updateSymbol(String mapName, Properties symbolProps) throws NmsStorageException, UserTransactionException
    {
        MapSymbol probe = newSymbol(mapName, symbolProps);
        Object o = comapi.getObject(probe.getKey());
        if (!(o instanceof MapSymbol)) return false;
        MapSymbol s = (MapSymbol) o;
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
        return v == null ? new Vector() : v;
    }
}
