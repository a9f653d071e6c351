// Stand-in for the builder tool's text utilities: the plug-ins' texts come from the bundle named
// by the RESOURCE_PROPERTIES parameter (default "BuilderResources") in NMS_RESOURCE_DIRECTORY.
package com.adventnet.builder.framework.utils.general;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;

import java.util.Locale;

public class BuilderUtils
{
    private static BuilderResourceBundle bundle;

    private BuilderUtils()
    {
    }

    /** The locale of the RESOURCE_LOCALE parameter (e.g. "de_DE"), else the JVM default. */
    public static Locale getLocale()
    {
        Object loc = Utility.getParameter("RESOURCE_LOCALE");
        if (loc == null || loc.toString().trim().equals(""))
            return Locale.getDefault();
        String[] p = loc.toString().trim().split("_");
        return p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
    }

    /** The text of key; the key itself when the bundle has none. */
    public static String getString(String key)
    {
        synchronized (BuilderUtils.class)
        {
            if (bundle == null)
            {
                Object name = Utility.getParameter("RESOURCE_PROPERTIES");
                bundle = Utility.getBundle(name == null ? "BuilderResources" : name.toString(), getLocale().toString(), null);
            }
        }
        return bundle.getString(key);
    }

    /** The text with its mnemonic shown: "File" with 'F' stays, "Datei" with 'F' gives "Datei(F)". */
    public static String getString(String key, char mnemonic)
    {
        String s = getString(key);
        char c = Character.toUpperCase(mnemonic);
        return s.toUpperCase().indexOf(c) != -1 ? s : s + "(" + c + ")";
    }
}
