package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * An InventoryInput element of a provisioning template: a value read from the inventory
 * database by its query.
 */
public class InventoryInput extends BaseElement
{
	public InventoryInput(Element element) throws InvalidTemplateException
	{
		// Wraps the parsed element only; this class adds no accessors of its own.
		super(element);
	}
}
