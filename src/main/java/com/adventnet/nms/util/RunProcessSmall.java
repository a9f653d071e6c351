package com.adventnet.nms.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs one module of a process list (BeginSmallProcess) in its own thread: creates the
 * RunProcessInterface class named by the PROCESS line, keeps it in NmsUtil.runProcessModules
 * under that name and calls its callMain with the words of its ARGS line ("NULL" for none).
 * The modules come up in the order of the list: callMain waits until the module started
 * before is initialized (or its callMain has returned without it).
 */
public class RunProcessSmall extends Thread
{
    /**
     * Module name to its ARGS line, for every module of the process lists read so far.
     */
    public static Hashtable commandList = new Hashtable();

    private static RunProcessSmall last = null;

    private String processName;
    private RunProcessSmall previous;
    private RunProcessInterface module = null;
    private boolean done = false;

    public RunProcessSmall(String processName)
    {
        super(processName);
        this.processName = processName;
        // Each instance is chained to the one constructed before it, so the order of construction,
        // not of start, sets the order modules come up.
        synchronized(RunProcessSmall.class)
        {
            previous = last;
            last = this;
        }
    }

    public void run()
    {
        String argsStr = ((String)commandList.get(processName)).trim();
        // "NULL" or a blank line gives no arguments; words are split at whitespace.
        StringTokenizer st = new StringTokenizer(argsStr.equals("NULL") ? "" : argsStr);
        String[] args = new String[st.countTokens()];
        for(int i = 0; i < args.length; i++)
        {
            args[i] = st.nextToken();
        }
        try
        {
            module = (RunProcessInterface)Class.forName(processName).newInstance();
            // Registered before waiting, so the module can be found before its callMain runs.
            NmsUtil.runProcessModules.put(processName, module);
            // Waits in 100 ms steps while the previous module has neither finished run nor
            // reported itself initialized.
            while(previous != null && !previous.done && !(previous.module != null && previous.module.isInitialized()))
            {
                Thread.sleep(100);
            }
            // Drops the reference so finished modules of the chain can be collected.
            previous = null;
            module.callMain(args);
        }
        catch(Throwable t)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem executing Process :") + processName, t);
        }
        // Set also after a failure, so the next module is not held by a failed one.
        done = true;
    }
}
