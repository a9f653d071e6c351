/*
 * Reads and writes one string property value for an editor panel.
 */
package com.adventnet.studio.services.filters.trap;

public interface TrapFilterEditorPanelInterface {
	public String getValue();
	public void setValue(String propertyValue);
}
