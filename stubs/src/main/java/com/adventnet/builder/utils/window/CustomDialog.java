// Stand-in for the builder tool's dialog base: a non-modal dialog of the host window, centred on it.
package com.adventnet.builder.utils.window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CustomDialog extends JDialog
{
    public CustomDialog()
    {
    }

    public CustomDialog(JFrame owner)
    {
        super(owner);
    }

    public void setVisible(boolean visible)
    {
        if (visible)
            setLocationRelativeTo(getOwner());
        super.setVisible(visible);
    }
}
