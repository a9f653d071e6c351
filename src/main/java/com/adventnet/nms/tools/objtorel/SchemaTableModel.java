package com.adventnet.nms.tools.objtorel;

import javax.swing.table.DefaultTableModel;

/**
 * Table model where a cell is editable only when the cell to its left holds a type that takes a
 * size or precision.
 */
class SchemaTableModel extends DefaultTableModel
{
	SchemaTableModel(Object[] colNames, int val)
	{
		super(colNames,val);
	}

	public boolean isCellEditable(int row, int col)
	{
		String cellValue = "";
		// Column 0 is never editable. The left cell must be a String or null, or the cast
		// fails.
		if (col > 0)
		{
			Object leftValue = getValueAt(row, col - 1);
			cellValue = leftValue == null ? "" : ((String)leftValue).trim();
			if(cellValue.equals("VARCHAR")
			|| cellValue.equals("DECIMAL")
			|| cellValue.equals("NUMERIC")
			|| cellValue.equals("FLOAT")
			|| cellValue.equals("DOUBLE")
			|| cellValue.equals("DOUBLE PRECISION"))
			{
				return true;
			}
		}
		return false;
	}
}
