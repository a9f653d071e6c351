package com.adventnet.nms.store;

import java.util.Properties;

/**
 * An object kept by the store: it has a key and is read and written as a set of properties.
 */
public interface DBInterface
{
    /** The key that identifies the object in its store. */
    public String getKey();

    /** All the properties of the object, its own and the user properties. */
    public Properties getProperties();

    /** Sets the properties named in p. */
    public void setProperties(Properties p);
}
