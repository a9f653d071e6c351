package com.adventnet.nms.util;

import java.net.URL;

/**
 * Shows a help page in the browser; a relative page is taken from the applet's document base.
 */
public class HelpUserClassImpl implements HelpUserClassInterface
{
    public void showHelpURL(String key, String helpURL)
    {
        if (helpURL == null)
            return;
        String url = helpURL;
        try
        {
            // A page without ":/" is relative and is resolved against the document base only when
            // running as an applet; otherwise it is passed as given.
            if (helpURL.indexOf(":/") < 0 && NmsClientUtil.applet != null)
                url = new URL(NmsClientUtil.applet.getDocumentBase(), helpURL).toString();
        }
        catch (Exception e)
        {
        }
        // If resolving fails, the page is opened as given.
        BrowserControl.displayURL(url);
    }
}
