package com.adventnet.nms.util;

import java.io.IOException;
import java.util.Properties;

/**
 * An object configured by its properties (filters, notifiers, parsers), sent to and from the
 * client in its encoded form.
 */
public interface ConfigurableObj
{
    public Properties getProperties();

    public void setProperties(Properties props);

    public byte[] encodeObj();

    /**
     * Reads the form encodeObj writes. Bytes it cannot read throw IOException.
     */
    public void decodeObj(byte[] bytes) throws IOException;
}
