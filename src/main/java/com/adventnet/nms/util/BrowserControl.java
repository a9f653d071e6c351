package com.adventnet.nms.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Opens a URL or file in the system's web browser.
 */
public class BrowserControl
{
    public static void displayURL(String url)
    {
        try
        {
            // A ":/" with at least two characters before it marks a URL. Anything else is a file
            // path, including "C:/dir", whose ":/" is at index 1.
            URI uri = (url.indexOf(":/") > 1) ? new URI(url) : new File(url).toURI();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                Desktop.getDesktop().browse(uri);
                return;
            }
            String os = System.getProperty("os.name").toLowerCase();
            // This is used only when Desktop cannot browse. The URI is passed as one argument, so
            // spaces in it do not split the command.
            String[] cmd = os.startsWith("windows") ? new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() }
                         : os.startsWith("mac") ? new String[] { "open", uri.toString() }
                         : new String[] { "xdg-open", uri.toString() };
            Runtime.getRuntime().exec(cmd);
        }
        catch (Exception e)
        {
            System.err.println("Unable to open " + url + " in a browser : " + e);
        }
    }
}
