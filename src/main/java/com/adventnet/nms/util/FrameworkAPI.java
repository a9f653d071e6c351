package com.adventnet.nms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Setup that tools running outside the server need before they use NmsUtil.GetString: the
 * translations of conf/ServerResources.properties under the root directory. Without that file
 * the texts stay untranslated.
 */
public class FrameworkAPI
{
    public static void initializeResourceBundle()
    {
        File file = new File(PureUtils.rootDir, "conf" + File.separator + "ServerResources.properties");
        // Without the file this returns quietly and texts stay untranslated.
        if (!file.exists())
            return;
        try
        {
            InputStream in = new FileInputStream(file);
            NmsUtil.initializeResourceBundle(in);
            in.close();
        }
        catch (Exception e)
        {
            // Errors are printed, not thrown, so the caller carries on.
            System.err.println("Error reading " + file + " : " + e);
        }
    }
}
