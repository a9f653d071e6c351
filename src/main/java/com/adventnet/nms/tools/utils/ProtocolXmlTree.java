package com.adventnet.nms.tools.utils;

import com.adventnet.builder.protocol.xml.XmlTreeUtility;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

/**
 * Tree of protocol definition modules (MIBs saved as XML). Each loaded file becomes a branch under
 * the root: the tree XmlTreeUtility builds for it, whose nodes carry the file's DOM Elements, so
 * the nodes XmlTreeUtility finds by URL are the nodes shown here. A node is shown by its "name"
 * attribute, or its tag name when it has none.
 */
public class ProtocolXmlTree extends JTree
{
	public ProtocolXmlTree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Xml Tree")));
	}

	/**
	 * Adds the module of the XML file under the root; a module already shown is not added twice.
	 * @exception Exception when the file cannot be read or parsed
	 */
	public void loadXml(String fileName) throws Exception
	{
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		DefaultMutableTreeNode module = XmlTreeUtility.parseAndCreateModel(fileName);
		if(module == null)
		{
			throw new Exception("Unable to load " + fileName);
		}
		// XmlTreeUtility can return a node already under the root. Inserting it again would only
		// move it to the end.
		if(module.getParent() != root)
		{
			model.insertNodeInto(module, root, root.getChildCount());
		}
		expandPath(new TreePath(root));
	}

	/**
	 * Removes the module holding the selected node, or the last loaded module when nothing is
	 * selected.
	 */
	public void unloadXml()
	{
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		if(root.getChildCount() == 0)
		{
			return;
		}
		DefaultMutableTreeNode module = (DefaultMutableTreeNode)root.getLastChild();
		TreePath sel = getSelectionPath();
		// A path longer than one lies under a module, and its component 1 is that module.
		if(sel != null && sel.getPathCount() > 1)
		{
			module = (DefaultMutableTreeNode)sel.getPathComponent(1);
		}
		// The selection is cleared first so that it does not point into the removed branch.
		clearSelection();
		model.removeNodeFromParent(module);
	}

	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if(value instanceof DefaultMutableTreeNode)
		{
			Object user = ((DefaultMutableTreeNode)value).getUserObject();
			if(user instanceof Element)
			{
				Element el = (Element)user;
				return el.hasAttribute("name") ? el.getAttribute("name") : el.getTagName();
			}
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}
}
