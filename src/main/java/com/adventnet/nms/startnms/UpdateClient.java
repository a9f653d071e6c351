package com.adventnet.nms.startnms;

/**
 * Receives the updates that the BE sends to an FE under an update id (see
 * MainSocketClientFE.registerForUpdates).
 */
public interface UpdateClient
{
    /**
     * Gets one update that the BE sent under updateId.
     */
    public void send(String updateId, String tag, byte[] data);

    public void callWipeOut();
}
