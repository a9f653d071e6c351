package com.adventnet.nms.fe.map;

import com.adventnet.nms.util.NmsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The exported ThinMapAPI of the FE. Each call goes to the method of the same name of the
 * "MapAPI" of the BE, with the user name when that method takes it, else without.
 */
public class ThinMapAPIImpl extends UnicastRemoteObject implements ThinMapAPI
{
	public ThinMapAPIImpl() throws RemoteException
	{
		super();
	}

	private Object call(String name, Object[] args) throws RemoteException
	{
		Object mapAPI = NmsUtil.getAPI("MapAPI");
		if(mapAPI == null)
		{
			throw new RemoteException(NmsUtil.GetString("MapAPI is not available"));
		}
		Method[] methods = mapAPI.getClass().getMethods();
		for(int pass = 0; pass < 2; pass++)
		{
			int count = args.length - pass;
			for(int i = 0; i < methods.length; i++)
			{
				if(!methods[i].getName().equals(name) || methods[i].getParameterTypes().length != count)
				{
					continue;
				}
				Object[] callArgs = new Object[count];
				System.arraycopy(args, pass, callArgs, 0, count);
				try
				{
					return methods[i].invoke(mapAPI, callArgs);
				}
				catch(IllegalArgumentException e)
				{
					continue;
				}
				catch(InvocationTargetException e)
				{
					Throwable t = e.getTargetException();
					throw new RemoteException(t.getMessage(), t);
				}
				catch(IllegalAccessException e)
				{
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}
		throw new RemoteException(NmsUtil.GetString("MapAPI has no method") + " " + name);
	}

	public boolean addMap(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("addMap", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean addCustomMap(String userName, String mapName, Properties props, Properties moreProps) throws RemoteException
	{
		return ((Boolean)call("addCustomMap", new Object[] {userName, mapName, props, moreProps})).booleanValue();
	}

	public boolean deleteMap(String userName, String mapName) throws RemoteException
	{
		return ((Boolean)call("deleteMap", new Object[] {userName, mapName})).booleanValue();
	}

	public boolean addSymbol(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("addSymbol", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean addContainer(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("addContainer", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean addLink(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("addLink", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean addGroup(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("addGroup", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean updateSymbol(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("updateSymbol", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean updateContainer(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("updateContainer", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean updateLink(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("updateLink", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean updateGroup(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("updateGroup", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean deleteSymbol(String userName, String mapName, String symName) throws RemoteException
	{
		return ((Boolean)call("deleteSymbol", new Object[] {userName, mapName, symName})).booleanValue();
	}

	public boolean deleteContainer(String userName, String mapName, String conName) throws RemoteException
	{
		return ((Boolean)call("deleteContainer", new Object[] {userName, mapName, conName})).booleanValue();
	}

	public boolean deleteLink(String userName, String mapName, String linkName) throws RemoteException
	{
		return ((Boolean)call("deleteLink", new Object[] {userName, mapName, linkName})).booleanValue();
	}

	public boolean deleteGroup(String userName, String mapName, String groupName) throws RemoteException
	{
		return ((Boolean)call("deleteGroup", new Object[] {userName, mapName, groupName})).booleanValue();
	}

	public Properties getLinkProperties(String userName, String mapName, String linkName) throws RemoteException
	{
		return (Properties)call("getLinkProperties", new Object[] {userName, mapName, linkName});
	}

	public boolean updateMap(String userName, String mapName, Properties props) throws RemoteException
	{
		return ((Boolean)call("updateMap", new Object[] {userName, mapName, props})).booleanValue();
	}

	public boolean updateMap(String userName, String mapName, Properties mapProps, Properties userProps) throws RemoteException
	{
		return ((Boolean)call("updateMap", new Object[] {userName, mapName, mapProps, userProps})).booleanValue();
	}

	public Vector getSymbolNamesAssociatedWithObject(String userName, String mapName, String InventoryObjectName) throws RemoteException
	{
		return (Vector)call("getSymbolNamesAssociatedWithObject", new Object[] {userName, mapName, InventoryObjectName});
	}

	public Object getObject(String userName, String objName) throws RemoteException
	{
		return (Object)call("getObject", new Object[] {userName, objName});
	}

	public Vector getObjects(String userName, String objType, Properties props) throws RemoteException
	{
		return (Vector)call("getObjects", new Object[] {userName, objType, props});
	}

	public boolean addMap(String userName, String mapName, Properties props, int mapType) throws RemoteException
	{
		return ((Boolean)call("addMap", new Object[] {userName, mapName, props, new Integer(mapType)})).booleanValue();
	}

	public boolean addCustomMap(String userName, String mapName, Properties mapProps, Properties moreProps, int subType) throws RemoteException
	{
		return ((Boolean)call("addCustomMap", new Object[] {userName, mapName, mapProps, moreProps, new Integer(subType)})).booleanValue();
	}

	public Properties getPropertiesOfObject(String userName, String objName) throws RemoteException
	{
		return (Properties)call("getPropertiesOfObject", new Object[] {userName, objName});
	}

	public Vector getObjectNamesWithProps(String userName, Properties toCompare) throws RemoteException
	{
		return (Vector)call("getObjectNamesWithProps", new Object[] {userName, toCompare});
	}

	public Vector getCompleteList(String userName) throws RemoteException
	{
		return (Vector)call("getCompleteList", new Object[] {userName});
	}
}
