package com.adventnet.nms.startnms;

/**
 * An FE module's session with one client, registered with MainSocketSessionFE under its
 * module id: receive gets each request of the client for the module, close ends the session.
 */
public interface SocketSessionConnectionFE
{
    /**
     * Return false to have the request passed on to the BE.
     */
    public boolean receive(String uniqueID, byte[] data);

    public void close();
}
