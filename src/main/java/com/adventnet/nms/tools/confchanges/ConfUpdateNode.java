package com.adventnet.nms.tools.confchanges;

import org.w3c.dom.Element;

/**
 * An update_node element of a ConfNode: one add, remove, insert or modify change.
 */
public class ConfUpdateNode
{
	private Element element = null;

	/**
	 * Keeps a reference to the element as given.
	 */
	public ConfUpdateNode(Element element)
	{
		this.element = element;
	}
}
