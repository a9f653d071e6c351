package com.adventnet.nms.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * One node of an XML tree as XMLDataReader reads it and XMLDataWriter writes it: type 1 is an
 * element (name, attributes, child nodes), type 4 a comment and type 3 a text, whose text is
 * the node value. The node is also a TreeNode so that a tree of it can back a JTree.
 */
public class XMLNode implements TreeNode, Serializable
{
    private String nodeName = null;
    /**
     * A new node is an element until its type is set otherwise.
     */
    private int nodeType = 1;
    private String nodeValue = null;
    private Hashtable attributeList = new Hashtable();
    private Vector childNodes = new Vector();
    /**
     * parentNode is not transient, so serializing any node writes the whole tree reachable through
     * parent and child links.
     */
    private XMLNode parentNode = null;

    public XMLNode()
    {
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String name)
    {
        nodeName = name;
    }

    public int getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(int type)
    {
        nodeType = type;
    }

    public String getNodeValue()
    {
        return nodeValue;
    }

    public void setNodeValue(String value)
    {
        nodeValue = value;
    }

    public Object getAttribute(String name)
    {
        return attributeList.get(name);
    }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String name, Object value)
    {
        if (value == null)
            attributeList.remove(name);
        else
            attributeList.put(name, value);
    }

    public Hashtable getAttributeList()
    {
        return attributeList;
    }

    public void setAttributeList(Hashtable attributes)
    {
        // A null table becomes an empty one; a given table is kept as it is, not copied.
        attributeList = (attributes == null) ? new Hashtable() : attributes;
    }

    public Vector getChildNodes()
    {
        return childNodes;
    }

    public void addChildNode(XMLNode child)
    {
        // A child that is still in another parent's list stays there, and a node added twice
        // appears twice.
        child.parentNode = this;
        childNodes.addElement(child);
    }

    public void deleteChildNode(XMLNode child)
    {
        // The parent link is cleared only when the child was really in this list.
        if (childNodes.removeElement(child))
            child.parentNode = null;
    }

    public XMLNode getParentNode()
    {
        return parentNode;
    }

    public void setParentNode(XMLNode parent)
    {
        parentNode = parent;
    }

    // TreeNode

    public TreeNode getChildAt(int index)
    {
        return (TreeNode) childNodes.elementAt(index);
    }

    public int getChildCount()
    {
        return childNodes.size();
    }

    public TreeNode getParent()
    {
        return parentNode;
    }

    public int getIndex(TreeNode node)
    {
        return childNodes.indexOf(node);
    }

    public boolean getAllowsChildren()
    {
        // Only elements may have children; isLeaf goes by count, so an element without children
        // also counts as a leaf.
        return nodeType == 1;
    }

    public boolean isLeaf()
    {
        return childNodes.size() == 0;
    }

    public Enumeration children()
    {
        return childNodes.elements();
    }

    /**
     * The label a tree shows: the TREE-NAME attribute when the node has one, else its name.
     */
    public String toString()
    {
        Object treeName = attributeList.get("TREE-NAME");
        if (treeName != null)
            return treeName.toString();
        // A comment or text node shows its value.
        return (nodeType == 1) ? nodeName : nodeValue;
    }
}
