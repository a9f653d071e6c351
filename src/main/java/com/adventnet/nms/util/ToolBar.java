package com.adventnet.nms.util;

import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A panel's toolbar; its buttons are also kept by action command.
 */
public class ToolBar extends JToolBar
{
    private Hashtable buttons = new Hashtable();

    public void addButton(String command, JButton button)
    {
        button.setActionCommand(command);
        // A second button with the same command replaces the first in the table, while both stay
        // on the toolbar.
        buttons.put(command, button);
        add(button);
    }

    public Hashtable getButtons()
    {
        return buttons;
    }
}
