package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * An asynchronous SNMP GET for discovery, sent on a shared session to the client registered
 * under the callback id. Several communities, ports and versions may be given; each
 * setCorrectParameters takes the next combination of them (versions first, then ports, then
 * communities), so that a request without answer can be tried again with the next one.
 */
public class AdvanceSRS
{
    /** The GET request PDU type. */
    private static final byte GET_REQUEST = (byte) 0xA0;

    private SnmpSession session;
    private String remoteHost;
    private int remotePort = 161;
    private String community = "public";
    /**
     * Version codes follow setCorrectParameters: 1 for "v2" or "v2c", 3 for "v3", and 0 for any
     * other name.
     */
    private int version = 0;
    private int retries = 0;
    private int timeout = 5000;
    private SnmpOID[] oids = new SnmpOID[0];
    private int requestID = 0;
    private int callbackID = 0;

    private Vector communities = null;
    private Vector ports = null;
    private String[] versions = null;
    /**
     * -1 means no combination has been taken yet, so the first setCorrectParameters takes
     * combination 0.
     */
    private int combination = -1;

    public AdvanceSRS(SnmpSession session)
    {
        this.session = session;
    }

    public void setSnmpCallbackID(int id)
    {
        callbackID = id;
    }

    public void setRemoteHost(String host)
    {
        remoteHost = host;
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemotePort(int port)
    {
        remotePort = port;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    public void setSnmpVersion(int version)
    {
        this.version = version;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public void setTimeoutInMilliSec(int timeout)
    {
        this.timeout = timeout;
    }

    public void setSnmpOIDList(SnmpOID[] oids)
    {
        this.oids = oids;
    }

    public void populateRequestID(int id)
    {
        requestID = id;
    }

    public void setMultipleCommunities(Vector communities)
    {
        this.communities = communities;
    }

    public void setMultiplePorts(Vector ports)
    {
        this.ports = ports;
    }

    public void setMultipleVersions(String[] versions)
    {
        this.versions = versions;
    }

    private int count(Object list)
    {
        // An absent or empty list counts as 1, so it does not zero the product. Its field then
        // keeps the single value set earlier.
        if (list instanceof Vector)
            return Math.max(((Vector) list).size(), 1);
        if (list instanceof String[])
            return Math.max(((String[]) list).length, 1);
        return 1;
    }

    /**
     * True when more than one combination of community, port and version was given.
     */
    public boolean isMultiple()
    {
        return count(communities) * count(ports) * count(versions) > 1;
    }

    /**
     * Takes the next combination; false when all have been tried.
     */
    public boolean setCorrectParameters()
    {
        int total = count(communities) * count(ports) * count(versions);
        // Once every combination has been taken, this stays false, since nothing resets
        // combination.
        if (combination + 1 >= total)
            return false;
        combination++;
        // Versions vary fastest, then ports, then communities. For example, with 2 versions, 2
        // ports and 3 communities there are 12 combinations. Combination 5 gives v = 5 % 2 = 1, p
        // = (5 / 2) % 2 = 0 and c = 5 / 4 = 1.
        int v = combination % count(versions);
        int p = (combination / count(versions)) % count(ports);
        int c = combination / (count(versions) * count(ports));
        if (versions != null && versions.length > 0)
        {
            String s = versions[v];
            version = "v3".equals(s) ? 3 : ("v2".equals(s) || "v2c".equals(s)) ? 1 : 0;
        }
        if (ports != null && ports.size() > 0)
            remotePort = Integer.parseInt(String.valueOf(ports.elementAt(p)).trim());
        if (communities != null && communities.size() > 0)
            community = String.valueOf(communities.elementAt(c));
        return true;
    }

    /**
     * Sends the GET; the answer, or null on timeout, goes to the callback client.
     */
    public void sendPDU() throws SnmpException
    {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setCommand(GET_REQUEST);
        pdu.setRemoteHost(remoteHost);
        pdu.setRemotePort(remotePort);
        pdu.setCommunity(community);
        pdu.setVersion(version);
        pdu.setRetries(retries);
        pdu.setTimeout(timeout);
        pdu.setClientID(callbackID);
        // The same request id is used for every combination unless populateRequestID is called
        // again.
        pdu.setReqid(requestID);
        for (int i = 0; i < oids.length; i++)
            pdu.addVariableBinding(new SnmpVarBind(oids[i], new SnmpNull()));
        session.send(pdu);
    }
}
