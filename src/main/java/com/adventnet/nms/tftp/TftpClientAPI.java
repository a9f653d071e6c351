package com.adventnet.nms.tftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

/**
 * Gets and puts files from and to a TFTP server (port 69 unless set), in "octet" or
 * "netascii" mode, with the given timeout (milliseconds) and retries.
 */
public class TftpClientAPI
{
    /**
     * 69 is the standard TFTP port.
     */
    private int port = 69;
    private int timeout = 5000;
    private int retries = 3;

    public void setTftpPort(int port)
    {
        this.port = port;
    }

    public void setTimeout(int timeout)
    {
        // Zero or negative timeouts are ignored, and the previous value is kept.
        if (timeout > 0)
            this.timeout = timeout;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    private TFTPClient open() throws IOException
    {
        TFTPClient client = new TFTPClient();
        client.setDefaultTimeout(java.time.Duration.ofMillis(timeout));
        // At least one attempt is always made, even when retries is 0 or negative.
        client.setMaxTimeouts(Math.max(retries, 1));
        client.open();
        return client;
    }

    private static int mode(String mode)
    {
        // Any mode other than "octet", in any case and including null, is sent as netascii.
        return "octet".equalsIgnoreCase(mode) ? TFTP.BINARY_MODE : TFTP.ASCII_MODE;
    }

    /**
     * Fetches remoteFile from host into localFile.
     */
    public void get(String host, String remoteFile, String localFile, String mode) throws TftpException
    {
        TFTPClient client = null;
        OutputStream out = null;
        try
        {
            client = open();
            // The local file is created or truncated before the transfer starts, so a failed get
            // can leave it empty or partial.
            out = new FileOutputStream(localFile);
            client.receiveFile(remoteFile, mode(mode), out, InetAddress.getByName(host), port);
        }
        catch (IOException e)
        {
            // Unknown hosts and timeouts are IOExceptions, so they also arrive here. Only the
            // message is kept.
            throw new TftpException("TFTP get of " + remoteFile + " from " + host + " failed : " + e.getMessage());
        }
        finally
        {
            // The stream is closed before the client, and errors on closing are ignored.
            close(out);
            if (client != null)
                client.close();
        }
    }

    /**
     * Sends localFile to host as remoteFile.
     */
    public void put(String host, String localFile, String remoteFile, String mode) throws TftpException
    {
        TFTPClient client = null;
        InputStream in = null;
        try
        {
            client = open();
            in = new FileInputStream(localFile);
            client.sendFile(remoteFile, mode(mode), in, InetAddress.getByName(host), port);
        }
        catch (IOException e)
        {
            throw new TftpException("TFTP put of " + localFile + " to " + host + " failed : " + e.getMessage());
        }
        finally
        {
            close(in);
            if (client != null)
                client.close();
        }
    }

    /**
     * Errors on closing are swallowed, so they cannot hide the exception of the transfer.
     */
    private static void close(java.io.Closeable c)
    {
        try
        {
            if (c != null)
                c.close();
        }
        catch (IOException e)
        {
        }
    }
}
