package com.adventnet.nms.provisioning.ui.uielements;

import javax.swing.JComponent;

/**
 * A form field shown by a Swing component, which may show its value under another name.
 */
public abstract class AbstractXmlUIElement implements XmlUIElement
{
	/**
	 * Starts empty rather than null; subclasses set the label shown for the field.
	 */
	protected String labelName = "";

	public String getLabelName()
	{
		return labelName;
	}

	public abstract JComponent getComponent();

	/**
	 * The text the component shows for the current value.
	 */
	public abstract String getDisplayName();
}
