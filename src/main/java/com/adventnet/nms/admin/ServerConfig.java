package com.adventnet.nms.admin;

import com.adventnet.nms.util.NmsUtil;

/**
 * Server settings by name, read from the server parameters (conf/serverparameters.conf).
 */
public class ServerConfig
{
    /**
     * Created when the class loads, so every caller shares one instance.
     */
    private static ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance()
    {
        return instance;
    }

    /**
     * Null when the setting is absent.
     */
    public String getString(String key)
    {
        return NmsUtil.getParameter(key);
    }

    /**
     * True only for the value "true" (any case); false when the setting is absent.
     */
    public boolean getBool(String key)
    {
        // Example: "TRUE" gives true, while "yes" and "1" give false.
        return "true".equalsIgnoreCase(getString(key));
    }
}
