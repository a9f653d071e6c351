package com.adventnet.management.policydb;

import java.io.Serializable;

/**
 * What a run of a policy is for; its conditions and actions receive it. Subclasses carry the
 * data of their kind of event.
 */
public class PolicyEvent implements Serializable
{
}
