// Stand-in for the builder tool's browser launcher: opens a URL or file in the desktop browser.
package com.adventnet.builder.utils.browser;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

public class BrowserControl
{
    /** url may be a URL or a file path. */
    public static void displayURL(String url)
    {
        try
        {
            URI uri = url.indexOf("://") > 0 || url.startsWith("file:") ? new URI(url) : new File(url).toURI();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(uri);
            else
                Runtime.getRuntime().exec(new String[] { "xdg-open", uri.toString() });
        }
        catch (Exception e)
        {
            System.err.println("Cannot open " + url + " in a browser: " + e);
        }
    }
}
