package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * Identifies a provisioning operation to its client: the template name and the
 * operationIdentifier, with the scheduledTime of a scheduled operation.
 */
public class OperationIdentifier extends BaseElement
{
	/**
	 * The value of the attribute, "" when the element does not have it.
	 */
	public String getAttribute(String name)
	{
		return super.element.getAttribute(name);
	}
	public OperationIdentifier() throws InvalidTemplateException
	{
		// Builds a new OperationIdentifier element with no attributes.
		super.element = newElement("OperationIdentifier");
	}

	public OperationIdentifier(String xmlString) throws InvalidTemplateException
	{
		// parse expects an OperationIdentifier root in xmlString; its InvalidTemplateException
		// passes to the caller.
		super.element = parse(xmlString, "OperationIdentifier");
	}
}
