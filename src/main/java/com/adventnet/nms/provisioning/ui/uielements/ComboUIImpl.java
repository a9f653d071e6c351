/*
 * Shows a list of display names in a combo box and maps each one to a stored value by index in two
 * parallel arrays. setEnumeratedValues fills both arrays and the box, getValue turns the selected
 * name into its value, and setValue selects the name that belongs to a given value.
 */
package com.adventnet.nms.provisioning.ui.uielements;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboUIImpl extends AbstractXmlUIElement
{
	JComboBox comboBox = new JComboBox();
	String[] names = new String[0];
	String[] values = new String[0];		

	public void setEditable(boolean b)
	{
		comboBox.setEditable(b);
	}
	public int getNumberOfColumns()
	{
		return 2;
	}
	/**
	 * With names {"High","Low"} and values {"1","0"}, selecting "Low" returns "0"; text with no
	 * matching name, as typed into an editable box, is returned as it is.
	 */
	public String getValue()
	{
		String name = (String)comboBox.getSelectedItem();
		for(int i=0; i<names.length; i++)
		{
			if (names[i].equals(name))
			{
				name = values[i];
				break;
			}
		}
		return name;
	}
	public void setValue(String str)
	{
		// The raw string is selected first, so a string that is not a known value still shows; the
		// loop then replaces it with the matching name.
		comboBox.setSelectedItem(str);
		
		for(int i=0; i<values.length; i++) 
		{
			if(str.equals(values[i]))
			{
				comboBox.setSelectedItem( names[i] );
				break;
			}
		}
	}
	/**
	 * Items are added to whatever the box already holds, and values must have at least as many
	 * entries as names.
	 */
	public void setEnumeratedValues(String[] aNames, String[] aValues)
	{
		names = aNames;
		values = aValues;		
		for(int i=0; i < names.length; i++)
			comboBox.addItem(names[i]);
	}
	public JComponent getComponent()
	{
		return comboBox;
	}
	public String getDisplayName()
	{
		String name = (String )comboBox.getSelectedItem();
		for(int i=0; i<names.length; i++)
		{
			if (names[i].equals(name))
			{
				name = names[i];
				break;
			}
		}
		return name;
	}

}
