package com.adventnet.nms.tools.mowizard;

import com.adventnet.nms.tools.nar.NarInstUnInstInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Installer of managed object NARs (descriptor root MANAGED-OBJECT): the NAR's files are extracted
 * into the installation (its descriptor into NetMonitor/build) and recorded, with TYPE
 * MANAGED-OBJECT, in NetMonitor/build/uninstall.xml; uninstall deletes those files again. Files
 * that already exist are not overwritten, so an uninstall never removes files it did not add.
 */
public class NarInstUnInstInterfaceImpl implements NarInstUnInstInterface
{
	private File root = null;
	private File build = null;
	private String[] installed = new String[0];
	private String[] uninstalled = new String[0];

	public NarInstUnInstInterfaceImpl() throws Exception
	{
		// The root is canonical because the containment check below compares it with canonical
		// target paths.
		root = new File(System.getProperty("user.dir")).getCanonicalFile();
		build = new File(root, "NetMonitor" + File.separator + "build");
	}

	public boolean install(String narFileName)
	{
		installed = new String[0];
		String name = new File(narFileName).getName();
		// The name without its last extension: "router.nar" gives "router". This is the name
		// recorded in uninstall.xml.
		name = name.substring(0, name.lastIndexOf('.'));
		JarFile nar = null;
		try
		{
			nar = new JarFile(narFileName);
			build.mkdirs();
			StringBuffer files = new StringBuffer();
			Enumeration entries = nar.entries();
			while(entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				// Directories are created as needed, and the jar's META-INF is not installed.
				if(entry.isDirectory() || entry.getName().startsWith("META-INF/"))
				{
					continue;
				}
				// Only the top-level entry <name>.xml goes to build. Every other entry is placed
				// relative to the root.
				File target = entry.getName().equals(name + ".xml") ? new File(build, entry.getName()) : new File(root, entry.getName());
				// Appending the separator rejects entries that resolve through ".." to outside the
				// root, including a sibling such as "<root>X".
				if(!target.getCanonicalPath().startsWith(root.getPath() + File.separator))
				{
					System.out.println("Skipping entry outside the installation: " + entry.getName());
					continue;
				}
				// An existing file is neither overwritten nor recorded, so uninstall leaves it in
				// place.
				if(target.exists())
				{
					System.out.println("Keeping existing file " + target);
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = nar.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				byte[] buf = new byte[8192];
				for(int n; (n = in.read(buf)) > 0;)
				{
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				// The path is recorded relative to the root in a comma list. For example, root
				// /opt/nms with target /opt/nms/conf/a.xml gives conf/a.xml.
				files.append(files.length() == 0 ? "" : ",").append(target.getPath().substring(root.getPath().length() + 1));
			}
			Document doc = loadUninstallXml();
			// A reinstall replaces the old record but keeps its files. Those files are now skipped
			// as existing, yet uninstall must still delete them.
			Element old = removeEntry(doc, name);
			if(old != null)
			{
				NodeList oldLists = old.getElementsByTagName("FILES");
				for(int i = 0; i < oldLists.getLength(); i++)
				{
					StringTokenizer st = new StringTokenizer(((Element)oldLists.item(i)).getAttribute("NAME"), ",");
					while(st.hasMoreTokens())
					{
						String f = st.nextToken();
						// Wrapping both sides in commas matches whole names only, so "a.xml" does
						// not match "ba.xml".
						if(("," + files + ",").indexOf("," + f + ",") < 0)
						{
							files.append(files.length() == 0 ? "" : ",").append(f);
						}
					}
				}
			}
			Element entry = doc.createElement("INSTALLED-NARS");
			entry.setAttribute("NAME", name);
			entry.setAttribute("TYPE", "MANAGED-OBJECT");
			Element list = doc.createElement("FILES");
			list.setAttribute("NAME", files.toString());
			entry.appendChild(list);
			doc.getDocumentElement().appendChild(entry);
			save(doc);
			// Set only after uninstall.xml is saved. It was reset at the start, so a failed
			// install reports nothing.
			installed = new String[]{name};
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Unable to install " + narFileName + " : " + e.getMessage());
			e.printStackTrace();
			return false;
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

	public boolean unInstall(String narName)
	{
		uninstalled = new String[0];
		try
		{
			Document doc = loadUninstallXml();
			// The record is taken out before the files are deleted. A failed delete is ignored and
			// the record is still dropped.
			Element entry = removeEntry(doc, narName);
			if(entry == null)
			{
				System.out.println("No installation of " + narName + " recorded");
				return false;
			}
			NodeList lists = entry.getElementsByTagName("FILES");
			for(int i = 0; i < lists.getLength(); i++)
			{
				StringTokenizer st = new StringTokenizer(((Element)lists.item(i)).getAttribute("NAME"), ",");
				while(st.hasMoreTokens())
				{
					new File(root, st.nextToken()).delete();
				}
			}
			save(doc);
			uninstalled = new String[]{narName};
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Unable to uninstall " + narName + " : " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public String[] getInstalledNarsList()
	{
		return installed;
	}

	public String[] getUnInstalledNarsList()
	{
		return uninstalled;
	}

	/**
	 * Without uninstall.xml, a new document with an empty UNINSTALL root is returned.
	 */
	private Document loadUninstallXml() throws Exception
	{
		File f = new File(build, "uninstall.xml");
		if(f.exists())
		{
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(f);
		}
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("UNINSTALL"));
		return doc;
	}

	/** Removes and returns the MANAGED-OBJECT entry of the name, or null. */
	private Element removeEntry(Document doc, String name)
	{
		NodeList list = doc.getElementsByTagName("INSTALLED-NARS");
		for(int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			// Only MANAGED-OBJECT records match, so records of other types with the same name are
			// left alone. Only the first match is removed.
			if(name.equals(e.getAttribute("NAME")) && "MANAGED-OBJECT".equals(e.getAttribute("TYPE")))
			{
				e.getParentNode().removeChild(e);
				return e;
			}
		}
		return null;
	}

	private void save(Document doc) throws Exception
	{
		javax.xml.transform.Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(new File(build, "uninstall.xml")));
	}
}
