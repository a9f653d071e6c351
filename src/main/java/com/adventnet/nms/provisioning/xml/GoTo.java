/*
 * Wraps a DOM element whose tag is GoTo and gives access to its label attribute. The element can
 * be passed in, created empty in a new document, or parsed from an XML string. While parsing,
 * external entities and external DTD loading are turned off, and any failure is rethrown as
 * InvalidTemplateException.
 */
package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.util.NmsUtil;

import java.io.StringReader;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class GoTo extends BaseElement
{
	public GoTo(Element element) throws InvalidTemplateException
	{
		super(element);
	}
	 
	/**
	 * If the document cannot be created, the stack trace is printed and the element is left unset.
	 */
	public GoTo() 
	{
		try
		{
			super.element = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().newDocument()
								.createElement("GoTo");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	 
	public GoTo(String xmlString) throws InvalidTemplateException
	{
		if (xmlString == null)
		{
			throw new InvalidTemplateException(NmsUtil.GetString("The specified xmlString to the GoTo constructor is null"));
		}

		Document doc = null;
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlString)));	
		}

		catch (SAXParseException e)
		{
			e.printStackTrace();
			String message;
			if (e.getMessage() != null)
			{
				message = e.getMessage();
			}
			else
			{
				message = e.toString();
			}
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Parsing error while constructing GoTo: {0}"),message));
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
			String message;
			if (e.getMessage() != null)
			{
				message = e.getMessage();
			}
			else
			{
				message = e.toString();
			}
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Parsing error while constructing GoTo: {0}"),message));
		}
		Element rootElement = doc.getDocumentElement();
		// A document whose root is not GoTo is rejected even if it parsed cleanly.
		if (rootElement == null || ! rootElement.getTagName().equals("GoTo"))
		{
			System.err.println(NmsUtil.GetString("Root element should be GoTo"));
			throw new InvalidTemplateException(NmsUtil.GetString("Root element should be GoTo"));
		}
		super.element = rootElement;
	}
	
	public String getLabel()
	{
		return super.getAttribute("label");
	}
	
	public void setLabel(String label)
	{
		super.element.setAttribute("label",label);
	}
}
