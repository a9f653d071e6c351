package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The parameters of a template: a Params element with one Property (name, value) per
 * $TemplateParam$ token of the template.
 */
public class TemplateParams extends BaseElement
{
	/**
	 * Prefix of every parameter token; a parameter named Router appears in templates as
	 * $TemplateParam$Router.
	 */
	static final String TOKEN = "$TemplateParam$";

	public TemplateParams() throws InvalidTemplateException
	{
		super.element = newElement("Params");
	}

	public TemplateParams(String xmlString) throws InvalidTemplateException
	{
		super.element = parse(xmlString, "Params");
	}

	/**
	 * Replaces the Property children by one Property per entry of props.
	 */
	public void setProperties(Properties props)
	{
		// Collected into a Vector before removal, so removing them does not disturb the iteration.
		Vector old = Template.getChildElements(super.element, "Property");
		for(int i = 0; i < old.size(); i++)
		{
			super.element.removeChild((Element)old.elementAt(i));
		}
		// New Property elements follow the Properties enumeration order, which is not the
		// insertion order.
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			Element property = super.element.getOwnerDocument().createElement("Property");
			property.setAttribute("name", name);
			property.setAttribute("value", props.getProperty(name));
			super.element.appendChild(property);
		}
	}

	/**
	 * Returns the token ($TemplateParam$ followed by the parameter name) of every Property,
	 * mapped to its value.
	 */
	public Properties getTokenProperties()
	{
		Properties tokens = new Properties();
		Vector properties = Template.getChildElements(super.element, "Property");
		for(int i = 0; i < properties.size(); i++)
		{
			Element property = (Element)properties.elementAt(i);
			// A Property without a value attribute maps its token to "".
			tokens.setProperty(TOKEN + property.getAttribute("name"), property.getAttribute("value"));
		}
		return tokens;
	}
}
