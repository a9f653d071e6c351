package com.adventnet.nms.util;

import java.util.Properties;

/**
 * A user class invoked from a map or panel menu; it gets the properties of the selected objects.
 */
public interface CustomClassInterface
{
    public void setProperties(Properties[] props);
}
