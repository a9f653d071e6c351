package com.adventnet.nms.util;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.client.GenericSocketClient;
import com.adventnet.nms.client.MainSocketClient;
import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;

import java.applet.Applet;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * What the client's parts share: its main and generic connections to the FE server, its
 * scheduler and the list of FE servers the BE sent. connect opens them for the applet;
 * reEstablishConnection connects a broken one again, telling its FailOverListeners before
 * and after. Socket type 0 is the main connection, 1 the generic one.
 */
public class PureClientUtils
{
    public static MainSocketClient commonSocket = null;

    public static GenericSocketClient genericSocket = null;

    public static Scheduler scheduler = null;

    public static Vector feList = null;

    private static Applet applet = null;
    private static boolean stopped = false;
    /**
     * Index 0 holds the main socket's listeners, index 1 the generic socket's; any type other than
     * 1 maps to 0.
     */
    private static Vector[] failOverListeners = { new Vector(), new Vector() };

    /**
     * Opens the main and the generic connection for the applet and starts the client's "main"
     * scheduler.
     */
    public static void connect(Applet clientApplet) throws java.io.IOException
    {
        // Clearing stopped lets a stopped client connect and reconnect again.
        applet = clientApplet;
        stopped = false;
        scheduler = Scheduler.createScheduler("main", 2);
        scheduler.start();
        commonSocket = new MainSocketClient(clientApplet);
        genericSocket = new GenericSocketClient(clientApplet);
        // The generic client runs on its own thread, so connect returns without waiting for it.
        new Thread(genericSocket, "GenericSocketClient").start();
    }

    private static ResourceBundle bundle = null;
    private static boolean bundleRead = false;

    /**
     * The client's translation of key, from the bundle that the applet's RESOURCE_PROPERTIES
     * (base name) and RESOURCE_LOCALE (e.g. en_US) name, found on the class path or at the
     * applet's code base; the key itself when there is no translation.
     */
    public static String GetString(String key)
    {
        // A null key gives null, not the key.
        if (key == null)
            return null;
        ResourceBundle b = getBundle();
        if (b != null)
        {
            try
            {
                return b.getString(key);
            }
            catch (MissingResourceException e)
            {
            }
        }
        return key;
    }

    private static synchronized ResourceBundle getBundle()
    {
        // Read only once. While no applet is set nothing is recorded, so a later call still tries
        // to read it.
        if (bundleRead || NmsClientUtil.applet == null)
            return bundle;
        // Set before reading, so a missing or failing bundle is not tried again; GetString then
        // returns the keys.
        bundleRead = true;
        String name = NmsClientUtil.applet.getParameter("RESOURCE_PROPERTIES");
        if (name == null)
            return null;
        String loc = NmsClientUtil.applet.getParameter("RESOURCE_LOCALE");
        Locale locale = Locale.getDefault();
        if (loc != null && loc.length() > 0)
        {
            // "fr_CA" gives language fr and country CA, "fr" gives the language only; parts after
            // the second are ignored.
            String[] parts = loc.split("_");
            locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        try
        {
            // URLClassLoader asks its parent first, so bundles on the class path are found before
            // those at the code base.
            ClassLoader loader = new URLClassLoader(new URL[] { NmsClientUtil.applet.getCodeBase() }, PureClientUtils.class.getClassLoader());
            bundle = ResourceBundle.getBundle(name, locale, loader);
        }
        catch (Exception e)
        {
            System.err.println("No resources " + name + " for " + locale + " : " + e.getMessage());
        }
        return bundle;
    }

    public static void addFailOverListener(FailOverListener listener, int socketType)
    {
        // A listener is added only once per socket type.
        Vector listeners = failOverListeners[socketType == 1 ? 1 : 0];
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * Tries for MAX_RETRY_PERIOD seconds (applet parameter, default 60), every 5 seconds, to
     * connect the socket again; true when it is connected again.
     */
    public static synchronized boolean reEstablishConnection(int socketType)
    {
        // Synchronized on the class, so reconnects of both sockets run one at a time. After stop,
        // or before connect, nothing is tried and no listener is told.
        if (stopped || applet == null)
            return false;
        Object source = (socketType == 1) ? (Object) genericSocket : (Object) commonSocket;
        Vector listeners = failOverListeners[socketType == 1 ? 1 : 0];
        for (int i = 0; i < listeners.size(); i++)
            ((FailOverListener) listeners.elementAt(i)).preFailOverNotification(new FailOverEvent(source, false));
        long period = 60;
        try
        {
            // A missing parameter (getParameter gives null) or a non-number throws inside the try
            // and leaves 60.
            period = Long.parseLong(applet.getParameter("MAX_RETRY_PERIOD").trim());
        }
        catch (Exception e)
        {
        }
        // With 60 seconds, attempts start at about 0, 5, 10 ... seconds until 60 have passed; one
        // attempt is always made unless stop was called.
        long end = System.currentTimeMillis() + period * 1000;
        boolean ok = false;
        while (!ok && !stopped)
        {
            ok = (socketType == 1) ? genericSocket != null && genericSocket.establishConnection(applet)
                                   : commonSocket != null && commonSocket.connect();
            if (ok || System.currentTimeMillis() >= end)
                break;
            try
            {
                // Each attempt's own time adds to the 5 seconds, so attempts are at least 5
                // seconds apart.
                Thread.sleep(5000);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the retries with the result so far; sleep clears the interrupt
                // flag.
                break;
            }
        }
        // Queued generic requests are sent only after a successful reconnect.
        if (ok && socketType == 1)
            genericSocket.processTheCachedRequests();
        // Listeners are told the outcome afterwards, on success and failure alike.
        for (int i = 0; i < listeners.size(); i++)
            ((FailOverListener) listeners.elementAt(i)).postFailOverNotification(new FailOverEvent(source, ok));
        return ok;
    }

    /**
     * Stops further reconnection attempts; called when the client closes.
     */
    public static void stop()
    {
        // A running reEstablishConnection checks this before each attempt.
        stopped = true;
    }
}
