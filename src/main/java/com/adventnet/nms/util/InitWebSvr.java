package com.adventnet.nms.util;

import com.adventnet.nms.admin.ShutDownServer;

/**
 * Starts the web container module of the server (RunJSPModule) with the given arguments.
 */
public class InitWebSvr
{
    public static void main(String[] args)
    {
        RunJSPModule module = new RunJSPModule();
        // The module is started first, then registered so the server tracks it and stops it at
        // shutdown.
        module.callMain(args);
        NmsUtil.runProcessModules.put("com.adventnet.nms.util.RunJSPModule", module);
        RunProcessSmall.commandList.put("com.adventnet.nms.util.RunJSPModule", "NULL ");
        ShutDownServer.addToShutDownList("com.adventnet.nms.util.RunJSPModule");
    }
}
