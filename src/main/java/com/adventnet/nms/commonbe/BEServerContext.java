package com.adventnet.nms.commonbe;

import java.io.Serializable;
import java.util.Properties;

/**
 * Settings of the BE that its FEs and clients need (time zone, RMI security, failover, web
 * server port); a null value is left out.
 */
public class BEServerContext implements Serializable
{
    private Properties properties = new Properties();

    public void setProperty(String key, String value)
    {
        if (value != null)
            properties.setProperty(key, value);
    }

    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }
}
