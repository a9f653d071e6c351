// Stand-in for the TL1 API's telnet transport: a telnet connection (commons-net) to
// REMOTE_HOST:REMOTE_PORT (port 23 when not given).
package com.adventnet.tl1.transport.telnet;

import com.adventnet.tl1.transport.TL1TransportProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetTransportImpl implements TL1TransportProvider
{
    private TelnetClient telnet = new TelnetClient();
    private InputStream in;
    private OutputStream out;

    public TelnetTransportImpl()
    {
    }

    public void open(Hashtable properties) throws IOException
    {
        if (properties == null || properties.get("REMOTE_HOST") == null)
            throw new IOException("REMOTE_HOST is needed");
        Object port = properties.get("REMOTE_PORT");
        telnet.connect(properties.get("REMOTE_HOST").toString(), port == null ? 23 : Integer.parseInt(port.toString().trim()));
        in = telnet.getInputStream();
        out = telnet.getOutputStream();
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
        if (telnet.isConnected())
            telnet.disconnect();
    }
}
