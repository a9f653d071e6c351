/*
 * Connects the fault manager to the topology API. init stores the FaultMgr and looks up TopoAPI;
 * if it is found, this object registers as observer and listener, and if not, a task retries the
 * lookup five seconds later. updateStatus and getObjectNamesWithProps repeat the lookup lazily
 * while the handle is null. Topology callbacks carrying "Deleted" or "Added" edit FaultMgr's
 * deleting-MO list. The topoAPI field is written by init, by the scheduled task and by the lazy
 * lookups.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.log.Log;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoListener;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Bridges the fault module to topology. It pushes severity changes to TopoAPI and receives
 * topology updates, passing deleted and added managed object names on to FaultMgr.
 */
public class FaultToTopoImpl implements FaultToTopoIfc, TopoObserver, TopoListener {

    /**
     * Used by the update callbacks and deleteObject, so init must run before topology events
     * arrive.
     */
    private FaultMgr fmgr;
    private TopoAPI topoAPI;

    public void init(FaultMgr fmgr)
    {
        NmsLogMgr.ALERTUSER.log("Alert To Topo Implementation : FaultToTopoImpl.init() called. ", 2);
        this.fmgr = fmgr;
        topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (topoAPI == null) {
            NmsLogMgr.ALERTUSER.log("TopoAPI handle not obtained during initialization.  Fault module will try to obtain TopoAPI handle after 5 secs.", 2);
            scheduleObserverRegistering();
        }    
        else {
             registerAsTopoObserver(this);
             
        }
            
    }

    /**
     * Registers as both observer and listener; failures are only logged, so the caller carries on
     * with a handle that may not be registered.
     */
    private void registerAsTopoObserver(TopoObserver topoObs) {
        try {
            if(topoAPI != null) {
                topoAPI.register(topoObs);
                topoAPI.addTopoListener(this);
                NmsLogMgr.ALERTUSER.log("FaultToTopoImpl : Registered as TopoObserver and TopoListener.", 2);
            }
        }
        catch (RemoteException re) {
            NmsLogMgr.ALERTERR.fail("Remote Exception caught in FaultToTopoImpl.registerAsTopoObserver(). " + re, null);
        } 
        catch(Exception e) {
            NmsLogMgr.ALERTERR.fail("Exception caught in FaultToTopoImpl.registerAsTopoObserver(). " + e, null);
        }
    }

    /**
     * If the lazy lookup still yields no handle, the severity change is dropped without logging
     * that the update was skipped.
     */
    public void updateStatus(String objectName, int severity) {
        if(topoAPI == null){
            topoAPI = setTopoHandle();
        }
        if( topoAPI != null ) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" [UPDATESTATUS:1] :: Fault Updating Status for the MO Name " + objectName + " , with Severity as " + severity), Log.DEBUG);
            try {
                topoAPI.updateStatus(objectName, severity);
            }
            catch (RemoteException re) {
                NmsLogMgr.ALERTERR.fail("Remote Exception while updating Managed Object "+objectName +" in FaultToTopoImpl.updateManagedObject(). "+ re, null);
            }
            catch (Exception e) {
                NmsLogMgr.ALERTERR.fail("Exception while updating Managed Object "+objectName +" in FaultToTopoImpl.updateManagedObject(). "+ e, null);
            }
        	// Logged after the try block, so it appears even when the remote update failed.
        	NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" [UPDATESTATUS:6] :: Fault Status Updated for the MO Name = " + objectName + " , with Severity as " + severity), Log.DEBUG);
        }
        
    }


    

    public void updateStatus(String moName , Properties props)
    {
        
    } 

    /**
     * Returns null both when no handle could be obtained and when the remote call throws, so
     * callers cannot tell an empty result from a failure.
     */
    public Vector getObjectNamesWithProps(Properties prop)
    {
        Vector vec = null;
        try {
            if(topoAPI == null){
                topoAPI = setTopoHandle();
            }  
            if(topoAPI != null) {
                vec = topoAPI.getObjectNamesWithProps(prop);
            }
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail("Exception caught in FaultToTopoImpl.getObjectNamesWithProps(prop). " + e, null);
        }
        return vec;
    }
    
    /**
     * Only "Deleted" (compared case-insensitively) is acted on; any other update string is
     * ignored.
     */
    public void update(String updString,String moName)
    {
        if (updString.equalsIgnoreCase("Deleted"))
            fmgr.addOnDeletingMOVector(moName);
    }
    
    public void update(String updString,ManagedObject mo)
    {
        // A null object is ignored; "Added" takes the name back off the deleting list, undoing an
        // earlier "Deleted".
        if (updString.equalsIgnoreCase("Deleted") && mo != null)
            fmgr.addOnDeletingMOVector(mo.getName());
        else if (updString.equalsIgnoreCase("Added") && mo != null)
            fmgr.removeFromDeletingMOVector(mo.getName());
    }

    public TopoAPI getTopoAPI ( ) {
        return topoAPI;
    }
    
    public boolean deleteObject(XMLNode PropsList) throws RemoteException,NmsException
    {
        return fmgr.logger.deleteObject(PropsList);
    }
    /**
     * Reports success without doing anything with the vector.
     */
    public boolean addObjects(Vector vec) throws RemoteException,NmsException
    {
        return true;
    }
    
    /**
     * Polls at most ten times with a 100 ms sleep after each try, so it gives up after about one
     * second. If the API appears on the third try, it returns after about 300 ms. An interrupted
     * sleep is swallowed.
     */
    private TopoAPI setTopoHandle(){
        int count = 0;
        while(topoAPI == null && count < 10){
            topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
            try{
                Thread.sleep(100);
            }catch(Exception ex){
            	
            }
            count++;
        }
        if(topoAPI == null){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("TopoAPI reference is 'null'."), 2);
            return null;
        }
        else {
            	// Each successful lookup registers again, because the handle may be new.
            	registerAsTopoObserver(this);
	     }
        return topoAPI;
    }
    
    private void scheduleObserverRegistering() {
        Runnable registerTask = new Runnable() {
            public void run() {
                topoAPI = setTopoHandle();
                if(topoAPI == null){
                    NmsLogMgr.ALERTUSER.log("TopoAPI handle still not obtained in FaultToTopoImpl,it will be obtained during updateStatus invokation", 2);
                }
            }
        };
        // Runs only once, 5000 ms from now; if that retry also fails, later calls fall back to the
        // lazy lookup in updateStatus.
        NmsUtil.scheduler.scheduleTask(registerTask, System.currentTimeMillis()+5000);
    }
}
