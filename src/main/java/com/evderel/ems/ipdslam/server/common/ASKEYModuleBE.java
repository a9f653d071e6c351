/*
 * Starts and stops a server module. callMain creates the auto-backup, poll, remote,
 * backup-restore, alarm-definition and discovery objects, stores each under a name with
 * NmsUtil.setAPI and binds it in the registry under the same name. It then registers this object
 * for socket responses, removes stored UserClientObject records and makes sure the root location
 * map exists. When debug is true all of that is skipped and only the initialized flag is set.
 * shutDown unbinds the six names and closes the first three objects in creation order.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.RunProcessInterface;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AMARemoteBackRestoreInterface;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.DslamPollAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;
import com.evderel.ems.ipdslam.server.common.test.AskeySessionBE;
import com.evderel.ems.ipdslam.server.rmi.AMARemoteBackRestoreImpl;
import com.evderel.ems.ipdslam.server.rmi.AlarmDefinitionAPIImpl;
import com.evderel.ems.ipdslam.server.rmi.RemoteAPIUtil;

import java.util.Vector;

public class ASKEYModuleBE implements RunProcessInterface, com.adventnet.nms.startnms.SocketServerConnectionBE {

    /**
     * These fields are set only by callMain when debug is false and stay null otherwise. shutDown
     * casts them back to their implementation classes.
     */
    public DslamPollAPI pollAPI = null;
    public RemoteAPIInterface remoteAPI = null;
    public AMARemoteBackRestoreInterface remoteBackRestoreAPI = null;
    public com.adventnet.security.authorization.CustomViewScopeAPI customViewScopeAPI = null;
    public DslamAutoBackup autoBackup = null;
    public boolean debug = false;
    /**
     * Reported by isInitialized: true once callMain returns without an exception, false after a
     * failed callMain.
     */
    boolean isInitial = false;

    public void init(com.adventnet.nms.startnms.MainSocketSessionBE mssBE) {
        new AskeySessionBE(mssBE);
    }

    public static void main(String[] args) {

    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    /**
     * Reads every UserClientObject from user storage and deletes each one under its client session
     * ID. An empty or null result logs success at once. The first exception stops the loop, leaves
     * later records in place and logs failure.
     */
    public void clearUserCilentObject() {
        UserStorageAPI usa = (UserStorageAPI) NmsUtil.getAPI("UserStorageAPI");
        Vector rets = null;
        UserClientObject obj = null;
        try {
            rets = usa.getObjects("UserClientObject", null);
            if (rets == null || rets.size() == 0) {
                NmsLogMgr.MISCUSER.log("Clear 'UserCilentObject' table in Acme Module: success",
                        1);
                return;
            }

            obj = null;
            for (int i = 0; i < rets.size(); i++) {
                if (rets != null) {
                    obj = (UserClientObject) rets.get(i);
                    usa.deleteObject(obj, obj.getClientSessionID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NmsLogMgr.MISCUSER.log("Clear 'UserCilentObject' table in Acme Module: fail",
                    1);
            return;
        }
        NmsLogMgr.MISCUSER.log("Clear 'UserCilentObject' table in Acme Module: success",
                1);
    }

    public void callMain(String[] argv) {
        try {
            if (!debug) {
                // The backup object is created and its hourly thread started through
                // autoBackupInit before anything else is published, so that thread keeps running
                // even if a later step throws.
                autoBackup = new DslamAutoBackup();
                autoBackup.setDebug(debug);
                autoBackup.autoBackupInit();
                NmsUtil.setAPI("DslamAutoBackup", autoBackup);
                NmsUtil.bindObjectInRegistry(autoBackup, "DslamAutoBackup", false);
                NmsLogMgr.MISCUSER.log("DslamAutoBackup bound in registry", 1);
                
                //poll module API
                pollAPI = new DslamPollAPIImpl();
                ((DslamPollAPIImpl) pollAPI).setDebug(debug);
                ((DslamPollAPIImpl) pollAPI).pollInit();

                NmsUtil.setAPI("DslamPollAPI", (DslamPollAPIImpl) pollAPI);
                NmsUtil.bindObjectInRegistry(pollAPI, "DslamPollAPI", false);
                NmsLogMgr.MISCUSER.log("DslamPollAPI bound in registry", 1);

                //remote API

                remoteAPI = new RemoteAPIUtil();
                // DslamAutoBackup fetches this object by the "RemoteAPIInterface" name for every
                // scheduled write-flash and backup, so the name must match on both sides.
                NmsUtil.setAPI("RemoteAPIInterface", (RemoteAPIUtil) remoteAPI);
                NmsUtil.bindObjectInRegistry(remoteAPI, "RemoteAPIInterface", false);
                NmsLogMgr.MISCUSER.log("RemoteAPIInterface bound in registry", 1);

                //remote back/restore API
                remoteBackRestoreAPI = new AMARemoteBackRestoreImpl();
                NmsUtil.setAPI("AMARemoteBackRestoreInterface", (AMARemoteBackRestoreImpl) remoteBackRestoreAPI);
                NmsUtil.bindObjectInRegistry(remoteBackRestoreAPI, "AMARemoteBackRestoreInterface", false);
                NmsLogMgr.MISCUSER.log("AMARemoteBackRestoreInterface bound in registry", 1);
                
                NmsLogMgr.MISCUSER.log("AMARemoteBackRestoreInterface bound in registry", 1);

                //Alarm API
                AlarmDefinitionAPIImpl alarmAPI = new AlarmDefinitionAPIImpl();
                NmsUtil.setAPI("AlarmDefinitionAPI", alarmAPI);
                NmsUtil.bindObjectInRegistry(alarmAPI, "AlarmDefinitionAPI", false);
                NmsLogMgr.MISCUSER.log("AlarmDefinitionAPI bound in registry", 1);
                
                //DiscoveryAPI
                AMSDiscoveryAPIImpl discoveryAPI = new AMSDiscoveryAPIImpl();
                NmsUtil.setAPI("AMSDiscoveryAPI", discoveryAPI);
                NmsUtil.bindObjectInRegistry(discoveryAPI, "AMSDiscoveryAPI", false);
                NmsLogMgr.MISCUSER.log("AMSDiscoveryAPI bound in registry", 1);
                

                // FE sessions reach the module through init, which opens an AskeySessionBE.
                if (PureServerUtilsBE.serverSocketBE != null) {
                    PureServerUtilsBE.serverSocketBE.registerForResponses(this);
                }

                // Runs only after every API is bound, so an exception in any earlier step skips
                // both the cleanup and the root location.
                clearUserCilentObject();
                addRootLocation();
            }
            // Also reached in debug mode, so isInitialized reports true even though no API was
            // created.
            isInitial = true;
        } catch (Exception e) {
            isInitial = false;
            NmsLogMgr.MISCERR.log("Module initial Fail", 1);
            NmsLogMgr.MISCERR.logException(e, 1);
        }
    }

    /**
     * Creates the "rootlocation" container only if it is not already present, so repeated starts
     * do not add it again.
     */
    private void addRootLocation() {
        try {
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            // "rootlocation" is both the lookup key and the full location name. DslamEventFilter
            // maps the display name "Location Map" back to this key.
            if (!api.isManagedObjectPresent("rootlocation")) {
                MapLocation mapLocation = new MapLocation();
                mapLocation.setName("rootlocation");
                mapLocation.setDisplayName("Location Map");
                mapLocation.setTester("tester");
                mapLocation.setType("MapLocation");
                mapLocation.setIsContainer(true);
                mapLocation.setStatusPollEnabled(false);
                mapLocation.setFullLocationName("rootlocation");
                api.addObject(mapLocation);
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return isInitial;
    }

    /**
     * The steps run in sequence, and the first exception ends the sequence. For example,
     * autoBackup is null after a debug-mode start, and that exception is logged while the
     * remaining names stay bound. The backup-restore, alarm-definition and discovery objects are
     * only unbound, not closed.
     */
    public void shutDown() {
        try {
            NmsUtil.unbindObjectFromRegistry("DslamAutoBackup");
            autoBackup.close();
            NmsUtil.unbindObjectFromRegistry("DslamPollAPI");
            ((DslamPollAPIImpl) pollAPI).close();
            NmsUtil.unbindObjectFromRegistry("RemoteAPIInterface");
            ((RemoteAPIUtil) remoteAPI).close();

            NmsUtil.unbindObjectFromRegistry("AMARemoteBackRestoreInterface");
            
            NmsUtil.unbindObjectFromRegistry("AlarmDefinitionAPI");
            
            NmsUtil.unbindObjectFromRegistry("AMSDiscoveryAPI");
        } catch (Exception ne) {
            NmsLogMgr.MISCERR.logException(ne, 1);
        }
    }
}
