package com.adventnet.nms.tools.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * This class provides utility methods to add, remove and extract entries
 * of a <code>Jar</code> file.
 */
public class JarUtil
{

	/**
	 * Initializes the buffer size at the time of reading the file
	 */
	public static int BUFFER_SIZE = (1024*10);

	public static void main(String args[])
	{
}

/**
 * Adds the specified file as an entry in the given <code> Jar </code> file.
 * If the <code> Jar </code> file does not exist, it will create a new file.
 * @param jarFile The <code> Jar </code> file.
 * @param entryFile The file to be added as an entry to the <code> Jar </code> file.
 * @exception IOException occurs while trying to read/write the files.
 */
public static void addEntry(File jarFile, File entryFile)
throws IOException
{
File[] files = { entryFile };
addEntries(jarFile, files);
}

/**
 * Adds the file as an entry in the given <code> Jar </code> file to the specified alias name.
 * If the <code> Jar </code> file does not exist, it will create a new file.
 * @param jarFile The <code> Jar </code> file.
 * @param entryFile The file to be added as an entry to the <code> Jar </code> file.
 * @param entryName The alias name for the file.
 * @exception IOException occurs while trying to read/write the files.
 */
public static void addEntry(File jarFile, File entryFile, String entryName)
throws IOException
{
File[] files = { entryFile };
String[] names = { entryName };
addEntries(jarFile, files, names);
}

/**
 * Adds the files as entries in the given <code> Jar </code> file.
 * If the <code> Jar </code> file does not exist, it will create a new file.
 * @param jarFile The <code> Jar </code> file.
 * @param files The files to be added as entries to the <code> Jar </code> file.
 * @return JarEntry[] The array of entries added to the jar file.
 * @exception IOException occurs while trying to read/write the files.
 */
public static JarEntry[] addEntries(File jarFile, File[] files)
throws IOException
{
String[] names = new String[files.length];
for (int i=0; i<files.length; i++)
{
// With no alias, the entry name is the file's path as given.
names[i] = files[i].getPath();
}
return addEntries(jarFile, files, names);
}

/**
 * Adds the files as entries with the given aliases in the given <code> Jar </code> file.
 * If the <code> Jar </code> file does not exist, it will create a new file.
 * @param jarFile The <code> Jar </code> file.
 * @param files The files to be added as entries to the <code> Jar </code> file.
 * @param names The entry names for the files.
 * @return JarEntry[] The array of entries added to the jar file.
 * @exception IOException occurs while trying to read/write the files.
 */
public static JarEntry[] addEntries(File jarFile, File[] files, String[] names)
throws IOException
{

String[] originalNames = new String[names.length];
System.arraycopy(names, 0, originalNames, 0, names.length);

// This sorted copy is used by binarySearch below, so the caller's names array is left in its
// original order.
Arrays.sort(originalNames);

// The new jar is written to a .tmp file and then copied over the original, because the original is
// still being read while the new one is written.
File original = new File(jarFile.getAbsolutePath()+".tmp");
JarOutputStream jos = new JarOutputStream(
new FileOutputStream(original),
new Manifest());

if(jarFile.exists())
{
try
{
JarFile existing = new JarFile(jarFile);
Enumeration e = existing.entries();
while(e.hasMoreElements())
{
ZipEntry je = (ZipEntry)e.nextElement();
// Entries being replaced are dropped, and so is the old manifest, since the constructor above
// already wrote a fresh Manifest.
if ((Arrays.binarySearch(originalNames, je.getName()) < 0) && !(je.getName().endsWith("MANIFEST.MF")))
{
jos.putNextEntry(je);
jos.write(readZipEntry(je, existing));
jos.closeEntry();
}
else
{
System.out.println("Existing file overwritten: "+je.getName());
}
}
existing.close();
}
catch(Exception e)
{
e.printStackTrace();
System.out.println("Error: "+e.getMessage());
IOException ioe = new IOException(e.getMessage());
ioe.initCause(e);
throw ioe;
}
}

try
{
long fullSize = files.length;
JarEntry[] entries = new JarEntry[files.length];
for (int i=0; i<files.length; i++)
{
entries[i] = new JarEntry(names[i]);
entries[i].setTime(files[i].lastModified());
jos.putNextEntry(entries[i]);
byte[] buf = new byte[BUFFER_SIZE];
FileInputStream in = new FileInputStream(files[i]);
// Copies until read returns -1 at end of file.
for (int nr; (nr = in.read(buf, 0, buf.length)) > 0;)
{
jos.write(buf, 0, nr);
}
in.close();
jos.closeEntry();
}
jos.close();
FileUtil.copyFile(original,jarFile);
original.delete();
return entries;
}
catch(Exception e)
{
e.printStackTrace();
System.out.println("Error: "+e.getMessage());
IOException ioe = new IOException(e.getMessage());
ioe.initCause(e);
throw ioe;
}
}

/**
 * Removes the specified entries from the given <code> Jar </code> file.
 * @param jarFile The <code> Jar </code> file.
 * @param names The entry names to be removed from the <code> Jar </code> file.
 * @exception IOException occurs while trying to read/write the files.
 */
public static void removeEntries(File jarFile, String[] names)
throws IOException
{
// Sorts the caller's array in place so binarySearch can be used.
Arrays.sort(names);

File original = new File(jarFile.getAbsolutePath()+".tmp");
// No Manifest is passed here, so an existing manifest entry is copied like any other entry unless
// it is named for removal.
JarOutputStream jos = new JarOutputStream(
new FileOutputStream(original));

if(jarFile.exists())
{
JarFile existing = new JarFile(jarFile);
Enumeration e = existing.entries();
while(e.hasMoreElements())
{
JarEntry je = (JarEntry)e.nextElement();
if (Arrays.binarySearch(names, je.getName()) < 0)
{
jos.putNextEntry(je);
jos.write(readZipEntry(je, existing));
jos.closeEntry();
}
}
existing.close();
}
jos.close();
FileUtil.copyFile(original, jarFile);
original.delete();
}

/**
 * Extract the given entries of the JAR into the the directory.
 * If any exceptions occur while trying to read or write occur, IOException will be
 * thrown.
 * @param zipFile the JAR file whose entries are to be extracted.
 * @param outdir the directory where the contents of the archive file are to be stored.
 * @param entries String[] entries in the given archive file.
 * @exception IOException
 */
public static void extractFromJar(File zipFile, File outdir, String[] entries) throws IOException
{
JarFile jar = new JarFile(zipFile);
try
{
for (int i = 0; i < entries.length; i++)
{
ZipEntry ze = jar.getEntry(entries[i]);
// The whole entry is held in memory. Its size is cast to int.
byte b[] = new byte[(int)ze.getSize()];    // Read the contents of ZipEntry
DataInputStream dis = new DataInputStream(
jar.getInputStream(ze));
dis.readFully(b, 0, b.length);
dis.close();
// Backslashes are normalised to '/' before the containment check and the parent-directory split.
entries[i] = entries[i].replace('\\', '/');
// Rejects names that resolve outside outdir, such as "../x".
checkInsideDir(outdir, entries[i]);
int sepIndex = entries[i].lastIndexOf("/");
File outFile = null;
if (sepIndex != -1)
{
// there are some parents
outFile = new File(outdir, entries[i].substring(0,sepIndex));
}
else
{
outFile = outdir;
}
outFile.mkdirs();

FileOutputStream fos = new FileOutputStream(outdir.toString()+File.separator+entries[i]);
try
{
fos.write(b);    // Write the contents of ZipEntry
}
finally
{
fos.close();
}
}
}
finally
{
jar.close();
}
}

private static void checkInsideDir(File dir, String name) throws IOException
{
String base = dir.getCanonicalPath();
String target = new File(dir, name).getCanonicalPath();
// The trailing separator stops "/out2/x" from passing as inside "/out".
String prefix = base.endsWith(File.separator) ? base : base + File.separator;
if (!target.startsWith(prefix))
{
throw new IOException("Entry is outside of the target directory: " + name);
}
}

private static byte[] readZipEntry(ZipEntry ze, JarFile jar) throws IOException
{
byte b[] = new byte[(int)ze.getSize()];
DataInputStream dis = new DataInputStream(
jar.getInputStream(ze));
dis.readFully(b, 0, b.length);
dis.close();
return b;
}

/**
 * Utility method to convert the <code> '/' </code> to
 * <code> File.separatorChar </code>.
 * @param path the String to be converted.
 * @return String the converted string.
 */
public static String convertFileSeparators(String path)
{
// Both '/' and '\' become File.separatorChar, e.g. "a/b\c" becomes "a/b/c" on Unix.
char[] src = path.replace('/', '\\').toCharArray();
char separator = File.separatorChar;
for(int i=0; i<src.length; i++)
{
if (src[i] == '\\') src[i] = separator;
}
return new String(src);
}

}
