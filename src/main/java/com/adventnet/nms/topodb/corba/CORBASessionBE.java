package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The CORBA requests of the clients of one FE session (CORBAClientSocketConn): the serialized
 * properties of a CORBA node to add; the answer is a message for the user.
 */
class CORBASessionBE implements SocketSessionConnectionBE
{
    static final String CORBAID = "CORBA_CLIENT";

    /**
     * Only these classes may be read from the client's bytes, and any other class fails the read.
     * Vector serializes its elements as an Object array, hence "[Ljava.lang.Object;". Number is
     * listed because the boxed numbers' superclass is resolved as well.
     */
    private static final Set ALLOWED_CLASSES = new HashSet(Arrays.asList(new String[] {
        "java.util.Properties", "java.util.Hashtable", "java.util.Vector", "[Ljava.lang.Object;", "java.lang.String", "java.lang.Number",
        "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte",
        "java.lang.Double", "java.lang.Float", "java.lang.Boolean", "java.lang.Character"}));

    private CORBAMgr mgr;
    private MainSocketSessionBE mainSession;

    CORBASessionBE(CORBAMgr mgr, MainSocketSessionBE mainSession)
    {
        this.mgr = mgr;
        this.mainSession = mainSession;
        mainSession.registerForResponses(this, CORBAID);
    }

    public void receive(String id, byte[] data)
    {
        String message;
        try
        {
            // An object that is not a Properties fails the cast. It is answered as an error, like
            // any other exception.
            message = mgr.addCORBANode((Properties) readProperties(data));
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception when adding the CORBA node"), e);
            // getMessage may be null, in which case the user sees "null" after the text.
            message = NmsUtil.GetString("Error adding the CORBA node : ") + e.getMessage();
        }
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            // writeUTF fails above 65535 encoded bytes. Then no answer is sent, and only the log
            // records it.
            out.writeUTF(message);
            out.flush();
            // The request's id is sent back with the answer.
            mainSession.send(CORBAID, id, bos.toByteArray());
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error communicating to ") + CORBAID, e);
        }
    }

    public void close()
    {
    }

    private static Object readProperties(byte[] data) throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))
        {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                // This is called for every class descriptor in the stream, superclasses included,
                // before that class is loaded.
                if (!ALLOWED_CLASSES.contains(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "class not allowed");
                }
                return super.resolveClass(desc);
            }
        };
        try
        {
            return in.readObject();
        }
        finally
        {
            // The stream is closed even when the read or the class check throws.
            in.close();
        }
    }
}
