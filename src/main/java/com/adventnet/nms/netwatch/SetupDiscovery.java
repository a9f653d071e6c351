package com.adventnet.nms.netwatch;

/**
 * A discovery module of a base MIB (conf/PropertyGroup.conf): it fetches the custom data of the
 * nodes and interfaces found with that MIB.
 */
public interface SetupDiscovery
{
    /** The node and interface with their custom data (or replaced). */
    public NetworkObject discover(NetworkObject obj);
}
