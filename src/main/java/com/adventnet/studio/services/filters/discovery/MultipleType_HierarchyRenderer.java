package com.adventnet.studio.services.filters.discovery;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MultipleType_HierarchyRenderer extends DefaultTableCellRenderer
{
	JLabel  label = null;
	Icon imageIcon = null;
	private static JComboBox classCombo = new CompatibleCombo();
	private static JComboBox valueCombo = new CompatibleCombo();
	private boolean isClassCombo = false;
	private boolean isValueCombo = false;
	static String[] myValues = null;
	
	private static MultipleType_HierarchyRenderer renderer = null;
	
	/**
	 * One renderer and its two static combos are shared by every caller, so each call to
	 * setComboValues replaces the choices for all tables.
	 */
	public static MultipleType_HierarchyRenderer getInstance()
	{
		if (renderer == null)
		{
			renderer = new MultipleType_HierarchyRenderer();
		}
		return renderer;
	}

    private MultipleType_HierarchyRenderer()
    {
        label = new JLabel();
    }

   public void setComboValues(String[] classValues, String[] myValues)
	{
		// do not change this whole method without a proper analysis on how the combo box
		// is selected, deleted and modified
		MultipleType_HierarchyRenderer.myValues = myValues;
		// The combo always holds a leading empty item, so its real entry count is one less than
		// its size; -1 means the combo has never been filled.
		int classSize = classCombo.getModel().getSize()-1;
		// The class list is rebuilt only when its count changes; a different list of the same
		// length keeps the old entries.
		if (classSize != classValues.length)
		{
			// A size of exactly zero keeps the existing empty item and only appends the new
			// classes.
			if (classSize > 0)
			{
				classCombo.removeAllItems();
				classCombo.addItem("");
			}
			else if (classSize < 0)
			{
				classCombo.addItem("");
			}

            for(int j = 0; j < classValues.length; j++)
            {
                classCombo.addItem(classValues[j]);               
            }	        
		}   	  
			    
	    int valueSize = valueCombo.getItemCount() -1;
	    int length = myValues.length;
	    // Unlike the class combo, the value combo is rebuilt on every call, since each call may
	    // bring another type's values.
	    if(valueSize > 0)
		{//removing because it may have the previous MultipleType data
		    valueCombo.removeAllItems();		    
		    valueCombo.addItem("");
		}
		else if(valueSize < 0)
		{
			valueCombo.addItem("");		    
		}
	    
	    if(length == 0)
		{
	        return;
	    } 
	    else
	    {
	        for(int k = 0; k < length; k++)
			{
	            valueCombo.addItem(myValues[k]);
	        }
	    }
	}

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {            
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
        // Column 1 renders the class combo and column 2 the value combo; any other column gets
        // null.
        if (column == 1)
		{
			isClassCombo = true;
			isValueCombo = false;
			classCombo.setFont(table.getFont());
			// the tooltip shows the value, or nothing when the value is empty
			if (value != null && !value.toString().trim().equals(""))
			{
				classCombo.setToolTipText(value.toString());
			}
			else
			{
				classCombo.setToolTipText(null);
			}
				
			this.setValue(value);
			return classCombo;
		}
		else if(column == 2)
		{
			isClassCombo = false;
			isValueCombo = true;
			valueCombo.setFont(table.getFont());
			// the tooltip shows the value, or nothing when the value is empty
			if (value != null && !value.toString().trim().equals(""))
			{
				valueCombo.setToolTipText(value.toString());
			}
			else
			{
				valueCombo.setToolTipText(null);
			}
			
			// if values are present as list only those should be shown in the combo box
			if (myValues.length == 0)
			{
				valueCombo.setSelectedItem(value);
				valueCombo.setEditable(true);
			}
			else
			{
				valueCombo.setEditable(false);
			}
			
			this.setValue(value);
			return valueCombo;	     
		}
        return null;
    }

    /**
     * The flags set in getTableCellRendererComponent decide which combo receives the value; null
     * selects the empty item.
     */
    public void setValue(Object value)
	{
		if (isValueCombo)
		{
			valueCombo.setSelectedItem((value == null) ? "" : value.toString());
		}
		if (isClassCombo)
		{
			classCombo.setSelectedItem((value == null) ? "" : value.toString());
		}
    }
}
