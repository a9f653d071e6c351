package com.adventnet.nms.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;

/**
 * A DBHashtable whose values are Properties, stored as the text of Properties.store.
 */
public class DBPropertytable extends DBHashtable
{
    static int maxValue = 1000;

    public static void setMaxValue(int value)
    {
        maxValue = value;
    }

    /**
     * The size limit this table gives DBHashtable: the maxValue shared by every DBPropertytable.
     */
    protected int limit()
    {
        return maxValue;
    }

    public DBPropertytable(String name, Connection con)
    {
        super(name, con);
    }

    protected String encode(Object value)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Properties) value).store(out, null);
            // Properties.store writes ISO-8859-1 with escapes for other characters, so this
            // charset keeps the text decode reads back byte for byte.
            return out.toString("ISO-8859-1");
        }
        catch (IOException e)
        {
            return "";
        }
    }

    protected Object decode(String text)
    {
        Properties p = new Properties();
        try
        {
            // The same charset as encode, so escapes written by store load as the original values.
            p.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        }
        catch (IOException e)
        {
        }
        return p;
    }
}
