package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * The FE module of the alerts: the session bean of the alert views.
 */
public class AlertFE implements RunProcessInterface
{
	/**
	 * Static: one session for the whole process, built once and kept across shutDown.
	 */
	private static AlertSessionBean session = null;
	private static boolean isInitialized = false;

	public void callMain(String args[])
	{
		// The session is built before the flag is set, so getAlertSession never sees the flag
		// without a session.
		getSession();
		isInitialized = true;
		NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Alert Module FE Initialized. "), 2);
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void shutDown()
	{
		// Only the flag is cleared. The session and its connection are kept and reused when
		// callMain runs again.
		isInitialized = false;
	}

	public static AlertSessionBean getAlertSession() throws ModuleNotInitializedException
	{
		if(!isInitialized)
		{
			throw new ModuleNotInitializedException("Module AlertFE is not yet initialized. Confirm whether the module is started or not, for this refer conf/NmsProcessesFE.conf file.");
		}
		return getSession();
	}

	private static synchronized AlertSessionBean getSession()
	{
		if(session == null)
		{
			session = new AlertSessionBean();
			// setConnection must come first. It builds the CustomViewUtility that the JDBC and
			// severity APIs below are passed on to.
			session.setConnection(NmsUtil.relapi.getConnection());
			session.setLogAPI(LogAPIImpl.getAPI());
			session.setJdbcAPI(JdbcAPIImpl.getAPI());
			session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
			session.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
			DBConnectionUtil.getInstance().registerForConnection("AlertDB");
		}
		return session;
	}

	public static AlertAPI getAlertAPI()
	{
		// Looked up on every call, not kept.
		return (AlertAPI)NmsUtil.getAPI("AlertAPI");
	}
}
