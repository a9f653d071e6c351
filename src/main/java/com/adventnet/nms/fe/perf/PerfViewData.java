package com.adventnet.nms.fe.perf;

import com.adventnet.nms.fe.common.ViewData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A page of the "Stats Admin" view: besides the polls, the agents they belong to, in order,
 * and the keys of the polls of each agent.
 */
public class PerfViewData extends ViewData
{
	private Vector agents = new Vector();
	private Hashtable agentVsKeys = new Hashtable();

	public Vector getAgents()
	{
		return agents;
	}

	public void setAgents(Vector agents)
	{
		this.agents = agents;
	}

	public Hashtable getAgentVsKeys()
	{
		return agentVsKeys;
	}

	public void setAgentVsKeys(Hashtable agentVsKeys)
	{
		this.agentVsKeys = agentVsKeys;
	}

	public Object clone()
	{
		// The lists are copied so that adding to the clone leaves this page alone; the key vectors
		// inside agentVsKeys are still shared.
		PerfViewData copy = (PerfViewData)super.clone();
		copy.agents = (Vector)agents.clone();
		copy.agentVsKeys = (Hashtable)agentVsKeys.clone();
		return copy;
	}
}
