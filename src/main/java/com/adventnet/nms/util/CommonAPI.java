package com.adventnet.nms.util;

import java.rmi.Remote;

/**
 * The remote API of a server module (topology, events, alerts ...), looked up by name.
 */
public interface CommonAPI extends CommonModuleAPI, Remote
{
}
