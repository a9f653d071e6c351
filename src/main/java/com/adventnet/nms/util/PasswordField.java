package com.adventnet.nms.util;

import javax.swing.JPasswordField;

/**
 * A password field whose text is cleared when it gets the focus by keyboard.
 */
public class PasswordField extends JPasswordField
{
    public PasswordField()
    {
        super();
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent e)
            {
                // Only a permanent focus gain selects all the text, so typing replaces it; a
                // temporary gain, such as after a popup or window deactivation, leaves the text as
                // it is.
                if (!e.isTemporary())
                    selectAll();
            }
        });
    }
}
