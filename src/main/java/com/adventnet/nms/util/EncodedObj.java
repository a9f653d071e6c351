package com.adventnet.nms.util;

import java.io.Serializable;

/**
 * An object's key with its encoded bytes, as sent in one request for several objects.
 */
public class EncodedObj implements Serializable
{
    public String key;
    /**
     * The array is kept as given, not copied.
     */
    public byte[] data;

    public EncodedObj(String key, byte[] data)
    {
        this.key = key;
        this.data = data;
    }
}
