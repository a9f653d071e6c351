// Stand-in for the tools launcher: the locale the launched tools use (system properties
// user.language / user.country, as the JVM takes them).
package com.adventnet.tools.launcher;

import java.util.Locale;

public class Launcher
{
    private Launcher()
    {
    }

    public static Locale getDefaultLocale()
    {
        return Locale.getDefault();
    }
}
