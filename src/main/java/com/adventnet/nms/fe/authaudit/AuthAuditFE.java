/*
 * Starts the AuthAudit front-end module when the process runner calls callMain: it registers a
 * socket session handler, then builds the shared session bean. getAuthAuditSessionBean creates
 * that bean once, on first call. It gives the bean the database connection and the log, JDBC,
 * severity and custom-view-scope APIs from the NMS runtime, then registers the module for database
 * connections. Later callers, such as the session forwarder, get the same instance.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

public class AuthAuditFE implements RunProcessInterface
{

    public void callMain(String args[])
    {
	    // Creating the handler is enough to register it, so later socket sessions each get an
	    // AuthAudit forwarder.
	    new AuthAuditSessionFE();  //Registering the session FE for socket responses.
    	try
    	{
    	    getAuthAuditSessionBean();
    	}
    	catch (ModuleNotInitializedException mne)
    	{
    	    System.err.println("Exception while instantiating the AuthAuditSessionBean class "+mne);
    	    mne.printStackTrace();
    	}

    }

    public boolean isInitialized()
    {
        // Always reports ready; shutDown releases nothing and the cached bean stays in place.
        return true;
    }

    public void shutDown()
    {
    }

//*********************************************************************
//            * Getting the Auth Audit Session Bean*
//*********************************************************************

    private static AuthAuditSessionBean sessionBean = null;

    public static AuthAuditSessionBean getAuthAuditSessionBean()
		throws ModuleNotInitializedException
    {
	    // Only the first caller builds the bean; later callers get the cached one. setConnection
	    // is called first because it creates the custom-view utility the bean works through.
	    if (sessionBean == null)
	    {
	        sessionBean = new AuthAuditSessionBean();
	        sessionBean.setConnection(NmsUtil.relapi.getConnection());
            sessionBean.setLogAPI(LogAPIImpl.getAPI());
            JdbcAPI apiInstance = JdbcAPIImpl.getAPI();
            sessionBean.setJdbcAPI(apiInstance);
            sessionBean.setSeverityAPI(SeverityFEAPIImpl.getAPI());
            sessionBean.setCustomViewScopeAPI((CustomViewScopeAPI)
                                                NmsUtil.getAPI("NmsAuthAdminAPI"));
            DBConnectionUtil dbCon = DBConnectionUtil.getInstance();
            dbCon.registerForConnection("AuthAudit");
	    }
	    return sessionBean;
    }
	
}
