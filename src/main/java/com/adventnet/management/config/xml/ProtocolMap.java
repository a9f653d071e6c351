package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * The protocol settings of a task, such as mibsToBeLoaded and partialSet.
 */
public class ProtocolMap extends BaseElement
{
	public ProtocolMap()
	{
		// Starts as an empty ProtocolMap element; the settings are added afterwards.
		element = newElement("ProtocolMap");
	}

	public ProtocolMap(Element element) throws InvalidTemplateException
	{
		super(element);
	}
}
