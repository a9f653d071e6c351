/*
 * Multiplexes alert traffic over the shared client socket under the ALERT_CLIENT id, through a
 * single lazily created instance. Each outgoing payload is wrapped in a serialized Hashtable
 * carrying a fresh request id and framed with an int length. receive unwraps replies and routes
 * them to the waiting SocketConnection, to one view's panel, or to every registered panel.
 * Creating the instance registers for responses and sends a READY handshake, which is sent again
 * after a successful failover.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlertClientSession implements SocketConnection,FailOverListener {
    private static final String ALERT_ID = "ALERT_CLIENT";
    /**
     * Maps a request id to its requester for pending replies; each entry is removed when its reply
     * is routed, so it serves one response.
     */
    private Hashtable idVsListener = new Hashtable();
    /**
     * Maps a view id to its panel for replies addressed by view or broadcast; the first panel
     * registered for an id is kept.
     */
    private Hashtable viewIdVsPanel = new Hashtable();
    private static int READY = 100;
    private boolean isMultipleView;
    private static AlertClientSession client_session = null;
    /**
     * Only receiver in single view mode, taken from the first non-null obj passed to send.
     */
    private SocketConnection singleView = null;

    //MULTIPLE VIEW MANAGING
    private AlertClientSession(boolean multipleView) {
        PureClientUtils.commonSocket.registerForResponses(this,ALERT_ID);
        this.isMultipleView = multipleView;
        // Sends the READY handshake synchronously; its reply is not used.
        open();
    }

    /**
     * Only the first call creates the instance, so its multipleView flag fixes the mode for the
     * session and flags passed later are ignored.
     */
    public static AlertClientSession getInstance(boolean multipleView) {
        if (client_session == null) {
            client_session = new AlertClientSession(multipleView);
        }
        return client_session;
    }

    /**
     * Returns null until getInstance(boolean) has been called.
     */
    public static AlertClientSession getInstance() {
        return client_session;
    }

    //interface method
    public synchronized void receive(byte[] data_buffer) {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        String listener_id = "DUMMY_ID";
        try {
            bais = new ByteArrayInputStream(data_buffer);
            dis = new DataInputStream(bais);
            int bytesToRead = -1;
            // Frame layout read here: a 4-byte length N, then N bytes of a serialized Hashtable
            // with the keys listener_id and data, and optionally viewid.
            bytesToRead = dis.readInt();
            byte[] bytebuf = new byte[bytesToRead];
            dis.readFully(bytebuf);
            Hashtable hashbuf = (Hashtable)CommonUtil.deSerializeObject(bytebuf);
            listener_id = (String)hashbuf.get("listener_id");
            data_buffer = (byte [])hashbuf.get("data");
            // Routing order in multiple view mode: a listener id sends the reply to its one
            // waiting requester, otherwise a viewid picks one panel, otherwise the data goes to
            // every registered panel.
            if (!isMultipleView) {			
                singleView.receive(data_buffer);
            }
            else {
                if ((listener_id != null) && (!listener_id.trim().equals(""))) {
                    // Uses remove rather than get, so a request id is matched only once.
                    SocketConnection sc = (SocketConnection)idVsListener.remove(listener_id);
                    sc.receive(data_buffer);
                }
                else {
                    String viewId = (String)hashbuf.get("viewid");
                    if (viewId != null && !viewId.equals("")) {
                        SocketConnection sc = (SocketConnection)viewIdVsPanel.get(viewId);
                        sc.receive(data_buffer);
                    }
                    else {
                        for (Enumeration e = viewIdVsPanel.keys() ; e.hasMoreElements() ;) {
                            String viewids = (String)e.nextElement();
                            SocketConnection sc = (SocketConnection)viewIdVsPanel.get(viewids);
                            sc.receive(data_buffer);
                        }
                    }
                }
            }
        }
        catch (IOException ioe) {
            System.err.println(" Exception while parsing the received data "+ioe);
            ioe.printStackTrace();
        }
        finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (dis != null) {
                    dis.close();
                }
            }
            catch (IOException ioe) {
            }
        }
    }

    public boolean send(byte[] data_buffer) {
        return send(data_buffer, null);
    }

    //customized method - interface method
    public boolean send(byte[] data_buffer, SocketConnection obj) {
        // A fresh id per call ties the server's reply back to obj through idVsListener.
        String listener_id = PureClientUtils.commonSocket.genReqID();
        if (!isMultipleView) { //singleview
            // send(byte[]) passes null, so in single view mode the receiver comes from the first
            // call that supplies one.
            if (singleView == null) {
                singleView = obj;
            }
        }
        else { //multipleviews 
            if (obj != null) {
                // A CustomClient is also recorded under its view id, so later view-addressed or
                // broadcast replies reach it.
                if (obj instanceof CustomClient) {
                    String viewId = ((CustomClient)obj).getViewId();
                    if (!viewIdVsPanel.containsKey(viewId)) {
                        viewIdVsPanel.put(viewId, obj);
                    }
                }
                idVsListener.put(listener_id, obj);
            }
        }
        boolean sent = true;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            Hashtable hashbuf = new Hashtable();
            hashbuf.put("listener_id",listener_id);
            hashbuf.put("data",data_buffer);
            byte[] bytesToMarshall = CommonUtil.serializeObject(hashbuf);
            int bytesMarshalled = bytesToMarshall.length;
            // Example: a serialized Hashtable of 200 bytes produces a 204-byte frame, the 4-byte
            // length followed by the 200 bytes; nothing is written when the length is 0.
            if (bytesMarshalled > 0 ) { 
                dos.writeInt(bytesMarshalled);
                dos.write(bytesToMarshall);
            }
            dos.flush();
            byte[] sendBuf = baos.toByteArray();
            // Returns without waiting; the reply arrives later through receive.
            PureClientUtils.commonSocket.send(ALERT_ID,sendBuf);
        }
        catch (IOException ioe) {
            sent = false;
            System.err.println(" Exception while sending the data to the Server."+ioe);
            ioe.printStackTrace();
        }
        finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (dos != null) {
                    dos.close();
                }
            }
            catch (IOException ioe) {
            }
        }
        return sent;
    }


    /**
     * Blocking counterpart of send: frames the payload the same way, waits for the reply on the
     * shared socket and returns its unwrapped data. Nothing is registered in idVsListener or
     * viewIdVsPanel.
     */
    public byte[] syncSend(byte[] data_buffer) {
        String listener_id = PureClientUtils.commonSocket.genReqID();            
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
        byte [] sendBuf = null;
        try {
                baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            Hashtable hashbuf = new Hashtable();
            hashbuf.put("listener_id",listener_id);
            hashbuf.put("data",data_buffer);
            byte[] bytesToMarshall = CommonUtil.serializeObject(hashbuf);
            int bytesMarshalled = bytesToMarshall.length;
            if (bytesMarshalled > 0 ) { 
                dos.writeInt(bytesMarshalled);
                dos.write(bytesToMarshall);
            }
            dos.flush();
            byte[] sendData = baos.toByteArray();
                sendBuf = PureClientUtils.commonSocket.syncSend(ALERT_ID,sendData);

                // A null reply from the socket is passed on as null.
                if(sendBuf == null) {
                    return null;
                }
                bais = new ByteArrayInputStream(sendBuf);
                dis = new DataInputStream(bais);
            int bytesToRead = -1;
            bytesToRead = dis.readInt();
            byte[] bytebuf = new byte[bytesToRead];
            dis.readFully(bytebuf);
            Hashtable htbuf = (Hashtable)CommonUtil.deSerializeObject(bytebuf);
            listener_id = (String)htbuf.get("listener_id");
            data_buffer = (byte [])htbuf.get("data");
                return data_buffer;
        }
        catch (IOException ioe) {
            System.err.println(" Exception while sending the data to the Server."+ioe);
            ioe.printStackTrace();
        }
            finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (dos != null) {
                        dos.close();
                    }
                    if (bais != null) {
                        bais.close();
                    }
                    if (dis != null) {
                        dis.close();
                    }
                }
                catch (IOException ioe) {
                }
            }
            return sendBuf;
    }

    //sends the READY message with the user name and view mode to the server
    private void open() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            String user_name = NmsClientUtil.getUserName();
            // A missing user name falls back to "root".
            if (user_name == null) {
                user_name = "root";
            }
            // Handshake body: the int READY (100), the user name as modified UTF-8, then the view
            // mode flag; syncSend then adds the usual Hashtable wrapping and length framing.
            dos.writeInt(READY);
            dos.writeUTF(user_name);
            dos.writeBoolean(isMultipleView); //multiple view managing
            dos.flush();
            byte[] sendBuf = baos.toByteArray();
            // toByteArray has already copied the bytes, so resetting and closing the streams here
            // leaves sendBuf intact; closing these in-memory streams again in the finally block
            // has no effect.
            baos.reset();
            baos.close();
            dos.close();
            syncSend(sendBuf);
        }
        catch (IOException ioe) {
            System.err.println(NmsClientUtil.GetString("Could not open")+ioe.getMessage());
        }
        finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (dos != null) {
                    dos.close();
                }
            }
            catch (IOException ioe) {
            }
        }
    }

    /**
     * Does nothing; the routing tables and the socket registration are left as they are.
     */
    public void close() {
    }

    /**
     * Lets a panel register for view-addressed and broadcast replies without sending anything; an
     * existing entry for the id is not replaced.
     */
    public void putViewId(String viewId, CustomClient obj) {
        if (!viewIdVsPanel.containsKey(viewId)) {
            viewIdVsPanel.put(viewId, obj);
        }
    }

    //failover interface methods
    public void preFailOverNotification(FailOverEvent foe) {
    }

    /**
     * After a successful failover the READY handshake is sent again with the current user name and
     * the same view mode; a failed failover sends nothing.
     */
    public void postFailOverNotification(FailOverEvent foe) {
        if(foe.getResult()){
            open();
        }
    }
}
