package com.adventnet.management.config;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * XML helpers of the configuration server.
 */
class CommonUtil
{
	/**
	 * The element as XML text.
	 */
	static String transform(Element element)
	{
		try
		{
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			// Without the declaration, the text can be put inside a larger document.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			t.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		}
		catch(Exception e)
		{
			// Checked failures become unchecked, so callers need no throws clause; the cause is
			// kept only as text.
			throw new IllegalStateException(e.toString());
		}
	}
}
