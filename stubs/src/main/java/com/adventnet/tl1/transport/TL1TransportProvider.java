// Stand-in for the TL1 API's transport type: the byte stream a TL1 session runs over.
package com.adventnet.tl1.transport;

import java.io.IOException;
import java.util.Hashtable;

public interface TL1TransportProvider
{
    /** Connects; the properties name the peer, e.g. REMOTE_HOST and REMOTE_PORT. */
    public void open(Hashtable properties) throws IOException;

    /** Reads into buf; blocks until data comes, returns -1 when the connection is closed. */
    public int read(byte[] buf) throws IOException;

    public void write(byte[] data) throws IOException;

    public void close() throws IOException;
}
