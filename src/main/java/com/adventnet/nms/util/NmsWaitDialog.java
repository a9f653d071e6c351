package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * The "please wait" window of the client, with the product logo (nmslogo) and a message; with
 * status set it shows a running progress bar. The parent frame is disabled while it is shown.
 */
public class NmsWaitDialog extends JDialog
{
    public static Image nmslogo = null;

    private JFrame parent;

    public NmsWaitDialog(JFrame parent, String message, boolean status)
    {
        // Not modal, so the caller is not blocked; setVisible disables the parent instead.
        super(parent, NmsClientUtil.GetString("Please Wait"), false);
        this.parent = parent;
        if (nmslogo != null)
            getContentPane().add(new JLabel(new ImageIcon(nmslogo)), BorderLayout.WEST);
        // Two spaces on each side keep the text off the logo and the dialog edge.
        getContentPane().add(new JLabel("  " + message + "  "), BorderLayout.CENTER);
        if (status)
        {
            JProgressBar bar = new JProgressBar();
            // No progress value is tracked; the bar just keeps running.
            bar.setIndeterminate(true);
            getContentPane().add(bar, BorderLayout.SOUTH);
        }
        pack();
    }

    public void setVisible(boolean visible)
    {
        // The parent is enabled again when the dialog is hidden with setVisible(false).
        if (parent != null)
            parent.setEnabled(!visible);
        super.setVisible(visible);
    }
}
