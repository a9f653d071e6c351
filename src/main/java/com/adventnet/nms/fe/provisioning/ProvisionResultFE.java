/*
 * Front-end module for provisioning results. callMain builds a single shared
 * ProvisionResultSessionBean and registers this object once with the socket server. init creates
 * one ProvisionResultSessionForwarder for each MainSocketSessionFE it is given. Each forwarder
 * hands out that same bean from getSession, so every session works through one connection and one
 * set of APIs, whichever of callMain or a forwarder creates the bean first.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.io.DataInputStream;

/**
 * Startup hook that creates the shared ProvisionResult session bean when the process runs, and
 * for each session of this FE a forwarder of the "Provisioning Results" panel's client
 * ("PROVISION_RESULT_CLIENT") that serves it the ProvisionResult view.
 */
public class ProvisionResultFE implements RunProcessInterface, SocketServerConnectionFE {

    /**
     * Static, so the guard holds across every instance whose callMain runs; it is set before
     * registerForResponses is called.
     */
    private static boolean registered = false;

    /**
     * The bean is built before registering, so a ModuleNotInitializedException skips registration
     * and leaves registered false, letting a later callMain try again.
     */
    public void callMain(String[] args){
        try { 
            getProvisionResultSessionBean();
            // ProvisioningFE starts this module too: its sessions are served once
            if(!registered) {
                registered = true;
                PureServerUtilsFE.serverSocketFE.registerForResponses(this);
            }
        }
        catch (ModuleNotInitializedException me) {
            System.err.println("Exception while instantiating the ProvisionResultSessionBean class "+ me);
            me.printStackTrace();
        }
    }
    /**
     * Always reports ready, whatever callMain managed to do.
     */
    public boolean isInitialized(){
        return true;
    }
    public void shutDown(){}

    /**
     * One bean for the whole process, created on first request and kept from then on.
     */
    private static ProvisionResultSessionBean sessionBean = null;
    
    
    /**
     * Set-up runs only while sessionBean is null; after that every call returns the same bean
     * without touching the connection or the APIs again.
     */
    public static ProvisionResultSessionBean getProvisionResultSessionBean() throws ModuleNotInitializedException {
        if(sessionBean == null) {
    		sessionBean = new ProvisionResultSessionBean();
    		sessionBean.setConnection(NmsUtil.relapi.getConnection());
    		sessionBean.setLogAPI(LogAPIImpl.getAPI());
    		JdbcAPI dbapi = JdbcAPIImpl.getAPI();
    		sessionBean.setJdbcAPI(dbapi);
    		sessionBean.setSeverityAPI(SeverityFEAPIImpl.getAPI());
    		// The API registered under the name "NmsAuthAdminAPI" is cast to CustomViewScopeAPI,
    		// so it must implement that interface.
    		sessionBean.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
    		
            // register for the Database Connection.
            DBConnectionUtil.getInstance().registerForConnection("ProvisionResult");
        }
    	return sessionBean;
    }

    /**
     * A new forwarder for each session passed in; this class keeps no reference to it.
     */
    public void init(MainSocketSessionFE mainSession) {
        new ProvisionResultSessionForwarder(mainSession);
    }

    /**
     * The views of the "Provisioning Results" panel of one session.
     */
    static class ProvisionResultSessionForwarder extends CustomSessionForwarder {

        /**
         * moduleId and updateModuleId both name ProvisionResult, and primaryKey prId matches the
         * first default column of ProvisionResultCustomViewUtility.
         */
        ProvisionResultSessionForwarder(MainSocketSessionFE mainSession) {
            super(mainSession, "PROVISION_RESULT_CLIENT");
            moduleId = "ProvisionResult";
            updateModuleId = "ProvisionResult";
            primaryKey = "prId";
        }

        /**
         * Every session gets the shared bean; when it cannot be created the message is logged and
         * null is returned.
         */
        protected CustomSessionBean getSession() {
            try {
                return getProvisionResultSessionBean();
            }
            catch (ModuleNotInitializedException me) {
                log(me.getMessage());
                return null;
            }
        }

        protected UpdateHandlerImpl getUpdateHandler() {
            // Reads the inherited session, userName, moduleId and latest fields as they stand when
            // called.
            return new UpdateHandlerImpl(this, session, userName, moduleId, latest);
        }

        /**
         * Returns false for every uniqueID and dataType without reading from inStr.
         */
        protected boolean receiveTheData(String uniqueID, int dataType, DataInputStream inStr) {
            return false;
        }

        protected void log(String msg) {
            // Logs on the provisioning logger at level 3.
            ProvLogger.PROVOUT.log(msg, 3);
        }
    }
}
