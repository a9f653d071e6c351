// Stand-in for the update installer's version record: the product, service pack, patch and
// feature pack versions listed in <conf dir>/UpdateInfo.properties (keys ProductVersion,
// ServicePackVersion, PatchVersion, FeaturePacks = comma list of versions, and
// FeaturePack.<version>.<key> for their details). Nothing listed gives null.
package com.adventnet.tools.update.installer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class UpdateManager
{
    private Properties info;

    public UpdateManager(String confDir, String rootDir)
    {
        info = read(new File(rootDir, confDir));
    }

    private static Properties read(File confDir)
    {
        Properties p = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(new File(confDir, "UpdateInfo.properties"));
            p.load(in);
            in.close();
        }
        catch (Exception e)
        {
        }
        return p;
    }

    public String getProductVersion()
    {
        return info.getProperty("ProductVersion");
    }

    public String getCurrentPatchVersion()
    {
        return info.getProperty("PatchVersion");
    }

    /** The product version recorded under confDir (relative to the working directory). */
    public static String getProductVersion(String confDir)
    {
        return read(new File(confDir)).getProperty("ProductVersion");
    }

    public static String getCurrentServicePackVersion()
    {
        return read(new File("conf")).getProperty("ServicePackVersion");
    }

    public static String[] getAllFeaturePackVersions(String rootDir)
    {
        String list = read(new File(rootDir, "conf")).getProperty("FeaturePacks");
        return list == null || list.trim().equals("") ? null : list.trim().split("\\s*,\\s*");
    }

    public static String getFeaturePackInfo(String rootDir, String version, String key)
    {
        return read(new File(rootDir, "conf")).getProperty("FeaturePack." + version + "." + key);
    }
}
