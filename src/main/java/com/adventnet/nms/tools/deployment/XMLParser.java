package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the archive of a complete deployment. The choices come from the deploy information file
 * (USER_INFORMATION: ARCHIVENAME, DESTINATION, MODE, JRE, and the CUSTOM_CLASSES, JARS,
 * MISCELLANEOUS_FILES and OPTIONAL_PARAMETERS lists); conf/Deployment.xml under the installation
 * names the files of each mode (MODE NAME="BE|FE|CLIENT" holding FILE and DIR elements) and of
 * each optional feature (OPTIONAL_FEATURES/FEATURE NAME=... holding FILE and DIR elements).
 * Paths there are relative to the installation. The archive is DESTINATION/ARCHIVENAME.
 * <p>getMinimumValue() is the number of entries written so far and getMaximumValue() the number
 * to write; completed and result tell the outcome.
 */
public class XMLParser
{
	/**
	 * Set in makeZip's finally block, so it becomes true even on failure or early return. result
	 * tells whether the archive was written.
	 */
	public boolean completed = false;
	public boolean result = false;

	private String userDir = null;
	private ListAll listAll = null;
	private Element info = null;
	private Element deployment = null;
	/** [source file, entry name] pairs to write */
	private Vector entries = new Vector();
	/**
	 * Counts pairs examined, skipped duplicates included, so it reaches getMaximumValue() when
	 * makeZip succeeds.
	 */
	private int done = 0;

	public XMLParser(String deployInfoFile, String userDir, ListAll listAll)
	{
		this.userDir = userDir;
		this.listAll = listAll;
		try
		{
			info = parse(new File(deployInfoFile));
			// Deployment.xml is always read from userDir/conf.
			deployment = parse(new File(userDir + File.separator + "conf" + File.separator + "Deployment.xml"));
			collectEntries();
		}
		catch(Exception e)
		{
			System.out.println("Unable to read the deployment information : " + e.getMessage());
			e.printStackTrace();
			// A null info marks the failure, and makeZip then returns at once. entries may already
			// hold part of the list.
			info = null;
		}
	}

	public int getMinimumValue()
	{
		return done;
	}

	public int getMaximumValue()
	{
		return entries.size();
	}

	/**
	 * The stream of the given file (its directory is created), or System.out when it cannot be
	 * opened.
	 */
	public OutputStream getOutputStream(String fileName)
	{
		try
		{
			// getAbsoluteFile gives a bare file name a parent directory.
			new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
			return new FileOutputStream(fileName);
		}
		catch(Exception e)
		{
			System.err.println("Unable to open " + fileName + " : " + e.getMessage());
			return System.out;
		}
	}

	public void makeZip()
	{
		result = false;
		ZipOutputStream zip = null;
		try
		{
			if(info == null)
			{
				return;
			}
			// A missing attribute is read as "", which makes the path relative to the working
			// directory.
			File dest = new File(info.getAttribute("DESTINATION"));
			dest.mkdirs();
			File archive = new File(dest, info.getAttribute("ARCHIVENAME"));
			zip = new ZipOutputStream(new FileOutputStream(archive));
			Vector names = new Vector();
			byte[] buf = new byte[8192];
			for(int i = 0; i < entries.size(); i++)
			{
				String[] pair = (String[])entries.elementAt(i);
				// The first pair with a given entry name wins. Later pairs with the same name are
				// skipped, because a zip cannot hold the same name twice. Precedence therefore
				// follows collectEntries: mode files, then features, JRE, classes, jars and
				// miscellaneous files.
				if(!names.contains(pair[1]))
				{
					names.addElement(pair[1]);
					System.out.println("Adding " + pair[0] + " as " + pair[1]);
					setStatus(pair[1]);
					zip.putNextEntry(new ZipEntry(pair[1]));
					FileInputStream in = new FileInputStream(pair[0]);
					for(int n; (n = in.read(buf)) > 0;)
					{
						zip.write(buf, 0, n);
					}
					in.close();
					zip.closeEntry();
				}
				done = i + 1;
			}
			zip.close();
			// Set to null so that the finally block does not close the stream again.
			zip = null;
			System.out.println("Created " + archive + " with " + names.size() + " entries");
			setStatus(archive.toString());
			result = true;
		}
		catch(Exception e)
		{
			System.out.println("Deployment failed : " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(zip != null)
				{
					zip.close();
				}
			}
			catch(Exception e)
			{
				System.out.println("Unable to close the archive : " + e.getMessage());
			}
			completed = true;
		}
	}

	private void setStatus(String text)
	{
		if(listAll != null && listAll.statusLabel != null)
		{
			listAll.statusLabel.setText(text);
		}
	}

	private Element parse(File file) throws Exception
	{
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(file);
		return doc.getDocumentElement();
	}

	private void collectEntries()
	{
		// MODE names match without regard to case. Every MODE element with that name adds its
		// files.
		String mode = info.getAttribute("MODE");
		NodeList modes = deployment.getElementsByTagName("MODE");
		for(int i = 0; i < modes.getLength(); i++)
		{
			Element m = (Element)modes.item(i);
			if(m.getAttribute("NAME").equalsIgnoreCase(mode))
			{
				addListed(m);
			}
		}
		// getElementsByTagName searches all descendants, so a PARAMETER element anywhere in the
		// deploy information selects a feature.
		Vector selected = names(info, "PARAMETER");
		NodeList features = deployment.getElementsByTagName("FEATURE");
		for(int i = 0; i < features.getLength(); i++)
		{
			Element f = (Element)features.item(i);
			if(selected.contains(f.getAttribute("NAME")))
			{
				addListed(f);
			}
		}
		String jre = info.getAttribute("JRE");
		// JRE holds a directory, "default" for the running JVM's java.home, or "" or "none" for no
		// JRE. An absent attribute reads as "".
		if(!jre.equals("") && !jre.equals("none") && !jre.equals("default"))
		{
			addTree(new File(jre), "jre");
		}
		else if(jre.equals("default"))
		{
			addTree(new File(System.getProperty("java.home")), "jre");
		}
		NodeList classes = info.getElementsByTagName("CLASSES");
		for(int i = 0; i < classes.getLength(); i++)
		{
			Element c = (Element)classes.item(i);
			Vector pkgs = names(c, "PACKAGE");
			for(int j = 0; j < pkgs.size(); j++)
			{
				// For example, package "com.x.y" becomes "com/x/y". Only files directly in that
				// directory are added, not subpackages.
				String pkgDir = ((String)pkgs.elementAt(j)).replace('.', '/');
				File dir = new File(c.getAttribute("DIR"), pkgDir);
				File[] files = dir.listFiles();
				for(int k = 0; files != null && k < files.length; k++)
				{
					if(files[k].isFile())
					{
						entries.addElement(new String[]{files[k].getPath(), "classes/" + pkgDir + "/" + files[k].getName()});
					}
				}
			}
		}
		NodeList jars = info.getElementsByTagName("JARS");
		for(int i = 0; i < jars.getLength(); i++)
		{
			Vector files = names((Element)jars.item(i), "FILE");
			for(int j = 0; j < files.size(); j++)
			{
				File jar = new File((String)files.elementAt(j));
				// Jars go flat under classes/ by file name, so of two jars with the same name only
				// the first is kept.
				entries.addElement(new String[]{jar.getPath(), "classes/" + jar.getName()});
			}
		}
		NodeList misc = info.getElementsByTagName("MISCELLANEOUS_FILES");
		for(int i = 0; i < misc.getLength(); i++)
		{
			// "*" matches every descendant element. Those without a NAME attribute are skipped.
			NodeList items = ((Element)misc.item(i)).getElementsByTagName("*");
			for(int j = 0; j < items.getLength(); j++)
			{
				Element item = (Element)items.item(j);
				if(!item.hasAttribute("NAME"))
				{
					continue;
				}
				File src = new File(item.getAttribute("NAME"));
				String destDir = entryPath(item.getAttribute("DESTINATION"));
				// A NAME that does not exist matches neither branch and is skipped.
				if(src.isDirectory())
				{
					addTree(src, destDir + src.getName());
				}
				else if(src.isFile())
				{
					entries.addElement(new String[]{src.getPath(), destDir + src.getName()});
				}
			}
		}
	}

	/** "./conf" gives "conf/", "." and "" give "". */
	private String entryPath(String dir)
	{
		dir = dir.replace('\\', '/');
		// Strips repeated leading "./" and "/". For example ".//conf" becomes "conf", and "\\conf"
		// becomes "conf/".
		while(dir.startsWith("./") || dir.startsWith("/"))
		{
			dir = dir.substring(dir.startsWith("/") ? 1 : 2);
		}
		if(dir.equals(".") || dir.equals(""))
		{
			return "";
		}
		return dir.endsWith("/") ? dir : dir + "/";
	}

	private void addListed(Element parent)
	{
		NodeList list = parent.getChildNodes();
		for(int i = 0; i < list.getLength(); i++)
		{
			Node n = list.item(i);
			if(n.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			String name = ((Element)n).getAttribute("NAME").replace('\\', '/');
			File f = new File(userDir, name);
			if(n.getNodeName().equals("DIR"))
			{
				// A DIR keeps its installation-relative path as the entry prefix. A missing
				// directory adds nothing.
				addTree(f, entryPath(name));
			}
			else if(n.getNodeName().equals("FILE") && f.isFile())
			{
				// entryPath adds a "/" that is stripped again, so "conf/a.xml" stays "conf/a.xml".
				// A FILE that does not exist is skipped.
				entries.addElement(new String[]{f.getPath(), entryPath(name).replaceAll("/$", "")});
			}
		}
	}

	private void addTree(File dir, String entryDir)
	{
		File[] files = dir.listFiles();
		// An empty prefix stays empty so that top-level entries get no leading "/".
		if(!entryDir.equals("") && !entryDir.endsWith("/"))
		{
			entryDir = entryDir + "/";
		}
		// listFiles returns null for a non-directory or on an I/O error, and then nothing is
		// added.
		for(int i = 0; files != null && i < files.length; i++)
		{
			if(files[i].isDirectory())
			{
				addTree(files[i], entryDir + files[i].getName());
			}
			else
			{
				entries.addElement(new String[]{files[i].getPath(), entryDir + files[i].getName()});
			}
		}
	}

	private Vector names(Element parent, String tag)
	{
		Vector v = new Vector();
		NodeList list = parent.getElementsByTagName(tag);
		for(int i = 0; i < list.getLength(); i++)
		{
			// An element without NAME contributes "".
			v.addElement(((Element)list.item(i)).getAttribute("NAME"));
		}
		return v;
	}
}
