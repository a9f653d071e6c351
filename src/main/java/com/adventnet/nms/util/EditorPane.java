package com.adventnet.nms.util;

import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window that shows an HTML page (a URL or a file) and follows its links.
 */
public class EditorPane extends JFrame implements HyperlinkListener
{
    private JEditorPane pane = new JEditorPane();

    public EditorPane(String page)
    {
        super(page);
        pane.setEditable(false);
        pane.addHyperlinkListener(this);
        getContentPane().add(new JScrollPane(pane));
        try
        {
            pane.setPage(page.indexOf(":/") > 1 ? new URL(page) : new File(page).toURI().toURL());
        }
        catch (Exception e)
        {
            // A page that cannot be loaded puts the reason in the pane, and the window still
            // opens.
            pane.setText(NmsClientUtil.GetString("Unable to show") + " " + page + " : " + e.getMessage());
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only a click follows a link; hovering does nothing.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        try
        {
            pane.setPage(e.getURL());
        }
        catch (Exception ex)
        {
            pane.setText(ex.toString());
        }
    }
}
