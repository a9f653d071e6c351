package com.adventnet.nms.provisioning.inventorydb;

import java.rmi.Remote;

/**
 * The remote inventory handle that the provisioning module binds as "InventoryAPI".
 */
public interface InventoryAPI extends Remote
{
}
