// Stand-in for the TL1 API's main object: hands out correlation tags and keeps its open sessions.
package com.adventnet.tl1;

import java.util.Vector;

public class TL1API
{
    private Vector sessions = new Vector();
    private int ctag;

    public TL1API()
    {
    }

    /** A new correlation tag (1 to 999999, then again from 1). */
    public synchronized int genCTag()
    {
        ctag = ctag >= 999999 ? 1 : ctag + 1;
        return ctag;
    }

    /** The open sessions of this API. */
    public Vector getSessionList()
    {
        return (Vector)sessions.clone();
    }

    void addSession(TL1Session s)
    {
        if (!sessions.contains(s))
            sessions.addElement(s);
    }

    void removeSession(TL1Session s)
    {
        sessions.removeElement(s);
    }

    /** Closes every session. */
    public void close()
    {
        Vector v = getSessionList();
        for (int i = 0; i < v.size(); i++)
        {
            TL1Session s = (TL1Session)v.elementAt(i);
            s.close();
            s.cleanup();
        }
    }
}
