package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsPanel;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * A user's own details or add form for a panel (named in the panel's *-FORM property): it is
 * given the panel, its frame, the form name and the fields (Vectors of FormObject), and it
 * reports the changes made through property change events.
 */
public interface DataFormCustomizer
{
    public void setParentPanel(NmsPanel panel);

    public void setParentFrame(javax.swing.JFrame frame);

    public void setFormName(String formName);

    /**
     * These are the fields shown, a Vector of FormObject; getFormProperties gives them back.
     */
    public void setFormProperties(Vector formProperties);

    /**
     * The custom view's fields, also a Vector of FormObject.
     */
    public void setCustomViewProperties(Vector customViewProperties);

    /**
     * The fields as the user left them (Vector of FormObject).
     */
    public Vector getFormProperties();

    /**
     * Listeners get the changes the user makes on the form.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * The window of the form, shown by the caller.
     */
    public Window getCustomizer();
}
