package com.adventnet.nms.startnms;

import com.adventnet.tools.prevalent.Wield;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Counts the clients of each connected FE and answers whether one more client may connect:
 * only when the licence (module "Clients", property NumberOfClients, a number or "unlimited")
 * allows more clients than are connected. Without such a licence every client is refused.
 */
public class ClientLicenseReader
{
    private static ClientLicenseReader instance = new ClientLicenseReader();

    private Hashtable clientCounts = new Hashtable();

    public static ClientLicenseReader getSingletonInstance()
    {
        return instance;
    }

    /**
     * { Boolean allowed, String message }.
     */
    public synchronized Object[] checkClientConnection(MainSocketSessionBE session)
    {
        Wield wield = Wield.getInstance();
        // A missing licence manager, module or property all lead to a null limit, which refuses
        // the client.
        Properties props = (wield != null && wield.isModulePresent("Clients")) ? wield.getModuleProperties("Clients") : null;
        String limit = (props == null) ? null : props.getProperty("NumberOfClients");
        if (limit == null)
            return new Object[] { Boolean.FALSE, "No licence for client connections" };
        // The check for "unlimited" ignores case and skips the count entirely.
        if (!limit.equalsIgnoreCase("unlimited"))
        {
            int total = 0;
            // The total covers all FEs. With counts 3 and 2, a limit of 5 refuses the next client
            // and a limit of 6 allows it.
            for (Enumeration e = clientCounts.elements(); e.hasMoreElements();)
                total += ((Integer) e.nextElement()).intValue();
            try
            {
                // A limit that is not a number refuses the client rather than allowing it.
                if (total >= Integer.parseInt(limit.trim()))
                    return new Object[] { Boolean.FALSE, "The licensed number of clients (" + limit + ") is reached" };
            }
            catch (NumberFormatException nfe)
            {
                return new Object[] { Boolean.FALSE, "Invalid client licence" };
            }
        }
        return new Object[] { Boolean.TRUE, "OK" };
    }

    public synchronized void updateFEClientCount(MainSocketSessionBE session, String count)
    {
        try
        {
            // A count that is null, negative or not a number is ignored, and the FE keeps its last
            // valid count.
            int n = Integer.parseInt(count.trim());
            if (n >= 0)
                clientCounts.put(session, new Integer(n));
        }
        catch (Exception e)
        {
        }
    }

    public synchronized void decrementClientCount(MainSocketSessionBE session)
    {
        Integer n = (Integer) clientCounts.get(session);
        // Never goes below zero, and does nothing for an FE that has no count yet.
        if (n != null && n.intValue() > 0)
            clientCounts.put(session, new Integer(n.intValue() - 1));
    }

    public synchronized void removeFESessionFromHash(MainSocketSessionBE session)
    {
        // Drops the FE's count, so its clients no longer count toward the limit.
        clientCounts.remove(session);
    }
}
