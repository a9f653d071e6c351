package com.adventnet.nms.fe.map;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The exported ThinMapAPI of the FE. Each call goes to the method of the same name of the
 * "MapAPI" of the BE, without the user name; a call that MapAPI has no method for fails with a
 * RemoteException.
 */
public class ThinMapAPIImpl extends UnicastRemoteObject implements ThinMapAPI
{
	public ThinMapAPIImpl() throws RemoteException
	{
		super();
	}

	private MapAPI mapAPI() throws RemoteException
	{
		MapAPI mapAPI = (MapAPI)NmsUtil.getAPI("MapAPI");
		if(mapAPI == null)
		{
			throw new RemoteException(NmsUtil.GetString("MapAPI is not available"));
		}
		return mapAPI;
	}

	private static RemoteException failed(Exception e)
	{
		return e instanceof RemoteException ? (RemoteException)e : new RemoteException(e.getMessage(), e);
	}

	private static RemoteException noMethod(String name)
	{
		return new RemoteException(NmsUtil.GetString("MapAPI has no method") + " " + name);
	}

	public boolean addMap(String userName, String mapName, Properties props) throws RemoteException
	{
		throw noMethod("addMap");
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
		throw noMethod("addContainer");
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
		throw noMethod("addGroup");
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
		throw noMethod("updateContainer");
	}

	public boolean updateLink(String userName, String mapName, Properties props) throws RemoteException
	{
		throw noMethod("updateLink");
	}

	public boolean updateGroup(String userName, String mapName, Properties props) throws RemoteException
	{
		throw noMethod("updateGroup");
	}

	public boolean deleteSymbol(String userName, String mapName, String symName) throws RemoteException
	{
		throw noMethod("deleteSymbol");
	}

	public boolean deleteContainer(String userName, String mapName, String conName) throws RemoteException
	{
		throw noMethod("deleteContainer");
	}

	public boolean deleteLink(String userName, String mapName, String linkName) throws RemoteException
	{
		throw noMethod("deleteLink");
	}

	public boolean deleteGroup(String userName, String mapName, String groupName) throws RemoteException
	{
		throw noMethod("deleteGroup");
	}

	public Properties getLinkProperties(String userName, String mapName, String linkName) throws RemoteException
	{
		throw noMethod("getLinkProperties");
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
		throw noMethod("updateMap");
	}

	public Vector getSymbolNamesAssociatedWithObject(String userName, String mapName, String InventoryObjectName) throws RemoteException
	{
		throw noMethod("getSymbolNamesAssociatedWithObject");
	}

	public Object getObject(String userName, String objName) throws RemoteException
	{
		throw noMethod("getObject");
	}

	public Vector getObjects(String userName, String objType, Properties props) throws RemoteException
	{
		try
		{
			return mapAPI().getObjects(objType, props);
		}
		catch(Exception e)
		{
			throw failed(e);
		}
	}

	public boolean addMap(String userName, String mapName, Properties props, int mapType) throws RemoteException
	{
		throw noMethod("addMap");
	}

	public boolean addCustomMap(String userName, String mapName, Properties mapProps, Properties moreProps, int subType) throws RemoteException
	{
		throw noMethod("addCustomMap");
	}

	public Properties getPropertiesOfObject(String userName, String objName) throws RemoteException
	{
		throw noMethod("getPropertiesOfObject");
	}

	public Vector getObjectNamesWithProps(String userName, Properties toCompare) throws RemoteException
	{
		throw noMethod("getObjectNamesWithProps");
	}

	public Vector getCompleteList(String userName) throws RemoteException
	{
		throw noMethod("getCompleteList");
	}
}
