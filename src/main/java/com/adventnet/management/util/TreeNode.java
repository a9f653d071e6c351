package com.adventnet.management.util;

/*
This class can be used in doing parsing and it is a very simple structure.
*/
public class TreeNode
{
	/**
	 * Stays null until setAttributes is called, so getAttributes can return null.
	 */
	private java.util.Hashtable attribute_ht;
	private java.util.Vector childVec = null;
	private String nodeName = ""; 

	public TreeNode()
	{
		childVec = new java.util.Vector();
	}

	public void addChildren(TreeNode t)
	{
		childVec.addElement(t);	
	}

	public java.util.Hashtable getAttributes()
	{
		return attribute_ht;
	}

	public java.util.Vector getChildVector()
	{
		return childVec;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public void setAttributes(java.util.Hashtable h)
	{
		attribute_ht = h;	
	}

	public void setNodeName(String s)
	{
		nodeName = s;	
	}
}
