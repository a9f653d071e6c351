package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.util.NmsUtil;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A provisioning template: the Template root element with its attributes
 * (name, owner, operationId, when, period, count, until, ...) and its Stage children.
 */
public class Template extends BaseElement
{
	public Template(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public Template(String xmlString) throws InvalidTemplateException
	{
		super.element = parse(xmlString, "Template");
	}

	/**
	 * Builds the template read from the given file; the file name only names the
	 * template in the error message.
	 */
	public Template(String fileName, String xmlString) throws InvalidTemplateException
	{
		try
		{
			super.element = parse(xmlString, "Template");
		}
		catch(InvalidTemplateException e)
		{
			// Rethrown with the file name in front so the message says which template failed, e.g.
			// "a.xml : <message>".
			throw new InvalidTemplateException(fileName + " : " + e.getMessage());
		}
	}

	/**
	 * The value of the attribute, "" when the template does not have it.
	 */
	public String getAttribute(String name)
	{
		return super.element.getAttribute(name);
	}

	public String getName()
	{
		return getAttribute("name");
	}

	public String getOwner()
	{
		return getAttribute("owner");
	}

	public String getOperationId()
	{
		return getAttribute("operationId");
	}

	public String getScheduledTime()
	{
		return getAttribute("scheduledTime");
	}

	public String getWhen()
	{
		return getAttribute("when");
	}

	public void setWhen(String when)
	{
		// Replaces any when value already on the element.
		super.element.setAttribute("when", when);
	}

	public String getUntil()
	{
		return getAttribute("until");
	}

	/**
	 * Returns the Stage children of the template in document order.
	 */
	public Vector getStages()
	{
		Vector stages = new Vector();
		// Only direct children count; getElementsByTagName would also find Stage elements nested
		// deeper.
		Vector elements = getChildElements(super.element, "Stage");
		for(int i = 0; i < elements.size(); i++)
		{
			try
			{
				stages.addElement(new Stage((Element)elements.elementAt(i)));
			}
			catch(Exception e)
			{
				// A stage that cannot be wrapped is reported and left out, so the result may hold
				// fewer stages than the document.
				System.err.println(MessageFormat.format(NmsUtil.GetString("Invalid Stage in the template {0}: {1}"), getName(), e.getMessage()));
			}
		}
		return stages;
	}

	/**
	 * Returns the stage with the given label, or null if the template has none.
	 */
	public Stage getStage(String label)
	{
		// Rebuilds the stage list on every call; when labels repeat, the first stage in document
		// order wins.
		Vector stages = getStages();
		for(int i = 0; i < stages.size(); i++)
		{
			Stage stage = (Stage)stages.elementAt(i);
			if(stage.getLabel().equals(label))
			{
				return stage;
			}
		}
		return null;
	}

	/**
	 * Returns every ConfigTask of every stage.
	 */
	public Vector getConfigTasks()
	{
		Vector tasks = new Vector();
		// Searches all descendants, so the ConfigTasks of every stage come back in document order;
		// invalid ones are reported and skipped.
		NodeList nodes = super.element.getElementsByTagName("ConfigTask");
		for(int i = 0; i < nodes.getLength(); i++)
		{
			try
			{
				tasks.addElement(new ConfigTask((Element)nodes.item(i)));
			}
			catch(Exception e)
			{
				System.err.println(MessageFormat.format(NmsUtil.GetString("Invalid ConfigTask in the template {0}: {1}"), getName(), e.getMessage()));
			}
		}
		return tasks;
	}

	/**
	 * Child elements of parent with the given tag name, in document order.
	 */
	static Vector getChildElements(Element parent, String tagName)
	{
		Vector children = new Vector();
		NodeList nodes = parent.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// Text, comment and other non-element child nodes are skipped.
			if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName))
			{
				children.addElement(node);
			}
		}
		return children;
	}
}
