package com.adventnet.nms.tree;

import java.util.Hashtable;

/**
 * The page (URL) of each device module's tree nodes, registered by the device modules of the
 * client.
 */
public class DeviceDB
{
    /**
     * Keyed by module. Hashtable locks each single get and put.
     */
    public static Hashtable moduleVsURL = new Hashtable();
}
