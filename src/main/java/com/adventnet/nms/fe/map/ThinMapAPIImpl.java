package com.adventnet.nms.fe.map;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The exported ThinMapAPI of the FE. Each call goes to the method of the same name of the
 * "MapAPI" of the BE, without the user name.
 */
public class ThinMapAPIImpl extends UnicastRemoteObject implements ThinMapAPI
{
	/**
	 * UnicastRemoteObject exports the object as it is constructed.
	 */
	public ThinMapAPIImpl() throws RemoteException
	{
		super();
	}

	/**
	 * Looked up on every call, so the "MapAPI" registered at that moment is used; a missing one
	 * becomes a RemoteException before any BE call.
	 */
	private MapAPI mapAPI() throws RemoteException
	{
		MapAPI mapAPI = (MapAPI)NmsUtil.getAPI("MapAPI");
		if(mapAPI == null)
		{
			throw new RemoteException(NmsUtil.GetString("MapAPI is not available"));
		}
		return mapAPI;
	}

	/**
	 * Callers only ever see RemoteException: one is passed on as it is, and any other exception is
	 * wrapped with its message and cause.
	 */
	private static RemoteException failed(Exception e)
	{
		return e instanceof RemoteException ? (RemoteException)e : new RemoteException(e.getMessage(), e);
	}

	public boolean addMap(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			// userName is not passed on, here or in any other method of this class.
			return mapAPI().addMap(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addCustomMap(String userName, String mapName, Properties props, Properties moreProps) throws RemoteException
	{
		try
		{
			return mapAPI().addCustomMap(mapName, props, moreProps);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean deleteMap(String userName, String mapName) throws RemoteException
	{
		try
		{
			// The BE call returns nothing, so true only means that it did not throw.
			mapAPI().deleteMap(mapName);
			return true;
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addSymbol(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().addSymbol(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addContainer(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().addContainer(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addLink(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().addLink(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addGroup(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().addGroup(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateSymbol(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().updateSymbol(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateContainer(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().updateContainer(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateLink(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().updateLink(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateGroup(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().updateGroup(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean deleteSymbol(String userName, String mapName, String symName) throws RemoteException
	{
		try
		{
			return mapAPI().deleteSymbol(mapName, symName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean deleteContainer(String userName, String mapName, String conName) throws RemoteException
	{
		try
		{
			return mapAPI().deleteContainer(mapName, conName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean deleteLink(String userName, String mapName, String linkName) throws RemoteException
	{
		try
		{
			return mapAPI().deleteLink(mapName, linkName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean deleteGroup(String userName, String mapName, String groupName) throws RemoteException
	{
		try
		{
			return mapAPI().deleteGroup(mapName, groupName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Properties getLinkProperties(String userName, String mapName, String linkName) throws RemoteException
	{
		try
		{
			return mapAPI().getLinkProperties(mapName, linkName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateMap(String userName, String mapName, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().updateMap(mapName, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean updateMap(String userName, String mapName, Properties mapProps, Properties userProps) throws RemoteException
	{
		try
		{
			// userProps go to the BE beside mapProps.
			return mapAPI().updateMap(mapName, mapProps, userProps);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Vector getSymbolNamesAssociatedWithObject(String userName, String mapName, String InventoryObjectName) throws RemoteException
	{
		try
		{
			return mapAPI().getSymbolNamesAssociatedWithObject(mapName, InventoryObjectName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Object getObject(String userName, String objName) throws RemoteException
	{
		try
		{
			// Only the object name reaches the BE; no map is named.
			return mapAPI().getObject(objName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Vector getObjects(String userName, String objType, Properties props) throws RemoteException
	{
		try
		{
			// No map name here: the BE search runs on objType and props alone.
			return mapAPI().getObjects(objType, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addMap(String userName, String mapName, Properties props, int mapType) throws RemoteException
	{
		try
		{
			return mapAPI().addMap(mapName, props, mapType);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addCustomMap(String userName, String mapName, Properties mapProps, Properties moreProps, int subType) throws RemoteException
	{
		try
		{
			return mapAPI().addCustomMap(mapName, mapProps, moreProps, subType);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Properties getPropertiesOfObject(String userName, String objName) throws RemoteException
	{
		try
		{
			return mapAPI().getPropertiesOfObject(objName);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Vector getObjectNamesWithProps(String userName, Properties toCompare) throws RemoteException
	{
		try
		{
			return mapAPI().getObjectNamesWithProps(toCompare);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public Vector getCompleteList(String userName) throws RemoteException
	{
		try
		{
			// The BE's whole list, with nothing narrowed by userName.
			return mapAPI().getCompleteList();
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}
}
