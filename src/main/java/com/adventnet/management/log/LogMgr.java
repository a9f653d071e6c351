package com.adventnet.management.log;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the logging parameters file and makes the log users it names. Each LOG_USER element names
 * a file (FileName, LogsDirectory, MaxLines, FileCount, UseTimeStamp) and holds KEY elements (Name,
 * LogLevel, Logging) that write to it; SYS_OUT and SYS_ERR describe the files of the standard
 * streams.
 */
public class LogMgr
{
	public static LogUser MISCUSER = new DefaultLogUser((Class)null, 3, null);
	public static LogUser POLICYERR = new DefaultLogUser((Class)null, 3, null);
	public static LogUser DISCOVERYUSER = new DefaultLogUser((Class)null, 3, null);

	private static Hashtable logUsers = new Hashtable();
	private static Hashtable stdStreams = new Hashtable();
	private static Vector logDirectories = new Vector();
	private static String headerInfo = "";
	private static String rootDir = "./";

	public static void init(String sPath, String confFile) throws Exception
	{
		// Set before parsing, because createWriter resolves each LogsDirectory against it.
		rootDir = sPath;
		File file = new File(confFile);
		if(!file.isAbsolute())
		{
			// A relative confFile is taken under sPath.
			file = new File(sPath, confFile);
		}
		Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(file).getDocumentElement();
		NodeList children = root.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			if(node.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element ele = (Element)node;
			String name = ele.getNodeName();
			if(name.equals("LOG_USER"))
			{
				// All KEYs of one LOG_USER share one writer, so their lines go to the same file
				// and rotate together.
				LogBaseWriter writer = createWriter(ele);
				// getElementsByTagName finds KEY elements at any depth under LOG_USER.
				NodeList keys = ele.getElementsByTagName("KEY");
				for(int j = 0; j < keys.getLength(); j++)
				{
					Element key = (Element)keys.item(j);
					String keyName = key.getAttribute("Name");
					// A missing or non-numeric LogLevel gives 3.
					int level = intValue(key.getAttribute("LogLevel"), 3);
					// Logging stays on unless the attribute is exactly "false".
					boolean logging = !"false".equals(key.getAttribute("Logging"));
					// A repeated Name replaces the earlier user.
					putLogUser(keyName, new DefaultLogUser(keyName, level, writer, logging));
				}
			}
			else if(name.equals("SYS_OUT") || name.equals("SYS_ERR"))
			{
				// With Logging "false" no writer is stored, so setErrAndOut leaves that stream
				// unchanged.
				if(!"false".equals(ele.getAttribute("Logging")))
				{
					stdStreams.put(name, createWriter(ele));
				}
			}
		}
		// Done after parsing so the three fields pick up the configured users. Names that are not
		// configured keep their default user.
		MISCUSER = assignCorrespondingLogUser(MISCUSER, "MISCUSER");
		POLICYERR = assignCorrespondingLogUser(POLICYERR, "POLICYERR");
		DISCOVERYUSER = assignCorrespondingLogUser(DISCOVERYUSER, "DISCOVERYUSER");
	}

	private static LogBaseWriter createWriter(Element ele)
	{
		String dir = ele.getAttribute("LogsDirectory");
		// A missing LogsDirectory falls back to "logs", resolved against rootDir.
		if(dir.length() == 0)
		{
			dir = "logs";
		}
		// Each directory is kept once, as written, not joined to rootDir.
		if(!logDirectories.contains(dir))
		{
			logDirectories.addElement(dir);
		}
		return new LogBaseWriter(new File(rootDir, dir).getPath(), ele.getAttribute("FileName"),
			intValue(ele.getAttribute("MaxLines"), 10000), intValue(ele.getAttribute("FileCount"), 10),
			!"false".equals(ele.getAttribute("UseTimeStamp")));
	}

	private static int intValue(String value, int def)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch(Exception e)
		{
			return def;
		}
	}

	public static LogUser getLogUser(String name)
	{
		return (LogUser)logUsers.get(name);
	}

	public static void putLogUser(String name, LogUser user)
	{
		logUsers.put(name, user);
	}

	/**
	 * Puts the user configured under name, or else the given user, in the field of this class that
	 * has that name, and returns it; names of no field are only looked up.
	 */
	public static LogUser assignCorrespondingLogUser(LogUser user, String name)
	{
		LogUser configured = getLogUser(name);
		if(configured != null)
		{
			user = configured;
		}
		// The given user is stored even when nothing is configured, so the field and the return
		// value always agree.
		if(name.equals("MISCUSER"))
		{
			MISCUSER = user;
		}
		else if(name.equals("POLICYERR"))
		{
			POLICYERR = user;
		}
		else if(name.equals("DISCOVERYUSER"))
		{
			DISCOVERYUSER = user;
		}
		return user;
	}

	/**
	 * The writer the SYS_OUT or SYS_ERR element names, or null when logging of that stream is off.
	 */
	static LogBaseWriter getStdWriter(String name)
	{
		return (LogBaseWriter)stdStreams.get(name);
	}

	public static void appendHeaderInfo(String info)
	{
		headerInfo = headerInfo + info;
	}

	public static String getHeaderInfo()
	{
		return headerInfo;
	}

	public static Vector getRelativeLogDirectories()
	{
		// The live Vector is returned, not a copy.
		return logDirectories;
	}
}
