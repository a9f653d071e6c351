/*
 * Shows the rows of a DefaultTableModel in sorted order through the rows array, where each Row
 * holds a model row number. Every read and write goes through that mapping, so the model's own
 * rows never move. The mapping is sized from the model's row count at construction, and sort
 * reorders it by the values in one column.
 */
package com.adventnet.nms.tools.configcheck;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table model that shows the rows of a DefaultTableModel sorted by
 * a chosen column, without changing the underlying model.
 */
public class SortFilter extends AbstractTableModel {

    DefaultTableModel model;
    int sortcol;
    Row[] rows;

    public SortFilter(DefaultTableModel model) {
	this.model = model;

	rows = new Row[this.model.getRowCount()];
	for (int i = 0; i < rows.length; i++) {
	    rows[i] = new Row();
	    rows[i].index = i;
	}
    }

    public void sort(int column) 
    {
	this.sortcol = column;
	// Arrays.sort on objects is stable, so rows with equal keys keep their current relative order.
	Arrays.sort(rows);
	fireTableDataChanged();
    }

    public class Row implements Comparable 
    {
	public int index;

	public int compareTo(Object o) 
	{
	    Row other = (Row)o;
	    // Values such as "b" in model row 0 and "a" in row 2 put row 2 first; a null or
	    // non-Comparable value falls back to model order, e.g. 0 - 2 = -2 keeps row 0 ahead.
	    Object thisObj = model.getValueAt(index, sortcol);
	    Object otherObj = model.getValueAt(other.index, sortcol);
	    if (thisObj instanceof Comparable) 
	    {
		return ((Comparable)thisObj).compareTo(otherObj);
	    } 
	    else 
	    {
		return index - other.index;
	    }
	}
    }

    public Object getValueAt(int row, int col) 
    {
	// After that sort rows[0].index is 2, so view row 0 reads model row 2.
	return model.getValueAt(rows[row].index, col);
    }
    
    public boolean isCellEditable(int row , int col)
    {
		return model.isCellEditable(rows[row].index , col);
    }

    public void setValueAt(Object value, int row, int col) 
    {
		model.setValueAt(value, rows[row].index, col);
    }

    public int getRowCount() 
    {
		return model.getRowCount();
    }

    public int getColumnCount() 
    {
		return model.getColumnCount();
    }

    public String getColumnName(int col) 
    {
		return model.getColumnName(col);
    }

    public Class getColumnClass(int col) 
    {
		return model.getColumnClass(col);
    }
}
