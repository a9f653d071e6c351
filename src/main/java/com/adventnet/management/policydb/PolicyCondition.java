package com.adventnet.management.policydb;

/**
 * A condition of a policy; the action with the same key runs when it is satisfied.
 */
public interface PolicyCondition extends java.io.Serializable
{
	/**
	 * The key that pairs this condition with its action.
	 */
	public String getKey();

	public boolean isConditionSatisfied(PolicyEvent pe) throws Exception;
}
