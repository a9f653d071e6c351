package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * A Stage of a template: the Form, input, ConfigTask, InventoryUpdate, Script and GoTo
 * elements processed in turn, identified by its label.
 */
public class Stage extends BaseElement
{
	public Stage(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	/**
	 * Template.getStage calls equals on this value, so it must not be null for any stage.
	 */
	public String getLabel()
	{
		return super.getAttribute("label");
	}
}
