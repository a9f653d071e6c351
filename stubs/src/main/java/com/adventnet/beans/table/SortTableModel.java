// Stand-in for the UI beans' sortable table model: the DefaultTableModel that the project's
// table models extend.
package com.adventnet.beans.table;

import javax.swing.table.DefaultTableModel;

public class SortTableModel extends DefaultTableModel
{
}
