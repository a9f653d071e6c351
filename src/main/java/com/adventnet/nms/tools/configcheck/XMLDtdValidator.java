package com.adventnet.nms.tools.configcheck;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates an XML file against the DTD named in its DOCTYPE. A DTD given as an http URL is taken
 * from a local copy next to the file (or in the given folder) when one exists, as the checker's
 * DTD lookup expects; otherwise it is fetched (through the proxy of the Options dialog, if set).
 * Problems are printed to System.out as "Error : ..." / "Warning : ..." lines.
 */
class XMLDtdValidator extends DefaultHandler
{
	private File dtdDir = null;

	void readXMLFile(File file)
	{
		readXMLFile(null, file);
	}

	/**
	 * @param folder directory holding local copies of remote DTDs; null means the file's directory
	 */
	void readXMLFile(String folder, File file)
	{
		// This must be set before parsing, because resolveEntity reads dtdDir during the parse.
		dtdDir = folder != null ? new File(folder) : file.getAbsoluteFile().getParentFile();
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(true);
			factory.newSAXParser().parse(file, this);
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

	public InputSource resolveEntity(String publicId, String systemId)
	{
		if(systemId != null && systemId.startsWith("http:"))
		{
			// The whole system id, scheme included, is used as a relative path under dtdDir.
			File local = new File(dtdDir.getPath() + File.separator + systemId);
			if(local.exists())
			{
				return new InputSource(local.toURI().toString());
			}
		}
		// Returning null lets the parser open the system id itself.
		return null;
	}

	public void warning(SAXParseException e)
	{
		System.out.println("Warning : " + XMLSyntaxChecker.message(e));
	}

	public void error(SAXParseException e)
	{
		System.out.println("Error : " + XMLSyntaxChecker.message(e));
	}

	public void fatalError(SAXParseException e) throws SAXParseException
	{
		System.out.println("Error : " + XMLSyntaxChecker.message(e));
		// Rethrowing stops the parse. readXMLFile catches the exception without printing it a
		// second time.
		throw e;
	}
}
