package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Serves the provisioning requests that come over the socket of each FE session, under the
 * id "PROVISIONING". A request is an int code followed by its UTF arguments; the reply is the
 * code, a boolean telling success, and the answer (or the error message) as UTF.
 */
public class ProvisioningServerBE implements SocketServerConnectionBE
{
    public static final String PROVISIONING_ID = "PROVISIONING";
    public static final int GET_TEMPLATE_LIST = 1;
    public static final int GET_TEMPLATE = 2;
    public static final int PROVISION = 3;
    public static final int GET_STATUS = 4;
    public static final int GET_RESULT = 5;

    public ProvisioningServerBE()
    {
        // Registers this object with the server socket. init then hooks each session's socket
        // under PROVISIONING_ID.
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void init(final MainSocketSessionBE session)
    {
        session.registerForResponses(new SocketSessionConnectionBE()
        {
            public void receive(String uniqueID, byte[] data)
            {
                // Each request is answered on the receiving call. The reply goes back under the
                // request's uniqueID.
                session.send(PROVISIONING_ID, uniqueID, process((ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI"), data));
            }

            public void close()
            {
            }
        }, PROVISIONING_ID);
    }

    /**
     * Answers one request through the given API.
     */
    public static byte[] process(ProvisioningAPI api, byte[] request)
    {
        // Stays -1 when the request is too short to hold a code, so that reply carries -1.
        int code = -1;
        String answer = null;
        boolean ok = true;
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
            code = in.readInt();
            switch(code)
            {
                case GET_TEMPLATE_LIST:
                    String[] names = api.getTemplateList();
                    StringBuffer buf = new StringBuffer();
                    // A null list gives an empty answer. Names are joined as given, e.g. {"a","b"}
                    // becomes "a,b".
                    for(int i = 0; names != null && i < names.length; i++)
                    {
                        buf.append(i == 0 ? "" : ",").append(names[i]);
                    }
                    answer = buf.toString();
                    break;
                case GET_TEMPLATE:
                    answer = api.getTemplate(in.readUTF());
                    break;
                case PROVISION:
                    answer = api.provision(in.readUTF());
                    break;
                case GET_STATUS:
                    answer = api.getStatus(in.readUTF());
                    break;
                case GET_RESULT:
                    answer = api.getResult(in.readUTF());
                    break;
                default:
                    // An unknown code is answered like any other failure: ok is false and this
                    // message is the answer.
                    throw new IOException(NmsUtil.GetString("Unknown provisioning request") + " " + code);
            }
        }
        catch(Exception e)
        {
            ok = false;
            // Falls back to toString so that a failure always carries some text.
            answer = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeInt(code);
            out.writeBoolean(ok);
            // writeUTF cannot take null, so an empty string stands for a null answer.
            out.writeUTF(answer == null ? "" : answer);
            out.flush();
        }
        catch(IOException e)
        {
            SAP.err(e, e.getMessage());
            // writeUTF throws when the encoded answer exceeds 65535 bytes. reset drops the partly
            // written reply so that a short error reply replaces it.
            bytes.reset();
            try
            {
                out.writeInt(code);
                out.writeBoolean(false);
                out.writeUTF(e.getMessage() != null ? e.getMessage() : e.toString());
                out.flush();
            }
            catch(IOException e2)
            {
                // If even the error reply fails, the returned bytes may be partial.
                SAP.err(e2, e2.getMessage());
            }
        }
        return bytes.toByteArray();
    }
}
