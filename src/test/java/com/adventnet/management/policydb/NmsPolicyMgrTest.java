package com.adventnet.management.policydb;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

/**
 * A periodic policy of the user's own (as the README's example), added to and run by
 * NmsPolicyMgr: its condition is checked at each period and its action runs while the condition
 * holds; retired, it is not run again after the run already scheduled.
 */
public class NmsPolicyMgrTest
{
    /**
     * Volatile because the policy manager's thread updates these while the test thread reads them.
     */
    static volatile boolean over = true;
    static volatile int checks = 0, actions = 0;

    static class OverPolicy extends PeriodicPolicyObject
    {
        OverPolicy()
        {
            setName("Over");
            // A period of 1 means one run a second, which is what the 1900 ms check for two runs
            // expects.
            setPeriod(1);
        }

        public void executeAction(PolicyEvent pe) { }
        public Properties getProperties() { return getBaseProperties(); }
        public void setProperties(Properties p) { setBaseProperties(p); }
        public String getPolicyObjectCustomizer() { return null; }
        public String getHelpURL() { return null; }
    }

    static class Act implements PolicyAction
    {
        String key;
        Act(String key) { this.key = key; }
        public String getKey() { return key; }
        public void executeAction(PolicyEvent pe) { actions++; }
    }

    static class Cond implements PolicyCondition
    {
        String key;
        Cond(String key) { this.key = key; }
        public String getKey() { return key; }
        public boolean isConditionSatisfied(PolicyEvent pe) { checks++; return over; }
    }

    static void waitForChecks(int n) throws Exception
    {
        for (int i = 0; i < 100 && checks < n; i++) Thread.sleep(50);
        assertEquals(n, checks);
    }

    @Test
    public void aPeriodicPolicyRunsAtItsPeriodUntilRetired() throws Exception
    {
        OverPolicy policy = new OverPolicy();
        // An action and a condition are paired by key, and a pair whose keys differ is refused.
        assertFalse("the keys of action and condition differ", policy.addPolicyActionAndCondition(new Act("over"), new Cond("other")));
        assertTrue(policy.addPolicyActionAndCondition(new Act("over"), new Cond("over")));
        NmsPolicyMgr mgr = new NmsPolicyMgr();
        mgr.addPolicy(policy);
        long start = System.currentTimeMillis();
        mgr.startPolicy("Over", new PolicyEvent());
        waitForChecks(2);
        assertTrue("a run a second", System.currentTimeMillis() - start >= 1900);
        assertEquals(2, actions);
        over = false;
        waitForChecks(3);
        assertEquals("no action while the condition fails", 2, actions);
        mgr.getPolicy("Over").setStatus(33);
        Thread.sleep(3000);
        // Allows for the one run that was already scheduled when the status changed, and no run
        // after it.
        assertTrue("the run already scheduled is the last: " + checks, checks <= 4);
    }
}
