package com.adventnet.nms.tl1;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The TL1 requests of the clients of one FE session (TL1ClientSocketConn): an int request type,
 * 1 for the device group names (answer: count and names), 2 for adding a TL1 node (int length and
 * the stored properties; answer: a message for the user).
 */
class TL1SessionBE implements SocketSessionConnectionBE
{
    static final String TL1ID = "TL1_CLIENT";
    static final int GET_DEVICE_GROUPS = 1;
    static final int ADD_TL1_NODE = 2;

    private TL1Mgr mgr;
    private MainSocketSessionBE mainSession;

    TL1SessionBE(TL1Mgr mgr, MainSocketSessionBE mainSession)
    {
        this.mgr = mgr;
        this.mainSession = mainSession;
        // Only data sent under TL1ID reaches receive.
        mainSession.registerForResponses(this, TL1ID);
    }

    public void receive(String id, byte[] data)
    {
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int type = in.readInt();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            if (type == GET_DEVICE_GROUPS)
            {
                Vector groups = mgr.getDeviceGroupNames();
                out.writeInt(groups.size());
                for (int i = 0; i < groups.size(); i++)
                    out.writeUTF((String) groups.elementAt(i));
            }
            else if (type == ADD_TL1_NODE)
            {
                // A negative or too large length makes this throw. The error is logged and no
                // answer is sent.
                byte[] props = new byte[in.readInt()];
                in.readFully(props);
                String message;
                try
                {
                    // Failures of adding the node become the user's message, so the client still
                    // gets an answer.
                    message = mgr.addTL1Node(CommonUtil.deSerializeProperties(props));
                }
                catch (Exception e)
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception when adding the TL1 node"), e);
                    message = NmsUtil.GetString("Error adding the TL1 node : ") + e.getMessage();
                }
                out.writeUTF(message);
            }
            else
            {
                // Unknown request types are logged and left unanswered.
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("unknown TL1 request type ") + type, null);
                return;
            }
            out.flush();
            // The answer is sent back under the id of the request.
            mainSession.send(TL1ID, id, bos.toByteArray());
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error communicating to ") + TL1ID, e);
        }
    }

    public void close()
    {
    }
}
