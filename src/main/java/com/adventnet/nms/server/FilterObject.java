package com.adventnet.nms.server;

import com.adventnet.nms.eventdb.FilterAction;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * An event filter as the remote filter API passes it: its name, its criteria and its actions.
 */
public class FilterObject implements Serializable
{
    public String filtername;
    public Properties criteria;
    public FilterAction[] actions;

    /**
     * Null actions give an empty vector. Null entries are dropped, so the vector can be shorter
     * than the array.
     */
    public Vector getActionsVector()
    {
        Vector v = new Vector();
        for (int i = 0; actions != null && i < actions.length; i++)
        {
            if (actions[i] != null)
                v.addElement(actions[i]);
        }
        return v;
    }
}
