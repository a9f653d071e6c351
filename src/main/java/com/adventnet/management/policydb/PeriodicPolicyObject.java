/*
 * Adds a period in seconds to policy objects and carries it through the property round trip:
 * setBaseProperties takes "period" out before the superclass stores the rest as user properties,
 * and getBaseProperties writes it back.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Superclass for policy objects that are scheduled at a constant period.
 */
public abstract class PeriodicPolicyObject extends PolicyObject
{
    
    /**
     * Default interval in seconds; the scheduler adds period*1000 milliseconds to the current
     * time.
     */
    protected  int period = 10;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int p) {
        period = p;
    }
    
    public abstract Properties getProperties();

    public abstract void setProperties(Properties p);

    public abstract String getPolicyObjectCustomizer();
    
    public abstract String getHelpURL();

    protected void setBaseProperties(Properties p) {

        // Removed rather than read, so the superclass does not also keep it as a user property.
        String periodStr = (String)p.remove( "period" );
        if( periodStr != null )
        {
            periodStr = periodStr.trim();
        }
        if( periodStr != null && periodStr.length() > 0 )
        {
            int tmpPeriod = Integer.parseInt( periodStr );
            // Zero or negative values are reported and ignored, so "0" leaves the previous period,
            // such as the default 10.
            if(tmpPeriod > 0) 
            {
                this.period = tmpPeriod;
            }            
            else
            {
                System.err.println( NmsUtil.GetString("Period specified for the policy - ")+
                    name + " "+ NmsUtil.GetString("is less than zero. Cannot assign specified value "));
            }
        }
        super.setBaseProperties(p);

    }

    protected Properties getBaseProperties() {

        Properties p = super.getBaseProperties();
        // Put after the superclass fills in user properties, so it overrides any user property
        // named period.
        p.put( "period", Integer.toString( this.period ) );
        return p;

    }
    
    /**
     * perform required policy actions for particular time
     */
    public abstract void executeAction(PolicyEvent pe);
}
