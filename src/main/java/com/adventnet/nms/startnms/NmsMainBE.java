package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.jmxagent.AdventNet_WebNMS_MIB_JMX;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.rmi.registry.LocateRegistry;

/**
 * Starts the back-end server: java com.adventnet.nms.startnms.NmsMainBE ROOT_DIR dir
 * [NMS_BE_PORT port]. It reads conf/serverparameters.conf and conf/database_params.conf of
 * ROOT_DIR, connects to the database, starts logging, the RMI registry (RMI_REG_PORT), the
 * GenericBEAPI and the BE socket (NMS_BE_PORT, 2000 by default), then the modules of
 * conf/NmsProcessesBE.conf.
 */
public class NmsMainBE
{
    public static void main(String[] args)
    {
        String[] options = {"ROOT_DIR", "NMS_BE_PORT"};
        String[] values = {null, null};
        new ParseOptions(args, options, values, "java com.adventnet.nms.startnms.NmsMainBE ROOT_DIR dir [NMS_BE_PORT port]");
        if(values[0] != null)
        {
            PureUtils.rootDir = values[0] + File.separator;
            PureUtils.usersDir = PureUtils.rootDir;
        }
        try
        {
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
            PureServerUtils.useJDBC = true;
            PureServerUtils.getDatabaseParams();
            NmsLogMgr.init();
            NmsUtil.initializeScheduler();
            NmsUtil.init();
            if(values[1] == null)
            {
                values[1] = NmsUtil.getParameter("NMS_BE_PORT");
            }
            int port = (values[1] == null) ? 2000 : Integer.parseInt(values[1]);
            NmsUtil.setServerType("BE");
            InternalUtil.setInternalProperty("SERVER_TYPE", "BE");
            InternalUtil.setInternalProperty("NMS_BE_PORT", String.valueOf(port));
            LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
            NmsUtil.bindObjectInRegistry(GenericBEAPIImpl.getInstance(), "GenericBEAPI", true);
            NmsUtil.bindObjectInRegistry(ShutDownAPIImpl.getInstance(), "ShutDownAPI", true);
            PureServerUtilsBE.initializeServerSocketBE(port);
            PureServerUtilsBE.initializeGenericServerSocketBE(0);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to start the BE server : ") + e, e);
            System.err.println(NmsUtil.GetString("Unable to start the BE server : ") + e);
            System.exit(1);
        }
        new BeginSmallProcess();
        // the logging agent, in the platform MBean server
        new AdventNet_WebNMS_MIB_JMX();
        new PrintMessage();
    }
}
