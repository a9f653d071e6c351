// Stand-in for the SNMP API's session: sends PDUs through org.snmp4j, synchronously (syncSend)
// or asynchronously (send, answered through the registered SnmpClients). What a PDU leaves unset
// of its remote host, port, community, version, retries and timeout is taken from the session's
// defaults (localhost, 161, public, v1, no retries, 5 seconds).
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

public class SnmpSession
{
    private SnmpAPI api;
    private Snmp snmp;
    private String localAddress;
    private Hashtable clients = new Hashtable();
    private int lastClientID;
    private String remoteHost = "localhost";
    private int remotePort = 161;
    private String community = "public";
    private int version;
    private int retries;
    private int timeout = 5000;
    private byte[] userName;
    private byte[] contextName;
    private boolean callbackthread;
    private Vector pending = new Vector();
    private Thread callbackThread;

    public SnmpSession(SnmpAPI api)
    {
        this.api = api;
    }

    /** Binds the session to the first of the options' local addresses; call before open(). */
    public void setProtocolOptions(UDPProtocolOptions options)
    {
        localAddress = options == null ? null : options.getLocalAddress();
    }

    public void open() throws SnmpException
    {
        try
        {
            snmp = SnmpAPI.getSnmp(localAddress);
        }
        catch (Exception e)
        {
            throw new SnmpException("Cannot open the SNMP session: " + e);
        }
    }

    /** Stops delivering responses to this session's clients. */
    public void close()
    {
        clients.clear();
        synchronized (pending)
        {
            callbackthread = false;
            pending.notifyAll();
        }
    }

    /** Registers a client for responses and returns its id (see SnmpPDU's client id). */
    public synchronized int addSnmpClientWithID(SnmpClient client)
    {
        lastClientID++;
        clients.put(new Integer(lastClientID), client);
        return lastClientID;
    }

    /** When true, responses are handed to the clients on one thread of this session, in order. */
    public void setCallbackthread(boolean flag)
    {
        synchronized (pending)
        {
            callbackthread = flag;
            if (flag && callbackThread == null)
            {
                callbackThread = new Thread("SnmpSession callback") {
                    public void run()
                    {
                        deliverPending();
                    }
                };
                callbackThread.setDaemon(true);
                callbackThread.start();
            }
            pending.notifyAll();
        }
    }

    public String getCommunity() { return community; }
    public int getRemotePort() { return remotePort; }
    public int getVersion() { return version; }
    public int getRetries() { return retries; }
    /** The v3 user and context of the session: none (null). */
    public byte[] getUserName() { return userName; }
    public byte[] getContextName() { return contextName; }

    /** Fills in what the PDU does not set from the session. */
    private void complete(SnmpPDU pdu)
    {
        if (pdu.remoteHost == null) pdu.remoteHost = remoteHost;
        if (pdu.remotePort <= 0) pdu.remotePort = remotePort;
        if (pdu.version < 0) pdu.version = version;
        if (pdu.retries < 0) pdu.retries = retries;
        if (pdu.timeout <= 0) pdu.timeout = timeout;
        if (pdu.community == null) pdu.community = community;
        if (pdu.reqid == 0) pdu.reqid = api.genReqID();
    }

    private AbstractTarget target(SnmpPDU pdu) throws SnmpException
    {
        AbstractTarget t;
        if (pdu.version == 3)
        {
            if (pdu.userName == null)
                throw new SnmpException("No user name for the v3 request");
            USMUserEntry user = SnmpAPI.security.getUser(pdu.userName);
            UserTarget ut = new UserTarget();
            ut.setSecurityName(new OctetString(pdu.userName));
            ut.setSecurityLevel(user.getSecurityLevel());
            ut.setSecurityModel(3);
            t = ut;
        }
        else
        {
            String comm = pdu.command == -93 && pdu.writeCommunity != null ? pdu.writeCommunity : pdu.community;
            t = new CommunityTarget();
            ((CommunityTarget)t).setCommunity(new OctetString(comm));
        }
        try
        {
            t.setAddress(new UdpAddress(InetAddress.getByName(pdu.remoteHost), pdu.remotePort));
        }
        catch (Exception e)
        {
            throw new SnmpException("Unknown host " + pdu.remoteHost);
        }
        t.setVersion(pdu.version);
        t.setRetries(pdu.retries);
        t.setTimeout(pdu.timeout);
        return t;
    }

    /** The answer to pdu, null when none came within the timeout and retries. */
    public SnmpPDU syncSend(SnmpPDU pdu) throws SnmpException
    {
        if (snmp == null)
            throw new SnmpException("Session not open");
        complete(pdu);
        ResponseEvent ev;
        try
        {
            ev = snmp.send(pdu.toPdu(), target(pdu));
        }
        catch (SnmpException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SnmpException("Cannot send the request: " + e);
        }
        if (ev.getError() != null)
            throw new SnmpException(ev.getError().getMessage());
        return response(pdu, ev.getResponse());
    }

    /** Sends pdu and returns its request id; the answer (or null on timeout) goes to the clients. */
    public int send(final SnmpPDU pdu) throws SnmpException
    {
        if (snmp == null)
            throw new SnmpException("Session not open");
        complete(pdu);
        final SnmpSession session = this;
        ResponseListener listener = new ResponseListener() {
            public void onResponse(ResponseEvent ev)
            {
                ((Snmp)ev.getSource()).cancel(ev.getRequest(), this);
                SnmpPDU resp = null;
                try
                {
                    resp = response(pdu, ev.getResponse());
                }
                catch (SnmpException e)
                {
                    resp = null;
                }
                deliver(new Object[] { resp, new Integer(pdu.reqid), new Integer(pdu.clientID) });
            }
        };
        try
        {
            snmp.send(pdu.toPdu(), target(pdu), null, listener);
        }
        catch (SnmpException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SnmpException("Cannot send the request: " + e);
        }
        return pdu.reqid;
    }

    private SnmpPDU response(SnmpPDU request, PDU p) throws SnmpException
    {
        if (p == null)
            return null;
        if (p.getType() == PDU.REPORT)
            throw new SnmpException("v3 report " + (p.size() > 0 ? p.get(0).getOid().toString() : ""));
        SnmpPDU resp = new SnmpPDU();
        resp.version = request.version;
        resp.community = request.community;
        resp.remoteHost = request.remoteHost;
        resp.remotePort = request.remotePort;
        resp.userName = request.userName;
        resp.contextName = request.contextName;
        resp.clientID = request.clientID;
        resp.fromPdu(p);
        return resp;
    }

    private void deliver(Object[] result)
    {
        synchronized (pending)
        {
            if (callbackthread)
            {
                pending.addElement(result);
                pending.notifyAll();
                return;
            }
        }
        callClients(result);
    }

    private void deliverPending()
    {
        while (true)
        {
            Object[] result;
            synchronized (pending)
            {
                while (pending.isEmpty() && callbackthread)
                {
                    try { pending.wait(); } catch (InterruptedException e) { }
                }
                if (pending.isEmpty())
                {
                    callbackThread = null;
                    return;
                }
                result = (Object[])pending.remove(0);
            }
            callClients(result);
        }
    }

    private void callClients(Object[] result)
    {
        SnmpPDU pdu = (SnmpPDU)result[0];
        int reqid = ((Integer)result[1]).intValue();
        int clientID = ((Integer)result[2]).intValue();
        Vector v = new Vector();
        if (clientID != 0 && clients.get(result[2]) != null)
            v.addElement(clients.get(result[2]));
        else
            for (Enumeration e = clients.elements(); e.hasMoreElements(); )
                v.addElement(e.nextElement());
        for (int i = 0; i < v.size(); i++)
        {
            SnmpClient c = (SnmpClient)v.elementAt(i);
            if (pdu != null && !c.authenticate(pdu, pdu.getCommunity()))
                continue;
            try
            {
                if (c.callback(this, pdu, reqid))
                    return;
            }
            catch (Exception e)
            {
                c.debugPrint("Exception in SNMP callback: " + e);
            }
        }
    }
}
