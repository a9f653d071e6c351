package com.adventnet.nms.util;

import java.awt.Event;
import java.util.Properties;

/**
 * The owner of a PropForm: it builds the form and gets its button presses (PropAction with the
 * button's label, or "<Close>"); true from PropAction closes the form.
 */
public interface PropComponent
{
    public PropForm getPropForm();

    /**
     * Returning false keeps the form open, so the owner can refuse input and let it be corrected.
     */
    public boolean PropAction(Event evt, Object arg);

    public void setValues();

    public Properties getProperties();

    public void setProperties(Properties props);
}
