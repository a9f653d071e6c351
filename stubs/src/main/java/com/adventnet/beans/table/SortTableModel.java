// Stand-in for the UI beans' sortable table model: a DefaultTableModel whose rows can be sorted
// by a column (numbers numerically, other values by their text).
package com.adventnet.beans.table;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SortTableModel extends DefaultTableModel
{
    /** Sorts the rows by the column, ascending or descending. */
    public void sortByColumn(final int column, final boolean ascending)
    {
        Collections.sort(getDataVector(), new Comparator() {
            public int compare(Object a, Object b)
            {
                Object x = ((Vector)a).elementAt(column);
                Object y = ((Vector)b).elementAt(column);
                int r;
                if (x == null || y == null)
                    r = x == y ? 0 : (x == null ? -1 : 1);
                else if (x instanceof Number && y instanceof Number)
                    r = Double.compare(((Number)x).doubleValue(), ((Number)y).doubleValue());
                else
                    r = x.toString().compareTo(y.toString());
                return ascending ? r : -r;
            }
        });
        fireTableDataChanged();
    }
}
