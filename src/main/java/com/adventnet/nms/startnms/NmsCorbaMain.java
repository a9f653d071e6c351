package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * The server's ORB and its naming service (ORBInitialHost and ORBInitialPort from the server
 * parameters, default localhost:900), made on first use.
 */
public class NmsCorbaMain
{
    private static NmsCorbaMain instance = null;

    private ORB orb;
    private NamingContext nmsContext;

    private NmsCorbaMain() throws Exception
    {
        Properties props = new Properties();
        String host = NmsUtil.getParameter("ORBInitialHost");
        String port = NmsUtil.getParameter("ORBInitialPort");
        props.put("org.omg.CORBA.ORBInitialHost", host == null ? "localhost" : host);
        props.put("org.omg.CORBA.ORBInitialPort", port == null ? "900" : port);
        orb = ORB.init(new String[0], props);
        // Failing to reach NameService makes the constructor throw; instance stays null and the
        // next getInstance tries again.
        nmsContext = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
    }

    public static synchronized NmsCorbaMain getInstance() throws Exception
    {
        // Synchronized, so concurrent first calls make a single ORB.
        if (instance == null)
            instance = new NmsCorbaMain();
        return instance;
    }

    public NamingContext getNmsContext()
    {
        return nmsContext;
    }
}
