package com.adventnet.nms.poll;

import com.adventnet.nms.store.PropertyObject;

/**
 * A threshold of collected values: kind "max" is crossed by a value above thresholdValue (and
 * rearmed below rearmValue), "min" by a value below it, "equal" by an equal value, "string" by a
 * value that matches the thresholdValue pattern; crossing raises an event of the severity with
 * the message ("$value" stands for the value).
 */
public class ThresholdObject extends PropertyObject
{
    static
    {
        define(ThresholdObject.class, "name kind thresholdValue rearmValue severity category message rearmMessage");
    }

    public ThresholdObject()
    {
    }

    public ThresholdObject(String name)
    {
        set("name", name);
    }

    public String getKey()
    {
        return getName();
    }

    public String getName()
    {
        return get("name");
    }

    String prop(String name)
    {
        return get(name);
    }
}
