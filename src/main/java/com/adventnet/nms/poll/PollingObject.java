package com.adventnet.nms.poll;

import com.adventnet.nms.store.PropertyObject;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A polling object: the data to collect (oid, period, save, threshold, statsDataTableName ...)
 * from each managed object that matches its criteria (the MC properties, "match.NAME"); status
 * tells whether it is in use.
 */
public class PollingObject extends PropertyObject
{
    static
    {
        define(PollingObject.class, "name status oid period save threshold thresholdList statsDataTableName isMultiplePolledData");
    }

    public String getKey()
    {
        return get("name");
    }

    public void setName(String name)
    {
        set("name", name);
    }

    public boolean getStatus()
    {
        // Status defaults to true when unset, so a new polling object is in use.
        return getBool("status", true);
    }

    public void setStatus(boolean status)
    {
        set("status", status);
    }

    /** Sets the match criteria: each property becomes the user property "match.NAME". */
    public void setMCProperties(Properties mc)
    {
        // Clears all old "match." entries first, so criteria left out of mc do not survive.
        for (Enumeration e = getMCProperties().keys(); e.hasMoreElements();) userProps.remove("match." + e.nextElement());
        for (Enumeration e = mc.keys(); e.hasMoreElements();)
        {
            String k = (String) e.nextElement();
            // Keys that name the object's own properties are skipped, so a criterion cannot shadow
            // them.
            if (!isOwnProperty(k)) setUserProperty("match." + k, mc.getProperty(k));
        }
    }

    /** The match criteria (without the "match." prefix). */
    Properties getMCProperties()
    {
        Properties mc = new Properties();
        for (Enumeration e = userProps.keys(); e.hasMoreElements();)
        {
            String k = (String) e.nextElement();
            // 6 is the length of "match.".
            if (k.startsWith("match.")) mc.put(k.substring(6), userProps.getProperty(k));
        }
        return mc;
    }
}
