package com.adventnet.nms.commonfe;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The users logged in to this FE: each login of a user is counted, and the details of each
 * client session (its properties) are kept until the session closes.
 */
public class GenericFEAPIImpl
{
    private static GenericFEAPIImpl api = new GenericFEAPIImpl();

    private Vector activeUsers = new Vector();
    private Hashtable activeUserProps = new Hashtable();

    public static GenericFEAPIImpl getAPI()
    {
        return api;
    }

    public static void log(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 2);
    }

    public synchronized void addActiveUser(String userName)
    {
        activeUsers.addElement(userName);
    }

    public synchronized void removeActiveUser(String userName)
    {
        activeUsers.removeElement(userName);
    }

    public synchronized void addActiveUserProps(MainSocketSessionFE session, Properties props)
    {
        activeUserProps.put(session, props);
    }

    public synchronized void removeActiveUserProps(MainSocketSessionFE session)
    {
        activeUserProps.remove(session);
    }

}
