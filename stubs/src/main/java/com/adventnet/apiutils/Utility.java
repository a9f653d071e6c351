// Stand-in for the builder tool's API utility class: a process-wide parameter table (filled from
// the command line), resource bundles, image lookup and address/OID text checks.
package com.adventnet.apiutils;

import java.applet.Applet;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class Utility
{
    private static Hashtable params = new Hashtable();
    private static Hashtable images = new Hashtable();

    private Utility()
    {
    }

    public static Object getParameter(String name)
    {
        return name == null ? null : params.get(name);
    }

    /** A null value removes the parameter. */
    public static void setParameter(String name, Object value)
    {
        if (name == null)
            return;
        if (value == null)
            params.remove(name);
        else
            params.put(name, value);
    }

    /**
     * For each name, the argument that follows "-name" in args becomes the value of that
     * parameter, e.g. names {"RESOURCE_LOCALE"} with args {"-RESOURCE_LOCALE","en_US"}.
     * Null names are skipped.
     */
    public static void parseAndSetParameters(String[] names, String[] args)
    {
        if (names == null || args == null)
            return;
        for (int i = 0; i < names.length; i++)
        {
            if (names[i] == null)
                continue;
            for (int j = 0; j < args.length - 1; j++)
            {
                if (args[j].trim().equals("-" + names[i]))
                    setParameter(names[i], args[j + 1].trim());
            }
        }
    }

    /**
     * Loads the bundle from the NMS_RESOURCE_DIRECTORY parameter's directory (or, for an applet,
     * its code base), falling back to the class path.
     */
    public static BuilderResourceBundle getBundle(String name, String locale, Applet applet)
    {
        Object dir = getParameter("NMS_RESOURCE_DIRECTORY");
        if (dir == null && applet != null && "file".equals(applet.getCodeBase().getProtocol()))
            dir = applet.getCodeBase().getPath();
        return new BuilderResourceBundle(dir == null ? null : dir.toString(), name, locale);
    }

    public static ImageIcon findImage(String path, Applet applet)
    {
        return findImage(path, applet, true);
    }

    /**
     * Looks the image up on the class path, then relative to the applet's code base or the
     * working directory. Returns null when it is found nowhere. cache keeps the icon for later calls.
     */
    public static ImageIcon findImage(String path, Applet applet, boolean cache)
    {
        if (path == null)
            return null;
        ImageIcon icon = (ImageIcon)images.get(path);
        if (icon != null)
            return icon;
        try
        {
            URL url = Utility.class.getClassLoader().getResource(path);
            if (url == null && applet != null)
                url = new URL(applet.getCodeBase(), path);
            else if (url == null && new File(path).exists())
                url = new File(path).toURI().toURL();
            if (url == null)
                return null;
            icon = new ImageIcon(url);
        }
        catch (Exception e)
        {
            return null;
        }
        if (cache)
            images.put(path, icon);
        return icon;
    }

    /**
     * With oid false, checks an IPv4 address (four numbers 0-255). With oid true, checks a dotted
     * numeric object identifier (an optional leading dot, then at least two numbers).
     */
    public static boolean validateIp(String text, boolean oid)
    {
        if (text == null)
            return false;
        String s = text.trim();
        if (oid && s.startsWith("."))
            s = s.substring(1);
        if (s.equals("") || s.endsWith(".") || s.indexOf("..") != -1)
            return false;
        StringTokenizer st = new StringTokenizer(s, ".");
        int count = st.countTokens();
        if (oid ? count < 2 : count != 4)
            return false;
        while (st.hasMoreTokens())
        {
            try
            {
                long l = Long.parseLong(st.nextToken());
                if (l < 0 || (!oid && l > 255))
                    return false;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }
}
