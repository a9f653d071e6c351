// Stand-in for the SSH proxy of the server: the remote object the server binds as "SSH".
package com.adventnet.cli.ssh.sshwindow;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class SshProxyClientAPIImpl extends UnicastRemoteObject implements SshProxyClientAPI
{
    public SshProxyClientAPIImpl() throws RemoteException
    {
    }
}
