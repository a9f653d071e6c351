package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * An InventoryUpdate element of a stage. Each child element is one statement run on the
 * inventory, when its "when" attribute (onSuccess, onFailure or absent) matches the result of
 * the config tasks of the stage.
 */
public class InventoryUpdate extends BaseElement
{
	/**
	 * Takes an InventoryUpdate element from a parsed template; its statements stay as its child
	 * elements.
	 */
	public InventoryUpdate(Element element) throws InvalidTemplateException
	{
		super(element);
	}
}
