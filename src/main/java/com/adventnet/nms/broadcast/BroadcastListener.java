package com.adventnet.nms.broadcast;

/**
 * Gets the broadcast messages of the client (see BroadcastClient).
 */
public interface BroadcastListener
{
    public void receiveAndShow(String message);
}
