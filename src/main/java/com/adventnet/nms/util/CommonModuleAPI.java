package com.adventnet.nms.util;

/**
 * Marks the API object of a server module, kept by name in NmsUtil.setAPI/getAPI.
 */
public interface CommonModuleAPI
{
}
