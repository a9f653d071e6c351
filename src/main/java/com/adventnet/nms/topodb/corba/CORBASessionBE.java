package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Properties;

/**
 * The CORBA requests of the clients of one FE session (CORBAClientSocketConn): the serialized
 * properties of a CORBA node to add; the answer is a message for the user.
 */
class CORBASessionBE implements SocketSessionConnectionBE
{
    static final String CORBAID = "CORBA_CLIENT";

    private CORBAMgr mgr;
    private MainSocketSessionBE mainSession;

    CORBASessionBE(CORBAMgr mgr, MainSocketSessionBE mainSession)
    {
        this.mgr = mgr;
        this.mainSession = mainSession;
        mainSession.registerForResponses(this, CORBAID);
    }

    public void receive(String id, byte[] data)
    {
        String message;
        try
        {
            message = mgr.addCORBANode((Properties) CommonUtil.deSerializeObject(data));
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when adding the CORBA node"), e);
            message = NmsUtil.GetString("Error adding the CORBA node : ") + e.getMessage();
        }
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeUTF(message);
            out.flush();
            mainSession.send(CORBAID, id, bos.toByteArray());
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error communicating to ") + CORBAID, e);
        }
    }

    public void close()
    {
    }
}
