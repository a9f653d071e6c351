// Stand-in for the studio's status line: one label (the host places it at the bottom of its
// window) that the plug-ins write messages to; errors are shown in red.
package com.adventnet.studio.utils;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class StatusLabel extends JLabel
{
    private static StatusLabel instance = new StatusLabel();

    private StatusLabel()
    {
        super(" ");
    }

    public static StatusLabel getInstance()
    {
        return instance;
    }

    public static void showMessage(final String message, final boolean isError)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                instance.setForeground(isError ? Color.red : Color.black);
                instance.setText(message == null || message.equals("") ? " " : message);
            }
        });
    }

    public static void clear()
    {
        showMessage("", false);
    }
}
