package com.adventnet.nms.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs one module of a process list (BeginSmallProcess) in its own thread: creates the
 * RunProcessInterface class named by the PROCESS line, keeps it in NmsUtil.runProcessModules
 * under that name and calls its callMain with the words of its ARGS line ("NULL" for none).
 */
public class RunProcessSmall extends Thread
{
    /**
     * Module name to its ARGS line, for every module of the process lists read so far.
     */
    public static Hashtable commandList = new Hashtable();

    private String processName;

    public RunProcessSmall(String processName)
    {
        super(processName);
        this.processName = processName;
    }

    public void run()
    {
        String argsStr = ((String)commandList.get(processName)).trim();
        StringTokenizer st = new StringTokenizer(argsStr.equals("NULL") ? "" : argsStr);
        String[] args = new String[st.countTokens()];
        for(int i = 0; i < args.length; i++)
        {
            args[i] = st.nextToken();
        }
        try
        {
            RunProcessInterface module = (RunProcessInterface)Class.forName(processName).newInstance();
            NmsUtil.runProcessModules.put(processName, module);
            module.callMain(args);
        }
        catch(Throwable t)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem executing Process :") + processName, t);
        }
    }
}
