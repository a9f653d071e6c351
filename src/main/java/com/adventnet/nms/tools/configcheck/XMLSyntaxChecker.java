package com.adventnet.nms.tools.configcheck;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks an XML file for well-formedness (and, when asked, against its DTD). Problems are printed
 * to System.out as "Error : ..." or "Warning : ..." lines, where the configuration checker
 * collects them.
 */
class XMLSyntaxChecker extends DefaultHandler
{
	/**
	 * All the work happens in the constructor, and its only result is the printed lines. With
	 * validate false, the document is not checked against its DTD.
	 */
	XMLSyntaxChecker(String fileName, boolean validate)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(validate);
			factory.newSAXParser().parse(new File(fileName), this);
		}
		catch(SAXParseException spe)
		{
			// already reported by fatalError
		}
		catch(Exception e)
		{
			System.out.println("Error : " + e.getMessage());
		}
	}

	public void warning(SAXParseException e)
	{
		System.out.println("Warning : " + message(e));
	}

	public void error(SAXParseException e)
	{
		System.out.println("Error : " + message(e));
	}

	public void fatalError(SAXParseException e) throws SAXParseException
	{
		System.out.println("Error : " + message(e));
		// Rethrowing ends the parse. The constructor catches it, so the message is printed only
		// once.
		throw e;
	}

	static String message(SAXParseException e)
	{
		return e.getMessage() + " (line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ")";
	}
}
