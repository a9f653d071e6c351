// Stand-in for the builder tool's resource bundle: reads a plain .properties bundle
// (<dir>/<name>_<locale>.properties, then <name>_<language>, then <name>) and returns the key itself
// for any text the bundle does not hold.
package com.adventnet.apiutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class BuilderResourceBundle
{
    private Properties props = new Properties();

    /**
     * dir may be null (then only the class path is searched); locale is a string such as "en_US".
     */
    public BuilderResourceBundle(String dir, String name, String locale)
    {
        if (name == null)
            return;
        // least specific first, so name_en_US overrides name_en, which overrides name
        String loc = locale == null ? "" : locale.trim();
        String[] names = { name, loc.indexOf('_') > 0 ? name + "_" + loc.substring(0, loc.indexOf('_')) : null,
                           loc.equals("") ? null : name + "_" + loc };
        for (int i = 0; i < names.length; i++)
        {
            if (names[i] == null)
                continue;
            String file = names[i] + ".properties";
            InputStream in = null;
            try
            {
                File f = new File(dir == null ? "." : dir, file);
                if (f.exists())
                    in = new FileInputStream(f);
                else
                    in = getClass().getClassLoader().getResourceAsStream(file);
                if (in != null)
                    props.load(in);
            }
            catch (Exception e)
            {
                System.err.println("Error reading resource file " + file + " : " + e);
            }
            finally
            {
                try { if (in != null) in.close(); } catch (Exception e) { }
            }
        }
    }

    /** Returns the localized text, or the key itself when the bundle has none. */
    public String getString(String key)
    {
        if (key == null)
            return null;
        String val = props.getProperty(key);
        return val != null ? val : key;
    }
}
