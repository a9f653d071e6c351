package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Startup hook that creates the shared ProvisionResult session bean when the process runs.
 */
public class ProvisionResultFE implements RunProcessInterface {

    public void callMain(String[] args){
        try { 
            // A failure here is only printed. isInitialized still reports true afterwards.
            getProvisionResultSessionBean();
        }
        catch (ModuleNotInitializedException me) {
            System.err.println("Exception while instantiating the ProvisionResultSessionBean class "+ me);
            me.printStackTrace();
        }
    }
    public boolean isInitialized(){
        return true;
    }
    public void shutDown(){}

    /**
     * A lazily created singleton with no synchronization around its creation.
     */
    private static ProvisionResultSessionBean sessionBean = null;
    
    
    /**
     * Creates the bean on first use and wires in its connection and collaborator APIs. Later calls
     * return the same instance without rewiring it.
     */
    public static ProvisionResultSessionBean getProvisionResultSessionBean() throws ModuleNotInitializedException {
        if(sessionBean == null) {
    		// The bean is stored before setup finishes, so a throw partway through leaves a partly
    		// configured bean that later calls will return.
    		sessionBean = new ProvisionResultSessionBean();
    		sessionBean.setConnection(NmsUtil.relapi.getConnection());
    		sessionBean.setLogAPI(LogAPIImpl.getAPI());
    		JdbcAPI dbapi = JdbcAPIImpl.getAPI();
    		sessionBean.setJdbcAPI(dbapi);
    		sessionBean.setSeverityAPI(SeverityFEAPIImpl.getAPI());
    		sessionBean.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
    		
            // register for the Database Connection.
            DBConnectionUtil.getInstance().registerForConnection("ProvisionResult");
        }
    	return sessionBean;
    }

}
