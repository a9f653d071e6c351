package com.adventnet.util;

import com.adventnet.nms.common.corba.Property_CT;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties that convert to and from an array of name-value pairs (Property_CT).
 */
public class NVProperties extends Properties
{
    public NVProperties()
    {
    }

    public NVProperties(Property_CT[] props)
    {
        for (int i = 0; props != null && i < props.length; i++)
        {
            // Null elements and null names are skipped. A null value is stored as "", because a
            // Properties table rejects null values.
            if (props[i] != null && props[i].name != null)
                put(props[i].name, props[i].value == null ? "" : props[i].value);
        }
    }

    public Property_CT[] getPropertyArray()
    {
        Property_CT[] array = new Property_CT[size()];
        int i = 0;
        // The array follows the hash table's key order, not the order the pairs arrived in.
        for (Enumeration e = keys(); e.hasMoreElements() && i < array.length; i++)
        {
            String key = String.valueOf(e.nextElement());
            array[i] = new Property_CT(key, String.valueOf(get(key)));
        }
        return array;
    }
}
