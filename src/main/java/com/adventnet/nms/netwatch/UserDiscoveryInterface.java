package com.adventnet.nms.netwatch;

import java.util.Vector;

/**
 * A user discovery process of the seed file (USER_DISCOVERY): it is asked for each address
 * discovered and answers the objects it finds there.
 */
public interface UserDiscoveryInterface
{
    /**
     * The Properties of the objects found at the address (each with its name, optionally its
     * classname); none or null when there are none.
     * @param args the arguments of the USER_DISCOVERY element (a Properties first)
     */
    public Vector discover(String ip, Vector args);
}
