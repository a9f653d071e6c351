/*
 * Registers itself with the front-end socket server when constructed. For each main socket session
 * passed to init, it creates an AuthAuditSessionForwarder bound to that session.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

public class AuthAuditSessionFE implements SocketServerConnectionFE
{

    public AuthAuditSessionFE()
    {
        PureServerUtilsFE.serverSocketFE.registerForResponses(this);
    }
 
    public void init(MainSocketSessionFE msFE)
    {
        new AuthAuditSessionForwarder(msFE);
    }

    /**
     * Holds no resources of its own, so there is nothing to close.
     */
    public void close()
    {
    }
}
