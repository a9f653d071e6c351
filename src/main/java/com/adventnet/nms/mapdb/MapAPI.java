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
    public boolean doesTheMapExist(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    public MapDB getMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Adds a custom map with the map properties; criteria selects the managed objects whose
     * symbols the map gets.
     */
    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria) throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean updateMap(String mapName, Properties mapProps) throws RemoteException, NmsStorageException, UserTransactionException;

    public void deleteMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean addSymbol(String mapName, Properties symbolProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Sets the properties given of the symbol named by its "name" property. */
    public boolean updateSymbol(String mapName, Properties symbolProps) throws RemoteException, NmsStorageException, UserTransactionException;

    public boolean addLink(String mapName, Properties linkProps) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The objects of the map table (MapSymbol, MapLink, MapContainer, MapGroup) that have the properties. */
    public Vector getObjects(String tableName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;
}
