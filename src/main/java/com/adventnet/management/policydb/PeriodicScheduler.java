package com.adventnet.management.policydb;

import com.adventnet.management.log.LogMgr;

import java.util.Date;

/**
 * This class is used for periodically executing the policies. An instance of
 * this class when sheduled and run, checks the policy's actions. It reschedules
 * itself for the designated interval. 
 * An instance is shceduled corresponding to every instance of PeriodicPolicyObject.
 * A particular instance of this class is added to runnableInst in the PolicyObject.
 */
class PeriodicScheduler  implements Runnable
{
    /*
    Instance of this class is created for executing the 
    actions for a particular periodic policy object. The scheduler
    calls the execution of a PeriodicPolicy on an interval
    and this would do a "executePolicy" of the PolicyObject obtained through 
    the PolicyMgr
     */

    String policyName = null;
    NmsPolicyMgr pm = null;
    PolicyEvent pe = null;

    public PeriodicScheduler( NmsPolicyMgr pm, String policyName, PolicyEvent pe)
    {
	this.policyName = policyName;
	this.pm = pm;
	this.pe = pe;
	schedule();
    }    

    public void run( )
    {
	try{
	PolicyObject pObj = pm.getPolicy(policyName);			
	// The policy is looked up again on every run, so this throws if it was removed, and the catch
	// below logs it.
	pm.setValueAndNotify(20, pObj.getName(), pObj.getGroupName(),20,true);
	pObj.executePolicy(pe);
	// 33: retired, 34: active
	if( pObj.getStatus() == 33)
	{
		pm.removePolicyFromAlreadyInExecutionTable(pObj.getName());
	}
	else if( pObj.getStatus() == 34)
	{
            // An active policy reschedules only while the execution table still reports it as
            // running.
            if (pm.getPolicyStatusFromExecutionTable(pObj.getName())==true){
            schedulePolicy(pObj);
            pm.setValueAndNotify(20, pObj.getName(), pObj.getGroupName(),32,true);

            }
	}
	}catch( Exception e ){
		LogMgr.POLICYERR.fail("Exception in PeriodicScheduler",e);
	}
    }
	
    void schedule()
    {   
	PolicyObject pObj = null;
	try{
		pObj = pm.getPolicy(policyName);
		if( pObj == null )
		{
                    LogMgr.POLICYERR.fail("Cannot schedule policy : "+policyName+" is NULL", null);
                    return;
		}
	}catch( Exception e ){
            LogMgr.POLICYERR.fail("Error while scheduling policyObject. Can not schedule further ",e);
            return;
	}
	
	schedulePolicy(pObj);

    }

    /**
     * schedulePolicy(Used internally):  schedules the given policy with scheduler.
     * adds to the policies under execution.
     */

    private void schedulePolicy(PolicyObject pObj)
    {
        Date d = null;
        if(pObj instanceof PeriodicPolicyObject){
            d = new Date();
            // The period is in seconds; with the default of 10 the next run is 10000 ms from now.
            d.setTime(d.getTime()+((PeriodicPolicyObject)pObj).getPeriod()*1000);
        }
        else{
            // A null from getNextTime means no hour is selected, so the policy leaves the
            // execution table and is not rescheduled.
            d = PolicyObject.getNextTime(pObj);
            if(d==null){
               Runnable r = pm.removePolicyFromAlreadyInExecutionTable(pObj.getName());
               pm.sch.removeTask(r);   
               return;
            }
        }
        // Any previously scheduled task for this name is cancelled first, so one policy never has
        // two pending runs.
        Runnable r = pm.removePolicyFromAlreadyInExecutionTable(pObj.getName());
        if( r != null ){
            pm.sch.removeTask(r);
        }
        pm.sch.scheduleTask( (Runnable) this ,d);
	pObj.setRunnableInstance(this);
        // This instance is registered under the policy name, which lets the next schedulePolicy
        // call find and cancel it.
        pm.addPolicyIntoAlreadyInExecutionTable(pObj.getName(),this);

    }
}
