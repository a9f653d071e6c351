package com.adventnet.nms.util;

import java.util.Properties;

/**
 * Values that the running server sets for its own parts (NMS_BE_PORT, SERVER_TYPE,
 * NMS_BE_FAILOVER, STARTTIME, WEBCONTAINER_PORT ...), not read from a conf file.
 */
public class InternalUtil
{
    /**
     * These values are shared by the whole JVM.
     */
    private static Properties internal = new Properties();

    /**
     * null when the value was not set.
     */
    public static String getInternalValue(String key)
    {
        return internal.getProperty(key);
    }

    public static void setInternalProperty(String key, String value)
    {
        // A null value removes the key, as Properties cannot hold null; getInternalValue then
        // gives null.
        if (value == null)
            internal.remove(key);
        else
            internal.setProperty(key, value);
    }
}
