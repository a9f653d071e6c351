package com.adventnet.nms.config;

import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.net.Socket;
import java.util.Hashtable;

/**
 * Passes the configuration clients of one FE (PDU id CONFIG_CLIENT) to the configuration
 * server: each client (request id) gets its own connection to the server's port (from
 * html/CSPORT.html), its messages are written there and the server's answers sent back to it.
 */
public class NmsConfigSession implements SocketSessionConnectionBE
{
    static final String ID = "CONFIG_CLIENT";

    private MainSocketSessionBE mainSession;
    private Hashtable connections = new Hashtable();

    public NmsConfigSession(MainSocketSessionBE mainSession)
    {
        this.mainSession = mainSession;
        // From here on, PDUs with id CONFIG_CLIENT from the FE come to receive.
        mainSession.registerForResponses(this, ID);
    }

    public void receive(String uniqueID, byte[] data)
    {
        try
        {
            TcpSessionTransportImpl con = (TcpSessionTransportImpl) connections.get(uniqueID);
            if (con == null)
                con = connect(uniqueID);
            // The first message of a client opens its connection.
            con.write(data, data.length);
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error passing a request to the configuration server"), e);
            // Dropping the entry makes the client's next message open a new connection.
            connections.remove(uniqueID);
        }
    }

    private TcpSessionTransportImpl connect(final String uniqueID) throws Exception
    {
        // The port is read again for each new connection.
        int port = PureServerUtils.readPort(PureUtils.rootDir + "html/CSPORT.html");
        final TcpSessionTransportImpl con = new TcpSessionTransportImpl(new Socket("127.0.0.1", port));
        con.open(null);
        connections.put(uniqueID, con);
        Thread reader = new Thread("NmsConfigSession-" + uniqueID)
        {
            public void run()
            {
                try
                {
                    // The loop ends only when read throws, for example when the connection is
                    // closed. The entry is then removed.
                    while (true)
                        mainSession.send(ID, uniqueID, con.read());
                }
                catch (Exception e)
                {
                    connections.remove(uniqueID);
                }
            }
        };
        // A daemon thread, so readers do not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        return con;
    }

    public void close()
    {
        // The snapshot lets reader threads remove entries while the connections are closed. A
        // failed close does not stop the rest.
        Object[] open = connections.values().toArray();
        connections.clear();
        for (int i = 0; i < open.length; i++)
        {
            try
            {
                ((TcpSessionTransportImpl) open[i]).close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
