// Stand-in for the SNMP applet server's datagram: the bytes of one received UDP message with its
// sender and the local port it came in on.
package com.adventnet.snmp.sas;

public class ProtocolDataUnit
{
    private byte[] data;
    private String hostAddress;
    private int remotePort;
    private int localPort;

    public ProtocolDataUnit(byte[] data, String hostAddress, int remotePort, int localPort)
    {
        this.data = data;
        this.hostAddress = hostAddress;
        this.remotePort = remotePort;
        this.localPort = localPort;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getHostAddress()
    {
        return hostAddress;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public int getLocalPort()
    {
        return localPort;
    }
}
