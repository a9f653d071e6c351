package com.adventnet.nms.startnms;

/**
 * An update client that can also be given an update already decoded, in the same JVM.
 */
public interface LocalUpdateClient
{
    /**
     * Takes the method id and parameters in the form the byte message would have once it is
     * decoded.
     */
    public void invokeData(String module, int methodID, Object[] parms);
}
