package com.adventnet.nms.tools.objtorel;

import javax.swing.table.DefaultTableModel;

/**
 * Unlike AttributeTableModel, locking here applies to single cells, not whole rows.
 */
class DescriptorTableModel extends DefaultTableModel
{
    /**
     * Row indices (first array) and column indices (second array) of the
     * cells which are non editable.
     */
    int[][] nonEditableCells = null;
    /**
     * Creates a instance of the table model.
     */
    DescriptorTableModel(Object[] columnNames, int rows)
    {
        super(columnNames, rows);
        nonEditableCells = null;
    }

    /**
     * sets the non editable rows in the table.
     */
    public void setNonEditableRows(int[][] nonEditableCells)
    {
        this.nonEditableCells = nonEditableCells;
    }

    /** 
     * returns an array of non-editable rows irrespective of the Data type.
     */
    int[] getNonEditableRows()
    {
        if (nonEditableCells != null) {
		// Both inner arrays must be the same length; the size is taken from the column array but
		// the values come from the row array.
		int[] nonEditableRows = new int[nonEditableCells[1].length];
		for (int oCount=0; oCount < nonEditableRows.length; oCount++)
		{
			nonEditableRows[oCount] = nonEditableCells[0][oCount];
		}		
        return nonEditableRows;
	}
	return null;
    }

    /**
     * returns the associated class of given value.
     */
    public Class getColumnClass(int columnIndex)
    {
	Object columnClass = null;
        // Column 4 reports Boolean so it renders as a check box.
        if(columnIndex == 4)
        {
		columnClass = new Boolean(true).getClass();
        }
        else
        {
		columnClass = new Object().getClass();
        }
	return (Class) columnClass;
    }

    /**
     * The cell is editable or not.
     */
    public boolean isCellEditable(int row, int col)
    {
        if(nonEditableCells != null)
        {
		// A cell is locked only when both its row and its column appear together at the same
		// index.
		for( int nCount=0; nCount < nonEditableCells[0].length; nCount++)
		{
			if((nonEditableCells[0][nCount] == row) && (nonEditableCells[1][nCount] == col))
			{
				return (false);
			}
		}
        }
        // Unless locked, columns 4 and above are editable and columns 0 to 3 never are.
        if (col >= 4)
        {
            return (true);
        }

        return (false);
    }
}
