package com.adventnet.nms.startnms;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Sends a change of a BE module's data to the FEs as a CVC_UPDATE (request id: the module
 * name); the FE's SessionUpdateClient reads the method id and the parameters and calls the
 * update handlers of the module's views.
 */
public class CvcMaintainer
{
    /**
     * The method id names the parameter layout: 2 is (String, Vector, Vector) and 6 is (String,
     * String, Properties).
     */
    static final int STRING_VECTOR_VECTOR = 2;
    static final int STRING_STRING_PROPERTIES = 6;

    public static void update(String module, String action, Vector objects, Vector properties)
    {
        send(module, STRING_VECTOR_VECTOR, new Object[] { action, objects, properties });
    }

    public static void update(String module, String action, String key, Properties properties)
    {
        send(module, STRING_STRING_PROPERTIES, new Object[] { action, key, properties });
    }

    private static void send(String module, int methodID, Object[] parms)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The int comes before the array, and the reader must read them in that order.
            oos.writeInt(methodID);
            oos.writeObject(parms);
            // Closed before toByteArray so that the stream's buffered data reaches bos.
            oos.close();
            UpdateMaintainer.sendCVUpdates(SessionUpdateClient.updateID, module, bos.toByteArray());
        }
        catch (Exception e)
        {
            // A failure is only logged. The update is lost and the caller is not told.
            System.err.println("Error sending the update of " + module + " : " + e);
        }
    }
}
