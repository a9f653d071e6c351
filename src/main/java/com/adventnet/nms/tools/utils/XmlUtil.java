package com.adventnet.nms.tools.utils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * XML parsing helpers of the builder plug-ins.
 */
public class XmlUtil
{
	private XmlUtil()
	{
	}

	/**
	 * Parses the stream into a DOM document; returns null (after printing the cause) when the
	 * stream is null or not well-formed XML.
	 */
	public static Document parseAndCreateDocument(InputStream in)
	{
		if(in == null)
		{
			System.err.println("No XML input to parse");
			return null;
		}
		try
		{
			// This uses a new factory on every call with default settings, so the parser is
			// neither namespace aware nor validating.
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in);
		}
		catch(Exception e)
		{
			System.err.println("Error while parsing XML : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Parses the named file into a DOM document; returns null when it cannot be read or parsed.
	 */
	public static Document parseAndCreateDocument(String fileName)
	{
		try
		{
			// Errors are printed, not thrown, so callers must check for null. A relative name is
			// resolved against the working directory.
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new java.io.File(fileName));
		}
		catch(Exception e)
		{
			System.err.println("Error while parsing " + fileName + " : " + e.getMessage());
			return null;
		}
	}
}
