package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * The status of a provisioning operation (operationId and status attributes), as
 * getStatus returns it.
 */
public class OperationStatus extends BaseElement
{
	public OperationStatus() throws InvalidTemplateException
	{
		// The element's tag is Status, not OperationStatus, so readers must match on Status.
		super.element = newElement("Status");
	}
}
