package com.adventnet.nms.poll;

import com.adventnet.nms.store.PropertyObject;

/**
 * A threshold of collected values, as the client's threshold window writes it: kind "long" or
 * "percentage" with thresholdType "max" is crossed by a value above thresholdValue (and rearmed
 * below rearmValue), "min" by a value below it, "equal" by an equal value (a kind max, min or
 * equal is that type); "string" by a value that matches the disAllowedValue pattern or not the
 * allowedValue one (else the thresholdValue pattern); crossing raises an event of the severity
 * with the message ("$value" stands for the value).
 */
public class ThresholdObject extends PropertyObject
{
    static
    {
        define(ThresholdObject.class, "name kind thresholdType thresholdValue rearmValue allowedValue disAllowedValue severity category message rearmMessage");
    }

    public ThresholdObject()
    {
    }

    /**
     * Sets only the name; every other property stays unset.
     */
    public ThresholdObject(String name)
    {
        set("name", name);
    }

    public String getKey()
    {
        // The name is the key, which is how PollMgr maps and deletes thresholds.
        return getName();
    }

    public String getName()
    {
        return get("name");
    }

    String prop(String name)
    {
        // Returns the stored text or null when unset; ThresholdUtil treats null as absent.
        return get(name);
    }
}
