package com.adventnet.nms.startnms;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.nms.commonfe.GenericFESession;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The FE end of one client connection. Each PDU read from the client goes to the FE module
 * session registered under its id; a PDU for a module with no FE session, or that its FE session
 * does not handle (receive answers false), is passed on to the BE with the request id made
 * "requestId+sessionId", so that the BE's answer comes back to this session
 * (MainSocketClientFE.receive). KEEP_ALIVE PDUs only show the client is alive; a
 * BROADCAST_FROM_CLIENT goes to this FE's clients (request id FECLIENTS) or, through the BE, to
 * all clients. A session of the main socket gets its generic module session (GENERIC_ID) first,
 * before the FE modules make theirs.
 */
public class MainSocketSessionFE implements Runnable
{
    private SessionTransportProvider transport;
    private String sessionId;
    private boolean isGenericSocket;
    private Hashtable sessionTable = new Hashtable();
    private String userName = null;
    private boolean connected = true;

    public MainSocketSessionFE(SessionTransportProvider transport, String sessionId, boolean isGenericSocket)
    {
        this.transport = transport;
        this.sessionId = sessionId;
        this.isGenericSocket = isGenericSocket;
        // Only main-socket sessions get the generic module session, and it is made here so it
        // exists before any FE module's init makes its own session.
        if (!isGenericSocket)
            new GenericFESession(this);
    }

    public String registerForResponses(SocketSessionConnectionFE session, String moduleId)
    {
        // A second registration under the same module id replaces the first; the module id itself
        // is returned as the key.
        sessionTable.put(moduleId, session);
        return moduleId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * True for a session of the FE's generic socket (GenericSocketClient), which gets no
     * broadcasts.
     */
    boolean isGenericSocket()
    {
        return isGenericSocket;
    }

    public GenericFESession getGenericSession()
    {
        return (GenericFESession) sessionTable.get("GENERIC_ID");
    }

    /**
     * The client's address; the local host when the transport does not tell it.
     */
    public InetAddress getClientInetAddress()
    {
        try
        {
            if (transport instanceof TcpSessionTransportImpl)
            {
                String address = ((TcpSessionTransportImpl) transport).getAddress();
                return InetAddress.getByName(address.substring(0, address.lastIndexOf(':')));
            }
            return InetAddress.getLocalHost();
        }
        catch (Exception e)
        {
            // Any failure gives the loopback address, including an unknown host or an address
            // without ':' (the substring throws).
            return InetAddress.getLoopbackAddress();
        }
    }

    /**
     * Tells the BE the user of this session, for the authorization of the requests it passes on.
     */
    public void sendUserNameToBE(String userName)
    {
        this.userName = userName;
        if (PureServerUtilsFE.clientSocketFE != null)
            PureServerUtilsFE.clientSocketFE.send("USER_NAME", sessionId, userName.getBytes());
    }

    public void run()
    {
        // The session is known to the BE client before the first read, and close removes it again.
        if (PureServerUtilsFE.clientSocketFE != null)
            PureServerUtilsFE.clientSocketFE.addSession(this);
        try
        {
            transport.open(null);
            while (connected)
            {
                byte[] bytes = transport.read();
                // A null read means the client has gone; the loop ends and the session is closed.
                if (bytes == null)
                    break;
                NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bytes);
                receive(pdu.id, pdu.uniqueID, pdu.data);
            }
        }
        catch (Exception e)
        {
            // A read failure after close() has run is expected and is not logged.
            if (connected)
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Client session closed : ") + sessionId + " " + e.getMessage(), 2);
        }
        // close runs its teardown only once, so reaching it after an earlier close does nothing.
        close();
    }

    private void receive(String id, String uniqueID, byte[] data)
    {
        if (id.equals("KEEP_ALIVE"))
            return;
        if (id.equals("BROADCAST_FROM_CLIENT") && PureServerUtilsFE.clientSocketFE != null)
        {
            // Without a BE client the broadcast is not handled here; it falls through to the
            // module lookup under its own id.
            if ("FECLIENTS".equals(uniqueID))
                PureServerUtilsFE.clientSocketFE.sendToAllSessions(id, uniqueID, data);
            else
                PureServerUtilsFE.clientSocketFE.send(id, uniqueID, data);
            return;
        }
        SocketSessionConnectionFE module = (SocketSessionConnectionFE) sessionTable.get(id);
        if (module != null)
        {
            try
            {
                // A false answer falls through and sends the PDU to the BE.
                if (module.receive(uniqueID, data))
                    return;
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in module ") + id + " : " + e, e);
                // A request whose module throws is not passed on to the BE.
                return;
            }
        }
        if (PureServerUtilsFE.clientSocketFE != null)
        {
            // E.g. request "17" of session "5" goes out as "17+5".
            PureServerUtilsFE.clientSocketFE.send(id, uniqueID + "+" + sessionId, data);
        }
    }

    /**
     * Sends a PDU to the client; false when the session is closed or the write fails.
     */
    public boolean send(String type, String uniqueID, byte[] data)
    {
        // Once closed, sends fail at once without touching the transport.
        if (!connected)
            return false;
        try
        {
            byte[] bytes = NmsPDU.serializeNmsPDU(new NmsPDU(type, uniqueID, data));
            transport.write(bytes, bytes.length);
            return true;
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error sending to client session ") + sessionId, e);
            // One failed write closes the whole session, its module sessions included.
            close();
            return false;
        }
    }

    public boolean scheduleSend(String type, String uniqueID, byte[] data)
    {
        return send(type, uniqueID, data);
    }

    /**
     * Closes the module sessions, tells the BE that the session's user is gone and closes the
     * connection.
     */
    public void close()
    {
        // The flag is tested and cleared under the lock, so only the first caller tears down,
        // whether that is run, send or another thread.
        synchronized (this)
        {
            if (!connected)
                return;
            connected = false;
        }
        for (Enumeration e = sessionTable.elements(); e.hasMoreElements();)
        {
            try
            {
                ((SocketSessionConnectionFE) e.nextElement()).close();
            }
            catch (Exception ex)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error closing module session"), ex);
            }
        }
        sessionTable.clear();
        if (PureServerUtilsFE.clientSocketFE != null)
        {
            PureServerUtilsFE.clientSocketFE.removeSession(this);
            // REMOVE_USER under this session id tells the BE that the session's user is gone.
            PureServerUtilsFE.clientSocketFE.send("REMOVE_USER", sessionId, new byte[0]);
        }
        try
        {
            // Errors on closing are ignored because the session is already marked closed.
            transport.close();
        }
        catch (Exception e)
        {
        }
    }
}
