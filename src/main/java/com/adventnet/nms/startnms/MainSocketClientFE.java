package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The FE's connection to the BE (PureServerUtilsFE.clientSocketFE). It announces the FE with
 * READY and its details, sends a KEEP_ALIVE every 30 seconds and, when the connection breaks,
 * connects again every 10 seconds, telling its BEFailOverListeners before and after (they look
 * their BE APIs up again); when that fails for MAX_RETRY_PERIOD seconds (of the FE's details) the
 * FE server is shut down. PDUs from the BE are routed: a request id "id+sessionId" is
 * an answer for that client session, an id registered with registerForUpdates goes to its
 * UpdateClient as send(requestId, id, data), FE_LIST and BROADCAST_FROM_CLIENT go to every
 * client session, and REFRESH_QUEUE is answered and makes the views refresh. In one JVM with
 * the BE, PDUs are handed to the BE session directly. The view updates (CVC_UPDATE) and map
 * updates (MAP_UPDATE) get their update clients when the connection is made.
 */
public class MainSocketClientFE implements Runnable, SocketConnectionBE
{
    private String beHost;
    private int bePort;
    private Properties feDetails;
    private Socket socket = null;
    private DataInputStream in = null;
    private DataOutputStream out = null;
    private MainSocketSessionBE localSession = null;
    private boolean initialized = false;
    private boolean shutDown = false;
    private boolean hasRMIClients = false;

    /**
     * Maps an update id to its UpdateClient.
     */
    private Hashtable updateClients = new Hashtable();
    /**
     * Maps a session id to its MainSocketSessionFE. The keys match the part after '+' in a request
     * id.
     */
    private Hashtable sessions = new Hashtable();
    private Vector beFailOverListeners = new Vector();

    /**
     * Connects to the BE at beHost:bePort; feDetails (FE_SERVER_TYPE, HOSTNAME, WEBSERVER_PORT
     * ...) are sent with READY.
     */
    public MainSocketClientFE(String beHost, int bePort, Properties feDetails) throws IOException
    {
        this.beHost = beHost;
        this.bePort = bePort;
        // Completed before connect, which sends these details with READY.
        this.feDetails = completeDetails(feDetails);
        // Made before connecting and before the reader starts, so the first CVC_UPDATE and
        // MAP_UPDATE PDUs already find their clients.
        new SessionUpdateClient(this);
        new MapUpdateClient(this);
        // If the BE cannot be reached this throws, so the constructor fails and neither thread is
        // started.
        connect();
        initialized = true;
        Thread reader = new Thread(this, "MainSocketClientFE-" + beHost + ":" + bePort);
        // Daemon threads, so neither one keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        Thread keepAlive = new Thread("FEKeepAlive")
        {
            public void run()
            {
                while (!shutDown)
                {
                    try
                    {
                        // Sleeps first, so the first KEEP_ALIVE goes out 30 s after construction.
                        Thread.sleep(30000);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    send("KEEP_ALIVE", "0", new byte[0]);
                }
            }
        };
        keepAlive.setDaemon(true);
        keepAlive.start();
    }

    /**
     * In the BE's JVM: a BE session is made for this FE (MainSocketServerBE) and the PDUs of
     * both ends are handed over without a socket.
     */
    public MainSocketClientFE(Properties feDetails) throws IOException
    {
        this.feDetails = completeDetails(feDetails);
        new SessionUpdateClient(this);
        new MapUpdateClient(this);
        // No socket and no threads here. send hands PDUs to localSession, which is read only after
        // the BE session has been made.
        PureServerUtilsBE.serverSocketBE.instantiateMainSocketSessionBE(this);
        localSession = PureServerUtilsBE.specialSessionBE;
        initialized = true;
    }

    private static Properties completeDetails(Properties details) throws IOException
    {
        // Null details give a new Properties object. Otherwise the caller's object gets the
        // defaults added in place.
        Properties p = (details == null) ? new Properties() : details;
        if (p.getProperty("FE_SERVER_TYPE") == null)
            p.setProperty("FE_SERVER_TYPE", "PRIMARY");
        if (p.getProperty("HOSTNAME") == null)
            p.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName());
        return p;
    }

    /**
     * Synchronized like send's write block, so no PDU is written while the streams are being
     * replaced.
     */
    private synchronized void connect() throws IOException
    {
        socket = new Socket(beHost, bePort);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Connected to the BE server ") + beHost + ":" + bePort, 1);
        // READY goes first on every connection. The BE is then told about existing clients and
        // about the user of each session, so a reconnected BE knows them again.
        send("READY", "0", CommonUtil.serializeObject(feDetails));
        if (sessions.size() > 0 || hasRMIClients)
            sendClientInformationToBE(true);
        for (Enumeration e = sessions.elements(); e.hasMoreElements();)
        {
            MainSocketSessionFE session = (MainSocketSessionFE) e.nextElement();
            if (session.getUserName() != null)
                send("USER_NAME", session.getSessionId(), session.getUserName().getBytes());
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void run()
    {
        while (!shutDown)
        {
            try
            {
                // Each PDU is an int length followed by that many bytes. A negative length is
                // treated as a broken connection.
                int length = in.readInt();
                if (length < 0)
                    throw new IOException("Invalid PDU length " + length);
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bytes);
                receive(pdu.id, pdu.uniqueID, pdu.data);
            }
            catch (Exception e)
            {
                // After shutDown the exception comes from the closed socket, so the thread ends
                // instead of reconnecting.
                if (shutDown)
                    return;
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Connection to the BE server lost : ") + e, null);
                reconnect();
            }
        }
    }

    private void reconnect()
    {
        try
        {
            // The old socket is closed before any retry.
            socket.close();
        }
        catch (Exception e)
        {
        }
        // MAX_RETRY_PERIOD is in seconds, default 60. With 60 the deadline is 60000 ms from now,
        // which allows about six tries 10 s apart.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(feDetails.getProperty("MAX_RETRY_PERIOD", "60"));
        BEFailOverEvent event = new BEFailOverEvent(this, beHost);
        // Listeners are copied once, so every listener told "pre" is the same one later told
        // "post", even if registrations change meanwhile.
        Object[] listeners = beFailOverListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((BEFailOverListener) listeners[i]).preBEFailOverNotification(event);
        while (!shutDown)
        {
            if (System.currentTimeMillis() > end)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("The BE server is down. Shutting down the FE server"), null);
                try
                {
                    ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
                }
                catch (Exception e)
                {
                    // If the shutdown itself fails, the JVM exits.
                    System.exit(0);
                }
                return;
            }
            try
            {
                // Waits 10 s before every attempt, the first one included.
                Thread.sleep(10000);
                connect();
                // Runs only after a successful connect, and before the listeners get the post
                // notification.
                for (Enumeration e = updateClients.elements(); e.hasMoreElements();)
                    ((UpdateClient) e.nextElement()).callWipeOut();
                for (int i = 0; i < listeners.length; i++)
                    ((BEFailOverListener) listeners[i]).postBEFailOverNotification(event);
                return;
            }
            catch (InterruptedException ie)
            {
                return;
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Unable to connect to the BE server ") + beHost + ":" + bePort, 3);
            }
        }
    }

    /**
     * Routes one PDU from the BE.
     */
    public void receive(String type, String uniqueID, byte[] data)
    {
        // Only the last '+' splits the id: "a+b+42" is request id "a+b" for session "42".
        int plus = (uniqueID == null) ? -1 : uniqueID.lastIndexOf('+');
        if (plus >= 0)
        {
            MainSocketSessionFE session = (MainSocketSessionFE) sessions.get(uniqueID.substring(plus + 1));
            if (session != null)
                session.send(type, uniqueID.substring(0, plus), data);
            // An answer for a session that no longer exists is dropped.
            return;
        }
        // Registered update ids are checked before the fixed types below, so registering one of
        // those names would take over its routing.
        UpdateClient client = (UpdateClient) updateClients.get(type);
        if (client != null)
        {
            client.send(uniqueID, type, data);
        }
        else if (type.equals("FE_LIST"))
        {
            sendToAllSessions(type, uniqueID, data);
        }
        else if (type.equals("BROADCAST_FROM_CLIENT"))
        {
            sendToAllSessions(type, uniqueID, data);
        }
        else if (type.equals("REFRESH_QUEUE"))
        {
            UpdateClient cvc = (UpdateClient) updateClients.get("CVC_UPDATE");
            if (cvc != null)
                cvc.send("REFRESH_QUEUE", uniqueID, data);
            // The BE gets an empty REFRESH_QUEUE back, after the views' update client has been
            // handed the PDU.
            send("REFRESH_QUEUE", "0", new byte[0]);
        }
        else if (type.equals("RECONNECT"))
        {
            try
            {
                // Closing the socket makes the reader's next read fail, and that starts reconnect.
                socket.close();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Unhandled message from the BE server : ") + type, 3);
        }
    }

    void sendToAllSessions(String type, String uniqueID, byte[] data)
    {
        for (Enumeration e = sessions.elements(); e.hasMoreElements();)
        {
            MainSocketSessionFE session = (MainSocketSessionFE) e.nextElement();
            // Generic-socket sessions are skipped.
            if (!session.isGenericSocket())
                session.send(type, uniqueID, data);
        }
    }

    /**
     * Sends a PDU to the BE; false when the BE is not reachable.
     */
    public boolean send(String type, String uniqueID, byte[] data)
    {
        // In the BE's JVM the PDU is handed over directly and always counts as sent. Null data
        // becomes an empty array.
        if (localSession != null)
        {
            localSession.receive(type, uniqueID, data == null ? new byte[0] : data);
            return true;
        }
        try
        {
            // Serialized outside the lock. Only the length and the bytes are written under it, so
            // PDUs from different threads do not interleave.
            byte[] bytes = NmsPDU.serializeNmsPDU(new NmsPDU(type, uniqueID, data));
            synchronized (this)
            {
                out.writeInt(bytes.length);
                out.write(bytes, 0, bytes.length);
                out.flush();
            }
            return true;
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error sending to the BE server : ") + type + " " + e, null);
            return false;
        }
    }

    public void registerForUpdates(String updateId, UpdateClient client)
    {
        updateClients.put(updateId, client);
    }

    public UpdateClient getUpdateClient(String updateId)
    {
        return (UpdateClient) updateClients.get(updateId);
    }

    /**
     * Tells the BE whether this FE has clients, so that the BE sends it the view updates.
     */
    public void sendClientInformationToBE(boolean clientsUp)
    {
        send(clientsUp ? "CLIENTS_UP_TRUE" : "CLIENTS_UP_FALSE", "0", new byte[0]);
    }

    public void setHasRMIClients(boolean hasClients)
    {
        hasRMIClients = hasClients;
        // Only true is sent here. Clearing the flag sends nothing; it only stops connect from
        // announcing clients.
        if (hasClients)
            sendClientInformationToBE(true);
    }

    public void registerBEFailOverListener(BEFailOverListener listener)
    {
        // Registering the same listener twice has no effect.
        if (!beFailOverListeners.contains(listener))
            beFailOverListeners.addElement(listener);
    }

    void addSession(MainSocketSessionFE session)
    {
        sessions.put(session.getSessionId(), session);
        // Only the first session tells the BE. removeSession sends nothing, even when the last
        // session goes.
        if (sessions.size() == 1)
            sendClientInformationToBE(true);
    }

    void removeSession(MainSocketSessionFE session)
    {
        sessions.remove(session.getSessionId());
    }

    /**
     * Closes the client sessions of the given users (expired, disabled or deleted, as type says).
     */
    public void cleanUpUser(Vector users, String type)
    {
        // Iterates over a copy, so sessions can leave the table during the loop.
        Object[] current = sessions.values().toArray();
        for (int i = 0; i < current.length; i++)
        {
            MainSocketSessionFE session = (MainSocketSessionFE) current[i];
            if (session.getUserName() != null && users.contains(session.getUserName()))
            {
                NmsLogMgr.MISCUSER.log("Closing the client session of " + session.getUserName() + " due to " + type, 1);
                // The client is told why before its session is closed.
                session.send("CLOSE_SESSION", "0", type.getBytes());
                session.close();
            }
        }
    }

    public void shutDownAllSessions()
    {
        Object[] current = sessions.values().toArray();
        for (int i = 0; i < current.length; i++)
            ((MainSocketSessionFE) current[i]).close();
    }

    public void shutDown()
    {
        // Set first, so the reader thread ends instead of reconnecting when the socket is closed
        // below.
        shutDown = true;
        shutDownAllSessions();
        // Sent before the socket closes. In the BE's JVM it goes to the local session instead.
        send("CLOSE_FE_SESSION", "0", new byte[0]);
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (Exception e)
        {
        }
    }
}
