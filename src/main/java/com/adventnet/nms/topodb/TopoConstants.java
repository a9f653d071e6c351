package com.adventnet.nms.topodb;

/**
 * Marks the classes of the topology list client and its server session (they send the list
 * requests as literal codes).
 */
public interface TopoConstants
{
}
