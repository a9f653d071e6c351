package com.adventnet.nms.tools.utils;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree of protocol definition modules (e.g. MIBs saved as XML). Each loaded file becomes a branch
 * under the root whose nodes carry the file's DOM Elements as user objects; a node is shown by its
 * "name" attribute, or its tag name when it has none.
 */
public class ProtocolXmlTree extends JTree
{
	private Hashtable modules = new Hashtable();

	public ProtocolXmlTree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Xml Tree")));
	}

	/**
	 * Parses the XML file and adds it as a module under the root; a file already loaded is not
	 * added twice.
	 * @exception Exception when the file cannot be read or parsed
	 */
	public void loadXml(String fileName) throws Exception
	{
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		String path = new File(fileName).getAbsolutePath();
		if(modules.containsKey(path) && ((DefaultMutableTreeNode)modules.get(path)).getParent() == root)
		{
			return;
		}
		Element docElement = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
		DefaultMutableTreeNode module = createNode(docElement);
		modules.put(path, module);
		model.insertNodeInto(module, root, root.getChildCount());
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
		if(sel != null && sel.getPathCount() > 1)
		{
			module = (DefaultMutableTreeNode)sel.getPathComponent(1);
		}
		clearSelection();
		modules.values().remove(module);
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

	private DefaultMutableTreeNode createNode(Element el)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(el);
		NodeList children = el.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE)
			{
				node.add(createNode((Element)child));
			}
		}
		return node;
	}
}
