package com.adventnet.nms.provisioning;

/**
 * Implemented by the class that the "ProvToTopoIfc" entry of the interfaces list names; the
 * provisioning module loads it at start to reach the topology.
 */
public interface ProvToTopoIfc
{
}
