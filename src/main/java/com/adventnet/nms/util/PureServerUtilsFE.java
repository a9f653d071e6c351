package com.adventnet.nms.util;

import com.adventnet.nms.startnms.MainSocketClientFE;
import com.adventnet.nms.startnms.MainSocketServerFE;

/**
 * What the FE server's parts share: its connection to the BE, its client socket server and
 * where the BE runs (host, socket port and RMI registry port).
 */
public class PureServerUtilsFE
{
    public static MainSocketClientFE clientSocketFE = null;

    public static MainSocketServerFE serverSocketFE = null;

    /**
     * By default the BE is on this host, with socket port 2000 and registry port 1099, the RMI
     * default.
     */
    public static String be_host = "localhost";

    public static int be_port = 2000;

    public static int be_registry_port = 1099;

    /**
     * Looks up an API that the BE bound in its RMI registry.
     */
    public static Object lookupBEAPI(String name) throws Exception
    {
        // Uses be_host and be_registry_port as they are at call time, so set them before the first
        // lookup.
        return NmsUtil.lookupObjectInRegistry(be_host, be_registry_port, name);
    }
}
