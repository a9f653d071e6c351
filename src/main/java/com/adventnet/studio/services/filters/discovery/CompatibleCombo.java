/*
 * Combo box that never takes part in keyboard focus traversal.
 */
package com.adventnet.studio.services.filters.discovery;

import javax.swing.JComboBox;

public class CompatibleCombo extends JComboBox{
	public boolean isFocusTraversable()
	{
		return false;
	}
}
