package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The result of a provisioning operation: name, operationIdentifier, scheduledTime and
 * status of the operation, with one StageResult per stage processed.
 */
public class TemplateResult extends BaseElement
{
	/**
	 * The value of the attribute, "" when the element does not have it.
	 */
	public String getAttribute(String name)
	{
		return super.element.getAttribute(name);
	}
	public TemplateResult() throws InvalidTemplateException
	{
		super.element = newElement("TemplateResult");
	}

	public TemplateResult(String xmlString) throws InvalidTemplateException
	{
		super.element = parse(xmlString, "TemplateResult");
	}

	/**
	 * Returns the StageResult with the given label, or null if no stage of that label has a
	 * result yet.
	 */
	public StageResult getStageResult(String label)
	{
		// Only direct StageResult children are searched; the first with the label wins.
		Vector results = Template.getChildElements(super.element, "StageResult");
		for(int i = 0; i < results.size(); i++)
		{
			Element result = (Element)results.elementAt(i);
			if(result.getAttribute("label").equals(label))
			{
				try
				{
					return new StageResult(result);
				}
				catch(InvalidTemplateException e)
				{
					// An element that cannot be wrapped reads as no result, the same as a missing
					// label.
					return null;
				}
			}
		}
		return null;
	}

	public String getStatus()
	{
		// "" rather than null while the operation has no status attribute.
		return getAttribute("status");
	}
}
