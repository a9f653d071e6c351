package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelListener;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The custom views of a module as RMI clients use them: sessions, views, their data and the
 * registration of listeners for their updates.
 */
public interface ServerCustomViewAPI extends Remote
{
	/**
	 * Every method declares RemoteException, as methods of a Remote interface must. Arguments and
	 * results cross by RMI, so they must be serializable or remote.
	 */
	public boolean cleanUpUser(Vector users, String status) throws RemoteException;

	/**
	 * The ClientSession passed in is itself remote, so the server can call back on it.
	 */
	public String getSessionId(ClientSession session, String loginUser) throws RemoteException;

	public void endSession(String sessionId) throws RemoteException;

	public void initForUser(String user) throws RemoteException,CustomViewException;

	public void registerForUpdates(String sessionId, String viewId,String user, NmsTableModelListener listener) throws RemoteException;

	public boolean unRegisterForUpdates(String sessionId, NmsTableModelListener listener) throws RemoteException;

	/**
	 * Of the three overloads, the first two return a String and the third returns whether the view
	 * was made.
	 */
	public String createCustomView(String viewtype, String viewId, Properties customizedObjHierarchy) throws RemoteException,CustomViewException;

	public String createCustomView( String viewtype, String viewId, Properties customizedObjHierarchy, TableColumn [] cols) throws RemoteException,CustomViewException;

	public boolean createCustomView( String viewtype, String viewId, String viewname, String prop, TableColumn [] cols, Properties props, Properties customProps) throws RemoteException,CustomViewException;

	public String[] getAllCustomViewNames( String viewType) throws RemoteException, CustomViewException;

	public boolean removeCustomView( String viewType, String viewId) throws RemoteException,CustomViewException;

	public ViewData getData(String sessionId,NmsTableModelListener listener, ViewCriteria criteria) throws RemoteException,CustomViewException;

	public CustomViewProperties getViewProperties(String user, String viewId) throws RemoteException,CustomViewException;

	public Properties getPropertiesOfObject(String viewType, String objectId) throws RemoteException;

	public boolean modifyCustomView( String viewType, String viewId, TableColumn [] cols, Properties props, Properties customizedObjHierarchy) throws RemoteException,CustomViewException;

	public boolean renameCustomView( String viewType, String oldname, String newName) throws RemoteException,CustomViewException;
}
