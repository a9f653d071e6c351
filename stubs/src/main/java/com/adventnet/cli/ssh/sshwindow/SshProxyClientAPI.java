// Part of the SSH stand-in: the remote interface of the server's SSH proxy, which opens SSH shell
// sessions for clients that cannot (applets).
package com.adventnet.cli.ssh.sshwindow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SshProxyClientAPI extends Remote
{
    /** Logs in to host:port and opens a shell; returns the session id. */
    public int open(String host, int port, String user, String password) throws RemoteException;

    /** What arrived since the last read (empty when nothing); null once the session is closed. */
    public byte[] read(int id) throws RemoteException;

    public void write(int id, byte[] data) throws RemoteException;

    public void close(int id) throws RemoteException;
}
