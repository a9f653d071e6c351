package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The maps of the server: each map (name ending ".netmap") holds symbols and links given as
 * properties (name, objName, label, iconName ...).
 */
public interface MapAPI extends CommonAPI
{
    /**
     * True only when the name holds a MapDB. Any other object under that name does not count.
     */
    public boolean doesTheMapExist(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The map stored under the name, or null when there is none or the name holds another kind of
     * object.
     */
    public MapDB getMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Adds a custom map with the map properties; criteria selects the managed objects whose
     * symbols the map gets.
     */
    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Sets the map properties given; false when there is no such map.
     */
    public boolean updateMap(String mapName, Properties mapProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Deletes the map; nothing tells the caller whether it existed.
     */
    public void deleteMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Adds a symbol, or a group or container when isMapGroup or isContainer is "true"; false when
     * there is no such map.
     */
    public boolean addSymbol(String mapName, Properties symbolProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the properties given of the symbol named by its "name" property. */
    public boolean updateSymbol(String mapName, Properties symbolProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Adds a link of the map; false when there is no such map.
     */
    public boolean addLink(String mapName, Properties linkProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The objects of the map table (MapSymbol, MapLink, MapContainer, MapGroup) that have the properties. */
    public Vector getObjects(String tableName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Adds a map (one of the default maps) with the map properties; false when it exists. */
    public boolean addMap(String mapName, Properties mapProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Adds a map as addMap does, keeping the map type as its property "mapType". */
    public boolean addMap(String mapName, Properties mapProps, int mapType) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Adds a custom map as addCustomMap does, keeping the sub type as its property "subType". */
    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria, int subType) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the map properties, and the user properties as user properties of the map; false when there is no such map. */
    public boolean updateMap(String mapName, Properties mapProps, Properties userProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Adds a container of the map; false when there is no such map. */
    public boolean addContainer(String mapName, Properties containerProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Adds a group of the map; false when there is no such map. */
    public boolean addGroup(String mapName, Properties groupProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the properties given of the container named by its "name" property; false when there is none. */
    public boolean updateContainer(String mapName, Properties containerProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the properties given of the link named by its "name" property; false when there is none. */
    public boolean updateLink(String mapName, Properties linkProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the properties given of the group named by its "name" property; false when there is none. */
    public boolean updateGroup(String mapName, Properties groupProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Deletes the symbol of the map; false when there is none. */
    public boolean deleteSymbol(String mapName, String symbolName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Deletes the container; false when the name holds no container in that map.
     */
    public boolean deleteContainer(String mapName, String containerName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Deletes the link; false when the name holds no link in that map.
     */
    public boolean deleteLink(String mapName, String linkName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Deletes the group; false when the name holds no group in that map.
     */
    public boolean deleteGroup(String mapName, String groupName) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The properties of the link of the map, or null when there is none. */
    public Properties getLinkProperties(String mapName, String linkName) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The names of the symbols, containers and groups of the map that show the managed object. */
    public Vector getSymbolNamesAssociatedWithObject(String mapName, String objName) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The map object (MapDB, MapSymbol, MapLink ...) of the key, or null. */
    public Object getObject(String key) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The properties of the managed object (the inventory object that symbols show) of the name, or null. */
    public Properties getPropertiesOfObject(String objName) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The keys of the symbols, containers, groups and links that have the properties. */
    public Vector getObjectNamesWithProps(Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The keys of all symbols, containers, groups and links. */
    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException;
}
