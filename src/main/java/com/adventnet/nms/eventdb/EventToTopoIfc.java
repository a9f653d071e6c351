package com.adventnet.nms.eventdb;

import com.adventnet.nms.topodb.TopoAPI;

import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

/**
 * What the event module asks of the topology (names of addresses, managed state, groups).
 */
public interface EventToTopoIfc
{
    public void init(EventMgr emgr);

    public TopoAPI getTopoAPI();

    public Vector getMembersOfGroup(String groupName);

    public String doDNSmod(InetAddress ipAd);

    public String doDNSmod(String inst);

    public boolean isNodeUnmanaged(String moname);

    public String applyTrapDefn(String inst, int field_id, String moname);

    /**
     * Takes the criteria as Properties and returns a raw Vector, so callers cast its elements
     * themselves.
     */
    public Vector getObjectNamesWithProps(Properties prop);
}
