package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Installs an application specific deployment archive (a NAR whose descriptor root is DEPLOY)
 * into the working directory. XmlReader first saves the files the archive will replace into
 * NetMonitor/build/&lt;archiveTag&gt;.zip and records the install in uninstall.xml, so UnInstall can
 * undo it; then the archive's entries are extracted.
 */
public class ArchiveRead
{
	/**
	 * Name of the archive being installed, without directory and extension; it names the backup
	 * zip and the descriptor kept under NetMonitor/build.
	 */
	static String archiveTag = null;

	public boolean everyThingOk = true;

	public void start(String narFileName)
	{
		// Reset so that a failure from an earlier call does not carry over.
		everyThingOk = true;
		JarFile nar = null;
		try
		{
			String name = new File(narFileName).getName();
			// For example "/tmp/app.v2.nar" gives the tag "app.v2" and the descriptor
			// "app.v2.xml". A name with no dot is used whole.
			archiveTag = name.indexOf('.') != -1 ? name.substring(0, name.lastIndexOf('.')) : name;
			String xmlName = archiveTag + ".xml";
			nar = new JarFile(narFileName);
			ZipEntry descriptor = nar.getEntry(xmlName);
			if(descriptor == null)
			{
				// Entries may be stored with a leading "./".
				descriptor = nar.getEntry("./" + xmlName);
			}
			if(descriptor == null)
			{
				System.out.println("Descriptor " + xmlName + " not found in " + narFileName);
				everyThingOk = false;
				return;
			}
			// The descriptor is written to the working directory for XmlReader. It is deleted only
			// after every entry is extracted.
			extract(nar, descriptor, new File(xmlName));
			new File("." + File.separator + "NetMonitor" + File.separator + "build").mkdirs();

			// This runs before extraction so that the files being replaced are saved while they
			// still hold their old contents.
			new XmlReader(xmlName, getInstalledArchitecture());

			Enumeration entries = nar.entries();
			while(entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String entryName = entry.getName();
				// Strips every leading "./", so "././a" becomes "a", matching the descriptor check
				// above.
				while(entryName.startsWith("./"))
				{
					entryName = entryName.substring(2);
				}
				if(entry.isDirectory() || entryName.equals(xmlName))
				{
					continue;
				}
				File target = new File(entryName);
				String root = new File(".").getCanonicalPath() + File.separator;
				// Canonical paths resolve "..", so an entry such as "../x" that lands outside the
				// working directory is skipped.
				if(!target.getCanonicalPath().startsWith(root))
				{
					System.out.println("Skipping entry outside the installation: " + entry.getName());
					continue;
				}
				extract(nar, entry, target);
			}
			new File(xmlName).delete();
		}
		catch(Exception e)
		{
			System.out.println("Exception while installing " + narFileName + " : " + e.getMessage());
			e.printStackTrace();
			// The first exception stops the loop. Entries already extracted stay on disk.
			everyThingOk = false;
		}
		finally
		{
			try
			{
				if(nar != null)
				{
					nar.close();
				}
			}
			catch(Exception e)
			{
				System.out.println("Unable to close " + narFileName);
			}
		}
	}

	/**
	 * The parts of the descriptor that apply here: SINGLESERVER when the BE process list is
	 * present, DISTRIBUTEDSERVER when only the FE one is, else APPLICATIONCLIENT.
	 */
	private Vector getInstalledArchitecture()
	{
		Vector arch = new Vector();
		String conf = "." + File.separator + "conf" + File.separator;
		// BE is checked first, so an installation with both process lists counts as SINGLESERVER.
		if(new File(conf + "NmsProcessesBE.conf").exists())
		{
			arch.addElement("SINGLESERVER");
		}
		else if(new File(conf + "NmsProcessesFE.conf").exists())
		{
			arch.addElement("DISTRIBUTEDSERVER");
		}
		else
		{
			arch.addElement("APPLICATIONCLIENT");
		}
		return arch;
	}

	private void extract(JarFile nar, ZipEntry entry, File target) throws Exception
	{
		// An entry at the top of the working directory has no parent to create.
		if(target.getParentFile() != null)
		{
			target.getParentFile().mkdirs();
		}
		InputStream in = nar.getInputStream(entry);
		OutputStream out = new FileOutputStream(target);
		try
		{
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the entry, which ends the loop.
			for(int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}
}
