package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * A Script element of a stage. Its classname attribute names the class that runs it.
 */
public class Script extends BaseElement
{
	/**
	 * Wraps a Script element taken from a Stage of a parsed template.
	 */
	public Script(Element element) throws InvalidTemplateException
	{
		super(element);
	}
}
