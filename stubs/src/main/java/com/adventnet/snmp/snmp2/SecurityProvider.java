// Stand-in for the SNMP API's security provider: the v3 users (user-based security model of
// org.snmp4j) shared by all requests of this process, and the decoder of received messages.
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.TransportStateReference;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.AbstractTransportMapping;

public class SecurityProvider
{
    private USM usm;
    private Hashtable users = new Hashtable();
    private MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
    private Capture capture = new Capture();
    private CommandResponderEvent received;

    SecurityProvider()
    {
        SecurityProtocols sp = SecurityProtocols.getInstance();
        sp.addDefaultProtocols();
        // the older protocols that devices use, which are not among the defaults
        sp.addAuthenticationProtocol(new AuthMD5());
        sp.addAuthenticationProtocol(new AuthSHA());
        sp.addPrivacyProtocol(new PrivDES());
        sp.addPrivacyProtocol(new PrivAES128());
        usm = new USM(sp, new OctetString(MPv3.createLocalEngineID()), 0);
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        dispatcher.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent e)
            {
                received = e;
                e.setProcessed(true);
            }
        });
    }

    USM getUsm()
    {
        return usm;
    }

    /** Adds or replaces a v3 user, for requests as well as for received messages. */
    public synchronized void addUser(USMUserEntry entry)
    {
        OctetString name = new OctetString(entry.getUserName());
        OID auth = null;
        OID priv = null;
        if (entry.getAuthProtocol() != null)
            auth = entry.getAuthProtocol().toUpperCase().indexOf("SHA") != -1 ? AuthSHA.ID : AuthMD5.ID;
        if (entry.getPrivProtocol() != null)
            priv = entry.getPrivProtocol().toUpperCase().indexOf("AES") != -1 ? PrivAES128.ID : PrivDES.ID;
        usm.removeAllUsers(name);
        usm.addUser(name, new UsmUser(name, auth, auth == null ? null : new OctetString(entry.getAuthPassword()),
                                      priv, priv == null ? null : new OctetString(entry.getPrivPassword())));
        users.put(entry.getUserName(), entry);
    }

    /** The entry of the user; a user nobody configured is added as a noAuthNoPriv user. */
    synchronized USMUserEntry getUser(String name)
    {
        USMUserEntry entry = (USMUserEntry)users.get(name);
        if (entry == null)
        {
            entry = new USMUserEntry(name, null, null, null, null);
            addUser(entry);
        }
        return entry;
    }

    /** Decodes one datagram; a v3 message must pass the user-based security checks. */
    synchronized SnmpPDU decode(byte[] data, Snmp3Message msg) throws SnmpException
    {
        received = null;
        UdpAddress from = new UdpAddress(InetAddress.getLoopbackAddress(), 0);
        try
        {
            dispatcher.processMessage(capture, from, ByteBuffer.wrap(data),
                new TransportStateReference(capture, from, null, SecurityLevel.undefined, SecurityLevel.undefined, false, null));
        }
        catch (RuntimeException e)
        {
            throw new SnmpException("Cannot decode the message: " + e);
        }
        if (received == null)
            throw new SnmpException("Cannot decode or authenticate the message");
        CommandResponderEvent e = received;
        PDU p = e.getPDU();
        SnmpPDU pdu = new SnmpPDU();
        pdu.version = e.getMessageProcessingModel();
        String secName = new String(e.getSecurityName());
        if (pdu.version == 3)
        {
            pdu.userName = secName;
            if (p instanceof ScopedPDU)
                pdu.contextName = ((ScopedPDU)p).getContextName().toString();
            msg.setSecurity(getUser(secName), e.getSecurityLevel());
        }
        else
            pdu.community = secName;
        pdu.fromPdu(p);
        pdu.received = e;
        return pdu;
    }

    /** Encodes the reply to a received message (e.g. the response to an inform). */
    synchronized byte[] encodeReply(SnmpPDU pdu) throws SnmpException
    {
        CommandResponderEvent e = (CommandResponderEvent)pdu.received;
        PDU p = (PDU)e.getPDU().clone();
        if (p instanceof PDUv1)
            throw new SnmpException("A v1 trap has no reply");
        p.setType(pdu.getCommand() & 0xff);
        p.setErrorStatus(pdu.getErrstat());
        p.setErrorIndex(0);
        capture.sent = null;
        try
        {
            dispatcher.returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(), e.getSecurityName(),
                e.getSecurityLevel(), p, e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
        }
        catch (Exception ex)
        {
            throw new SnmpException("Cannot encode the reply: " + ex);
        }
        return capture.sent;
    }

    /** A transport that sends nothing: it keeps the bytes handed to it. */
    private static class Capture extends AbstractTransportMapping
    {
        byte[] sent;

        public Class getSupportedAddressClass()
        {
            return UdpAddress.class;
        }

        public void sendMessage(org.snmp4j.smi.Address address, byte[] message, TransportStateReference ref, long timeout, int retries)
        {
            sent = message;
        }

        public void close()
        {
        }

        public void listen()
        {
        }

        public org.snmp4j.smi.Address getListenAddress()
        {
            return null;
        }
    }
}
