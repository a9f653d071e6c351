package com.adventnet.nms.startnms;

/**
 * A BE module registered with MainSocketServerBE.registerForResponses; init is called with
 * each new FE session so that the module can create its session for it.
 */
public interface SocketServerConnectionBE
{
    /**
     * Called once for each new FE session, so the module can create its session.
     */
    public void init(MainSocketSessionBE session);
}
