package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * An NEInput element of a provisioning template: a property of a managed object.
 */
public class NEInput extends BaseElement
{
	public NEInput(Element element) throws InvalidTemplateException
	{
		// Wraps the parsed element only; this class adds no accessors of its own.
		super(element);
	}
}
