package com.adventnet.nms.config;

/**
 * Marks, for the configuration utilities (ConfigUtil.setUpdateMaintainer), that provider
 * changes are kept by the NMS server's database.
 */
public class NmsUpdateMaintainer
{
}
