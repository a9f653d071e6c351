/*
 * Builds a JTable over a flat list of UI elements laid out row by row, so element i*columns+k
 * fills cell (i,k). The model constructor stores the list, the size, the header labels, the cell
 * text and each element's Swing component in fields of the outer object. The cell editor relies on
 * those fields to find the element behind a cell and to hand out its component, so getTable must
 * build the model before any editing happens.
 */
package com.adventnet.nms.provisioning.ui.uielements;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class CustomProvisioningTable
{
	private JTable table;
	private Object [][] tableData;
	private String [] tableHeaders;
	private Component [][] components;
	private int rows;
	private int columns;
	private ArrayList elements;
	
	class ProvisioningTableModel extends AbstractTableModel
	{
		
		/**
		 * elList must hold at least r*c entries, and each one must be an AbstractXmlUIElement,
		 * because its component is taken with that cast.
		 */
		ProvisioningTableModel(ArrayList elList, int r, int c)
		{		
			rows = r;
			columns = c;
			elements = elList;
			int sz = elements.size();
			int j=0;
			tableData = new Object [rows][columns];
			tableHeaders = new String[columns];
			components = new Component[rows][columns];
			for(int i=0; i<rows ;i++)
			{
			   for(int k=0;k<columns;k++)
			   {
					// Column headers come from the labels of the elements in the first row only.
					if(i==0)
						tableHeaders[k] = (((XmlUIElement) elList.get(j)).getLabelName());
					if(elList.get(j) instanceof AbstractXmlUIElement)
					  	 tableData[i][k] = ((AbstractXmlUIElement)elList.get(j)).getDisplayName();
					else
						tableData[i][k] = ((XmlUIElement)elList.get(j)).getValue();		
					components[i][k] = ((AbstractXmlUIElement)elList.get(j)).getComponent();
					j++;
				}							 			
			}
		 }

		 public int getRowCount()
		 {
		 	return rows;
		 }
		
		 public int getColumnCount()
		 {
		    return columns;
		 }
	
		 public Object getValueAt(int row, int column)
		 {
		 	// Password cells show one asterisk per stored character, so "abc" is displayed as
		 	// "***".
		 	if(components[row][column] instanceof JPasswordField)
			{
				String pad = "";
				for(int i=0; i<(((String)tableData[row][column]).length()); i++)
					pad+="*";
				return (Object)pad;
			}
			else
				return tableData[row][column];
		 }	
	
		 public void setValueAt(Object aValue, int row, int column)
		 {
		 	// Receives the editor's display name when an edit ends, so the table keeps showing
		 	// names rather than stored values.
		 	tableData[row][column] = aValue;
		 }

		 public boolean isCellEditable(int row, int col)
		 {
			return true;
		 }
		 
		 public String getColumnName(int column) 
		 {
			return tableHeaders[column];
		 }	 
	}
	
	class ProvisioningTable extends JTable
	{
		TableCellEditor editor;
		ProvisioningTable(AbstractTableModel atm)
		{
			super(atm);
			editor = new ProvisioningCellEditor(); 
		}
		
		/**
		 * Every cell uses the same editor instance, which finds the right element from the row and
		 * column it is given.
		 */
		public TableCellEditor getCellEditor(int row, int column)
		{
			return editor;
		}
	}
	
	class ProvisioningCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		XmlUIElement element;
		public Component getTableCellEditorComponent (JTable table, Object valueAt, boolean isSelected, int rowIndex, int vColumnIndex) 
		{
			// The view column is converted to the model column so the element is still found
			// correctly after the columns are reordered; with 3 columns, row 1 and model column 2
			// give element 5.
			int mColumnIndex = table.convertColumnIndexToModel(vColumnIndex);				
			element = (XmlUIElement )elements.get(rowIndex*columns+mColumnIndex);
			// The element is loaded with the cell's display text before its component is returned;
			// ComboUIImpl accepts this because setValue selects the raw string first.
			element.setValue((String)(tableData[rowIndex][mColumnIndex]));
			return components[rowIndex][mColumnIndex];
		}

		public Object getCellEditorValue ()
		{ 
			String val;
			if(element instanceof AbstractXmlUIElement)
				val = ((AbstractXmlUIElement )element).getDisplayName();
			else
				val = element.getValue();
			return val;
		}		
	}
	
	/**
	 * width may have at most as many entries as there are columns; columns beyond its length keep
	 * their default width.
	 */
	public JTable getTable(ArrayList elements,int rows ,int columns,int[] width)
	{
		ProvisioningTableModel ptm = new ProvisioningTableModel(elements,rows,columns);
		table = new ProvisioningTable(ptm);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setPreferredScrollableViewportSize(new Dimension(200, 200));
		table.setRowHeight(30);
		for(int i=0;i<width.length;i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
		}
		return table;
	}
}
