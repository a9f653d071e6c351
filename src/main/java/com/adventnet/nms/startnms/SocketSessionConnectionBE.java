package com.adventnet.nms.startnms;

/**
 * A BE module's session with one FE, registered with MainSocketSessionBE.registerForResponses
 * under its module id: receive gets each request for the module, close ends the session.
 */
public interface SocketSessionConnectionBE
{
    /**
     * uniqueID is the request id of the PDU sent to the module.
     */
    public void receive(String uniqueID, byte[] data);

    public void close();
}
