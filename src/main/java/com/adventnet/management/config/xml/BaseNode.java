package com.adventnet.management.config.xml;

/**
 * A new, empty element of the given name, to be wrapped by an element class.
 */
public class BaseNode extends BaseElement
{
	/**
	 * Only the name is set here; the wrapping class adds attributes and children afterwards.
	 */
	public BaseNode(String name)
	{
		element = newElement(name);
	}
}
