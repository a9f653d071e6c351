// Part of the telnet window stand-in: the remote interface of the server's telnet proxy, which
// opens telnet connections for clients that cannot (applets).
package com.adventnet.telnet.telnetwindow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TelnetProxyClientAPI extends Remote
{
    /** Connects to host:port and returns the connection id. */
    public int open(String host, int port) throws RemoteException;

    /** What arrived since the last read (empty when nothing); null once the connection is closed. */
    public byte[] read(int id) throws RemoteException;

    public void write(int id, byte[] data) throws RemoteException;

    public void close(int id) throws RemoteException;
}
