package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The MapAPI the front end server publishes: each call goes to the MapAPI of the back end server.
 */
public class MapAPIProxyImpl extends UnicastRemoteObject implements MapAPI
{
    /**
     * The back end stub; null until the first lookup succeeds.
     */
    private MapAPI be = null;

    /**
     * The UnicastRemoteObject constructor exports this object. The back end is not looked up until
     * the first call.
     */
    public MapAPIProxyImpl() throws RemoteException
    {
    }

    /**
     * Synchronized so that calls made at the same time do only one lookup. A failed lookup leaves
     * be null, so the next call tries again.
     */
    private synchronized MapAPI be() throws RemoteException
    {
        if (be == null)
        {
            try
            {
                be = (MapAPI) PureServerUtilsFE.lookupBEAPI("MapAPI");
            }
            catch (Exception e)
            {
                // A failed lookup is given as a RemoteException, so callers handle it like any
                // other remote failure.
                throw new RemoteException("The MapAPI of the back end server is not reachable", e);
            }
        }
        // Once set, be is never cleared here, so every later call uses the first stub that was
        // looked up.
        return be;
    }

    public boolean doesTheMapExist(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // Every method forwards its arguments unchanged, and the results and exceptions of the
        // back end come back to the caller as they are.
        return be().doesTheMapExist(mapName);
    }

    public MapDB getMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getMap(mapName);
    }

    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addCustomMap(mapName, mapProps, criteria);
    }

    public boolean updateMap(String mapName, Properties mapProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateMap(mapName, mapProps);
    }

    public void deleteMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        be().deleteMap(mapName);
    }

    public boolean addSymbol(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addSymbol(mapName, props);
    }

    public boolean updateSymbol(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateSymbol(mapName, props);
    }

    public boolean addLink(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addLink(mapName, props);
    }

    public Vector getObjects(String tableName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getObjects(tableName, props);
    }

    public boolean addMap(String mapName, Properties mapProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addMap(mapName, mapProps);
    }

    public boolean addMap(String mapName, Properties mapProps, int mapType) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addMap(mapName, mapProps, mapType);
    }

    public boolean addCustomMap(String mapName, Properties mapProps, Properties criteria, int subType) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addCustomMap(mapName, mapProps, criteria, subType);
    }

    public boolean updateMap(String mapName, Properties mapProps, Properties userProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateMap(mapName, mapProps, userProps);
    }

    public boolean addContainer(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addContainer(mapName, props);
    }

    public boolean addGroup(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().addGroup(mapName, props);
    }

    public boolean updateContainer(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateContainer(mapName, props);
    }

    public boolean updateLink(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateLink(mapName, props);
    }

    public boolean updateGroup(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().updateGroup(mapName, props);
    }

    public boolean deleteSymbol(String mapName, String symbolName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().deleteSymbol(mapName, symbolName);
    }

    public boolean deleteContainer(String mapName, String containerName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().deleteContainer(mapName, containerName);
    }

    public boolean deleteLink(String mapName, String linkName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().deleteLink(mapName, linkName);
    }

    public boolean deleteGroup(String mapName, String groupName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().deleteGroup(mapName, groupName);
    }

    public Properties getLinkProperties(String mapName, String linkName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getLinkProperties(mapName, linkName);
    }

    public Vector getSymbolNamesAssociatedWithObject(String mapName, String objName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getSymbolNamesAssociatedWithObject(mapName, objName);
    }

    public Object getObject(String key) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getObject(key);
    }

    public Properties getPropertiesOfObject(String objName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getPropertiesOfObject(objName);
    }

    public Vector getObjectNamesWithProps(Properties props) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getObjectNamesWithProps(props);
    }

    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return be().getCompleteList();
    }
}
