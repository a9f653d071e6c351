package com.adventnet.nms.util;

import java.util.Vector;

/**
 * One field of a custom data form (DataFormCustomizer): its name, the values to choose from
 * (null for free text), whether it is read-only, and its value.
 */
public class FormObject
{
    public String name;
    public Vector choices;
    public boolean readOnly;
    public String value;

    /**
     * Fields are public and kept as given; choices is not copied.
     */
    public FormObject(String name, Vector choices, boolean readOnly, String value)
    {
        this.name = name;
        this.choices = choices;
        this.readOnly = readOnly;
        this.value = value;
    }
}
