package com.adventnet.nms.admin;

/**
 * Added as the JVM's shutdown hook: when the JVM ends (Ctrl-C, System.exit) it stops the
 * server modules that are still running. exitJVM tells a shutdown through ShutDownAPIImpl
 * whether to end the JVM afterwards; a caller that still has to answer clears it.
 */
public class ShutDownHook extends Thread
{
    /**
     * Read by ShutDownAPIImpl.shutDownServer and passed on as the exit flag of shutDownNMSServer.
     */
    public static boolean exitJVM = true;

    public ShutDownHook()
    {
        super("ShutDownHook");
    }

    public void run()
    {
        try
        {
            // False, because System.exit called from inside a shutdown hook blocks forever.
            ShutDownAPIImpl.getInstance().shutDownNMSServer(false);
        }
        catch (Exception e)
        {
            System.err.println("Error while shutting down the server : " + e);
        }
    }
}
