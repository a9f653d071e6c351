package com.adventnet.nms.util;

import com.adventnet.management.log.Log;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
* ClassLoader that loads classes from class files in directories and from the jar/zip files
* of the search path set through setSearchPath(String).
*/

public class NmsClassLoader extends ClassLoader
{
   
	/**
	 * Holds the search path in order: a File for each directory entry and an open ZipFile for each
	 * jar or zip entry. Earlier entries win when a class is found in several places.
	 */
	private Vector pathFileVec= new Vector();

    /**
     * Maps a dotted class name to its class file under dir, e.g. "a.b.C" with dir "/x" gives
     * "/x/a/b/C.class".
     */
    private File getFile(String dir,String className)
    {
        return new File(dir,className.replace('.',File.separatorChar)+".class");
    }
	
	/*
	* Loads the class with the given name from its class file under the given directory.
	*/

    public Class findClassInDir(String dir,String name ) throws Exception
    {
        // The error is logged and then rethrown, so callers still see the original exception.
        InputStream input=null;
        try
        {
			input=CommonUtil.openFile( getFile (dir , name) );
			byte[] b = new byte[input.available()];
			input.read(b); 
			return defineClass(name,b,0,b.length);
		}
		catch(Exception e)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while loading class  ")+name,e);
			throw e;
		}
		finally
		{
			if(input!=null)
			{
				try { input.close(); } catch(IOException ioe) { }
			}
		}
    }
	
	private Class findClassFromDirectories(File file,String className)
    {
        // Class files are looked up with '/' separators; java.io.File accepts them on every
        // platform.
        String resource = className.replace('.', '/') + ".class";
		File fl;
		// A plain file on the search path is treated as its containing directory.
		if(!file.isDirectory())
		{
			file = file.getParentFile();
        }
		fl = new File(file.getPath(),resource);
		
		// An unreadable or missing file yields null, so the search moves on to the next path
		// entry.
		if (fl.canRead())
        {
			RandomAccessFile fil = null;
			try
			{
				fil = new RandomAccessFile(fl,"r");
				// The cast limits class files to 2 GB, far above any real class file.
				byte[] data = new byte[(int)fil.length()];
				fil.readFully(data);
				return defineClass(className, data, 0, data.length);
			}
			catch(Throwable e)
			{
				// Any failure, including a LinkageError from defineClass for an already defined
				// name, is logged and returns null.
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Unable to find class "+className+" under directory "+file),Log.DEBUG);
			}
			finally
			{
				if(fil!=null)
				{
					try { fil.close(); } catch(IOException ioe) { }
				}
			}
		}

		return null;
	}

    /**
     * Loads the class from the given jar file.
     *
     */
	private Class findClassFromJars(ZipFile jar,String className)
	{
        int bytesRead;
        // Counts the bytes read so far; one read call may return fewer bytes than the entry holds.
        bytesRead=0;
		ZipEntry jarEntry = jar.getEntry(className.replace('.', '/') + ".class");

		if(jarEntry!=null)
        {
			try
			{
				InputStream input = jar.getInputStream(jarEntry);
				// The buffer is sized from the entry header. The loop stops when the buffer is
				// full (read returns 0) or at end of stream (-1), and only bytesRead bytes are defined.
				byte out[] = new byte[(int)jarEntry.getSize()];
				while(true)
				{
					int read = input.read(out,bytesRead,out.length-bytesRead);
					if(read > 0)
						bytesRead += read;
					else
						break;
				}
				input.close();
				return defineClass(className,out,0,bytesRead);
			}
			catch(Throwable e)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Unable to find class "+className+" in jar "+jar),Log.DEBUG);
			}
		}
        return null;
	}

    /**
     * Searches the jars and directories of the search path for the class.
     *
     * @throws java.lang.ClassNotFoundException
     */
	public Class findClassFromFiles(String className)throws ClassNotFoundException
	{
		Object obj ;
		// Scans in the order the entries were added, returning the first class defined.
		for(int index = 0; index < pathFileVec.size(); index++)
		{
			obj = pathFileVec.elementAt(index);
			Class fClass = null;
			if (obj instanceof ZipFile)
			{
				fClass = findClassFromJars((ZipFile)obj,className);
				if(fClass!=null){
					return fClass;
				}
			}
			else if (obj instanceof File)
			{
				fClass = findClassFromDirectories((File)obj,className);
				if(fClass!=null){
					return fClass;
				}
			}

		}
		// Reached when no entry holds the class or every attempt failed.
		throw new ClassNotFoundException("Unable to find class "+className+" for loading");
	}

	public void setSearchPath(String classpath) throws IOException
    {
		// Uses the platform separator, ':' on Unix and ';' on Windows.
		String path = java.lang.System.getProperty("path.separator");
		StringTokenizer stok = new StringTokenizer(classpath,path);
		Object obj;
		String str ;
		File file;
		while(stok.hasMoreTokens())
		{
			str = stok.nextToken();
			file = new File(str);
			// Tokens that name neither a directory nor a .jar or .zip file are dropped silently.
			// Each call appends to the existing path.
			if(file.isDirectory())
			{
				pathFileVec.add(file);
			}
			else if((str.endsWith(".jar"))||(str.endsWith(".zip")))
			{
				// Opening a missing or corrupt archive throws IOException, and entries already
				// added remain.
				obj= new ZipFile(file);
				pathFileVec.add(obj);
			}
		}
	}
}
