package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The common notifiers (conf/notifications.conf): a NOTIFIER element each, with the name the
 * filters refer to, the action class (className) and its settings.
 */
public class NotifierList implements Serializable
{
    /** Notifier name to its FilterAction. */
    public static Hashtable notifiers = new Hashtable();

    /** The applet whose code base the files are read from; null in the server. */
    private transient java.applet.Applet applet = null;

    public NotifierList()
    {
    }

    public NotifierList(java.applet.Applet applet)
    {
        this.applet = applet;
    }

    public void loadNotifiers(String file)
    {
        Vector nodes = ConfXML.elements(file, applet);
        // Filled in a new table and swapped in at the end, so readers of the static table see
        // either the old set or the new one, never a partial set.
        Hashtable loaded = new Hashtable();
        for (int i = 0; i < nodes.size(); i++)
        {
            try
            {
                FilterAction act = ConfXML.action((XMLNode) nodes.elementAt(i));
                // A later notifier with the same name replaces an earlier one.
                loaded.put(act.name, act);
            }
            catch (Exception e)
            {
                // A notifier that fails to load is logged and skipped; the rest still load.
                NmsLogMgr.EVENTERR.fail("Cannot load a notifier of " + file, e);
            }
        }
        notifiers = loaded;
    }

    /** Writes the notifiers to the file on behalf of the user. */
    public void saveNotifiers(String file, String user) throws IOException
    {
        XMLNode root = ConfXML.element("NOTIFIERS", null);
        // Written in Hashtable order, so the notifiers' order in the file is not kept.
        for (Enumeration e = notifiers.elements(); e.hasMoreElements();)
        {
            root.addChildNode(ConfXML.actionElement("NOTIFIER", (FilterAction) e.nextElement()));
        }
        ConfXML.write(file, root);
        NmsLogMgr.EVENTUSER.log("Notifiers saved to " + file + " by " + user, 3);
    }

    public byte[] encodeObj()
    {
        return ConfXML.encode(notifiers);
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        // Replaces the static table that all instances share.
        notifiers = (Hashtable) ConfXML.decode(bytes);
    }
}
