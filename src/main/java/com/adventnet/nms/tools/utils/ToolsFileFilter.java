package com.adventnet.nms.tools.utils;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the given extensions.
 */
public class ToolsFileFilter extends FileFilter
{
	/**
	 * Extensions are stored lowercased, so lookups in accept must lowercase too.
	 */
	private Vector extensions = new Vector();
	private String description = null;

	public ToolsFileFilter()
	{
	}

	public ToolsFileFilter(String[] exts, String description)
	{
		for(int i = 0; i < exts.length; i++)
		{
			addExtension(exts[i]);
		}
		this.description = description;
	}

	/**
	 * Adds an extension without its dot, e.g. "jar"; case is ignored.
	 */
	public void addExtension(String ext)
	{
		extensions.addElement(ext.toLowerCase());
	}

	public boolean accept(File f)
	{
		if(f.isDirectory())
		{
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 excludes names that only start with a dot, such as ".jar". The suffix is
		// lowercased, so "A.JAR" matches "jar".
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription()
	{
		StringBuffer buf = new StringBuffer();
		if(description != null)
		{
			buf.append(description).append(" ");
		}
		buf.append("(");
		for(int i = 0; i < extensions.size(); i++)
		{
			// Two extensions give e.g. "Archives (*.jar, *.zip)". With no extensions the text ends
			// in "()".
			buf.append(i == 0 ? "*." : ", *.").append(extensions.elementAt(i));
		}
		return buf.append(")").toString();
	}
}
