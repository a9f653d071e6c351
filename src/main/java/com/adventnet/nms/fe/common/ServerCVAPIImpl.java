/*
 * Serves custom-view operations to remote RMI clients and tracks each client in a static session
 * table shared by every instance. A client first calls getSessionId, then registers table-model
 * listeners under that id; each listener is paired with a ClientAPICVUserImpl whose update handler
 * comes from the subclass's getHandler. View create, modify, read and remove calls go to the
 * CustomSessionBean in csb. Sessions end through endSession, cleanUpUser or a session's run
 * method, and each path closes every listener pairing of that session.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.DBXmlUpdate;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.server.NmsTableModelListener;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.KeepAliveObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is used by remote clients which possess only FE classes.
 */
public abstract class ServerCVAPIImpl extends UnicastRemoteObject implements ServerCustomViewAPI
{
	/**
	 * Starts null and is never assigned in this class, yet every view method dereferences it, so
	 * it must be set before clients make those calls.
	 */
	protected transient CustomSessionBean csb = null;
	protected SessionUpdateClient updateClient;

	/**
	 * Shared by all instances and incremented only under the syncObject lock, so session ids are
	 * "0", "1", "2" and so on, and no two are the same within one JVM.
	 */
	private static int counter = 0;
	/**
	 * Used as the default "parent" view property; Properties rejects null values, so it must be
	 * non-null before a create or modify call needs that default.
	 */
	protected String moduleId = null;

	public ServerCVAPIImpl() throws RemoteException
	{
		// Fetches the update client registered under "CVC_UPDATE" from the FE client socket when
		// each instance is built.
		updateClient = (SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");
		// Only the first instance built is handed to AuthObserverImpl; the static lock keeps two
		// constructors running at once from both registering.
		synchronized(syncObject)
		{
			if(!registerForAuthObserver)
			{
				AuthObserverImpl.serverCVAPIImpl = this;
				registerForAuthObserver = true;
			}
		}
	}

	/**
	 * Static initializers run when the class loads, so these fields are ready before any
	 * constructor runs, even though they are declared below it.
	 */
	private static boolean registerForAuthObserver = false;
	private static Object syncObject = new Object();

	@Override
        public boolean cleanUpUser(Vector users, String status) throws RemoteException {
		boolean resp = false;
		// The table is null before the first getSessionId call and after endSession removes the
		// last session.
		if (sessions == null || sessions.isEmpty()) return resp;
	        Enumeration e = sessions.keys();
		while(e.hasMoreElements()) {
		    String sessionId = (String) e.nextElement();
		    ClientAPISession api = (ClientAPISession) sessions.get(sessionId);
		    String user = api.getUserName();
		    if(user != null && users.contains(user)) {
			NmsLogMgr.MISCUSER.log("closing session in ClientAPI  for "+user+" due to "+status, 1);
			sessions.remove(sessionId);
			api.close();
			resp = true;
			String msg = NmsUtil.GetString(" Client session will be closed.");
			if(status.equals("userexpired")) {
			    // For example, status "userexpired" for user "bob" gives "The user account [bob]
			    // has expired. Client session will be closed.", with each piece passed through
			    // GetString.
			    msg = NmsUtil.GetString("The user account [")+user+NmsUtil.GetString("] has expired.")
				+msg;
			} else if(status.equals("userdisabled")) {
			    msg = NmsUtil.GetString("The user account [")+user+NmsUtil.GetString("] has been disabled.")
				+msg;
			} else if(status.equals("deleteuser")) {
			    msg = NmsUtil.GetString("The user [")+user+NmsUtil.GetString("] has been deleted.")
				+msg;
			}
			// The message goes through the ClientSession stored when the session was created,
			// which close() leaves in place.
			api.getClientSession().send(msg);
			api = null;
		    }
		}
		return resp;
	}

	@Override
        public String getSessionId(ClientSession session, String loginUser) throws RemoteException
	{
		synchronized(syncObject)
		{
		// Ids are made and stored under the same lock, so concurrent callers never get the same id
		// or both create the table.
		String sessionid = counter++ + "";
        	// The first session after startup, or after endSession emptied the table, creates the
        	// table and marks the socket as having RMI clients; endSession undoes both.
        	if(sessions == null)
		{
			PureServerUtilsFE.clientSocketFE.setHasRMIClients(true);
        		sessions = new Hashtable(5);
		}

		ClientAPISession rmisession = new ClientAPISession(sessionid, session, loginUser);
		KeepAliveMonitor.register(rmisession);
		sessions.put(sessionid,rmisession);
        	return sessionid;
		}
	}


	/**
	 * Hashtable locks each call on its own, but a null check followed by use is not atomic, so
	 * readers copy this reference into a local before checking it.
	 */
	static Hashtable sessions;

	@Override
        public void endSession(String sessionId) throws RemoteException
	{
		if(sessions == null)
		{
			NmsLogMgr.MISCUSER.log("ServerCVAPIImpl : No sessions available to close : "+sessionId,3);
			return;
		}
		NmsLogMgr.MISCUSER.log("ServerCVAPIImpl : Ending Session for sessionId : "+sessionId,
				3);
		ClientAPISession session = (ClientAPISession)sessions.remove(sessionId);
		if(session == null)
		{
			NmsLogMgr.MISCUSER.log("ServerCVAPIImpl : Cannot End Session : Session not available for sessionId : "+sessionId,
					3);
			return;
		}
		session.close();
		KeepAliveMonitor.deRegister(session);
		session = null;

		// Dropping the empty table lets the next getSessionId create a fresh one and set the
		// RMI-client flag again.
		if(sessions.size() == 0)
		{
			sessions = null;
			PureServerUtilsFE.clientSocketFE.setHasRMIClients(false);
		}
	}

	@Override
        public void initForUser(String user)  throws RemoteException,CustomViewException
	{
		try
		{
			initModule();
			populateDB(user);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in initForUser : "+e,e);
			throw e;
		}
	}

	protected abstract void initModule();


	//========================================================================================================
	//============================ METHODS FOR CUSTOM VIEW UPDATES AND REPLICATION ===========================
	//========================================================================================================

	@Override
        public void registerForUpdates(String sessionId, String viewId,String  user, NmsTableModelListener listener)
				throws RemoteException
	{
		NmsLogMgr.MISCUSER.log("ServerCVAPIImpl : registering for updates for "+viewId+"(sessionId : "+sessionId+")",
					3);
	    	if(listener == null)
		{
			NmsLogMgr.MISCUSER.fail("ServerCVAPIImpl : Could not register for updates : listener is null",null);
			return;
		}
		Hashtable current = sessions;
		ClientAPISession sess = (current == null) ? null : (ClientAPISession) current.get(sessionId);		// No I18N
		if(sess == null)
		{
			NmsLogMgr.MISCUSER.fail("ServerCVAPIImpl : Could not register for updates : session with given id not found",null);
			return;
		}
		sess.receivedKeepAlive();
		ClientAPICVUserImpl user1 = new ClientAPICVUserImpl(this,sessionId,listener,updateId);
		user1.setUpdateHandler(getHandler(viewId,user1));
		sess.setCVUserForListener(listener,user1);
		user1 = null;
	}

	@Override
        public boolean unRegisterForUpdates(String sessionId, NmsTableModelListener listener) throws RemoteException
	{
		ClientAPICVUserImpl user = null;

		if(listener == null)
		{
			NmsLogMgr.MISCUSER.fail("ServerCVAPIImpl : Could not unregister for updates : listener is null",null);
			return false;
		}
		if( sessions == null)
			return false;

		ClientAPISession sess = (ClientAPISession) sessions.get(sessionId);		// No I18N
		if (sess == null)
		{
			NmsLogMgr.MISCUSER.fail("ServerCVAPIImpl : Could not unregister for updates : session with given id not found",null);
			return false;
		}
		sess.receivedKeepAlive();
		if(sess.containsListenter(listener))
		{
			user = sess.getCVUserForListener(listener);
			if(user!=null)
			{
				user.close();
				return sess.removeListener(listener);
			}
			else
				return true;
		}

		NmsLogMgr.MISCUSER.fail(
			"ServerCVAPIImpl : Could not unregister for updates : "+sess+" does not contain "+listener,null);
		return false;
	}


	//========================================================================================================
	//================================ METHODS FOR CUSTOM VIEW CLIENT APIS ===================================
	//========================================================================================================

	@Override
        public String createCustomView(String viewtype, String viewId, Properties customizedObjHierarchy) throws RemoteException,CustomViewException
	{
		try
		{
			Properties props = new Properties();
			props.setProperty("parent", moduleId);
			csb.createCustomView( viewtype, viewId, viewId, null,null, 	props, customizedObjHierarchy);
			return viewId;
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in createCustomView : "+e,e);
			throw e;
		}
	}

	@Override
        public String createCustomView( String viewtype, String viewId, Properties customizedObjHierarchy, TableColumn [] cols)
					throws RemoteException,CustomViewException
	{
		try
		{
			Properties props = new Properties();
			props.setProperty("parent", moduleId);
			csb.createCustomView( viewtype, viewId, viewId, null, cols, props, customizedObjHierarchy);
			return viewId;
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in createCustomView : "+e,e);
			throw e;
		}
	}
	
	@Override
        public boolean createCustomView( String viewtype, String viewId, String viewname, 
						String prop, 
						TableColumn [] cols,
						Properties props, Properties customProps)
					throws RemoteException,CustomViewException
	{
		try
		{
			// Keeps a parent the caller already set and fills in moduleId only when it is missing;
			// for example {parent=X} stays X and {} gets moduleId, while null props go to the bean
			// as null.
			if(props != null)
				props.setProperty("parent", props.getProperty("parent",moduleId));
			return  csb.createCustomView( viewtype, viewId, viewname, prop, cols, props, customProps);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in createCustomView : "+e,e);
			throw e;
		}
	}

	@Override
        public String[] getAllCustomViewNames( String viewType) throws RemoteException, CustomViewException
	{
		try
		{
			// Returns the keys of the bean's id-to-properties table in Hashtable enumeration
			// order, which is not sorted; an empty table gives an empty array.
			Hashtable ht = csb.getAllViewIDsAndProps(viewType);
			Vector views = new Vector(5);
			Enumeration e = ht.keys();
			while(e.hasMoreElements())
				views.addElement(e.nextElement());
			String [] temp = new String[views.size()];
			for(int i = 0; i < temp.length; i++)
				temp[i] = (String) views.elementAt(i);
			return temp;
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in getAllCustomViewNames : "+e,e);
			throw e;
		}
	}

	@Override
        public boolean removeCustomView( String viewType, String viewId)  throws RemoteException,CustomViewException
	{
		try
		{
			return csb.removeCustomView( viewType, viewId);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in removeCustomView : "+e,e);
			throw e;
		}

	}

	@Override
        public ViewData getData(String sessionId,NmsTableModelListener listener, ViewCriteria criteria) throws RemoteException,CustomViewException
	{
		try
		{
			String viewId = criteria.getViewId();
			ViewData vd = csb.getData( criteria);
			ClientAPICVUserImpl user = null; Properties moreProps = null;

			if(sessions == null || sessionId == null) return vd;
			ClientAPISession sess = (ClientAPISession) sessions.get(sessionId);		// No I18N
			if(sess == null) return vd;
			sess.receivedKeepAlive();
			user = sess.getCVUserForListener(listener);
			if(user!=null)
			{
				try
				{
					// If the view properties cannot be read, the method returns null instead of
					// the fetched data, and a CustomViewException's message is first sent to the
					// client.
					CustomViewProperties cvp = csb.getViewProperties(criteria.getUserName(),viewId);
					moreProps = cvp.getCriteriaProperties();
				}
				catch(RemoteException e)
				{
					return null;
				}
				catch(CustomViewException e)
				{
					user.sendErrorString(e.getMessage());
					return null;
				}
				vd.setCriteriaProperties(moreProps);
				user.setHandlerData(viewId, vd);
			}
			return vd;
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in getData : "+e,e);
			throw e;
		}
	}

	@Override
        public CustomViewProperties getViewProperties(String user, String viewId) throws RemoteException,CustomViewException
	{
		try
		{
			return csb.getViewProperties(user,viewId);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in getViewProperties : "+e,e);
			throw e;
		}
	}

	@Override
        public Properties getPropertiesOfObject(String viewType, String objectId) throws RemoteException
	{
		return csb.getPropertiesOfObject(viewType,objectId);
	}

	@Override
        public boolean modifyCustomView( String viewType, String viewId,
				TableColumn [] cols,  Properties props,
				Properties customizedObjHierarchy) throws RemoteException,CustomViewException
	{
		try
		{
			// Only a null props gets the default parent; a non-null props without a parent reaches
			// the bean unchanged, unlike the seven-argument create.
			if(props == null)
			{
				props = new Properties();
				props.setProperty("parent", moduleId);
			}
			return csb.modifyCustomView( viewType, viewId, cols, props,customizedObjHierarchy);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in modifyCustomView : "+e,e);
			throw e;
		}

	}
	@Override
        public boolean renameCustomView( String viewType, String oldname, String newName) throws RemoteException,CustomViewException
	{
		try
		{
			return csb.renameCustomView(viewType,oldname, newName);
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in renameCustomView : "+e,e);
			throw e;
		}

	}


	/**
	 * Called once per registration to supply the handler that the new CV user sends view updates
	 * through.
	 */
	protected abstract UpdateHandlerImpl getHandler(String viewType, CustomViewUser user);


	//========================================================================================================
	//================================= PRIVATE METHODS USED INTERNALLY ======================================
	//========================================================================================================

	class ClientAPISession extends KeepAliveObject
	{
		/**
		 * Set to null by close, which makes any later close call return at once.
		 */
		String id;
		String userName;

		ClientSession clientSession;
		int oldKeepAliveVal = -1;
		int newKeepAliveVal = 0;
		int noOfRetries = 0;
		private static final int MAX_RETRIES = 2;

		/**
		 * This interval and MAX_RETRIES are passed to the KeepAliveObject constructor together
		 * with a name built from the session id.
		 */
		private static final int SCHEDULE_INTERVAL = 30000;

		/**
		 * Running this object ends the session through close, which removes it from the shared
		 * table and closes its CV users.
		 */
		public void run()
		{
			close();
		}

		public String getUserName()
		{
			return userName;
		}

		public String getId()
		{
			return id;
		}

		ClientAPISession(String id, ClientSession session, String userName)
		{
			super("RMIClientKeepAliveObject - "+id,SCHEDULE_INTERVAL,MAX_RETRIES);
			this.id = id;
			this.userName = userName;
			this.clientSession = session;
		}

		/**
		 * Maps each registered listener to its CV user; becomes null once the session is closed.
		 */
		Hashtable listenersVsCVUsers = new Hashtable(5);

		void setCVUserForListener(NmsTableModelListener obj, ClientAPICVUserImpl user)
		{
			listenersVsCVUsers.put(obj,user);
		}

		ClientAPICVUserImpl getCVUserForListener(NmsTableModelListener obj)
		{
			return (ClientAPICVUserImpl)listenersVsCVUsers.get(obj);
		}

		boolean containsListenter(NmsTableModelListener listener)
		{
			return listenersVsCVUsers.containsKey(listener);
		}

		boolean removeListener(NmsTableModelListener listener)
		{
			ClientAPICVUserImpl user = (ClientAPICVUserImpl) listenersVsCVUsers.remove(listener);
			if (user != null)
			{
				user.close();
				return true;
			}
			return false;
		}

		/**
		 * Synchronized on the session, so a close from run and one from endSession or cleanUpUser
		 * cannot overlap; the id check makes the second one do nothing.
		 */
		synchronized void close()
		{
			if(id == null || listenersVsCVUsers == null)
				return;
			// Fetches the keys again after each removal, since removeListener changes the table;
			// the loop ends when the table is empty.
			for(Enumeration e = listenersVsCVUsers.keys(); e.hasMoreElements(); e = listenersVsCVUsers.keys())
			{
				NmsTableModelListener lis = (NmsTableModelListener)e.nextElement();
				removeListener(lis);
			}
			// Removes the session from the shared table itself, so a close reached through run
			// also drops it from the table.
			sessions.remove(id);
			NmsLogMgr.MISCUSER.log("ServerCVAPIImpl : ClientAPISession : Closed session for id : "+id,
						1);
			listenersVsCVUsers = null;
			id = null;
		}


		public String toString()
		{
			return " ClientAPISession [Id : " + id + ", ListenersVsCVUsers : "+listenersVsCVUsers+"]";
		}

		public ClientSession getClientSession()
		{
			return clientSession;
		}
	}

	/**
	 * Passed to every ClientAPICVUserImpl created in registerForUpdates; it is null unless it is
	 * set somewhere else.
	 */
	protected String updateId = null;

	protected String getUpdateModuleId()
	{
		return updateId;
	}

	// Populate Custom View Tables from XML File
	private void populateDB( String user ) throws CustomViewException
	{
		try
		{
			Connection con=null;

			try
			{	
				// Opens a database connection, downloads the client files from the BE when not in
				// single-JVM mode, then loads "Tree.xml" for the user; a failed download is logged
				// and the update goes ahead anyway.
				con = NmsUtil.relapi.getConnection();
				DBXmlUpdate dbXmlUpdate = new DBXmlUpdate(con);

				String tempFileName = "Tree.xml";

				if(!NmsMainFE.singleJVM)
				{
					try 
					{
						NmsMainFE.downloadClientFilesFromBE(user);
					} 
					catch(Exception e)
					{
						NmsLogMgr.MISCERR.fail("Exception in downloading client related files from the BackEnd Server...",e);
					}
				}
				
				boolean contents_populated = dbXmlUpdate.updateDB(user, tempFileName);
				System.out.println("Populated database for User " + user + " " + contents_populated);
			}
			catch(NmsStorageException e)
			{
				System.err.println("Exception in Populating the database for the user " + user);
                                throw new CustomViewException(e.getMessage(), e.getException());
			}
			catch(Exception ex){
				System.err.println("Exception in Populating the database for the user " + user);
				throw new CustomViewException(ex.getMessage(),ex);
			}
		}
		catch(CustomViewException e)
		{
			NmsLogMgr.MISCERR.fail(" ServerCVAPIImpl : Exception in populateDB : "+e,e);
			throw e;
		}
	}

	/**
	 * Records a keep-alive for the client session with the given key.
	 * @param sessionKey session key value
	 * @return boolean returns true if a session with the given key was found
	 */
	public boolean updateClientStatus(String sessionKey) throws RemoteException{
		// Works on a local copy of the table reference, so endSession setting it to null between
		// the check and the lookup cannot cause a NullPointerException.
		Hashtable current = sessions;
		ClientAPISession sess = (current == null) ? null : (ClientAPISession) current.get(sessionKey);		
		if(sess != null) {
			sess.receivedKeepAlive();
			return true;
		}
		return false;
	}	
	
} //endClass
