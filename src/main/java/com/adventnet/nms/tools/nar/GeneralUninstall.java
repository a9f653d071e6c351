package com.adventnet.nms.tools.nar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Removes what every client application install adds, from the NAR's recorded PROPERTIES: its
 * archives in NetMonitor/build (except those another installed NAR still lists) and their entries
 * in clientparameters.conf, launcher_conf.txt, WebNMS.jnlp and the startApplicationClient
 * scripts; its general resources; and, for a panel, its NmsPanels.conf entry.
 */
class GeneralUninstall
{
	private boolean showTree = false;
	private boolean result = true;

	GeneralUninstall(boolean showTree)
	{
		this.showTree = showTree;
	}

	/**
	 * False only when nothing was recorded. Otherwise every step runs, and result is false if any
	 * file could not be read or written.
	 */
	public boolean start(Hashtable properties, Vector jarlist)
	{
		if(properties == null)
		{
			System.out.println("No installation details recorded for this NAR");
			return false;
		}
		result = true;
		String root = NarUtils.rootDir + File.separator;
		Object archives = properties.get("ARCHIVES");
		if(archives != null)
		{
			Vector jars = new NarExtracter().getJars(archives.toString());
			for(int i = 0; i < jars.size(); i++)
			{
				String jar = jars.elementAt(i).toString().trim();
				// Archives another installed NAR still lists stay, so shared jars survive this
				// uninstall.
				if(jar.length() == 0 || (jarlist != null && jarlist.contains(jar)))
				{
					continue;
				}
				new File(root + "NetMonitor" + File.separator + "build" + File.separator + jar).delete();
				// Each pattern keeps its leading separator so the remaining list stays well
				// formed. For example "x.jar;./NetMonitor/build/y.jar" becomes "x.jar". The last
				// pattern is the backslash form used by the .bat script, e.g. "a\b.jar" for
				// "a/b.jar".
				String[] patterns = {",../NetMonitor/build/" + jar, ";./NetMonitor/build/" + jar, ":./NetMonitor/build/" + jar, ";./NetMonitor/build/" + jar.replace('/', '\\')};
				removeText(new File(root + "conf" + File.separator + "clientparameters.conf"), patterns);
				removeText(new File(root + "conf" + File.separator + "launcher_conf.txt"), patterns);
				removeText(new File(root + "bin" + File.separator + "startApplicationClient.sh"), patterns);
				removeText(new File(root + "bin" + File.separator + "startApplicationClient.bat"), patterns);
				// In the JNLP the whole line naming the quoted archive path is dropped.
				removeLines(new File(root + "conf" + File.separator + "WebNMS.jnlp"), "\"NetMonitor/build/" + jar + "\"");
			}
		}
		Object resources = properties.get("GENERAL_RESOURCES");
		if(resources != null)
		{
			StringTokenizer st = new StringTokenizer(resources.toString(), ",");
			while(st.hasMoreTokens())
			{
				// Paths are normalised to slashes relative to the root, so "./images/a.png" and
				// "/images/a.png" both delete root/images/a.png.
				String name = st.nextToken().trim().replace('\\', '/');
				while(name.startsWith("./") || name.startsWith("/"))
				{
					name = name.substring(name.startsWith("/") ? 1 : 2);
				}
				// A .properties resource is looked for in html/ whatever directory was recorded:
				// "conf/x/App.properties" deletes "html/App.properties".
				if(name.endsWith(".properties"))
				{
					name = "html/" + name.substring(name.lastIndexOf('/') + 1);
				}
				new File(root + name).delete();
			}
		}
		Object classType = properties.get("CLASS_TYPE");
		Object className = properties.get("CLASS_NAME");
		if(classType != null && className != null && classType.toString().equalsIgnoreCase("NMSPANEL"))
		{
			removePanel(new File(root + "conf" + File.separator + "NmsPanels.conf"), className.toString());
		}
		// showTree only adds this message; no tree file is touched here.
		if(showTree)
		{
			System.out.println("Tree nodes of " + className + " removed");
		}
		return result;
	}

	private void removePanel(File conf, String className)
	{
		if(!conf.exists())
		{
			return;
		}
		try
		{
			Document doc = DeviceSpecificInstall.load(conf);
			NodeList panels = doc.getElementsByTagName("PANEL");
			// Backwards, because removing from the live NodeList shifts the later items.
			for(int i = panels.getLength() - 1; i >= 0; i--)
			{
				Element panel = (Element)panels.item(i);
				if(panel.getAttribute("className").equals(className))
				{
					panel.getParentNode().removeChild(panel);
				}
			}
			// Saved even when no PANEL matched.
			DeviceSpecificInstall.save(doc, conf);
		}
		catch(Exception e)
		{
			System.out.println("Unable to update " + conf + " : " + e.getMessage());
			result = false;
		}
	}

	/**
	 * A missing or unreadable file is skipped. The file is rewritten only if some pattern occurred
	 * in it.
	 */
	private void removeText(File f, String[] patterns)
	{
		String text = read(f);
		if(text == null)
		{
			return;
		}
		String changed = text;
		for(int i = 0; i < patterns.length; i++)
		{
			changed = changed.replace(patterns[i], "");
		}
		if(!changed.equals(text))
		{
			write(f, changed);
		}
	}

	private void removeLines(File f, String marker)
	{
		String text = read(f);
		if(text == null || text.indexOf(marker) == -1)
		{
			return;
		}
		StringBuffer buf = new StringBuffer();
		// With delimiters returned, lines and "\n" tokens alternate. Skipping the "\n" after a
		// matching line leaves no blank line behind.
		StringTokenizer st = new StringTokenizer(text, "\n", true);
		while(st.hasMoreTokens())
		{
			String line = st.nextToken();
			if(line.indexOf(marker) == -1)
			{
				buf.append(line);
			}
			else if(st.hasMoreTokens())
			{
				st.nextToken();
			}
		}
		write(f, buf.toString());
	}

	/**
	 * Returns null for a missing file or a read error, and only the error sets result. Each line
	 * is re-ended with '\n', so CRLF endings become LF and a missing final newline is added when
	 * the file is written back.
	 */
	private String read(File f)
	{
		if(!f.isFile())
		{
			return null;
		}
		try
		{
			StringBuffer buf = new StringBuffer();
			BufferedReader br = new BufferedReader(new FileReader(f));
			for(String line; (line = br.readLine()) != null;)
			{
				buf.append(line).append('\n');
			}
			br.close();
			return buf.toString();
		}
		catch(Exception e)
		{
			System.out.println("Unable to read " + f + " : " + e.getMessage());
			result = false;
			return null;
		}
	}

	private void write(File f, String text)
	{
		try
		{
			FileWriter fw = new FileWriter(f);
			fw.write(text);
			fw.close();
		}
		catch(Exception e)
		{
			System.out.println("Unable to write " + f + " : " + e.getMessage());
			result = false;
		}
	}
}
