package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.server.ProvisioningServerBE;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * Serves the provisioning requests of the clients of this FE (id "PROVISIONING", the same
 * requests as ProvisioningServerBE) through the ProvisioningAPI of the FE.
 */
public class ProvisioningServerFE implements SocketServerConnectionFE
{
    public ProvisioningServerFE()
    {
        PureServerUtilsFE.serverSocketFE.registerForResponses(this);
    }

    public void init(final MainSocketSessionFE session)
    {
        session.registerForResponses(new SocketSessionConnectionFE()
        {
            public boolean receive(String uniqueID, byte[] data)
            {
                // Looked up per request, so whichever ProvisioningAPI is registered at that moment
                // serves it.
                ProvisioningAPI api = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
                // The answer goes back under the request's id, built by the same processing as in
                // the BE.
                session.send(ProvisioningServerBE.PROVISIONING_ID, uniqueID, ProvisioningServerBE.process(api, data));
                return true;
            }

            // Nothing is held per session, so there is nothing to release.
            public void close()
            {
            }
        }, ProvisioningServerBE.PROVISIONING_ID);
    }
}
