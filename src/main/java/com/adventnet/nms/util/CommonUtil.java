package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Helpers shared by the server and the client: object and Properties (de)serialization for
 * the socket PDUs, file opening, and the date format of the displayed times.
 */
public class CommonUtil
{
    /**
     * The date format of all displayed times; replaced from the DATE_FORMAT parameter.
     */
    public static SimpleDateFormat NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");

    /**
     * The Java serialized form of obj, or null when it cannot be serialized (the error is
     * printed).
     */
    public static byte[] serializeObject(Object obj)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing flushes the stream's buffered block data into bos. Without it, toByteArray
            // could miss the end of the object.
            oos.close();
            return bos.toByteArray();
        }
        catch (Exception e)
        {
            System.err.println("Error serializing " + obj + " : " + e);
            // Callers get null, not an exception, and must check for it.
            return null;
        }
    }

    /**
     * The object read from data, or null when data is null or cannot be read (the error is
     * printed).
     */
    public static Object deSerializeObject(byte[] data)
    {
        if (data == null)
            return null;
        try
        {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        }
        catch (Exception e)
        {
            System.err.println("Error deserializing data : " + e);
            return null;
        }
    }

    /**
     * Properties in their text form (Properties.store); read back by deSerializeProperties.
     */
    public static byte[] serializeProperties(Properties props)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            props.store(bos, null);
            return bos.toByteArray();
        }
        catch (Exception e)
        {
            System.err.println("Error serializing properties : " + e);
            return null;
        }
    }

    /**
     * An empty Properties for null data.
     */
    public static Properties deSerializeProperties(byte[] data)
    {
        Properties props = new Properties();
        if (data == null)
            return props;
        try
        {
            props.load(new ByteArrayInputStream(data));
        }
        catch (Exception e)
        {
            System.err.println("Error deserializing properties : " + e);
        }
        return props;
    }

    public static InputStream openFile(File file) throws FileNotFoundException
    {
        return new FileInputStream(file);
    }

    /** The text cut so that its modified UTF-8 form stays within writeUTF's 65535-byte limit. */
    public static String fitUTF(String s)
    {
        int len = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // In modified UTF-8, 1 to 0x7F take one byte, char 0 and up to 0x7FF take two, and all
            // others take three. For example, 22000 chars of 3 bytes each are cut to 21845,
            // because 21845 * 3 = 65535.
            len += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
            if (len > 65535) return s.substring(0, i);
        }
        return s;
    }
}
