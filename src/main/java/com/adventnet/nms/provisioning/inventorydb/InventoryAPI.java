package com.adventnet.nms.provisioning.inventorydb;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.Remote;

/**
 * The remote inventory handle that the provisioning module binds as "InventoryAPI".
 */
public interface InventoryAPI extends CommonModuleAPI, Remote
{
}
