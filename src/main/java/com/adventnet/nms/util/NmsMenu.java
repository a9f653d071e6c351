package com.adventnet.nms.util;

import java.util.Vector;

import javax.swing.JMenu;

/**
 * A panel menu read from a menu file: its items (also kept in items), the item a double click
 * on a row runs, whether it is enabled when several objects are selected, and whether the
 * selected object's menu is appended to it.
 */
public class NmsMenu extends JMenu
{
    /**
     * Null when no item runs on a double click, so callers check it before use.
     */
    public NmsMenuItem doubleClickMenuItem = null;
    public Vector items = new Vector();
    /**
     * Null until set; any string is stored unchecked.
     */
    private String stateOnMultipleSelection = null;
    /**
     * False unless set, so the selected object's menu is not appended.
     */
    private boolean appendObjectMenu = false;

    public NmsMenu(String text)
    {
        super(text);
    }

    public String getStateOnMultipleSelection()
    {
        return stateOnMultipleSelection;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection = state;
    }

    public boolean getAppendObjectMenu()
    {
        return appendObjectMenu;
    }

    public void setAppendObjectMenu(boolean append)
    {
        appendObjectMenu = append;
    }
}
