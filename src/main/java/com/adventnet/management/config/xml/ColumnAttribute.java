package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A column of a table attribute, with its identifier and value.
 */
public class ColumnAttribute extends Attribute
{
	public ColumnAttribute(BaseElement node) throws InvalidTemplateException
	{
		super(node.getElement());
	}

	public ColumnAttribute(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public int getAttributeType()
	{
		// Always 1 for a column, whatever the element's name; Attribute.typeOf is not consulted.
		return 1;
	}
}
