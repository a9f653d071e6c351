package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigPDU;
import com.adventnet.management.config.ConfigServer;
import com.adventnet.management.config.GenericConfigSession;
import com.adventnet.nms.util.NmsUtil;

/**
 * The configuration client of code that runs in the NMS server itself: its requests go to the
 * configuration server of this server under the user it was made for, whom the NMS server has
 * authenticated already (ConfigClient.getInstance does not authenticate it again); host and
 * port are not used.
 */
public class NmsConfigClient extends ConfigClient
{
    /**
     * Answers of the in-server configuration server are serialized back into PDUs and handed to
     * callback, like answers read from a connection.
     */
    private GenericConfigSession replies = new GenericConfigSession()
    {
        public void send(String uniqueID, int workID, byte[] data) throws Exception
        {
            callback(ConfigPDU.serializeConfigPDU(new ConfigPDU(uniqueID, workID, data)));
        }
    };

    public void init(String host, String port) throws ConfigException
    {
        // Only checks that the server runs in this process; host and port are ignored.
        if (ConfigServer.getInstance() == null)
            throw new ConfigException(NmsUtil.GetString("The configuration server does not run in this server"));
    }

    public String send(String userId, int commandId, byte[] clientData) throws ConfigException
    {
        String reqID = genReqID();
        // The PDU id is "userId|reqID". The reqID is returned so that the caller can match the
        // answer.
        ConfigServer.getInstance().request(replies, getUserName(), new ConfigPDU(userId + "|" + reqID, commandId, clientData));
        return reqID;
    }
}
