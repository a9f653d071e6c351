package com.adventnet.nms.store.serialize;

import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of a module when no database is used: the objects are kept by key in memory and
 * written to the file state/NAME under the root directory by saveState.
 */
public class CommonToSerialize implements PersistenceAPI
{
    protected Hashtable objects = new Hashtable();
    private String name;

    /**
     * When no state file exists, the store starts empty.
     */
    public CommonToSerialize(String name)
    {
        this.name = name;
        FileInputStream file = null;
        try
        {
            if (DBVector.stateFile(name).exists())
            {
                file = new FileInputStream(DBVector.stateFile(name));
                ObjectInputStream in = new ObjectInputStream(file);
                objects = (Hashtable) in.readObject();
                // Closing the object stream also closes the file. The catch block closes the file
                // only when reading failed before this line.
                in.close();
            }
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the stored objects of " + name + " : " + e);
            try
            {
                if (file != null) file.close();
            }
            catch (Exception ignored)
            {
            }
            // The unreadable file is moved aside so the next saveState does not overwrite it. The
            // store then starts empty.
            java.io.File stored = DBVector.stateFile(name);
            java.io.File kept = new java.io.File(stored.getPath() + ".unreadable");
            if (stored.renameTo(kept))
                System.err.println("The unreadable state file of " + name + " is kept as " + kept);
            else
                System.err.println("Cannot keep the unreadable state file of " + name + " aside");
        }
    }

    /** Writes the objects to the state file. */
    public synchronized void saveState()
    {
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(DBVector.stateFile(name)));
            out.writeObject(objects);
            out.close();
        }
        catch (Exception e)
        {
            System.err.println("Cannot save the objects of " + name + " : " + e);
        }
    }

    /**
     * The object must implement DBInterface. An object with the same key is replaced, exactly as
     * in updateObject.
     */
    public void addObject(Object obj)
    {
        objects.put(((DBInterface) obj).getKey(), obj);
    }

    public void updateObject(Object obj)
    {
        objects.put(((DBInterface) obj).getKey(), obj);
    }

    public void deleteObject(Object obj)
    {
        objects.remove(((DBInterface) obj).getKey());
    }

    public Object getObject(String key)
    {
        // Hashtable.get throws on a null key, so a null key is answered with null here.
        return key == null ? null : objects.get(key);
    }

    /** True when the value matches the pattern, in which "*" stands for any text, or lies in a range "<between> low and high". */
    public static boolean matches(String value, String pattern)
    {
        if (value == null) return false;
        if (pattern.startsWith("<between>"))
        {
            // Nine is the length of "<between>". The appended space lets an open upper bound
            // split. For example, "<between> 10 and" becomes " 10 and ", which splits into [" 10",
            // ""] and sets no upper bound. "<between> 10 and 20" gives 10 <= v <= 20.
            String[] range = (pattern.substring(9) + " ").split("(?i)\\s+and\\s+", -1);
            // A value or bound that is not a whole number throws NumberFormatException.
            long v = Long.parseLong(value.trim());
            return (range[0].trim().length() == 0 || v >= Long.parseLong(range[0].trim()))
                    && (range.length < 2 || range[1].trim().length() == 0 || v <= Long.parseLong(range[1].trim()));
        }
        // \Q and \E quote the pattern, so regex characters in it stay literal. Only "*" is turned
        // into ".*".
        String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E";
        return value.matches(regex);
    }

    /**
     * Every criterion must match. Empty criteria return every key. An object that lacks a named
     * property is left out.
     */
    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException
    {
        Vector keys = new Vector();
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            Properties p = ((DBInterface) objects.get(key)).getProperties();
            boolean match = true;
            for (Enumeration c = props.keys(); match && c.hasMoreElements();)
            {
                String name = (String) c.nextElement();
                match = matches(p.getProperty(name), props.getProperty(name));
            }
            if (match) keys.addElement(key);
        }
        return keys;
    }
}
