package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The alert client session of the back end server with one FE session (created by FaultMgr for
 * each): it answers the requests of the alert clients (AlertConstants codes) that the FE passes
 * on under ALERTID, the session id its replies are sent under.
 */
public class AlertSessionBE implements SocketSessionConnectionBE, AlertConstants
{
    public static final String ALERTID = "ALERT_CLIENT";

    private MainSocketSessionBE mainSession;
    private FaultMgr fmgr;
    private AlertCommand command = null;

    public AlertSessionBE(MainSocketSessionBE mainSession, FaultMgr fmgr)
    {
        this.mainSession = mainSession;
        this.fmgr = fmgr;
        // Registered under ALERTID, so the FE routes the alert client traffic of this session
        // here.
        mainSession.registerForResponses(this, ALERTID);
    }

    /** A request as the client wraps it: int length, then a serialized Hashtable of listener_id and data. */
    public void receive(String clientID, byte[] input)
    {
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
            // The first int is the length of the serialized Hashtable that follows it.
            byte[] wrapped = new byte[in.readInt()];
            in.readFully(wrapped);
            // Only Hashtable, byte[] and String may appear in the stream; see readWrapped.
            Hashtable info = (Hashtable) readWrapped(wrapped);
            String listenerId = (String) info.get("listener_id");
            // The data starts with the int request code, and the rest is read by its handler.
            DataInputStream data = new DataInputStream(new ByteArrayInputStream((byte[]) info.get("data")));
            receiveTheData(clientID, data.readInt(), data, listenerId);
        }
        catch (Exception e)
        {
            // Any failure is logged only, and the client is sent no reply.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in AlertSessionBE while receiving data from client ") + e, e);
        }
    }

    private void receiveTheData(String clientID, int type, DataInputStream in, String listenerId) throws Exception
    {
        // The session's user is the one recorded for changes and checked by the fault module.
        String user = mainSession.getUserNameForSession(clientID);
        if (type == ALS_GET_FILTERS)
        {
            FilterList fl = new FilterList();
            fl.filters = fmgr.filters;
            sendList(ALS_FILTERS, fl.encodeObj(), clientID, listenerId);
        }
        else if (type == ALS_PUT_FILTERS)
        {
            FilterList fl = new FilterList();
            fl.decodeObj(readBytes(in));
            // Each filter is initialised before the list replaces the live one, so its user
            // filters are ready when the first alert comes in.
            for (int i = 0; i < fl.filters.size(); i++) ((AlertFilter) fl.filters.elementAt(i)).init();
            // Replaced as a whole list, then written to conf/alert.filters.
            fmgr.filters = fl.filters;
            fl.saveFilters(PureUtils.rootDir + "conf/alert.filters");
            send(new int[] { ALS_DONE }, null, clientID, listenerId);
        }
        else if (type == ALS_GET_NOTIFIERS)
        {
            NotifierList nl = new NotifierList();
            nl.loadNotifiers(PureUtils.rootDir + "conf/notifications.conf");
            sendList(ALS_NOTIFIERS, nl.encodeObj(), clientID, listenerId);
        }
        else if (type == ALS_PUT_NOTIFIERS)
        {
            NotifierList nl = new NotifierList();
            nl.decodeObj(readBytes(in));
            // Saved with the session's user passed along.
            nl.saveNotifiers(PureUtils.rootDir + "conf/notifications.conf", user);
            send(new int[] { ALS_DONE }, null, clientID, listenerId);
        }
        else if (type == ALS_NEW_ACTION)
        {
            String action = in.readUTF();
            Vector keys = new Vector();
            // Format: UTF action, int count, then that many UTF alert keys.
            for (int i = in.readInt(); i > 0; i--) keys.addElement(in.readUTF());
            String pickName = user;
            // An optional boolean, which is ignored, and a UTF name follow. With them, alerts are
            // picked up for that name instead of the session user.
            if (in.available() > 0)
            {
                in.readBoolean();
                pickName = in.readUTF();
            }
            try
            {
                // Stops at the first failing key; changes already made to earlier keys stay.
                for (int i = 0; i < keys.size(); i++)
                {
                    String key = (String) keys.elementAt(i);
                    if (action.equals("Pick Up")) fmgr.pickupAlert(key, pickName);
                    else if (action.equals("Unpick")) fmgr.unPickAlert(key, user);
                    else if (action.equals("Clear")) fmgr.clearAlert(key, user);
                    else if (action.equals("Delete")) fmgr.deleteAlert(key, user);
                    else throw new IllegalArgumentException(NmsUtil.GetString("Unknown alert action ") + action);
                }
                send(new int[] { ALS_DONE }, null, clientID, listenerId);
            }
            catch (Exception e)
            {
                // valueOf turns a null message into "null", since writeUTF(null) throws
                // NullPointerException.
                send(new int[] { ALS_STDERR }, String.valueOf(e.getMessage()), clientID, listenerId);
            }
        }
        else if (type == ALS_CLEAR_FOR_MO || type == ALS_DELETE_FOR_MO)
        {
            // each key is a managed object's name, or the name, a tab and its owner: its alerts are cleared or deleted
            for (int i = in.readInt(); i > 0; i--)
            {
                // Example: "router1\tadmin" gives source router1 and owner admin; "router1" alone
                // matches every owner.
                String[] mo = in.readUTF().split("\t");
                Properties props = new Properties();
                props.setProperty("source", mo[0]);
                if (mo.length > 1) props.setProperty("ownerName", mo[1]);
                // This request is answered with no reply.
                Vector keys = fmgr.getObjectNamesWithProps(props);
                for (int j = 0; j < keys.size(); j++)
                {
                    if (type == ALS_CLEAR_FOR_MO) fmgr.clearAlert((String) keys.elementAt(j), user);
                    else fmgr.deleteAlert((String) keys.elementAt(j), user);
                }
            }
        }
        else if (type == ALS_GET_ANNOTATION || type == ALS_GET_HISTORY)
        {
            // The first string is read and skipped; the second is the alert key.
            in.readUTF();
            String key = in.readUTF();
            Vector notes = type == ALS_GET_ANNOTATION ? fmgr.comapi.getAnnotation(key) : fmgr.comapi.getHistory(key);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Reply: the request code, the count, then who, time and notes for each entry.
            out.writeInt(type);
            out.writeInt(notes.size());
            for (int i = 0; i < notes.size(); i++)
            {
                AlertAnnotation a = (AlertAnnotation) notes.elementAt(i);
                // valueOf keeps a null who or notes from making writeUTF throw.
                out.writeUTF(String.valueOf(a.getWho()));
                out.writeLong(a.getTime());
                out.writeUTF(String.valueOf(a.getNotes()));
            }
            mainSessionSend(ALERTID, clientID, bytes.toByteArray(), false, listenerId);
        }
        else if (type == ALS_CMD)
        {
            String cmd = in.readUTF();
            // Only one command runs in a session at a time; a second is refused while the first is
            // alive.
            if (command != null && command.isAlive())
            {
                send(new int[] { ALS_STDERR }, "Previous command has not completed execution.Cannot execute another:" + cmd, clientID, listenerId);
                return;
            }
            command = new AlertCommand(cmd, this, 60, listenerId);
            // Tied to the session id, so its output goes back to the same client.
            command.setUID(clientID);
            command.start();
        }
        else if (type == ALS_STOP || type == ALS_CLOSE)
        {
            // runc may still be null when the command has not started its process yet.
            if (command != null && command.runc != null) command.runc.stopCommand();
            command = null;
        }
        else if (type != ALS_AUTH)
        {
            NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Alert request not served : ") + type, 2);
        }
    }

    /** Reads the wrapped Hashtable of a client's request, resolving only the classes it is made of. */
    public static Object readWrapped(byte[] wrapped) throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(wrapped))
        {
            // Called for each class named in the stream before any object of it is made, so
            // another class fails with InvalidClassException.
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                // "[B" is the JVM name of byte[].
                if (!name.equals("java.util.Hashtable") && !name.equals("[B") && !name.equals("java.lang.String"))
                {
                    throw new InvalidClassException(name, "not allowed in a client request");
                }
                return super.resolveClass(desc);
            }
        };
        try
        {
            return ois.readObject();
        }
        finally
        {
            // Closed even when reading fails.
            ois.close();
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException
    {
        // Length-prefixed. A negative length throws NegativeArraySizeException, and a short stream
        // throws EOFException.
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    /** A list reply: the code, ALS_AUTH_OK, the write flag, then the length-prefixed encoded list. */
    private void sendList(int type, byte[] list, String clientID, String listenerId) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(type);
        // Always written as authorised with the write flag true; the client reads both before the
        // length.
        out.writeInt(ALS_AUTH_OK);
        out.writeBoolean(true);
        out.writeInt(list.length);
        out.write(list);
        mainSessionSend(ALERTID, clientID, bytes.toByteArray(), false, listenerId);
    }

    private void send(int[] codes, String text, String clientID, String listenerId) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < codes.length; i++) out.writeInt(codes[i]);
        // Null text sends only the codes.
        if (text != null) out.writeUTF(text);
        mainSessionSend(ALERTID, clientID, bytes.toByteArray(), false, listenerId);
    }

    /** Sends the reply wrapped as the client reads it: int length, then the serialized Hashtable of listener_id and data. */
    public void mainSessionSend(String id, String uid, byte[] msg, boolean schedule, String listenerId)
    {
        try
        {
            Hashtable reply = new Hashtable();
            // Without a listener id the reply carries only the data.
            if (listenerId != null) reply.put("listener_id", listenerId);
            reply.put("data", msg);
            byte[] wrapped = CommonUtil.serializeObject(reply);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(wrapped.length);
            out.write(wrapped);
            if (schedule) mainSession.scheduleSend(id, uid, bytes.toByteArray());
            else mainSession.send(id, uid, bytes.toByteArray());
        }
        catch (IOException e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in AlertSessionBE while sending data to client ") + e, e);
        }
    }

    /**
     * Stops a running command when the session ends.
     */
    public void close()
    {
        if (command != null && command.runc != null) command.runc.stopCommand();
    }
}
