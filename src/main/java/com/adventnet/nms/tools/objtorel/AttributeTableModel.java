package com.adventnet.nms.tools.objtorel;

import javax.swing.table.DefaultTableModel;

class AttributeTableModel extends DefaultTableModel
{
    /**
     * An array of rows in the field details panel which are non editable 
     * irrespective of the field datatype.
     */
    int[] nonEditableRows = null;

    /**
     * Creates a instance of the table model.
     */
    AttributeTableModel(Object[] columnNames, int rows)
    {
        super(columnNames, rows);
    }

    /**
     * sets the non editable rows in the table.
     */
    public void setNonEditableRows(int[] rows)
    {
        nonEditableRows = rows;
    }

    /** 
     * returns an array of non-editable rows irrespective of the Data type.
     */
    int[] getNonEditableRows()
    {
        return nonEditableRows;
    }

    /**
     * returns the associated class of given value.
     */
    public Class getColumnClass(int columnIndex)
    {
       // Column 3 reports Boolean so the table renders and edits it as a check box; every other
       // column is treated as plain Object.
       if(columnIndex == 3)
         return new Boolean(true).getClass();
        return new Object().getClass();
    }

    /**
     * The cell is editable or not.
     *
     */
    public boolean isCellEditable(int row, int col)
    {
        // Rows listed here are locked before any column rule is applied, so a listed row never
        // becomes editable.
        if(nonEditableRows != null)
        {
            for(int i=0; i<nonEditableRows.length ; i++)
            if( row == nonEditableRows[i] ) return false;
        }
        
        if(col > 2)
        {
            return true;
        }
        else if( col == 2)
        {
            // Column 2 is editable only while the check box in column 3 of the same row is false;
            // column 3 must hold a Boolean or the cast fails.
            if(((Boolean)getValueAt(row,col+1)).booleanValue())
            {
            }
            else
            {
                return true;     
            }
        }
        return false;
    }
}
