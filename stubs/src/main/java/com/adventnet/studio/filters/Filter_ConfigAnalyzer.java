// Stand-in for the studio's wizard document reader. A filter wizard document is
// <FILTER_WIZARD> with <GENERAL name="value" .../> (classname, packagename, eventClassName,
// isidentifier, criteriavalue, returnType), <TREE> of nested <NODE name=".."/>, <CRITERIA> of
// <ROW> rows of <CELL value=".."/> and <PROPERTIES> of <OBJECT className=".." instanceName="..">
// with <PROPERTY name=".." value=".." order=".."/>.
package com.adventnet.studio.filters;

import com.adventnet.beans.probeans.AdventNetTreeNode;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Filter_ConfigAnalyzer
{
    private Hashtable general = new Hashtable();
    private AdventNetTreeNode tree;
    private Vector criteria = new Vector();
    private Hashtable properties = new Hashtable();

    public void analyzeWizardDocument(Document doc)
    {
        Element root = doc == null ? null : doc.getDocumentElement();
        if (root == null)
            return;
        Element g = child(root, "GENERAL");
        if (g != null)
        {
            NamedNodeMap attrs = g.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
                general.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        Element t = child(root, "TREE");
        if (t != null && child(t, "NODE") != null)
            tree = node(child(t, "NODE"));
        Element c = child(root, "CRITERIA");
        NodeList rows = c == null ? null : c.getElementsByTagName("ROW");
        for (int i = 0; rows != null && i < rows.getLength(); i++)
        {
            Vector row = new Vector();
            NodeList cells = ((Element)rows.item(i)).getElementsByTagName("CELL");
            for (int j = 0; j < cells.getLength(); j++)
                row.addElement(((Element)cells.item(j)).getAttribute("value"));
            criteria.addElement(row);
        }
        Element p = child(root, "PROPERTIES");
        NodeList objs = p == null ? null : p.getElementsByTagName("OBJECT");
        for (int i = 0; objs != null && i < objs.getLength(); i++)
        {
            Element o = (Element)objs.item(i);
            ObjectProperties op = new ObjectProperties();
            op.setClassName(o.getAttribute("className"));
            op.setInstanceName(o.getAttribute("instanceName"));
            NodeList props = o.getElementsByTagName("PROPERTY");
            Vector v = new Vector();
            for (int j = 0; j < props.getLength(); j++)
            {
                Element pr = (Element)props.item(j);
                v.addElement(new Object[] { pr.getAttribute("name"), pr.getAttribute("value"), new Integer(j), null });
            }
            op.setProperties(v);
            properties.put(op.getClassName(), op);
        }
    }

    private static Element child(Element e, String tag)
    {
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && ((Element)nl.item(i)).getTagName().equals(tag))
                return (Element)nl.item(i);
        return null;
    }

    private static AdventNetTreeNode node(Element e)
    {
        AdventNetTreeNode n = new AdventNetTreeNode(e.getAttribute("name"));
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Node c = nl.item(i);
            if (c instanceof Element && ((Element)c).getTagName().equals("NODE"))
                n.add(node((Element)c));
        }
        return n;
    }

    /** The GENERAL attributes (empty for a new filter). */
    public Hashtable getGeneralHash()
    {
        return general;
    }

    /** The saved tree, or a root without children. */
    public AdventNetTreeNode getTreeNode()
    {
        return tree != null ? tree : new AdventNetTreeNode(general.get("classname") != null ? general.get("classname") : "Root");
    }

    /** Rows (Vectors of cell texts). */
    public Vector getTrapCriteriaVector()
    {
        return criteria;
    }

    /** Class name -> ObjectProperties. */
    public Hashtable getManagedResource_PropertyHash()
    {
        return properties;
    }

    public String getReturnTypeForDeepDiscovery()
    {
        return (String)general.get("returnType");
    }
}
