package com.adventnet.nms.util;

import java.awt.Dimension;
import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.text.JTextComponent;

/**
 * A form of labels and fields (GUIElements) that FormView shows for its PropComponent, with
 * the OK button's label, a help text and URL, the size and the layout ("GRIDBAG": a label and
 * its field on each row).
 */
public class PropForm
{
    public String title;
    public GUIElement[] elements;
    public PropComponent owner;
    public String okLabel = "OK";
    public String helptext = null;
    public String helpURL = null;
    public JApplet applet = null;
    public Dimension dim = null;
    public String layout = "GRIDBAG";

    public PropForm(String title, GUIElement[] elements, PropComponent owner)
    {
        this.title = title;
        this.elements = elements;
        this.owner = owner;
    }

    /**
     * The current value of the named field ("true"/"false" for a checkbox); the initial value
     * before the form is shown, null for an unknown name.
     */
    public String getTextFieldVal(String name)
    {
        // The first element with the name wins; a null elements array gives null.
        for (int i = 0; elements != null && i < elements.length; i++)
        {
            GUIElement e = elements[i];
            // Label elements hold no value and are skipped; a null name matches nothing, giving
            // null.
            if (e == null || "label".equals(e.type) || name == null || !name.equals(e.name))
                continue;
            Component c = e.component;
            // The live component comes before value: text and password fields give their current
            // text.
            if (c instanceof JTextComponent)
                return ((JTextComponent) c).getText();
            // Check boxes and radio buttons give "true" or "false".
            if (c instanceof AbstractButton)
                return String.valueOf(((AbstractButton) c).isSelected());
            // No component yet, or a component of another kind: the initial value.
            return e.value;
        }
        return null;
    }
}
