package com.adventnet.nms.startnms;

/**
 * An FE module registered with MainSocketServerFE.registerForResponses; init is called with
 * each new client session so that the module can create its session for it.
 */
public interface SocketServerConnectionFE
{
    /**
     * Called once for each new client session, so the module can create its session.
     */
    public void init(MainSocketSessionFE session);
}
