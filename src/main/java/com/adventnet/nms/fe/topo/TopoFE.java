package com.adventnet.nms.fe.topo;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * The FE module of the lists of managed objects: its session bean, and a TopoSessionForwarder
 * ("LIST_CLIENT") for each session of this FE.
 */
public class TopoFE implements RunProcessInterface, SocketServerConnectionFE
{
	/**
	 * One bean shared by all sessions of this FE, built on first use.
	 */
	private static TopoSessionBean session = null;
	private static boolean isInitialized = false;
	private static ListXMLConverter listConv = null;

	public void callMain(String args[])
	{
		// Read before the module reports initialized, since init hands it to every forwarder.
		listConv = new ListXMLConverter(PureUtils.rootDir + "conf/ListIcons.xml");
		getSession();
		try
		{
			// in a single JVM the BE's own object is registered already
			if(NmsUtil.getAPI("TopoAPI") == null)
			{
				// A failed lookup is only logged; the module still reports initialized, and
				// getCommonAPI then returns null.
				NmsUtil.setAPI("TopoAPI", (CommonModuleAPI)PureServerUtilsFE.lookupBEAPI("TopoAPI"));
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("TopoFE : the TopoAPI of the BE is not reachable ") + e.getMessage(), e);
		}
		PureServerUtilsFE.serverSocketFE.registerForResponses(this);
		// Set last, so getTopoSession refuses callers until the bean, the lookup and the
		// registration are done.
		isInitialized = true;
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void shutDown()
	{
		// Only the flag is cleared. The bean is kept, and a later callMain reuses it.
		isInitialized = false;
	}

	public void init(MainSocketSessionFE mainSession)
	{
		new TopoSessionForwarder(mainSession, listConv);
	}

	public static TopoSessionBean getTopoSession() throws ModuleNotInitializedException
	{
		if(!isInitialized)
		{
			throw new ModuleNotInitializedException("Module TopoFE is not yet initialized.");
		}
		return getSession();
	}

	/**
	 * Synchronized so concurrent first callers build a single bean.
	 */
	private static synchronized TopoSessionBean getSession()
	{
		if(session == null)
		{
			session = new TopoSessionBean();
			// The connection is set first, since it creates the view utility and registers it with
			// the database utility.
			session.setConnection(NmsUtil.relapi.getConnection());
			session.setLogAPI(LogAPIImpl.getAPI());
			session.setJdbcAPI(JdbcAPIImpl.getAPI());
			session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
			session.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
		}
		return session;
	}

	/**
	 * The topology API of the BE, through which the properties of objects are read.
	 */
	public static TopoAPI getCommonAPI()
	{
		return (TopoAPI)NmsUtil.getAPI("TopoAPI");
	}
}
