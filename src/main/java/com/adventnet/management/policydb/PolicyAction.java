package com.adventnet.management.policydb;

/**
 * An action of a policy, run when the condition with the same key is satisfied.
 */
public interface PolicyAction extends java.io.Serializable
{
	/**
	 * The key that pairs this action with its condition.
	 */
	public String getKey();

	public void executeAction(PolicyEvent pe) throws Exception;
}
