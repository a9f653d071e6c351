/*
 * Contract for an editor that exchanges a String array of values, reports its current type and
 * refreshes through updateEditor.
 */
package com.adventnet.studio.services.filters;

import com.adventnet.builder.property.AdvancedPropertyEditor;

public interface PropertyEditorInterface
{
	public void setValues(String[] values);
	public String[] getValues();
	public String getCurrentType();
	public void setAdvancedPropertyEditor(AdvancedPropertyEditor advancedPropertyEditor);
	public void updateEditor();
}
