package com.adventnet.nms.store;

import com.adventnet.management.log.Log;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * A Vector of strings kept in the one-column table (VALUESTRING) of its name; without a
 * connection it is kept in the file state/NAME under the root directory.
 */
public class DBVector extends Vector
{
    static int maxValue = 1000;

    /** The number of strings restore reads into memory at most (conf/DBObjects.conf). */
    public static void setMaxValue(int value)
    {
        maxValue = value;
    }

    String name;
    Connection con;
    LogUser user = null;
    LogUser err = null;
    /** The stored strings held in memory; rows past the restore limit are not among them. */
    Vector stored = new Vector();

    public DBVector(String name, Connection con)
    {
        this.name = name;
        this.con = con;
    }

    public void setLog(LogUser user, LogUser err)
    {
        this.user = user;
        this.err = err;
    }

    /** Replaces the contents with the stored ones. */
    public synchronized void restore() throws NmsStorageException
    {
        removeAllElements();
        try
        {
            if (con == null)
            {
                File f = stateFile(name);
                if (!f.exists()) return;
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                addAll((Vector) in.readObject());
                in.close();
                return;
            }
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("select VALUESTRING from " + name);
            while (rs.next() && (maxValue <= 0 || size() < maxValue))
            {
                addElement(rs.getString(1));
            }
            stored = new Vector(this);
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
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile(name)));
                out.writeObject(new Vector(this));
                out.close();
                return;
            }
            PreparedStatement st = con.prepareStatement("delete from " + name + " where VALUESTRING = ?");
            stored.addAll(this);
            for (int i = 0; i < stored.size(); i++)
            {
                st.setString(1, String.valueOf(stored.elementAt(i)));
                st.executeUpdate();
            }
            st.close();
            PreparedStatement ps = con.prepareStatement("insert into " + name + " values (?)");
            for (int i = 0; i < size(); i++)
            {
                ps.setString(1, String.valueOf(elementAt(i)));
                ps.executeUpdate();
            }
            ps.close();
            stored = new Vector(this);
            if (user != null) user.log("Saved " + name, Log.DEBUG);
        }
        catch (Exception e)
        {
            if (err != null) err.fail("Cannot save " + name, e);
            throw new NmsStorageException("Cannot save " + name + " : " + e.getMessage(), e);
        }
    }

    /** The file that keeps a store of this name when there is no database. */
    public static File stateFile(String name)
    {
        File dir = new File(PureUtils.rootDir + "state");
        dir.mkdirs();
        return new File(dir, name);
    }
}
