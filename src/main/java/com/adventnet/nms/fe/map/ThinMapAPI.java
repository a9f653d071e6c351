package com.adventnet.nms.fe.map;

import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The map operations of the FE ("ThinMapAPI"), done for a user.
 */
public interface ThinMapAPI extends CommonAPI
{
	/**
	 * Every method takes the user first; ThinMapAPIImpl passes only the other arguments on to the
	 * BE.
	 */
	public boolean addMap(String userName, String mapName, Properties props) throws RemoteException;

	/**
	 * moreProps are passed on beside props; MapSessionForwarder uses this form when a new-map
	 * request carries criteria.
	 */
	public boolean addCustomMap(String userName, String mapName, Properties props, Properties moreProps) throws RemoteException;

	/**
	 * In ThinMapAPIImpl, true means only that the BE call did not throw.
	 */
	public boolean deleteMap(String userName, String mapName) throws RemoteException;

	public boolean addSymbol(String userName, String mapName, Properties props) throws RemoteException;

	public boolean addContainer(String userName, String mapName, Properties props) throws RemoteException;

	public boolean addLink(String userName, String mapName, Properties props) throws RemoteException;

	public boolean addGroup(String userName, String mapName, Properties props) throws RemoteException;

	public boolean updateSymbol(String userName, String mapName, Properties props) throws RemoteException;

	public boolean updateContainer(String userName, String mapName, Properties props) throws RemoteException;

	public boolean updateLink(String userName, String mapName, Properties props) throws RemoteException;

	public boolean updateGroup(String userName, String mapName, Properties props) throws RemoteException;

	public boolean deleteSymbol(String userName, String mapName, String symName) throws RemoteException;

	public boolean deleteContainer(String userName, String mapName, String conName) throws RemoteException;

	public boolean deleteLink(String userName, String mapName, String linkName) throws RemoteException;

	public boolean deleteGroup(String userName, String mapName, String groupName) throws RemoteException;

	public Properties getLinkProperties(String userName, String mapName, String linkName) throws RemoteException;

	public boolean updateMap(String userName, String mapName, Properties props) throws RemoteException;

	/**
	 * userProps are passed on beside mapProps; MapSessionForwarder uses this form when an update
	 * carries criteria.
	 */
	public boolean updateMap(String userName, String mapName, Properties mapProps, Properties userProps) throws RemoteException;

	public Vector getSymbolNamesAssociatedWithObject(String userName, String mapName, String InventoryObjectName) throws RemoteException;

	/**
	 * The result may be a MapDB; MapSessionForwarder reads its properties only in that case.
	 */
	public Object getObject(String userName, String objName) throws RemoteException;

	/**
	 * MapSessionForwarder calls this with a null user to find the symbols of an object.
	 */
	public Vector getObjects(String userName, String objType, Properties props) throws RemoteException;

	public boolean addMap(String userName, String mapName, Properties props, int mapType) throws RemoteException;

	public boolean addCustomMap(String userName, String mapName, Properties mapProps, Properties moreProps, int subType) throws RemoteException;

	public Properties getPropertiesOfObject(String userName, String objName) throws RemoteException;

	public Vector getObjectNamesWithProps(String userName, Properties toCompare) throws RemoteException;

	public Vector getCompleteList(String userName) throws RemoteException;
}
