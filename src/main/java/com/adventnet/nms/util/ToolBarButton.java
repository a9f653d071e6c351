package com.adventnet.nms.util;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A toolbar button that runs a menu action (action type and value, as NmsMenuItem has).
 */
public class ToolBarButton extends JButton
{
    private String actionType;
    private String actionValue;

    /**
     * The action type and value are only kept here; whoever handles the click reads them through
     * the getters.
     */
    public ToolBarButton(String text, Icon icon, String actionType, String actionValue)
    {
        super(text, icon);
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    public String getActionType()
    {
        return actionType;
    }

    public String getActionValue()
    {
        return actionValue;
    }
}
