/*
 * Builds one zip or jar archive at a given path and fills it with entries taken from disk files,
 * in-memory text, XML nodes and whole directory trees. The type string given to the constructor
 * picks which output stream is opened, and every later method branches on that same string.
 * Callers construct the object, make any number of add calls, then call stopZipProcess to close
 * the archive. A failure inside the add methods closes the archive and rethrows, so the instance
 * cannot take further entries afterwards. The dirList field is shared state: getDirList fills it
 * and two addDirectory overloads read it.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCreator
{
	
/**
 * Only one of the two streams is opened, matching the type; the other stays null, and both stay
 * null if opening the file failed.
 */
private ZipOutputStream zipEngine;
private JarOutputStream jarEngine;
/**
 * Kept untrimmed; each method trims it and compares it with "zip" or "jar", so a value matching
 * neither makes every add write nothing to any archive.
 */
private String type = null;
private String fileName = null;
/**
 * Flat list of directory paths filled by getDirList. It is cleared before each walk in the
 * addDirectory overloads that use it.
 */
Vector dirList = null;
/**
 * Messages are looked up using their English text as the key.
 */
private BuilderResourceBundle resBundle = null;

	/**
	 * Opens the output file at construction, creating or truncating it. Failures are only printed,
	 * which leaves both streams null, so later adds throw and then close nothing.
	 */
	public ZipCreator(String fileLocation,String zipType)
	{
	    resBundle = ToolsUtil.getBundle();
		dirList = new Vector(1);
		type = zipType;
		// Keeps the untrimmed path. The deep walks of addDirectory leave out the listed file whose
		// path is this one, the archive itself.
		fileName = fileLocation;
		try
		{
		    fileLocation = fileLocation.trim();
		    // Drops one trailing separator, e.g. "out/app.zip/" becomes "out/app.zip" where the
		    // separator is '/'.
		    if(fileLocation.endsWith(File.separator))
				fileLocation = fileLocation.substring(0,fileLocation.length() -1 );
			
			File file = new File(fileLocation);
			if(zipType.trim().equals("zip"))
			{
				zipEngine = new ZipOutputStream(new FileOutputStream(file));
			}
		    else if(zipType.trim().equals("jar"))
		    {
			    jarEngine = new JarOutputStream(new FileOutputStream(file));
		    }
		}
		catch(Exception ex)
		{
		    System.out.println(resBundle.getString(" Error in creating the Stream "));
		}
	}

	/**
	 * The entry name is the path exactly as passed, without the backslash-to-slash change that the
	 * parent case makes.
	 */
	public void addFile(String fileLocation)throws Exception
	{
		try
		{
		   addFile(fileLocation, null);			
		}
		catch(Exception ex)
		{
		   throw ex;	
		}

	}

	
	/**
	 * Copies an existing file into a new entry; a missing file is skipped with no entry and no
	 * error. With a parent, the entry name is the parent plus the bare file name, e.g. on Windows
	 * parent "conf\lib" and "C:\x\a.jar" give "conf\lib\a.jar" and then "conf/lib/a.jar".
	 */
	public void addFile(String fileLocation,String parentLocation)throws Exception
	{
		FileInputStream in = null;
		File file = new File(fileLocation);

		try
		{
		    String fileName = file.getName();			

		    if(file.exists())
			{
			  in = new FileInputStream(file);
				
			  String zipEntryName = null;
			
			  if(parentLocation == null)
				  zipEntryName = fileLocation;
			  else if(parentLocation != null)	
			  {
				  zipEntryName = parentLocation + File.separator + fileName;
				
			  	/* replacing the file seperator from '\' to '/' because zip entries use / as the separator */
			
				  zipEntryName = zipEntryName.replace('\\','/');	
			  }

				if(type.trim().equals("zip"))
				{
			     	ZipEntry entry = new ZipEntry(zipEntryName);
				 	// putNextEntry closes any entry still open, which is why no closeEntry follows
				 	// the copy.
				 	zipEngine.putNextEntry(entry);
				}
				else if(type.trim().equals("jar"))
				{
					JarEntry entry = new JarEntry(zipEntryName);
					jarEngine.putNextEntry(entry);
				}
		
		    
			// Copies in 1 KB chunks, flushing the archive after each chunk, until read returns -1
			// at end of file.
			byte[] bytes = new byte[1024];
			int i = 0;	
			while(true)
			{		
				int bytesRead = in.read(bytes);				
								
				if(bytesRead < 0 )	
					break;

				if(type.trim().equals("zip"))
				{
					zipEngine.write(bytes,0,bytesRead);
					zipEngine.flush();
				}
				else if(type.trim().equals("jar"))
				{
					jarEngine.write(bytes,0,bytesRead);
					jarEngine.flush();
				}
				i++;
			}
			
			in.close();
			
			}
		}
		catch(Exception e)
		{
	  		// On failure the input is closed, a message is printed and the whole archive is closed
	  		// before rethrowing.
	  		try
			{
				if(in!=null)
				in.close();
			}
			catch(IOException ioex)
			{
			System.out.println(resBundle.getString("Error in closing the stream"));
			}
			if(type.trim().equals("zip"))
			{
			    Object[] obj = {"" + file.getName(), "" + fileName};
				String msg = resBundle.getString("Error in Writing File {0} to zip : {1}");
				String messageName =  MessageFormat.format(msg,obj);
				System.out.println(messageName);
			}
			else if(type.trim().equals("jar"))
			{
			    Object[] obj = {"" + file.getName(), "" + fileName};
				String msg = resBundle.getString("Error in Writing File {0} to jar : {1}");
				String messageName =  MessageFormat.format(msg,obj);
				System.out.println(messageName);
			}
			stopZipProcess();
			throw e;
		}

	}

	/**
	 * Writes the buffer's text as one entry, encoded by getBytes with the platform default
	 * charset. A null or blank parent leaves the name as fileName alone, and backslashes become
	 * slashes in both cases.
	 */
	public void addFile(StringBuffer data, String fileName,String parentLocation) throws Exception
	{
	    String dataObj = data.toString();
	    try
		{
		    byte[] bytes = null;
		    String zipEntryName = null;
		    if(parentLocation!=null && !parentLocation.trim().equals(""))
		    {
		        String finalFile = parentLocation + File.separator + fileName;

		        zipEntryName =  finalFile;
		    }
		    else
		        zipEntryName  = fileName;

		    zipEntryName =  zipEntryName.replace('\\','/');
		    if(type.trim().equals("zip"))
			{
		     	ZipEntry entry = new ZipEntry(zipEntryName);
			 	zipEngine.putNextEntry(entry);
			}
			else if(type.trim().equals("jar"))
			{
			        JarEntry entry = new JarEntry(zipEntryName);
					jarEngine.putNextEntry(entry);
			}

            bytes = dataObj.getBytes();
            if(type.trim().equals("zip"))
			{
			        zipEngine.write(bytes,0,bytes.length);
					zipEngine.flush();
			}
			else if(type.trim().equals("jar"))
			{
					jarEngine.write(bytes,0,bytes.length);
					jarEngine.flush();
			}
		}
		catch(Exception e)
		{
		    stopZipProcess();
		    throw e;
		}
	}


	/**
	 * Uses the same naming rules as the StringBuffer overload: parent plus fileName, or fileName
	 * alone when the parent is blank.
	 */
	public void addFile(XMLNode node, String fileName,String parentLocation) throws Exception
	{

	    try
		{
		    String finalFile = null;
		    String zipEntryName = null;
		    if(parentLocation!=null && !parentLocation.trim().equals(""))
		    {
		        finalFile = parentLocation + File.separator + fileName;
			zipEntryName =  finalFile;
		    }
		    else
		        zipEntryName  =  fileName;

		    zipEntryName = zipEntryName.replace('\\','/');

		    if(type.trim().equals("zip"))
			{
		     	ZipEntry entry = new ZipEntry(zipEntryName);
			 	zipEngine.putNextEntry(entry);
			}
			else if(type.trim().equals("jar"))
			{
			        JarEntry entry = new JarEntry(zipEntryName);
					jarEngine.putNextEntry(entry);
			}

		 	// The entry content is whatever text the StringWriter holds once an XMLDataWriter has
		 	// been built on it with node.
		 	StringWriter str = new StringWriter();
			 XMLDataWriter writer = new XMLDataWriter(str,node);
			 String obj = str.toString();
			 byte[] bytes = obj.getBytes();
			 if(type.trim().equals("zip"))
			{
			        zipEngine.write(bytes,0,bytes.length);
			}
			else if(type.trim().equals("jar"))
			{
					jarEngine.write(bytes,0,bytes.length);

			}
		}
		catch(Exception e)
		{
		    stopZipProcess();
		    throw e;
		}
	}
	/**
	 * Adds the filter-matched names of directory and, when fromDeepLevel is set, those of each
	 * subdirectory found by getDirList. Entry names are full paths because the one-argument
	 * addFile is used.
	 */
	public void addDirectory(String directory,boolean fromDeepLevel,String pattern) throws Exception
	{
	    try
		{
		    File file = new File(directory);
		    String[] fileList;
		    Filter filter = new Filter(pattern);
            // For a path that is not a directory, the list is null and the top level is skipped;
            // getDirList then finds nothing, so the deep walk adds nothing either.
            fileList = file.list(filter);
            dirList.removeAllElements();
            getDirList(directory);
            if(fileList!=null)
            {
			     for(int i=0;i<fileList.length;i++)
			     {
				      String str =  file.toString() + File.separator + fileList[i];
				      addFile(str);
			     }
			}
			    if(fromDeepLevel)
			    {
			        for(int m=0;m<dirList.size();m++)
			        {
			            File f = new File(dirList.elementAt(m).toString());
			            String[] list;
			            list = f.list(filter);
			            if(list!=null)
			            {
			                // leaves out the archive itself
			                for(int n=0;n<list.length;n++)
			                {
				                    String location = f.toString();
				                    String strLocation = location + File.separator + list[n];
				                    // Compares canonical paths so that a relative or differently
				                    // spelled archive path still matches, and the archive is not
				                    // read into itself.
				                    if(!new File(strLocation).getCanonicalPath().equals(new File(fileName.trim()).getCanonicalPath()))
				                    addFile(strLocation);
				            }
			            }
			        }

			    }

		}
		catch(Exception e)
		{
		     stopZipProcess();
		    throw e;
		}
	}
	/**
	 * Same as the other overload, but entries are placed under parentLocation. parentLocation must
	 * not be null when fromDeepLevel is set, because equals is called on it.
	 */
	public void addDirectory(String directory,boolean fromDeepLevel,String pattern,String parentLocation) throws Exception
	{
	    try
		{
		    File file = new File(directory);

		    String[] fileList;
		    dirList.removeAllElements();
		    getDirList(directory);
		    Filter filter = new Filter(pattern);
		    fileList=file.list(filter);

		    String givenTargetLocation = parentLocation;
		    String targetLocation = null;

		    // The directory must exist and be a directory: a null list throws here, and the catch
		    // then closes the archive.
		    for(int i=0;i<fileList.length;i++)
		    {
                  String str =  file.toString() + File.separator + fileList[i];
			      addFile(str,givenTargetLocation);
		    }
			    if(fromDeepLevel)
			    {
			        for(int m=0;m<dirList.size();m++)
			        {
			            String org = dirList.elementAt(m).toString();
			            // Rebuilds the subdirectory's path relative to directory. With '/' as
			            // separator, directory "/a/src", org "/a/src/x/y" and parent "lib" give
			            // filePath "x/y" and target "lib/x/y". If directory is not found in org,
			            // parentLocation keeps its previous value.
			            int index = org.indexOf(directory);
			            if(index !=-1)
			            {
			                String filePath = org.substring(index+directory.length()+1);

			                if(!parentLocation.equals(givenTargetLocation + File.separator + filePath))
			                {
					            targetLocation = givenTargetLocation + File.separator + filePath;
					            parentLocation = targetLocation;
				        	}
			            }



		                File f = new File(dirList.elementAt(m).toString());
		                // Files keep their relative folder in the archive because addFile joins
		                // the target parent with each file name.
		                String[] list = f.list(filter);

                        // leaves out the archive itself
                        for(int n=0;n<list.length;n++)
                        {
	                             String location = f.toString();
	                             String strLocation = location + File.separator + list[n];
	                             if(!new File(strLocation).getCanonicalPath().equals(new File(fileName.trim()).getCanonicalPath()))
	                             addFile(strLocation,parentLocation);
                        }
			        }
			    }
		}
		catch(Exception e)
		{
		    stopZipProcess();
		    throw e;
		}
	}

	/**
	 * Recursively adds the names accepted by MyFileFilter, putting files under destinationFolder
	 * plus their path relative to tempSourceFolder. tempSourceFolder is passed unchanged down the
	 * recursion, so relative paths are always measured from it.
	 */
	public void addDirectory(String sourceFolder,String destinationFolder,String tempSourceFolder) throws Exception
	{
		File file = null;
		String[] filesList =null;
		String givenDestFolder = destinationFolder;
		String tempFolder = null;
		try
		{
			file = new File(sourceFolder);
			MyFileFilter cFile=new MyFileFilter(true,"");
			filesList = file.list(cFile);
			if(filesList!=null)
			{
				for(int ix=0;ix<filesList.length;ix++)
				{
					// With '/' as separator, root "/r", sourceFolder "/r/a/b" and destination
					// "out" give subfolders "a/b", so c.txt lands at "out/a/b/c.txt". At the root
					// itself subfolders stays null, and files go straight under destinationFolder.
					String org = sourceFolder.trim();
					int index = org.indexOf(tempSourceFolder.trim());

					if(index != -1)
					{
						String subfolders = null;
						if(!sourceFolder.trim().equals(tempSourceFolder.trim()))
						subfolders = sourceFolder.substring(index+tempSourceFolder.length()+1);

						if(subfolders != null)
						{
							if(!destinationFolder.equals(givenDestFolder + File.separator + subfolders))
							destinationFolder = givenDestFolder + File.separator + subfolders;
						}
					}

					String fileDir= file.toString() + File.separator + filesList[ix];
					File check=new File(fileDir);
					if(!check.isDirectory())
					{
						String filePath=file.toString() + File.separator + filesList[ix];
						addFile(filePath,destinationFolder);
				   }
				   else
				   {
					   String folder= file.toString() + File.separator + filesList[ix];
					   // Recursion passes givenDestFolder, not the adjusted folder, because the
					   // child recomputes its full relative path from tempSourceFolder; passing
					   // the adjusted one would add the subfolders twice.
					   addDirectory(folder,givenDestFolder,tempSourceFolder);
				   }
				}
			}
		}
		catch(Exception e)
		{
			// This method does not close the archive itself, but failures raised inside addFile
			// have already closed it.
			throw e;
		}
	}
	/**
	 * Finishes the archive. Closing the open entry and the stream writes the zip central
	 * directory, so callers must call this after the last add. Errors, a null stream included, are
	 * printed and swallowed.
	 */
	public void stopZipProcess()
	{
	    try
		{
			if(type.trim().equals("zip"))
			{
		    	zipEngine.closeEntry();
		    	zipEngine.flush();
                zipEngine.close();
			}
		    if(type.trim().equals("jar"))
		    {
			    jarEngine.closeEntry();
			    jarEngine.flush();
			    jarEngine.close();
		    }
		}
		catch(Exception e)
		{
		    System.out.println(resBundle.getString(" Error in closing the Archive stream"));
		}
	}
	/**
	 * Appends each directory below dir to dirList exactly once, each one ahead of its own
	 * subdirectories. It adds a child, then each of that child's subdirectories, recursing from
	 * each of those, which repeats the same pattern further down. It does not clear dirList; the
	 * callers do that first.
	 */
	private void getDirList(String dir)
	{
	        File f1 = new File(dir);
	        String[] list;
	        list = f1.list();
	        if(list!=null)
	        {
	            for(int i=0;i<list.length;i++)
	            {
	                File f = new File(dir + File.separator + list[i]);
	                if(f.isDirectory())
	                {
	                    dirList.addElement(dir + File.separator + list[i]);
	                    String[] templist = f.list();
	                    for(int j=0;j<templist.length;j++)
		                  {
		                      File f2 = new File(dir + File.separator + list[i] + File.separator + templist[j]);
		                      if(f2.isDirectory())
		                      {
			                     dirList.addElement(dir + File.separator + list[i] + File.separator + templist[j]);
			                     getDirList(dir + File.separator + list[i] + File.separator + templist[j]);
			                  }
		                 }
	                 }
	             }
	              return;
	         }

	}
}
