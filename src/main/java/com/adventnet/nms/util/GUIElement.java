package com.adventnet.nms.util;

import java.awt.Component;

/**
 * One entry of a PropForm: a "label" (its text), or a named field of type "textfield",
 * "textarea", "password" or "checkbox" with its value. A field is editable unless editable is
 * "false"; a masked field hides its text, a wrapped text area wraps its lines. FormView makes
 * the component and keeps it here.
 */
public class GUIElement
{
    String name;
    String type;
    String value;
    boolean masked = false;
    boolean wrap = false;
    boolean editable = true;
    /**
     * Set by FormView; for a text area it is the area itself, not its scroll pane.
     */
    Component component = null;

    /**
     * For a label, the text is both its name and its value.
     */
    public GUIElement(String type, String text)
    {
        this.type = type;
        this.name = text;
        this.value = text;
    }

    public GUIElement(String name, String type, String value, boolean masked)
    {
        this.name = name;
        this.type = type;
        this.value = value;
        this.masked = masked;
    }

    public GUIElement(String name, String type, String value, boolean masked, String editable)
    {
        this(name, type, value, masked);
        // Only "false", in any case, makes a field read-only; null or any other text keeps it
        // editable.
        this.editable = !"false".equalsIgnoreCase(editable);
    }

    public GUIElement(String name, boolean wrap, String type, String value, boolean masked, String editable)
    {
        this(name, type, value, masked, editable);
        this.wrap = wrap;
    }
}
