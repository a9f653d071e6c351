package com.adventnet.nms.provisioning.messaging;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.util.NmsUtil;

/**
 * Takes provisioning requests from a message service (JMS_MODE of ProvisioningFE) and hands
 * them to the ProvisioningAPI. No message service is part of this system, so init refuses to
 * start and the FE goes on without messaging.
 */
public class MessageHandler
{
    private ProvisioningAPI api;

    public MessageHandler(ProvisioningAPI api)
    {
        this.api = api;
    }

    public void init() throws Exception
    {
        // Always throws, so callers have to catch it and carry on without messaging.
        throw new Exception(NmsUtil.GetString("No message service is available for provisioning requests"));
    }

    public void close()
    {
        // After close the handler holds no API.
        api = null;
    }
}
