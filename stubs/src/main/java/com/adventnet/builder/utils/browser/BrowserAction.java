// Stand-in for the builder tool's help action: shows a URL or file in the browser.
package com.adventnet.builder.utils.browser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class BrowserAction extends AbstractAction
{
    private String url;
    private boolean isFile;

    /** isFile: url is a file path, shown only when the file exists. */
    public BrowserAction(String url, boolean isFile)
    {
        this.url = url;
        this.isFile = isFile;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (isFile && !new File(url).exists())
        {
            System.err.println("Help file not found: " + url);
            return;
        }
        BrowserControl.displayURL(url);
    }
}
