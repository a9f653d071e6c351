package com.adventnet.management.policydb;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.Hashtable;

/**
 * Keeps the policies and runs them on the "policy" scheduler: a started policy is run by its
 * PeriodicScheduler at each period or time of its time vector while it is in the execution
 * table.
 */
public class NmsPolicyMgr
{
	Scheduler sch = null;
	private Hashtable policies = new Hashtable();
	private Hashtable inExecution = new Hashtable();
	private Hashtable states = new Hashtable();

	public NmsPolicyMgr()
	{
		// createScheduler returns the registered "policy" scheduler if there is one, so all
		// managers share it.
		sch = Scheduler.createScheduler("policy");
		sch.start();
	}

	public void addPolicy(PolicyObject policy)
	{
		// A policy with the same name replaces the earlier one.
		policies.put(policy.getName(), policy);
	}

	public PolicyObject getPolicy(String name)
	{
		return (PolicyObject)policies.get(name);
	}

	/**
	 * Schedules the runs of the policy with the event.
	 */
	public void startPolicy(String name, PolicyEvent pe)
	{
		new PeriodicScheduler(this, name, pe);
	}

	/**
	 * Keyed by policy name, so a policy has at most one task in the table.
	 */
	synchronized void addPolicyIntoAlreadyInExecutionTable(String name, Runnable task)
	{
		inExecution.put(name, task);
	}

	synchronized Runnable removePolicyFromAlreadyInExecutionTable(String name)
	{
		return (Runnable)inExecution.remove(name);
	}

	synchronized boolean getPolicyStatusFromExecutionTable(String name)
	{
		return inExecution.containsKey(name);
	}

	/**
	 * Records the value (an execution state) of the given kind for the policy and, if asked,
	 * reports it in the policy log.
	 */
	void setValueAndNotify(int type, String name, String groupName, int value, boolean notify)
	{
		// Kept per policy and kind, e.g. policy "p" kind 2 under "p/2"; a new value replaces the
		// old.
		states.put(name + "/" + type, new Integer(value));
		if(notify)
		{
			NmsLogMgr.POLICYUSER.log("Policy " + name + " of group " + groupName + " : state " + type + " = " + value, 3);
		}
	}
}
