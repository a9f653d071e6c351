package com.adventnet.nms.provisioning.ui.uielements;

/**
 * A field of a provisioning form: its label and the value it holds as text.
 */
public interface XmlUIElement
{
	public String getLabelName();

	/**
	 * The field's value as text; setValue takes it in the same form.
	 */
	public String getValue();

	public void setValue(String value);
}
