// Stand-in for the SNMP API's UDP options: the remote and local end of an SNMP message, and the
// local addresses a session binds to.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

public class UDPProtocolOptions implements Serializable
{
    private String remoteHost;
    private int remotePort;
    private int localPort;
    private String[] localAddresses;

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost)
    {
        this.remoteHost = remoteHost;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public void setRemotePort(int remotePort)
    {
        this.remotePort = remotePort;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }

    public void setLocalAddresses(String[] localAddresses)
    {
        this.localAddresses = localAddresses;
    }

    String getLocalAddress()
    {
        return localAddresses == null || localAddresses.length == 0 ? null : localAddresses[0];
    }
}
