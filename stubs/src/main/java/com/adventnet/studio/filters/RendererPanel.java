// Stand-in for the studio's table cell renderer: shows a cell value as a label, a list value as
// its items separated by commas.
package com.adventnet.studio.filters;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RendererPanel extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col)
    {
        Object v = value;
        if (value instanceof Vector)
        {
            StringBuffer sb = new StringBuffer();
            Vector vec = (Vector)value;
            for (int i = 0; i < vec.size(); i++)
                sb.append(i > 0 ? ", " : "").append(vec.elementAt(i));
            v = sb.toString();
        }
        return super.getTableCellRendererComponent(table, v, selected, focus, row, col);
    }
}
