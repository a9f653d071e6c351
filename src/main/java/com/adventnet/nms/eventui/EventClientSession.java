/*
 * Multiplexes event-browser traffic over one shared client socket under the "EVENT_CLIENT" id.
 * Outgoing payloads are wrapped in a Hashtable with a fresh request id under "listener_id",
 * serialized and prefixed with a 4-byte length. receive unwraps replies the same way and routes
 * them to a single view, to the one-shot listener registered for that request id, or to view
 * panels by view id. A single instance is created by getInstance(boolean); its constructor and any
 * successful failover send a handshake through open so the server knows the user and view mode.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.SocketConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * EventClientSession manages the views and forwards the messages
 * to the specified client panel.
 * <p>
 * This implementation registers with the common socket for responses.
 *
 */
public class EventClientSession implements SocketConnection, com.adventnet.nms.failover.FailOverListener {
    /**
     * Registration key with the common socket; the same key is used on every send and syncSend.
     */
    private static final String EVENT_ID = "EVENT_CLIENT";
    /**
     * Request id to the client waiting for that reply; an entry is removed when its first reply
     * arrives.
     */
    private Hashtable idVsListener = new Hashtable();
    /**
     * Handshake code written first by open.
     */
    private static int READY = 100;
    /**
     * View id to panel, used for replies that carry no listener id.
     */
    private Hashtable viewIdVsPanel = new Hashtable();
    private static EventClientSession client_session = null;
    private boolean isMultipleView;
    private SocketConnection singleView = null; // will not be null only in case one view

    /**
     * Registers for responses before the handshake, so replies to open can already be routed here.
     */
    private EventClientSession(boolean multipleView) {
        com.adventnet.nms.util.PureClientUtils.commonSocket.registerForResponses(this, EVENT_ID);
        this.isMultipleView = multipleView;
        open();
    }

    /**
     * The flag of the first call fixes the mode; later calls return the same instance whatever
     * flag they pass.
     */
    public static EventClientSession getInstance(boolean multipleView) {
        if (client_session == null) {
            client_session = new EventClientSession(multipleView);
        }
        return client_session;
    }

    /**
     * Returns null until getInstance(boolean) has been called.
     */
    public static EventClientSession getInstance() {
        return client_session;
    }

    /**
     * Synchronized, so replies are unpacked and delivered one at a time. The frame is a 4-byte
     * length, then a serialized Hashtable holding "listener_id", "data" and optionally "viewid".
     */
    public synchronized void receive(byte[] data) {
        ByteArrayInputStream byteIStream = null;
        DataInputStream dataIStream = null;
        String listener_id = "DUMMY_ID";
        try {

            byteIStream = new ByteArrayInputStream(data);
            dataIStream = new DataInputStream(byteIStream);
            int length = dataIStream.readInt();
            byte[] clientData = new byte[length];
            dataIStream.readFully(clientData);
            Hashtable dataHash = (Hashtable) com.adventnet.nms.util.CommonUtil.deSerializeObject(clientData);
            listener_id = (String) dataHash.get("listener_id");
            byte[] realData = (byte[]) dataHash.get("data");
            // In single-view mode every reply goes to the one stored view, whatever its ids.
            if (!isMultipleView) {
                singleView.receive(realData);
                return;
            }
            // A reply without a listener id is a push: it goes to the panel named by "viewid", or
            // to every registered panel when that is missing or empty.
            if (listener_id == null || listener_id.trim().equals("")) {
                String viewId = (String) dataHash.get("viewid");
                if (viewId == null || viewId.equals("")) {
                    // broadcast message to every view
                    Enumeration ids = viewIdVsPanel.keys();
                    while (ids.hasMoreElements()) {
                        String id = (String) ids.nextElement();
                        ((SocketConnection) viewIdVsPanel.get(id)).receive(realData);
                    }
                } else {
                    ((SocketConnection) viewIdVsPanel.get(viewId)).receive(realData);
                }
            } else {
                // Removing the entry makes each listener one-shot: a second reply with the same id
                // finds nothing and is dropped.
                SocketConnection listener = (SocketConnection) idVsListener.remove(listener_id);
                if (listener != null) {
                    listener.receive(realData);
                }
            }
        } catch (java.io.IOException ie) {
            System.err.println(" Exception while parsing the received data " + ie);
            ie.printStackTrace();
        } finally {
            try {
                if (byteIStream != null) {
                    byteIStream.close();
                }
                if (dataIStream != null) {
                    dataIStream.close();
                }
            } catch (java.io.IOException ie) {
            }
        }
    }

    public boolean send(byte[] clientData) {
        return send(clientData, null);
    }

    /**
     * Wraps clientData with a fresh request id and sends it asynchronously; the reply later comes
     * back through receive. Returns false only when framing throws an IOException.
     */
    public boolean send(byte[] clientData, SocketConnection client) {
        boolean err = true;
        String uniqueId = com.adventnet.nms.util.PureClientUtils.commonSocket.genReqID();
        // Single-view mode keeps the client of the first call made while no view is stored; the
        // client is not registered by request id.
        if (!isMultipleView) {
            if (this.singleView == null) {
                this.singleView = client;
            }
        } else if (client != null) {
            // A CustomClient is also registered by its view id, first registration winning, so
            // later pushes for that view reach it.
            if (client instanceof com.adventnet.nms.startclient.CustomClient) {
                String viewId = ((com.adventnet.nms.startclient.CustomClient) client).getViewId();
                if (!viewIdVsPanel.containsKey(viewId)) {
                    viewIdVsPanel.put(viewId, client);
                }
            }
            idVsListener.put(uniqueId, client);
        }
        ByteArrayOutputStream byteOStream = null;
        DataOutputStream dataOStream = null;
        try {
            byteOStream = new ByteArrayOutputStream();
            dataOStream = new DataOutputStream(byteOStream);
            Hashtable clientHash = new Hashtable();
            clientHash.put("listener_id", uniqueId);
            clientHash.put("data", clientData);
            byte[] sendData = com.adventnet.nms.util.CommonUtil.serializeObject(clientHash);
            int dataLength = sendData.length;
            // The length prefix and body are written only for a non-empty serialization.
            if (dataLength > 0) {
                dataOStream.writeInt(dataLength);
                dataOStream.write(sendData);
            }
            dataOStream.flush();

            byte[] data = byteOStream.toByteArray();
            com.adventnet.nms.util.PureClientUtils.commonSocket.send(EVENT_ID, data);
        } catch (java.io.IOException ie) {
            System.err.println(" Exception while sending the data to the Server." + ie);
            ie.printStackTrace();
            err = false;
        } finally {
            try {
                if (byteOStream != null) {
                    byteOStream.close();
                }
                if (dataOStream != null) {
                    dataOStream.close();
                }
            } catch (java.io.IOException ie) {
            }
        }
        return err;
    }

    /**
     * Same framing as send, but waits on the common socket for the reply and returns the unwrapped
     * "data" bytes; no listener is registered, so the reply does not pass through receive.
     */
    public byte[] syncSend(byte[] clientData) {
        String uniqueId = com.adventnet.nms.util.PureClientUtils.commonSocket.genReqID();
        ByteArrayOutputStream byteOStream = null;
        DataOutputStream dataOStream = null;
        ByteArrayInputStream byteIStream = null;
        DataInputStream dataIStream = null;
        byte[] result = null;
        try {
            byteOStream = new ByteArrayOutputStream();
            dataOStream = new DataOutputStream(byteOStream);
            Hashtable clientHash = new Hashtable();
            clientHash.put("listener_id", uniqueId);
            clientHash.put("data", clientData);
            byte[] sendData = com.adventnet.nms.util.CommonUtil.serializeObject(clientHash);
            int dataLength = sendData.length;
            if (dataLength > 0) {
                dataOStream.writeInt(dataLength);
                dataOStream.write(sendData);
            }
            dataOStream.flush();
            byte[] data = byteOStream.toByteArray();
            result = com.adventnet.nms.util.PureClientUtils.commonSocket.syncSend(EVENT_ID, data);
            // A null reply from the socket is passed on as null.
            if (result == null) {
                return null;
            }
            byteIStream = new ByteArrayInputStream(result);
            dataIStream = new DataInputStream(byteIStream);
            int length = dataIStream.readInt();
            byte[] responseData = new byte[length];
            dataIStream.readFully(responseData);
            Hashtable dataHash = (Hashtable) com.adventnet.nms.util.CommonUtil.deSerializeObject(responseData);
            String listener_id = (String) dataHash.get("listener_id");
            return (byte[]) dataHash.get("data");
        } catch (java.io.IOException ie) {
            System.err.println(" Exception while sending the data to the Server." + ie);
            ie.printStackTrace();
        } finally {
            try {
                if (byteOStream != null) {
                    byteOStream.close();
                }
                if (dataOStream != null) {
                    dataOStream.close();
                }
                if (byteIStream != null) {
                    byteIStream.close();
                }
                if (dataIStream != null) {
                    dataIStream.close();
                }
            } catch (java.io.IOException ie) {
            }
        }
        return result;
    }

    /**
     * Handshake payload: the READY code, the user name as UTF and the view-mode flag, sent through
     * syncSend, which adds the usual listener-id framing; the reply is ignored.
     */
    private void open() { // This specifically sends first with the flag set
        ByteArrayOutputStream byteOStream = new ByteArrayOutputStream();
        DataOutputStream dataOStream = new DataOutputStream(byteOStream);
        byte[] bytes = new byte[0];
        try {
            String userName = com.adventnet.nms.util.NmsClientUtil.getUserName();
            if (userName == null) {
                // Falls back to "root" when no user name is known.
                userName = "root";
            }
            dataOStream.writeInt(READY);
            dataOStream.writeUTF(userName);
            dataOStream.writeBoolean(isMultipleView);
            dataOStream.flush();
            bytes = byteOStream.toByteArray();
            byteOStream.reset();
            byteOStream.close();
            dataOStream.close();
            syncSend(bytes);
        } catch (IOException ioe) {
            System.err.println(com.adventnet.nms.util.NmsClientUtil.GetString("Could not open") + ioe.getMessage());
        } finally {
            try {
                if (byteOStream != null) {
                    byteOStream.close();
                }
                if (dataOStream != null) {
                    dataOStream.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    public void close() {

    }

    /**
     * Lets a panel be reached by pushes before it has sent anything; an existing registration for
     * the id is kept.
     */
    public void putViewId(String viewId, com.adventnet.nms.startclient.CustomClient client) {
        if (!viewIdVsPanel.containsKey(viewId)) {
            viewIdVsPanel.put(viewId, client);
        }
    }

    public void preFailOverNotification(com.adventnet.nms.failover.FailOverEvent event) {

    }

    /**
     * After a successful failover the handshake is repeated so the new server learns the user and
     * view mode; a failed failover sends nothing.
     */
    public void postFailOverNotification(com.adventnet.nms.failover.FailOverEvent event) {
        if (event.getResult()) {
            EventClientSession.this.open();
        }
    }
}
