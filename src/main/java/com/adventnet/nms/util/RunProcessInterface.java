package com.adventnet.nms.util;

/**
 * A server module that the process lists (conf/NmsProcessesBE.conf, NmsProcessesFE.conf)
 * start: callMain gets the module's arguments, isInitialized tells the start when the module
 * is up, and shutDown stops it. The started modules are kept in NmsUtil.runProcessModules.
 */
public interface RunProcessInterface
{
    public void callMain(String[] args);

    /**
     * Polled every 100 ms by the start of the next module; true lets that module go on.
     */
    public boolean isInitialized();

    public void shutDown();
}
