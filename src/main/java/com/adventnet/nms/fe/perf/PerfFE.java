package com.adventnet.nms.fe.perf;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.io.DataInputStream;

/**
 * The FE module of the "Stats Admin" panel: its session bean (PerfSessionBean, the polled data
 * through PerfAPIDataFetcher), and for each session of this FE a forwarder of the panel's client
 * ("POLL_CLIENT") that serves its views and passes the threshold requests on to the BE's poll module.
 */
public class PerfFE implements RunProcessInterface, SocketServerConnectionFE
{
	private static PerfSessionBean session = null;
	private static boolean isInitialized = false;

	public void callMain(String args[])
	{
		// The bean is made before registering for sessions, and the flag is set last, so
		// getPerfSession throws until both are done.
		getSession();
		PureServerUtilsFE.serverSocketFE.registerForResponses(this);
		isInitialized = true;
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void shutDown()
	{
		// The bean is kept; only getPerfSession starts to throw again.
		isInitialized = false;
	}

	public void init(MainSocketSessionFE mainSession)
	{
		new PerfSessionForwarder(mainSession);
	}

	public static PerfSessionBean getPerfSession() throws ModuleNotInitializedException
	{
		// Checks only the flag; the bean itself is made at most once, by getSession.
		if(!isInitialized)
		{
			throw new ModuleNotInitializedException("Module PerfFE is not yet initialized.");
		}
		return getSession();
	}

	/**
	 * Synchronized so concurrent first calls make a single bean; its connection and APIs are set
	 * before it is returned.
	 */
	private static synchronized PerfSessionBean getSession()
	{
		if(session == null)
		{
			session = new PerfSessionBean();
			session.setConnection(NmsUtil.relapi.getConnection());
			session.setLogAPI(LogAPIImpl.getAPI());
			session.setJdbcAPI(JdbcAPIImpl.getAPI());
			session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
			session.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
		}
		return session;
	}

	/**
	 * The views of the "Stats Admin" panel of one session; its other requests (the threshold
	 * objects) go on to the BE.
	 */
	static class PerfSessionForwarder extends CustomSessionForwarder
	{
		PerfSessionForwarder(MainSocketSessionFE mainSession)
		{
			super(mainSession, "POLL_CLIENT");
			moduleId = "Stats Admin";
			updateModuleId = "poll";
			primaryKey = "name";
		}

		/**
		 * null while the module is not yet initialized; the reason is logged.
		 */
		protected CustomSessionBean getSession()
		{
			try
			{
				return getPerfSession();
			}
			catch(ModuleNotInitializedException e)
			{
				log(e.getMessage());
				return null;
			}
		}

		protected UpdateHandlerImpl getUpdateHandler()
		{
			return new PerfUpdateHandlerImpl(this, session, userName, moduleId, latest);
		}

		/**
		 * This forwarder handles no request type of its own here.
		 */
		protected boolean receiveTheData(String uniqueID, int dataType, DataInputStream inStr)
		{
			return false;
		}

		protected void log(String msg)
		{
			NmsLogMgr.POLLUSER.log(msg, 3);
		}
	}
}
