/*
 * Wraps a File as a tree node whose user object is the file's name, keeping the File and a
 * checkbox captioned with that name.
 */
package com.adventnet.nms.tools.menuconfigurator;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

class FileNode extends DefaultMutableTreeNode
{
	File f = null;
	JCheckBox box = null;

	public FileNode(File file)
	{
		setUserObject(file.getName());
		this.f = file;
		box = new JCheckBox(file.getName());
	}
	public JCheckBox getCheckBox()
	{
		return box;
	}

}
