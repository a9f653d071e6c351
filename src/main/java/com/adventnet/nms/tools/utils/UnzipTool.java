package com.adventnet.nms.tools.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is used for "unzip"ing the archive/zip contents.
 */

public class UnzipTool
{
private ZipFile zf = null;
private ZipEntry zentry = null;
private JarFile jf = null;
private JarEntry jentry = null;
private Vector archiveContents = null;
private Vector zipEntries = null;
private BufferedInputStream entryStream = null;
private String type = "";
/**
 * Constructor to obtain the zip objects from the given zip name.
 * @param archiveName The zip name from which unzipping should be done.
 * @param type The type of zip file. Supports "zip" and "jar"
 * @throws IllegalArgumentException if the archive cannot be opened
 */
public UnzipTool(String archiveName, String type)
{
this.type = type;
try
{
// Any other type leaves both archives null, so later calls fail with NullPointerException.
if (this.type.equals("zip"))
{
zf = new ZipFile( new File(archiveName));
}
else if (this.type.equals("jar"))
{
jf = new JarFile( new File(archiveName));
}
}
catch (Exception e)
{
System.out.println("Exception\nMessage: " + e.getMessage() );
// A tool without its archive cannot unzip or list, so the caller gets the failure here.
throw new IllegalArgumentException(e.getMessage(), e);
}
}
private static byte[] getByteArr(BufferedInputStream bin,byte[] ff) throws IOException
{
ByteArrayOutputStream br = new ByteArrayOutputStream();
String line = "";
int nr=0;
while(true)
{
nr = bin.read(ff);
// Reads until -1. Only the nr bytes actually read are written, and a fresh buffer is used for each
// pass.
if (nr < 0) break; 
line = new String(ff);
br.write(ff, 0, nr);
ff = new byte[1024];
}
return br.toByteArray();
}

private static void checkInsideWorkingDir(String fName) throws IOException
{
// Entries are written relative to the working directory. Names that resolve outside it, e.g.
// "../x", are rejected.
String base = new File(".").getCanonicalPath();
String target = new File(fName).getCanonicalPath();
String prefix = base.endsWith(File.separator) ? base : base + File.separator;
if (!target.startsWith(prefix))
{
throw new IOException("Entry is outside of the target directory: " + fName);
}
}

private void makeParentDirs(String fName)
{
int index;
if ((index = fName.lastIndexOf("/")) != -1)
{
String parentDir = fName.substring(0, index);
// The parent is taken from the '/'-separated name and created when missing.
if(!parentDir.equals("") && (parentDir != null))
{
File f = new File(parentDir);
if (!f.isDirectory())
{
f.mkdirs();
}
}
}
}
/**
 * Method to start the unzip process by unzipping for the given entry
 * when this method is called.
 * @param ZipEntryName The name of the entry that needs to be unzipped.
 */
public void unzip(String ZipEntryName)
{
if (type.equals("zip"))
{
zentry = new ZipEntry(ZipEntryName);
// An entry built from a name alone is resolved against the archive in unzip(ZipEntry) if it yields
// no stream.
unzip(zentry);
}
else if (type.equals("jar"))
{
jentry = new JarEntry(ZipEntryName);
unzip(jentry);
}
}
/**
 * Method to start the unzip process by unzipping for the given zip entry
 * when this method is called.
 * @param entry The zip entry that need to be unzipped.
 */
public void unzip(ZipEntry entry)
{
try
{
InputStream inZip = null;
byte ff[] = null;
if(!entry.isDirectory())
{
String entryName = entry.getName().replace('\\','/');
checkInsideWorkingDir(entryName);
makeParentDirs(entryName);
inZip = zf.getInputStream(entry);
// If the given entry gives no stream, it is looked up again by its normalised name.
if (inZip == null)
{
ZipEntry found = zf.getEntry(entryName);
if (found == null) throw new IOException("No entry " + entryName);
inZip = zf.getInputStream(found);
}
entryStream = new BufferedInputStream(inZip);
ff = new byte[1024];
byte[] bytes = getByteArr(entryStream,ff);
entryStream.close();
FileOutputStream out = new FileOutputStream(entryName);
out.write(bytes);
out.close();
}
}
catch (IOException IOE)
{
System.out.println("Unable to open file " + entry.getName() + "  for writing");
}
}
/**
 * Method to start the unzip process by unzipping for the given jar entry
 * when this method is called.
 * @param entry The jar entry that need to be unzipped.
 */
public void unzip(JarEntry entry)
{
try
{
InputStream inZip = null;
byte ff[] = null;
if(!entry.isDirectory())
{
String entryName = entry.getName().replace('\\','/');

checkInsideWorkingDir(entryName);
makeParentDirs(entryName);
inZip = jf.getInputStream(entry);
if (inZip == null)
{
JarEntry found = jf.getJarEntry(entryName);
if (found == null) throw new IOException("No entry " + entryName);
inZip = jf.getInputStream(found);
}
entryStream = new BufferedInputStream(inZip);
ff = new byte[1024];
byte[] bytes = getByteArr(entryStream,ff);
entryStream.close();
FileOutputStream out = new FileOutputStream(entryName);
out.write(bytes);
out.close();
}
}
catch (IOException IOE)
{
System.out.println("Unable to open file " + entry.getName() + "  for writing");
} 
}
/**
 * Method to get all the zip entries that are in the zip file.
 * @return Vector which represents the given zip entries.
 */
public Vector getZipEntries()
{
Vector s = new Vector();
Enumeration e = null;
if (type.equals("zip"))
{
e = zf.entries();
}
else if (type.equals("jar"))
{
e = jf.entries();
}
// e stays null for an unknown type.
while(e.hasMoreElements()) 
{
s.addElement(((ZipEntry)e.nextElement()).getName());
}
return s;
}
/**
 * Method to stop the unzip process by closing the zip object
 * when this method is called.
 */
public void stopUnzipProcess()
{
try 
{
if(type.trim().equals("zip"))
   zf.close();
if(type.trim().equals("jar"))
   jf.close();
} 
catch(Exception e)
{
System.out.println(" Error in closing the Archive stream");
}
}
}
