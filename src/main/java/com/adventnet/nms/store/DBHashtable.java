package com.adventnet.nms.store;

import com.adventnet.management.log.Log;
import com.adventnet.management.log.LogUser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable of string keys kept in the two-column table (KEYSTRING, VALUESTRING) of its name;
 * without a connection it is kept in the file state/NAME under the root directory.
 */
public class DBHashtable extends Hashtable
{
    static int maxValue = 1000;

    /** The number of entries restore reads into memory at most (conf/DBObjects.conf). */
    public static void setMaxValue(int value)
    {
        maxValue = value;
    }

    protected String name;
    protected Connection con;
    protected LogUser user = null;
    protected LogUser err = null;
    /** The keys of the stored rows held in memory; rows past the restore limit are not among them. */
    protected Vector stored = new Vector();

    public DBHashtable(String name, Connection con)
    {
        this.name = name;
        this.con = con;
    }

    public void setLog(LogUser user, LogUser err)
    {
        this.user = user;
        this.err = err;
    }

    /** The number of entries restore reads at most. */
    protected int limit()
    {
        return maxValue;
    }

    /** The text stored for a value. */
    protected String encode(Object value)
    {
        return String.valueOf(value);
    }

    /** The value of a stored text. */
    protected Object decode(String text)
    {
        return text;
    }

    /** Replaces the contents with the stored ones. */
    public synchronized void restore() throws NmsStorageException
    {
        clear();
        try
        {
            if (con == null)
            {
                if (!DBVector.stateFile(name).exists()) return;
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(DBVector.stateFile(name)));
                putAll((Hashtable) in.readObject());
                in.close();
                return;
            }
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("select KEYSTRING, VALUESTRING from " + name);
            while (rs.next() && (limit() <= 0 || size() < limit()))
            {
                String value = rs.getString(2);
                put(rs.getString(1), decode(value == null ? "" : value));
            }
            stored = new Vector(keySet());
            rs.close();
            st.close();
        }
        catch (Exception e)
        {
            if (err != null) err.fail("Cannot restore " + name, e);
            throw new NmsStorageException("Cannot restore " + name + " : " + e.getMessage(), e);
        }
    }

    /** Writes the contents over the stored rows held in memory; rows past the restore limit stay. */
    public synchronized void saveState() throws NmsStorageException
    {
        try
        {
            if (con == null)
            {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(DBVector.stateFile(name)));
                out.writeObject(new Hashtable(this));
                out.close();
                return;
            }
            PreparedStatement st = con.prepareStatement("delete from " + name + " where KEYSTRING = ?");
            stored.addAll(keySet());
            for (int i = 0; i < stored.size(); i++)
            {
                st.setString(1, String.valueOf(stored.elementAt(i)));
                st.executeUpdate();
            }
            st.close();
            PreparedStatement ps = con.prepareStatement("insert into " + name + " values (?,?)");
            for (Enumeration e = keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                ps.setString(1, String.valueOf(key));
                ps.setString(2, encode(get(key)));
                ps.executeUpdate();
            }
            ps.close();
            stored = new Vector(keySet());
            if (user != null) user.log("Saved " + name, Log.DEBUG);
        }
        catch (Exception e)
        {
            if (err != null) err.fail("Cannot save " + name, e);
            throw new NmsStorageException("Cannot save " + name + " : " + e.getMessage(), e);
        }
    }
}
