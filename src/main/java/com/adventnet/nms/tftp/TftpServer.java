package com.adventnet.nms.tftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;

/**
 * A TFTP server (RFC 1350) serving the files under its root directory: read and write
 * requests are each handled on their own socket and thread, with 512-byte blocks, five
 * seconds timeout and five retries. Paths leaving the root directory are refused.
 */
public class TftpServer implements Runnable
{
    /**
     * TIMEOUT is in milliseconds. Each block is sent or awaited at most RETRIES times.
     */
    private static final int TIMEOUT = 5000;
    private static final int RETRIES = 5;

    private File rootDir;
    private int port;
    private TFTP listener = null;
    private volatile boolean running = false;

    public TftpServer(String rootDirectory, int port)
    {
        this.rootDir = new File(rootDirectory);
        this.port = port;
    }

    /**
     * Opens the server port and starts serving.
     */
    public void call(String[] args)
    {
        try
        {
            listener = new TFTP();
            listener.open(port);
            // running must be true before the thread starts, or run would return at once.
            running = true;
            Thread t = new Thread(this, "TftpServer-" + port);
            t.setDaemon(true);
            t.start();
            System.out.println("TFTP server started on port " + getPort() + " for " + rootDir);
        }
        catch (IOException e)
        {
            System.err.println("Unable to start the TFTP server on port " + port + " : " + e);
        }
    }

    public int getPort()
    {
        // Gives the port actually bound, which differs from the one given when that was 0.
        return (listener != null && listener.isOpen()) ? listener.getLocalPort() : port;
    }

    public void stop()
    {
        // running is cleared before the socket is closed, so the error that the close causes in
        // receive is not printed.
        running = false;
        if (listener != null)
            listener.close();
    }

    public void run()
    {
        while (running)
        {
            try
            {
                final TFTPPacket request = listener.receive();
                // Each request gets its own daemon thread, so one slow transfer does not hold up
                // the listener or keep the JVM alive.
                Thread handler = new Thread("TftpTransfer")
                {
                    public void run()
                    {
                        handle(request);
                    }
                };
                handler.setDaemon(true);
                handler.start();
            }
            catch (Exception e)
            {
                // Timeouts only make the loop check running again.
                if (running && !(e instanceof SocketTimeoutException))
                    System.err.println("TFTP server receive error : " + e);
            }
        }
    }

    private File resolve(String name) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links before the check. Path.startsWith
        // compares whole name elements, so "/root2" is not inside "/root".
        File file = new File(rootDir, name).getCanonicalFile();
        if (!file.toPath().startsWith(rootDir.getCanonicalFile().toPath()))
            throw new IOException("Access outside the TFTP root refused: " + name);
        return file;
    }

    void handle(TFTPPacket request)
    {
        // Each transfer uses its own socket on a new local port, and the client replies to that
        // port.
        TFTP tftp = new TFTP();
        try
        {
            tftp.open();
            tftp.setSoTimeout(java.time.Duration.ofMillis(TIMEOUT));
            tftp.beginBufferedOps();
            // Packets that are neither read nor write requests are dropped without an answer.
            if (request instanceof TFTPReadRequestPacket)
                sendFile(tftp, (TFTPReadRequestPacket) request);
            else if (request instanceof TFTPWriteRequestPacket)
                receiveFile(tftp, (TFTPWriteRequestPacket) request);
        }
        catch (Exception e)
        {
            try
            {
                // Any failure, such as a refused path, a missing file or an I/O error, is reported
                // to the client in an error packet with the exception message.
                tftp.send(new TFTPErrorPacket(request.getAddress(), request.getPort(), TFTPErrorPacket.UNDEFINED, e.getMessage()));
            }
            catch (Exception ignore)
            {
            }
        }
        finally
        {
            tftp.endBufferedOps();
            tftp.close();
        }
    }

    private void sendFile(TFTP tftp, TFTPReadRequestPacket req) throws Exception
    {
        InputStream in = new FileInputStream(resolve(req.getFilename()));
        try
        {
            byte[] buf = new byte[TFTPDataPacket.MAX_DATA_LENGTH];
            int block = 1;
            while (true)
            {
                // readNBytes fills the whole block unless the end of the file is reached.
                int n = Math.max(in.readNBytes(buf, 0, buf.length), 0);
                TFTPDataPacket data = new TFTPDataPacket(req.getAddress(), req.getPort(), block, buf, 0, n);
                boolean acked = false;
                for (int i = 0; i < RETRIES && !acked; i++)
                {
                    tftp.bufferedSend(data);
                    try
                    {
                        TFTPPacket reply = tftp.bufferedReceive();
                        // Any reply other than the ack of this block uses up one try and resends
                        // the block. Block numbers wrap at 65536, so block 65536 is acked as 0.
                        acked = reply instanceof TFTPAckPacket && ((TFTPAckPacket) reply).getBlockNumber() == (block & 0xffff);
                        if (reply instanceof TFTPErrorPacket)
                            return;
                    }
                    catch (SocketTimeoutException e)
                    {
                    }
                }
                // A short block ends the transfer, and so does running out of tries. A file that
                // is an exact multiple of 512 bytes ends with an empty block. For example, a
                // 1024-byte file is sent as blocks 1 and 2, then an empty block 3.
                if (!acked || n < buf.length)
                    return;
                block++;
            }
        }
        finally
        {
            in.close();
        }
    }

    private void receiveFile(TFTP tftp, TFTPWriteRequestPacket req) throws Exception
    {
        File file = resolve(req.getFilename());
        // An existing file is overwritten.
        OutputStream out = new FileOutputStream(file);
        try
        {
            int block = 0;
            // Ack 0 accepts the write request.
            tftp.bufferedSend(new TFTPAckPacket(req.getAddress(), req.getPort(), 0));
            while (true)
            {
                TFTPPacket packet = null;
                for (int i = 0; i < RETRIES && packet == null; i++)
                {
                    try
                    {
                        packet = tftp.bufferedReceive();
                    }
                    catch (SocketTimeoutException e)
                    {
                        // A timeout resends the last ack, so the client repeats the block it
                        // missed.
                        tftp.bufferedSend(new TFTPAckPacket(req.getAddress(), req.getPort(), block & 0xffff));
                    }
                }
                // An error packet, any other packet, or running out of tries ends the transfer and
                // keeps what was written.
                if (!(packet instanceof TFTPDataPacket))
                    return;
                TFTPDataPacket data = (TFTPDataPacket) packet;
                // A repeated older block is acked again but not written twice.
                if (data.getBlockNumber() == ((block + 1) & 0xffff))
                {
                    out.write(data.getData(), data.getDataOffset(), data.getDataLength());
                    block++;
                }
                tftp.bufferedSend(new TFTPAckPacket(req.getAddress(), req.getPort(), data.getBlockNumber()));
                // A block shorter than 512 bytes is the last one.
                if (data.getDataLength() < TFTPDataPacket.MAX_DATA_LENGTH)
                    return;
            }
        }
        finally
        {
            out.close();
        }
    }
}
