/*
 * Static helpers shared by the provisioning server: RMI publishing, reading and writing whole
 * files, directory listing, logging to the ProvLogger output and error streams, raising
 * ProvisioningException, XML parsing with a root-name check, PlaceHolder removal and date
 * formatting. The error helpers share debug_level, where null or "ALL" turns their logging on.
 * error always throws, so callers use it to stop their own flow.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisioningException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
* This class has useful utilities that are used by other classes of this 
* package.
*/
public class SAP
{
	/**
	 * Any value other than null or "ALL" suppresses only the logging in error. The exception is
	 * still thrown.
	 */
	static String debug_level = "ALL";


	static void publish(String rminame,Remote r) throws ProvisioningException
	{

		String instancename = "localhost";
		
		String url = "rmi://"+instancename+"/"+rminame;
		
        try
		{
			Naming.rebind(url,r);
		}
		catch (Exception ex)
		{
			error(ex,com.adventnet.nms.util.NmsUtil.GetString("Could not publish on RMI server:"));
		}
	}
	/**
	 * Sizes the buffer from available() and loops on read until it is full. The bytes are decoded
	 * with the platform default charset, which matches saveTemplate.
	 */
	public static String getFileAsString(String filename) throws IOException, FileNotFoundException
	{
		byte[] buffer = null;
		BufferedInputStream bis;
		bis=new BufferedInputStream(new FileInputStream(filename));
		int length=bis.available();
		buffer=new byte[length];
		int offset=0;
		while (offset!= length){
			offset+=bis.read(buffer,offset,length-offset);
		}
		bis.close();
		return new String(buffer);
	}

	/**
	 * Returns null when dirname is not a directory or cannot be read, as File.list does.
	 */
	static String[] getListofFiles(String dirname)
	{
		String[] files = null;
		File directory = new File(dirname);
		files = directory.list();
		return files;
	}

	/**
	 * Same as the one-argument form, but only names accepted by an FNFilter built from suffix are
	 * returned.
	 */
	static String[] getListofFiles(String dirname, String suffix)
	{
		String[] files = null;

		File directory = new File(dirname);
		files = directory.list(new FNFilter(suffix));

		return files;
	}

	static void out(String message)
	{
		ProvLogger.PROVOUT.log(message,1);
	}

	static void err(String message)
	{	    
		ProvLogger.PROVERR.log(message,1);
	}
	
	static void err(Exception exp, String message)
	{
		// The stack trace is printed only when ProvisioningModule.debug is set. The message is
		// always logged.
		if(ProvisioningModule.debug)
			exp.printStackTrace();
		ProvLogger.PROVERR.log(message,1);
	}



	/**
		Logs the message and throws an exception
	*/
	static  void error(String message) throws ProvisioningException
	{
		if (debug_level == null || debug_level.equals("ALL"))
			ProvLogger.PROVERR.log(message,1);
		throw new ProvisioningException(message);
	}

	/**
		Reports an error exception
		@param message the message to be logged before the Exception's message.
		@param e the exception whose message is logged and whose toString() becomes the thrown exception's message
	*/
	static  void error(Exception e, String message) throws ProvisioningException
	{
		// The thrown exception carries e.toString(), not the message argument. The message is only
		// logged.
		if(ProvisioningModule.debug)
			e.printStackTrace();
		if (getDebugAll()){
			ProvLogger.PROVERR.log(message,1);
			ProvLogger.PROVERR.log(e.getMessage(),1);
		}
		throw new ProvisioningException(e.toString());
	}

	static boolean getDebugAll() {
		if (debug_level==null || debug_level.equals("ALL"))  return true;

		return false;
	}

	/**
	* This method writes the contents of the string to the physical file 
	*/
	public static void saveTemplate(String filename, String contents) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(filename);
		// Uses the platform default charset, so getFileAsString reads back the same text.
		fos.write(contents.getBytes());
		fos.close();
	}

	public static Element loadXML(String xmlstring, String rootname) throws ProvisioningException{
		DocumentBuilder builder;
		Document doc = null;
		Element root = null;
		try
		{
			// newDefaultInstance uses the JDK's built-in parser and skips the factory lookup.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			StringReader sReader = new StringReader(xmlstring);
			doc = builder.parse(new InputSource(sReader));
			root = doc.getDocumentElement();
		}
		catch(org.xml.sax.SAXParseException pe)
		{
			String message = pe.getMessage()!=null?pe.getMessage():pe.toString();
			// Parse errors are logged and thrown through error.
			error(message);
			throw new ProvisioningException(message);
		}
		catch(Exception exp)
		{
			String message = exp.getMessage()!=null?exp.getMessage():exp.toString();
			throw new ProvisioningException(message);
		}
		// A null rootname accepts any root element. A mismatch throws through error.
		if(root == null || (rootname != null && !root.getTagName().equals(rootname))) {
			error("Root element should be " + rootname);
		}
		return root;
	}
	/**
	 * Recursively removes every PlaceHolder element below element. The NodeList is live, so after
	 * a removal j and nNode step back to check the node that shifted into slot j. For example,
	 * with [A, PlaceHolder, B], j=1 removes PlaceHolder, then j=1 again sees B.
	 */
	static Element removePlaceHolders(Element element) {
	    NodeList childElements = element.getChildNodes();
            int nNode = childElements.getLength();
            Node node;
            for (int j = 0; j < nNode; j++) {
		node = childElements.item(j);
		if (node.getNodeType() == Element.ELEMENT_NODE) {
                    if (node.getNodeName().equals("PlaceHolder")) {
                        element.removeChild(childElements.item(j));
                        nNode--;
                        j--;
                    }
                    else {
			removePlaceHolders((Element) node);
                    }
                }
            }
            return element;
        }
        /**
         * Same pattern as the scheduledTime attribute in ProvisioningWorker. A new formatter is
         * created on each call.
         */
        static String getStringFromLong(long value) {
	    Date date = new Date(value);
	    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
	    return sdf.format(date);        	
        }
}
