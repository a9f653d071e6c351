package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisioningException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
* <p> Class loader that defines classes itself and reloads them when
* their class files have been modified.
*/

public class ProvisioningClassLoader extends ClassLoader
{
	public ProvisioningClassLoader()
	{
	}
	public ProvisioningClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Shared by every instance of this loader. For each class name it holds the last-modified time
	 * as a String, and under the key "name_time" it holds the Class defined for that time.
	 */
	static Properties classesAndTimeMap = new Properties();

	/**
	* This method loads the Class with the given name and defines it with this loader.
	* The cached Class is returned unless the last modified time of its class file
	* has changed since it was loaded; in that case the Class is defined again.
	* @param filename - the fully qualified name of the class
	*/
	
	public Class determineClass(String filename) throws ProvisioningException
	{
		Class c = null;
		InputStream is;
		byte[] buffer = null;
		if(filename == null)
		{
			SAP.err(com.adventnet.nms.util.NmsUtil.GetString("File name should not be null"));
			throw new ProvisioningException(com.adventnet.nms.util.NmsUtil.GetString("File name should not be null"));
		}
		String storedTime = (String) classesAndTimeMap.get(filename);
		if ( storedTime != null ) 
		{
			long existingTime = Long.parseLong(storedTime);
			Class existingClass = (Class) classesAndTimeMap.get(filename + "_" + storedTime);
			// A time of 0 means the class file could not be located or read. The cached Class is
			// then kept rather than redefined.
			long currTime = getLastModifiedTime(existingClass,filename);
			if( currTime == existingTime || currTime == 0)
			{
				return existingClass;
			}
		}
		// Turns a binary name into a resource path, e.g. "a.b.C" becomes "a/b/C.class". This
		// lookup also goes through the parent loaders.
		String fname = filename.replace('.','/');
		fname = fname+".class"; 
	
		is = getResourceAsStream(fname);
		
		if(is== null)
		{	
			SAP.err(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Could not able to load the Class {0}.Possible cause may be wrong class name or class path"),new String[]{filename}));
			throw new ProvisioningException(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Could not able to load the Class {0}.Possible cause may be wrong class name or class path"),new String[]{filename}));	
		}
		try
		{	
			/*Read the bytes from the InputStream into buffer[]*/
			int length=is.available();
			// available() is taken as the full size of the class file. If read returns -1 before
			// that many bytes arrive, offset goes down and the loop does not end.
			buffer=new byte[length];
			int offset=0;
			while (offset!= length){
				offset+=is.read(buffer,offset,length-offset);
			}
		}
		catch(java.io.IOException e)
		{
			SAP.err(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Could not able to load the Class {0}"),new String[]{filename}));
			throw new ProvisioningException(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Could not able to load the Class {0}"),new String[]{filename}));	
		}
		finally
		{
			try
			{
				is.close();	
			}
			catch(Exception e)
			{
				//nothing to do 
			}
		}	
		try
		{
			// Each reload defines the class through a new child loader of this instance.
			c = new ProvisioningClassLoader(this).defineClass(filename,buffer,0,buffer.length);
		
		}
		catch(Exception exp)
		{
			String errmsg = (exp.getMessage() != null) ? exp.getMessage() : exp.toString();
			SAP.err (MessageFormat.format (com.adventnet.nms.util.NmsUtil.GetString ("Problem in loading the class {0} : {1}"), new Object[] {filename,errmsg } ));
			throw new ProvisioningException ( MessageFormat.format (com.adventnet.nms.util.NmsUtil.GetString ("Problem in loading the class {0} : {1}"), new Object[] {filename,errmsg}));
		}
		if(c != null )
		{
			// The new time is read back from the defined class's resource, so the key stored here
			// matches what the next staleness check in determineClass compares against.
			String newTime = String.valueOf(getLastModifiedTime(c,filename));
			classesAndTimeMap.put(filename,newTime);
			classesAndTimeMap.put(filename + "_" + newTime, c);
			// Drops the entry for the previous version. When no version was stored before, the key
			// ends in "_null" and nothing is removed.
			classesAndTimeMap.remove(filename + "_" + storedTime);
		}
		else
		{
			SAP.err(com.adventnet.nms.util.NmsUtil.GetString("Problem in loading the class.Loaded class object is null"));
			try
			{
				c = Class.forName(filename);
			}
			catch(Exception e)
			{
				String errmsg = (e.getMessage() != null) ? e.getMessage() : e.toString();
				throw new ProvisioningException(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Problem in loading the class {0} : {1}"),new String[] { filename, errmsg }));
			}
		}
		return c;
	}
	
	/**
	 * This method returns the last modified time of the class.
	 */
	private long getLastModifiedTime(Class c,String filename)
	{
		int index = filename.lastIndexOf(".");
		// Resolves only the simple name relative to the class's own package, e.g. "a.b.C" becomes
		// "C.class".
		URL comingUrl = c.getResource(filename.substring(index+1) + ".class");
		if(comingUrl == null)
		{
			return 0;
		}
		String protocol = comingUrl.getProtocol();
		String path = comingUrl.getFile();
		if(protocol.equalsIgnoreCase("file"))
		{
			File myFile = new File(path);
			return myFile.lastModified();
		}
		// Assumes a jar URL path such as "file:/x/y.jar!/a/b/C.class". The jar path is the text
		// after the last colon before "!", and the entry is the text after "!/".
		int separatorIndex = path.indexOf("!");
		String JarPath = path.substring(0,separatorIndex);
		int lastColonIndex = JarPath.lastIndexOf(":");
		String zipFilePath = JarPath.substring(lastColonIndex+1);
		String entryPath = path.substring(separatorIndex+2);
		ZipFile zFile = null;
		try
		{
			zFile = new ZipFile(zipFilePath);
		}catch(IOException e)
		{
			SAP.err(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Exception in creating ZIP File: {0}"),new String[] { e.getMessage() }));
			return 0;
		}
		if(zFile!=null)
		{
			try
			{
				ZipEntry zEntry = zFile.getEntry(entryPath);
				if(zEntry != null)
				{
					return zEntry.getTime();
				}
			}
			finally
			{
				try
				{
					zFile.close();
				}
				catch(IOException e)
				{
					//nothing to do
				}
			}
		}
		return 0;
	}
}
