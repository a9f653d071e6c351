package com.adventnet.nms.util;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The client's status window (statusWin), collecting information messages one per line.
 */
public class InfoDialog
{
    public static JDialog statusWin = null;

    private static JTextArea text = null;

    public InfoDialog()
    {
        // There is one window for the whole client; later instances reuse the static window and
        // text area.
        if (statusWin == null)
        {
            // It has no owner frame and is not modal.
            statusWin = new JDialog((java.awt.Frame) null, NmsClientUtil.GetString("Status Message"), false);
            text = new JTextArea(8, 40);
            text.setEditable(false);
            statusWin.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
            statusWin.pack();
        }
    }

    public void add(String message)
    {
        // A newline goes only between messages.
        text.append((text.getText().length() > 0 ? "\n" : "") + message);
    }
}
