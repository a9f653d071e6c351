// Stand-in for the SNMP utilities' text settings: whether the tools' texts are translated, and
// the bundle (<search path>/<bundle>_<locale>.properties) they come from.
package com.adventnet.utils;

import com.adventnet.apiutils.BuilderResourceBundle;

import java.util.Locale;

public class SnmpUtils
{
    public static boolean INTERNATIONALIZE = false;
    private static String bundleName;
    private static String searchPath;
    private static Locale locale = Locale.getDefault();
    private static BuilderResourceBundle bundle;

    private SnmpUtils()
    {
    }

    public static void setBundleName(String name)
    {
        bundleName = name;
        bundle = null;
    }

    public static void setSearchPath(String path)
    {
        searchPath = path;
        bundle = null;
    }

    public static void setLocale(Locale l)
    {
        locale = l;
        bundle = null;
    }

    /** The translated text when INTERNATIONALIZE is on, else the text itself. */
    public static synchronized String getString(String text)
    {
        if (!INTERNATIONALIZE || bundleName == null)
            return text;
        if (bundle == null)
            bundle = new BuilderResourceBundle(searchPath, bundleName, locale.toString());
        return bundle.getString(text);
    }
}
