package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * The result of one stage of a provisioning operation (label, status, errorMessage)
 * with the ConfigResult of each config task run in it.
 */
public class StageResult extends BaseElement
{
	/**
	 * The value of the attribute, "" when the element does not have it.
	 */
	public String getAttribute(String name)
	{
		return super.element.getAttribute(name);
	}
	/**
	 * Wraps a StageResult element of a TemplateResult, as getStageResult finds them.
	 */
	public StageResult(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	/**
	 * A new StageResult element with no label, status or errorMessage yet.
	 */
	public StageResult() throws InvalidTemplateException
	{
		super.element = newElement("StageResult");
	}

	/**
	 * "" rather than null while no status has been set.
	 */
	public String getStatus()
	{
		return getAttribute("status");
	}
}
