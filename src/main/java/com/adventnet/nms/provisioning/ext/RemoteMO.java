package com.adventnet.nms.provisioning.ext;

import java.rmi.Remote;

/**
 * A managed object of a network entity, reached remotely through an ExtensionAPI.
 */
public interface RemoteMO extends Remote
{
}
