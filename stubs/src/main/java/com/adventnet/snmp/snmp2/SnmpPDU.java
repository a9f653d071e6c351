// Stand-in for the SNMP API's PDU: the command, addressing, error status, trap fields and
// variable bindings of one SNMP message, converted to and from org.snmp4j PDUs. Commands are the
// signed PDU tags: -96 get, -95 get-next, -94 response, -93 set, -92 v1 trap, -91 get-bulk,
// -90 inform, -89 v2 trap. Versions: 0 v1, 1 v2c, 3 v3.
package com.adventnet.snmp.snmp2;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class SnmpPDU implements Serializable
{
    byte command = -96;
    int version = -1;
    String community;
    String writeCommunity;
    String remoteHost;
    int remotePort;
    int retries = -1;
    int timeout;
    String userName;
    String contextName;
    String contextID;
    int reqid;
    int errstat;
    int errindex;
    Vector varbinds = new Vector();
    SnmpOID enterprise;
    String agentAddr;
    int trapType;
    int specificType;
    long upTime;
    UDPProtocolOptions options;
    int clientID;
    transient Object received;
    private byte[] data;

    public SnmpPDU()
    {
    }

    public byte getCommand()
    {
        return command;
    }

    public void setCommand(byte command)
    {
        this.command = command;
    }

    public int getVersion()
    {
        return version;
    }

    /** Settings for sending; what is left unset is taken from the session. */
    public void setVersion(int version) { this.version = version; }
    public void setRemoteHost(String host) { remoteHost = host; }
    public void setRemotePort(int port) { remotePort = port; }
    public void setCommunity(String community) { this.community = community; }
    /** Used instead of the community for a set request. */
    public void setWriteCommunity(String community) { writeCommunity = community; }
    public void setRetries(int retries) { this.retries = retries; }
    /** Milliseconds. */
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setContextName(String contextName) { this.contextName = contextName; }
    /** The v3 context engine id, as hex ("0x8000...") or as text. */
    public void setContextID(String contextID) { this.contextID = contextID; }
    /** Only the session client with this id gets the answer (0: every client in turn). */
    public void setClientID(int id) { clientID = id; }

    public String getCommunity()
    {
        return community;
    }

    public int getErrstat()
    {
        return errstat;
    }

    public int getErrindex()
    {
        return errindex;
    }

    /** The request id to send with (0: the session takes a new one from its SnmpAPI). */
    public void setReqid(int reqid)
    {
        this.reqid = reqid;
    }

    public Vector getVariableBindings()
    {
        return varbinds;
    }

    public void addVariableBinding(SnmpVarBind varbind)
    {
        varbinds.addElement(varbind);
    }

    /** The value of binding i (from 0), or null when there is none. */
    public SnmpVar getVariable(int i)
    {
        return i < varbinds.size() ? ((SnmpVarBind)varbinds.elementAt(i)).getVariable() : null;
    }

    public SnmpOID getObjectID(int i)
    {
        return i < varbinds.size() ? ((SnmpVarBind)varbinds.elementAt(i)).getObjectID() : null;
    }

    /** v1 trap fields. */
    public SnmpOID getEnterprise()
    {
        return enterprise;
    }

    public String getAgentAddr()
    {
        return agentAddr;
    }

    public InetAddress getAgentAddress()
    {
        return address(agentAddr);
    }

    public int getTrapType()
    {
        return trapType;
    }

    public int getSpecificType()
    {
        return specificType;
    }

    public Object getProtocolOptions()
    {
        return options;
    }

    public void setProtocolOptions(UDPProtocolOptions options)
    {
        this.options = options;
        if (options != null && options.getRemoteHost() != null)
        {
            remoteHost = options.getRemoteHost();
            remotePort = options.getRemotePort();
        }
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public InetAddress getAddress()
    {
        return address(remoteHost);
    }

    private static InetAddress address(String host)
    {
        try
        {
            return host == null ? null : InetAddress.getByName(host);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String printVarBinds()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < varbinds.size(); i++)
            sb.append(varbinds.elementAt(i)).append('\n');
        return sb.toString();
    }

    /** A copy with its own binding list (the bindings themselves are shared). */
    public SnmpPDU copy()
    {
        SnmpPDU p = new SnmpPDU();
        p.command = command; p.version = version; p.community = community; p.writeCommunity = writeCommunity;
        p.remoteHost = remoteHost; p.remotePort = remotePort; p.retries = retries; p.timeout = timeout;
        p.userName = userName; p.contextName = contextName; p.contextID = contextID; p.reqid = reqid; p.errstat = errstat;
        p.errindex = errindex; p.varbinds = (Vector)varbinds.clone(); p.enterprise = enterprise;
        p.agentAddr = agentAddr; p.trapType = trapType; p.specificType = specificType; p.upTime = upTime;
        p.options = options; p.clientID = clientID; p.received = received;
        return p;
    }

    /**
     * Encodes the message (a reply to a received message goes through the security provider that
     * decoded it, so v3 replies are secured for its user; provider null means that one) and returns
     * its length; getData() then gives the bytes.
     */
    public int getEncodedLength(SecurityProvider provider)
    {
        try
        {
            if (received != null)
                data = (provider != null ? provider : SnmpAPI.security).encodeReply(this);
            else
                data = encodeCommunityMessage();
        }
        catch (Exception e)
        {
            System.err.println("Cannot encode the SNMP message: " + e);
            data = null;
        }
        return data == null ? 0 : data.length;
    }

    public byte[] getData()
    {
        return data;
    }

    /** BER of a v1/v2c message: SEQUENCE { version, community, pdu }. */
    private byte[] encodeCommunityMessage() throws java.io.IOException
    {
        PDU p = toPdu();
        Integer32 ver = new Integer32(Math.max(version, 0));
        OctetString comm = new OctetString(community == null ? "public" : community);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BER.encodeHeader(out, BER.SEQUENCE, ver.getBERLength() + comm.getBERLength() + p.getBERLength());
        ver.encodeBER(out);
        comm.encodeBER(out);
        p.encodeBER(out);
        return out.toByteArray();
    }

    PDU toPdu()
    {
        PDU p;
        if (version == 3)
        {
            p = new ScopedPDU();
            if (contextName != null)
                ((ScopedPDU)p).setContextName(new OctetString(contextName));
            if (contextID != null)
                ((ScopedPDU)p).setContextEngineID(contextID.startsWith("0x")
                    ? OctetString.fromHexStringPairs(contextID.substring(2)) : new OctetString(contextID));
        }
        else if (command == -92)
        {
            PDUv1 v1 = new PDUv1();
            if (enterprise != null)
                v1.setEnterprise(new OID(enterprise.toIntArray()));
            if (agentAddr != null)
                v1.setAgentAddress(new IpAddress(agentAddr));
            v1.setGenericTrap(trapType);
            v1.setSpecificTrap(specificType);
            v1.setTimestamp(upTime);
            p = v1;
        }
        else
            p = version == 0 ? new PDUv1() : new PDU();
        p.setType(command & 0xff);
        p.setRequestID(new Integer32(reqid));
        p.setErrorStatus(errstat);
        p.setErrorIndex(errindex);
        for (int i = 0; i < varbinds.size(); i++)
        {
            SnmpVarBind vb = (SnmpVarBind)varbinds.elementAt(i);
            p.add(new VariableBinding(new OID(vb.getObjectID().toIntArray()), vb.getVariable().toVariable()));
        }
        return p;
    }

    void fromPdu(PDU p)
    {
        command = (byte)p.getType();
        reqid = p.getRequestID().getValue();
        errstat = p.getErrorStatus();
        errindex = p.getErrorIndex();
        varbinds = new Vector();
        for (int i = 0; i < p.size(); i++)
        {
            VariableBinding vb = p.get(i);
            int exc = vb.getVariable() != null && vb.getVariable().isException() ? vb.getVariable().getSyntax() : 0;
            varbinds.addElement(new SnmpVarBind(new SnmpOID(vb.getOid().getValue()), SnmpVar.fromVariable(vb.getVariable()), exc));
        }
        if (p instanceof PDUv1 && p.getType() == PDU.V1TRAP)
        {
            PDUv1 v1 = (PDUv1)p;
            enterprise = new SnmpOID(v1.getEnterprise().getValue());
            agentAddr = v1.getAgentAddress().toString();
            trapType = v1.getGenericTrap();
            specificType = v1.getSpecificTrap();
            upTime = v1.getTimestamp();
        }
    }
}
