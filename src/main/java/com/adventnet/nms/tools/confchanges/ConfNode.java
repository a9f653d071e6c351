package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ConfNode wraps a conf XML element and gives access to its attributes
 * and its update_node children.
 *
 */
public class ConfNode
{
	private Element xmlElement = null;
	private Hashtable attributesHt = null;

	/**
	 * Constructs ConfNode from the Element. 
	 * assigns an empty Hashtable when the element has no attribute list
	 */
	public ConfNode (Element node)
	{
		xmlElement = node;
		// The null check keeps getAttribute from failing when the element has no attribute list.
		attributesHt = XMLDataReader.getAttributeList (node) ;
		if (attributesHt == null )
		{
			attributesHt = new Hashtable ();
		}
	}

	/**
	 * Gets all Update Nodes corresponding to the ConfNode.
	 * @return	Vector of UpdateNodes
	 */
	public Vector getAllUpdateNodes ()
	{
		NodeList childs = xmlElement.getChildNodes();
		int childLen = childs.getLength ();
		Vector alConfUNodes = new Vector ();
		for (int index = 0; index < childLen; index++)
		{
			
			Node child = childs.item (index);
			short nodeType = child.getNodeType ();
			String nodeName = child.getNodeName ();
			
			if(nodeType == child.ELEMENT_NODE)
			{
				if(nodeName.equals ("update_node"))
				{
					alConfUNodes.addElement (new ConfUpdateNode ((Element)child));
				}
			}
		}
		return alConfUNodes;
	}


	/**
	 * Gets update_node priority.
	 * @return	priority of the UpdateNode, 0 if not a valid integer
	 */
	public int getPriority ()
	{
		
		String priority = getAttribute ("priority");
		int pri = 0;
		try
		{
			// A missing attribute gives null, and parseInt throws NumberFormatException for null
			// too, so both missing and non-numeric values end up as 0.
			pri = Integer.parseInt (priority);
		}
		catch (NumberFormatException ex)
		{
		}
		return pri;
	}

	/**
	 * Gets name of the ConfNode.
	 * @return	appname
	 */
	public String getName ()
	{
		return getAttribute ("name");
	}

	/**
	 * Gets ConfNode name
	 * @return	node name of the element
	 */
	public String getNodeName ()
	{
		return xmlElement.getNodeName ();
	}

	/**
	 * Gets FilePath.
	 * @return	"path" attribute joined with the name
	 */
	public String getFilePath ()
	{
		String afHome = getAttribute ("path");
		// A missing attribute is joined as the text "null", e.g. path "conf" and name "a.xml" give
		// conf/a.xml, with no path "null/a.xml".
		return (afHome  + File.separator +getName ());	
	}
	
	/**
	 * Gets "description" attribute
	 * @return	description
	 */
	public String getDescription ()
	{
		return getAttribute ("description");
	}

	/**
	 * Gets required attribute
	 * @return	true or false
	 */

	public boolean isRequired ()
	{
		String required = getAttribute ("required");
		// Only "true", in any case, gives true; a missing attribute or any other text gives false.
		return new Boolean (required).booleanValue ();
	}

	/**
	 * Gets the value of the given attribute
	 * @return	null if not found
	 */

	public String getAttribute (String aName)
	{
		String retVal = null;
		if (aName != null)
		{
			retVal = (String) attributesHt.get (aName);
		}
		return retVal;
	}

	/**
	 * Gets attribute list
	 * @return	attribute_list
	 */
	public Hashtable getAttributeList ()
	{
		return attributesHt;
	}

	/**
	 * Gets Element
	 * @return	Node
	 */
	public Element getNode ()
	{
		return xmlElement;
	}

	/**
	 * Sets the Element. 
	 */
	public void setNode (Element element)
	{
		xmlElement = element;
		// The constructor's null guard is not applied here, so getAttribute after this call
		// depends on what getAttributeList returns.
		attributesHt = XMLDataReader.getAttributeList (xmlElement);
	}

        /**
         * Returns name of the ConfNode.
         * @return  appname
         */
        public String toString ()
        {
                return getName ();
        }

}
