package com.adventnet.management.config;

import java.util.Hashtable;

/**
 * This is used for maintaining the Session of the Client for the scheduler. This maintains a flag in the Hashtable that indicates whether the session has to be maintained for a client.
 */
public class SessionMaintainer
{
    private Hashtable userSessionTable = null;
    private static SessionMaintainer sessionMaintainer = null;

    /**
     * Returns the shared instance of this singleton.
     * @return SessionMaintainer
     */
    public static SessionMaintainer getInstance()
    {
        // Lazy creation without synchronization, so concurrent first calls can create separate
        // instances.
        if (sessionMaintainer == null)
        {
            sessionMaintainer = new SessionMaintainer();
        }
        return sessionMaintainer;
    }
    /**
     * Creates an instance of this class.
     */
    public SessionMaintainer()
    {
        userSessionTable = new Hashtable(10);
    }

    /**
     * Sets the boolean flag for maintaining the session for the user.
     */
    public void maintainSession(String userName)
    {
        // Only true is ever stored, so the flag means present or absent.
        userSessionTable.put(userName, new Boolean(true));
    }

    /** 
     * Returns a boolean flag which specifies whether the session for the user has to be maintained or not.
     * @return boolean 
     */
    public boolean isSessionMaintained(String userName)
    {
        Boolean b = (Boolean)userSessionTable.get(userName);
        if (b == null)
        {
            // A user never marked, or already terminated, reads as not maintained.
            return false;
        }
        return b.booleanValue();
    }

    /**
     * Removes the boolean flag that specifies whether the session for the user has to be maintained or not.
     */
    public void terminateSession(String userName)
    {
        if (userSessionTable.containsKey(userName))
        {
            userSessionTable.remove(userName);
        }
    }
}
