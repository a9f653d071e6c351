package com.adventnet.studio.services.filters.trap;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/*
 * ListCellRenderer class for JComboBox.
 */
public class ComboRenderer extends JLabel implements ListCellRenderer
{
    /**
     * Maps combo values to the text shown for them; it may be null.
     */
    private Hashtable rendererMaping = null;

    public ComboRenderer(Hashtable maping)
    {
        super();
        rendererMaping = maping;
        setOpaque(true);
    }
  
    public Component getListCellRendererComponent(JList list, Object value, int index, 
        boolean isSelected, boolean cellHasFocus)
    {       
        String str = null;
        // Values with no mapping, or a null mapping, are shown with their own toString(); a
        // null value is shown as empty text.
        if (value != null && rendererMaping != null && rendererMaping.get(value)!=null)
        {
            str = rendererMaping.get(value).toString();
        }
        if (str != null)
            setText(str);
        else
            setText(value == null ? "" : value.toString());
        // Unselected rows get a fixed grey background; the text is black in both states.
        setBackground(isSelected ? list.getSelectionBackground() : new Color(204,204,204));
        setForeground(isSelected ? Color.black : Color.black);           
      
        return this;
    }
}
