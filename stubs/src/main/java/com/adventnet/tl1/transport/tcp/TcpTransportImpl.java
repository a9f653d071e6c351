// Stand-in for the TL1 API's TCP transport: a plain socket to REMOTE_HOST:REMOTE_PORT.
package com.adventnet.tl1.transport.tcp;

import com.adventnet.tl1.transport.TL1TransportProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class TcpTransportImpl implements TL1TransportProvider
{
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    public TcpTransportImpl()
    {
    }

    public void open(Hashtable properties) throws IOException
    {
        if (properties == null || properties.get("REMOTE_HOST") == null || properties.get("REMOTE_PORT") == null)
            throw new IOException("REMOTE_HOST and REMOTE_PORT are needed");
        socket = new Socket(properties.get("REMOTE_HOST").toString(),
                            Integer.parseInt(properties.get("REMOTE_PORT").toString().trim()));
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    public int read(byte[] buf) throws IOException
    {
        return in.read(buf);
    }

    public synchronized void write(byte[] data) throws IOException
    {
        out.write(data);
        out.flush();
    }

    public void close() throws IOException
    {
        if (socket != null)
            socket.close();
    }
}
