// Part of the SSH stand-in: the remote type of the server's SSH proxy, which the server binds
// as "SSH".
package com.adventnet.cli.ssh.sshwindow;

import java.rmi.Remote;

public interface SshProxyClientAPI extends Remote
{
}
