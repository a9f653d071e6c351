package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders ListView cells, the selected rows in the given color ("#rrggbb", "0xrrggbb" or
 * "r,g,b"; the table's own selection color when none or not readable).
 */
public class ListViewCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Null means the table's own selection color is used.
     */
    private Color selectionColor = null;

    /**
     * The renderer component is shared by all cells. setBackground also changes the unselected
     * background, so after a colored cell the background is reset before the next cell is drawn.
     * Otherwise unselected cells would keep the selection color.
     */
    private boolean selectionColorSet = false;

    public ListViewCellRenderer(String color)
    {
        selectionColor = parseColor(color);
    }

    static Color parseColor(String color)
    {
        if (color == null || color.trim().length() == 0)
            return null;
        try
        {
            StringTokenizer st = new StringTokenizer(color, ",");
            // Exactly three comma-separated tokens are read as r,g,b. A value outside 0 to 255
            // throws, and the catch turns that into null.
            if (st.countTokens() == 3)
                return new Color(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()),
                                 Integer.parseInt(st.nextToken().trim()));
            // Color.decode takes "#rrggbb", "0xrrggbb" and plain numbers.
            return Color.decode(color.trim());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        if (selectionColorSet)
        {
            setBackground(null);
            selectionColorSet = false;
        }
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected && selectionColor != null)
        {
            c.setBackground(selectionColor);
            selectionColorSet = true;
        }
        return c;
    }
}
