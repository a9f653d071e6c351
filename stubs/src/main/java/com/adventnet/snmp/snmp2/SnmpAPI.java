// Stand-in for the SNMP API's main object: request ids, and the org.snmp4j stacks (one UDP
// socket per local address, with v1, v2c and v3 message processing) that all sessions share.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAPI
{
    /** The message versions that SnmpPDU.getVersion gives. */
    public static final int SNMP_VERSION_1 = 0;
    public static final int SNMP_VERSION_2C = 1;
    public static final int SNMP_VERSION_2 = 2;
    public static final int SNMP_VERSION_3 = 3;

    static final SecurityProvider security = new SecurityProvider();
    private static int reqid = (int)(System.currentTimeMillis() & 0xffffff);
    private static Hashtable stacks = new Hashtable();

    public SnmpAPI()
    {
    }

    /** A new request id, unique in this process. */
    public int genReqID()
    {
        synchronized (SnmpAPI.class)
        {
            reqid = reqid == Integer.MAX_VALUE ? 1 : reqid + 1;
            return reqid;
        }
    }

    /** The v3 users and message decoder shared by every session of this process. */
    public static SecurityProvider getSecurityProvider()
    {
        return security;
    }

    /** The stack bound to localAddress (null: any local address), started on first use. */
    static synchronized Snmp getSnmp(String localAddress) throws IOException
    {
        String key = localAddress == null ? "" : localAddress;
        Snmp snmp = (Snmp)stacks.get(key);
        if (snmp == null)
        {
            DefaultUdpTransportMapping tm = localAddress == null ? new DefaultUdpTransportMapping()
                : new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(localAddress), 0));
            MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
            dispatcher.addMessageProcessingModel(new MPv1());
            dispatcher.addMessageProcessingModel(new MPv2c());
            dispatcher.addMessageProcessingModel(new MPv3(security.getUsm()));
            snmp = new Snmp(dispatcher, tm);
            snmp.listen();
            stacks.put(key, snmp);
        }
        return snmp;
    }
}
