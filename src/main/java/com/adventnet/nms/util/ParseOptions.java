package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Parses "NAME value" argument pairs: for each args[i] equal to options[k], args[i+1] is
 * stored in values[k] (the caller's array, which keeps its defaults for absent options).
 * Arguments that are no known option, and an option without a following value, are left in
 * remArgs in their order.
 */
public class ParseOptions
{
    public String[] remArgs;

    private String usage;

    public ParseOptions(String[] args, String[] options, String[] values, String usage)
    {
        this.usage = usage;
        Vector rem = new Vector();
        // Null args gives an empty remArgs.
        for (int i = 0; args != null && i < args.length; i++)
        {
            int k = indexOf(options, args[i]);
            // An option that is the last argument has no value, so it goes to remArgs. A value
            // that is itself an option name is still taken: "-p -h" sets -p's value to "-h".
            if (k >= 0 && i + 1 < args.length)
                values[k] = args[++i];
            else
                rem.addElement(args[i]);
        }
        remArgs = new String[rem.size()];
        rem.copyInto(remArgs);
    }

    private static int indexOf(String[] options, String arg)
    {
        for (int k = 0; options != null && k < options.length; k++)
        {
            // Null entries in options are skipped; when names repeat, the first one wins.
            if (options[k] != null && options[k].equals(arg))
                return k;
        }
        return -1;
    }

    /**
     * Reports the usage and the arguments not understood, and refuses them with an
     * IllegalArgumentException.
     */
    public void usage_error()
    {
        StringBuffer buf = new StringBuffer("Usage: " + usage);
        if (remArgs.length > 0)
        {
            buf.append("\nUnknown arguments:");
            for (int i = 0; i < remArgs.length; i++)
                buf.append(" ").append(remArgs[i]);
        }
        System.err.println(buf);
        // Always throws after printing; it never returns normally.
        throw new IllegalArgumentException(buf.toString());
    }
}
