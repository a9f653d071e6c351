package com.adventnet.nms.store;

import java.util.Properties;

/**
 * A stored object that also carries user properties beside its own ones.
 */
public interface DBExtendedInterface extends DBInterface
{
    public String getKeyName();

    /**
     * User properties are kept apart from the object's own properties.
     */
    public Properties getUserProperties();

    public String getUserProperty(String key);

    public void setUserProperty(String key, String value);

    public String removeUserProperty(String key);
}
