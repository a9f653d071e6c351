package com.adventnet.nms.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command line in its own thread and collects its output: stdout holds what the command
 * wrote (empty when nothing), stderr its errors (null when none), and result turns true when the command
 * has ended (also when it could not be started, then stderr tells why). stopCommand kills it.
 */
public class RunCmd extends Thread
{
    public StringBuffer stdout = new StringBuffer();
    public StringBuffer stderr = null;
    public volatile boolean result = false;

    private String command;
    private Process process = null;

    public RunCmd(String command)
    {
        super("RunCmd");
        this.command = command;
    }

    public void run()
    {
        try
        {
            // exec(String) splits the line at whitespace, so quotes do not keep an argument with
            // spaces together.
            process = Runtime.getRuntime().exec(command);
            final StringBuffer err = new StringBuffer();
            final InputStream errStream = process.getErrorStream();
            // stderr is drained on its own thread while stdout is read here, so a full pipe on
            // either stream cannot stall the command.
            Thread errReader = new Thread()
            {
                public void run()
                {
                    read(errStream, err);
                }
            };
            errReader.start();
            StringBuffer out = new StringBuffer();
            read(process.getInputStream(), out);
            // Both streams are read to their end before waitFor.
            errReader.join();
            process.waitFor();
            // Set only at the end; until then stdout is the empty buffer.
            stdout = out;
            stderr = (err.length() > 0) ? err : null;
        }
        catch (Exception e)
        {
            stderr = new StringBuffer(e.toString());
        }
        finally
        {
            // Set last, also after a failure. Because result is volatile, stdout and stderr are
            // visible to a reader that sees it true.
            result = true;
        }
    }

    private static void read(InputStream in, StringBuffer buf)
    {
        byte[] bytes = new byte[4096];
        try
        {
            int n;
            // Reads until end of stream; a read error ends it with what was read so far.
            while ((n = in.read(bytes)) > 0)
                buf.append(new String(bytes, 0, n));
        }
        catch (IOException e)
        {
        }
    }

    public void stopCommand()
    {
        // Does nothing before the command has started, or when it could not start.
        if (process != null)
            process.destroy();
    }
}
