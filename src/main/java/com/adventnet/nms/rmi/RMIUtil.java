/*
 * Exposes remote objects: each object is exported for RMI if it is not already a
 * UnicastRemoteObject, recorded in NmsUtil when it is a CommonModuleAPI, and queued on one shared
 * RMIBindRunnable. That runnable is built on the first bind from the local host name and the
 * registry port. When the ENABLE_RMI_SECURITY parameter is true, CommonModuleAPI objects are only
 * exported and recorded, never queued for the registry. The static state is shared by every caller
 * and is set up by whichever call binds first.
 */
package com.adventnet.nms.rmi;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

public class RMIUtil{

    private  static boolean ENABLE_RMI_SECURITY = false;
    private static RMIBindRunnable rmiBindRunnable = null;
    private static boolean firstTimeForRegistry  = true;

    public static final int BINDING_IN_PROGRESS = 0;
    public static final int BOUND_IN_REGISTRY = 1;
    public static final int NOT_BOUND_IN_REGISTRY = 2;
    static{
        // new Boolean(String) yields true only for "true" in any letter case, so a missing or
        // different value leaves security off.
        ENABLE_RMI_SECURITY = new Boolean(NmsUtil.getParameter("ENABLE_RMI_SECURITY")).booleanValue();
    }

    private RMIUtil(){
    }

    /**
     * binds objects in the Registry. When RMI security is enabled, objects that are
     * CommonModuleAPIs are only exported and registered in the NmsUtil.
     * @param remoteobj Object to be bound in the Registry
     * @param apiName String RegisteredAPIName of the object
     * @param registerApi - if true then the object is also registered in the NmsUtil
     */
    public static void bindObjectInRegistry(Remote remoteobj, String apiName, boolean registerApi){
        // This runs before the security check, so a CommonModuleAPI is always recorded in NmsUtil,
        // even when registerApi is false.
        if(remoteobj instanceof CommonModuleAPI){
            NmsUtil.setAPI(apiName, (CommonModuleAPI)remoteobj);
        }
        if(ENABLE_RMI_SECURITY){
            if(remoteobj instanceof CommonModuleAPI){
                try{
                    // A UnicastRemoteObject subclass is exported by its own constructor, so a
                    // second export is skipped; port 0 lets the RMI runtime pick any free port.
                    if (!(remoteobj instanceof UnicastRemoteObject)){
                        UnicastRemoteObject.exportObject(remoteobj, 0);
                    }
                    else{
                        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("RMI security enabled for Remote object ") + apiName, 1);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else{
                bindRemoteObjects(remoteobj, apiName, registerApi);
            }
        }
        else{
            bindRemoteObjects(remoteobj, apiName, registerApi);
        }
    }

    /**
     * Unbind objects from RMI registry
     * @param apiName String name
     * @throws Exception
     */
    public static void unbindObjectFromRegistry(String apiName) throws Exception{
        NmsUtil.unbindObjectFromRegistry(apiName);
    }


    private static void bindRemoteObjects(Remote remoteobj, String apiName, boolean acl){
        try{
            if (!(remoteobj instanceof UnicastRemoteObject)){
                UnicastRemoteObject.exportObject(remoteobj, 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if(acl && remoteobj instanceof CommonModuleAPI){
            NmsUtil.setAPI(apiName, (CommonModuleAPI)remoteobj);
        }
        // Only the first call builds the runnable, and later calls add to the same one. Example: a
        // registry port of -1 means unset and falls back to 1099, the standard RMI registry port,
        // so the runnable gets the host name and "1099".
        if(firstTimeForRegistry){
            int registryPort = NmsUtil.getRegistryPort();
            if(registryPort == -1){
                registryPort = 1099;
            }
            try{
                rmiBindRunnable = new RMIBindRunnable(InetAddress.getLocalHost().getHostName(), ""+registryPort);
            }catch(Exception e){
                e.printStackTrace();
            }
            firstTimeForRegistry = false;
        }
        try{
            NmsRemoteObject nmsobj =  new NmsRemoteObject(remoteobj, apiName, acl);
            rmiBindRunnable.addRmiObjects(nmsobj);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static int getRMIBindStatus(String registeredName){
        return RMIBindRunnable.getRMIBindStatus(registeredName);
    }
}
