package com.adventnet.nms.startnms;

import com.adventnet.management.mstransport.TcpServerTransportImpl;
import com.adventnet.management.mstransport.TransportUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Starts the front-end server: java com.adventnet.nms.startnms.NmsMainFE BE_PORT 2000 BE_HOST
 * host ROOT_DIR dir [BE_REGISTRY_PORT port] [NMS_FE_PORT port] [NMS_FE_SECONDARY_PORT port]
 * [MAX_RETRY_PERIOD seconds]. It waits until the BE at BE_HOST is ready, connects to its socket
 * (BE_PORT), opens the clients' socket (NMS_FE_PORT, 9797 by default, written to
 * html/NMSSocketPort.html) and that of their generic connections (NMS_FE_SECONDARY_PORT, 9798
 * by default, written to html/NMS_FE_SecondaryPort.html), and starts the modules of
 * conf/NmsProcessesFE.conf. The FE binds its APIs in the registry of its own
 * RMI_REG_PORT (conf/serverparameters.conf of its ROOT_DIR) and looks the BE's up in the BE's
 * (BE_REGISTRY_PORT). It stops when the BE stays unreachable for MAX_RETRY_PERIOD (60) seconds.
 */
public class NmsMainFE
{
    /**
     * True when the FE modules run in the BE's JVM; the FE started here runs in its own.
     */
    public static boolean singleJVM = false;

    /**
     * Set once every module of NmsProcessesFE.conf has been started.
     */
    public static boolean isStarted = false;

    private static Hashtable commandLineProps = new Hashtable();

    /**
     * The NAME value pairs of the command line (BE_HOST, BE_PORT, BE_IN_SECURE_MODE, USERNAME ...).
     */
    public static Hashtable getCommandLineProps()
    {
        return commandLineProps;
    }

    public static void main(String[] args)
    {
        // Arguments are read as NAME value pairs: a last unpaired argument is ignored, and a
        // repeated name keeps its last value.
        for(int i = 0; i + 1 < args.length; i += 2)
        {
            commandLineProps.put(args[i], args[i + 1]);
        }
        String root = (String)commandLineProps.get("ROOT_DIR");
        // ROOT_DIR must be set before readServerParams reads the conf files under it.
        if(root != null)
        {
            PureUtils.rootDir = root + File.separator;
            PureUtils.usersDir = PureUtils.rootDir;
        }
        try
        {
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
            PureServerUtils.useJDBC = true;
            PureServerUtils.getDatabaseParams();
            NmsFEUtil.setDatabaseName(PureServerUtils.getDatabaseName());
            NmsLogMgr.init();
            NmsUtil.initializeScheduler();
            Scheduler.createScheduler("UpdateProcessor").start();
            NmsUtil.init();
            NmsUtil.setServerType("FE");
            InternalUtil.setInternalProperty("SERVER_TYPE", "FE");
            PureServerUtilsFE.be_host = getProp("BE_HOST", "localhost");
            PureServerUtilsFE.be_port = Integer.parseInt(getProp("BE_PORT", "2000"));
            // Without BE_REGISTRY_PORT, the BE's registry is taken to be on this FE's own
            // RMI_REG_PORT.
            PureServerUtilsFE.be_registry_port = Integer.parseInt(getProp("BE_REGISTRY_PORT", String.valueOf(NmsUtil.getRegistryPort())));
            // This must come before waitForBE, which looks up GenericBEAPI through this port.
            NmsUtil.setRmiLookUpPort(PureServerUtilsFE.be_registry_port);
            // Blocks with no time limit until the BE is ready.
            waitForBE();
            try
            {
                // An ExportException is taken to mean a registry already runs on the port, for
                // example the BE's on the same host, and the FE binds into it.
                LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
            }
            catch(ExportException e)
            {
                System.out.println(NmsUtil.GetString("The FE binds its APIs in the RMI registry already running on port ") + NmsUtil.getRegistryPort());
            }
            Properties feDetails = new Properties();
            feDetails.setProperty("HOSTADDRESS", InetAddress.getLocalHost().getHostAddress());
            feDetails.setProperty("RMI_REG_PORT", String.valueOf(NmsUtil.getRegistryPort()));
            feDetails.setProperty("CLIENT_SERVER", "TCP");
            // The value is in seconds and is passed to the BE client with the other FE details.
            feDetails.setProperty("MAX_RETRY_PERIOD", getProp("MAX_RETRY_PERIOD", "60"));
            PureServerUtilsFE.clientSocketFE = new MainSocketClientFE(PureServerUtilsFE.be_host, PureServerUtilsFE.be_port, feDetails);
            String port = getProp("NMS_FE_PORT", "9797");
            PureServerUtilsFE.serverSocketFE = new MainSocketServerFE(TcpServerTransportImpl.class, new String[]{port, "300"});
            new Thread(PureServerUtilsFE.serverSocketFE, "MainSocketServerFE").start();
            // The html directory is made before the port files are written.
            new File(PureUtils.rootDir + "html").mkdirs();
            TransportUtil.writePortToHtml(Integer.parseInt(port), "html", "NMSSocketPort.html");
            String secondaryPort = getProp("NMS_FE_SECONDARY_PORT", "9798");
            new Thread(new MainSocketServerFE(TcpServerTransportImpl.class, new String[]{secondaryPort, "300"}, true), "GenericServerSocketFE").start();
            TransportUtil.writePortToHtml(Integer.parseInt(secondaryPort), "html", "NMS_FE_SecondaryPort.html");
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to start the FE server : ") + e, e);
            System.err.println(NmsUtil.GetString("Unable to start the FE server : ") + e);
            // Exits before any module is started, so isStarted stays false.
            System.exit(1);
        }
        new BeginSmallProcess("NmsProcessesFE.conf");
        // Set only after BeginSmallProcess has returned.
        isStarted = true;
        new PrintMessage();
    }

    private static String getProp(String name, String def)
    {
        String value = (String)commandLineProps.get(name);
        // Only a missing name gets the default; an empty value is kept as given.
        return (value == null) ? def : value;
    }

    /**
     * Waits until the BE's GenericBEAPI answers that all its modules are up.
     */
    private static void waitForBE() throws InterruptedException
    {
        boolean told = false;
        while(true)
        {
            try
            {
                // Any failure to look up or call the BE counts as not ready. The message is
                // printed once, and the call is retried every 2 seconds.
                if(((GenericBEAPI)PureServerUtilsFE.lookupBEAPI("GenericBEAPI")).isReadyForConnection())
                {
                    return;
                }
            }
            catch(Exception e)
            {
            }
            if(!told)
            {
                System.out.println(NmsUtil.GetString("Waiting for the BE server at ") + PureServerUtilsFE.be_host + " ...");
                told = true;
            }
            Thread.sleep(2000);
        }
    }

    /**
     * Copies the user's files (users/user) of the BE into this FE's root directory.
     */
    public static void downloadClientFilesFromBE(String user) throws Exception
    {
        GenericBEAPI api = (GenericBEAPI)PureServerUtilsFE.lookupBEAPI("GenericBEAPI");
        FileData[] files = api.getFileData("users" + File.separator + user, 0);
        for(int i = 0; i < files.length; i++)
        {
            // File names are taken relative to the root directory.
            File f = new File(PureUtils.rootDir + files[i].getFileName());
            if(files[i].isDirectory())
            {
                // Parent directories are made only from directory entries, so a directory entry
                // must come before its files or opening a file fails.
                f.mkdirs();
                continue;
            }
            // Existing files are overwritten.
            FileOutputStream out = new FileOutputStream(f);
            out.write(files[i].getFileContents());
            out.close();
        }
    }
}
