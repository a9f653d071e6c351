package com.adventnet.nms.tools.utils;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the help keys of the tools from conf/help.conf under a root directory: every element with
 * "key" and "value" attributes maps a key to a help page. Relative pages are resolved against
 * the root directory; a "#anchor" after the page is kept.
 */
public class HelpConfReader
{
	private Hashtable helpTable = null;
	private String readFrom = null;

	public HelpConfReader()
	{
	}

	/**
	 * Returns the URL of the help page for the key, or null when help.conf has no such key.
	 * @exception Exception when conf/help.conf under rootDir cannot be read
	 */
	public String getHelpUrl(String key, String rootDir) throws Exception
	{
		File root = new File(rootDir);
		// The table is cached per absolute root directory and read again only when another root is
		// asked for.
		if(helpTable == null || !root.getAbsolutePath().equals(readFrom))
		{
			readHelpConf(root);
		}
		String value = (String)helpTable.get(key);
		if(value == null)
		{
			return null;
		}
		if(value.indexOf(":/") > 1)
		{
			return value;
		}
		int hash = value.indexOf('#');
		String page = hash == -1 ? value : value.substring(0, hash);
		// The anchor is split off before the file is resolved. For example, "help/a.html#top"
		// gives the file URI of root/help/a.html followed by "#top".
		return new File(root, page).getCanonicalFile().toURI().toString() + (hash == -1 ? "" : value.substring(hash));
	}

	private void readHelpConf(File root) throws Exception
	{
		File conf = new File(new File(root, "conf"), "help.conf");
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(conf);
		// "*" matches elements at every depth, so key/value elements may be nested anywhere.
		NodeList list = doc.getElementsByTagName("*");
		Hashtable table = new Hashtable();
		for(int i = 0; i < list.getLength(); i++)
		{
			Element el = (Element)list.item(i);
			if(el.hasAttribute("key") && el.hasAttribute("value"))
			{
				table.put(el.getAttribute("key"), el.getAttribute("value"));
			}
		}
		// The fields change only after a full parse. A failed read keeps the old table, and the
		// next call tries again.
		helpTable = table;
		readFrom = root.getAbsolutePath();
	}
}
