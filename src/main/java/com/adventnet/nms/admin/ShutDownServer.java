package com.adventnet.nms.admin;

import java.util.Vector;

/**
 * The names of the started modules in their start order; the shutdown stops them in the
 * reverse order.
 */
public class ShutDownServer
{
    private static Vector shutDownList = new Vector();

    /**
     * A name already listed keeps its first position, so the start order is not changed by a
     * repeat.
     */
    public static synchronized void addToShutDownList(String processName)
    {
        if (!shutDownList.contains(processName))
            shutDownList.addElement(processName);
    }

    static synchronized Vector getShutDownList()
    {
        // A copy, so the caller can walk it while other threads add names.
        return (Vector) shutDownList.clone();
    }
}
