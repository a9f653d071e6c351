// Stand-in for the builder tool's MIB XML helper. A MIB XML file holds the OID tree of one MIB
// module: <MIB name="IF-MIB"> with nested <node name=".." oid=".." type="node|scalar|table|entry|
// column" syntax=".." access=".." indexes="a b" index="primary|foreign" enumerated="true|false">.
// A node is named by the URL "<xml file>#%<node name>".
package com.adventnet.builder.protocol.xml;

import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlTreeUtility
{
    private static Hashtable treeNodes = new Hashtable();
    private static Hashtable loaded = new Hashtable();

    private XmlTreeUtility()
    {
    }

    /** Writes the MIB XML of the MIB file's first module into dir; returns the XML file's path. */
    public static String convertMib(String mibFile, File dir) throws Exception
    {
        MibOperations ops = new MibOperations();
        MibModule module = ops.loadMibModule(mibFile);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("MIB");
        root.setAttribute("name", module.getName());
        doc.appendChild(root);
        Hashtable byOid = new Hashtable();
        Vector entries = new Vector();
        for (Enumeration e = module.getDefinedNodes(); e.hasMoreElements(); )
        {
            MibNode n = (MibNode)e.nextElement();
            if (n.getOID() == null)
                continue;
            Element el = doc.createElement("node");
            el.setAttribute("name", n.getLabel());
            el.setAttribute("oid", dotted(n.getOID(), n.getOID().length));
            String type = n.isTableEntry() ? "entry" : n.isTableColumn() ? "column" : n.getSyntax() != null ? "scalar" : "node";
            el.setAttribute("type", type);
            if (n.getSyntax() != null)
            {
                el.setAttribute("syntax", n.getSyntax().toString());
                el.setAttribute("enumerated", String.valueOf(n.getSyntax().isEnumerated()));
            }
            if (n.isTableEntry())
                entries.addElement(n);
            byOid.put(el.getAttribute("oid"), el);
            Element parent = (Element)byOid.get(dotted(n.getOID(), n.getOID().length - 1));
            (parent != null ? parent : root).appendChild(el);
        }
        for (int i = 0; i < entries.size(); i++)
        {
            MibNode entry = (MibNode)entries.elementAt(i);
            Element el = (Element)byOid.get(dotted(entry.getOID(), entry.getOID().length));
            ((Element)el.getParentNode()).setAttribute("type", "table");
            Vector idx = entry.getIndexes(ops);
            StringBuffer names = new StringBuffer();
            for (int j = 0; idx != null && j < idx.size(); j++)
            {
                MibNode in = (MibNode)idx.elementAt(j);
                names.append(j > 0 ? " " : "").append(in.getLabel());
                Element ie = (Element)byOid.get(dotted(in.getOID(), in.getOID().length));
                if (ie != null)
                    ie.setAttribute("index", ie.getParentNode() == el ? "primary" : "foreign");
            }
            el.setAttribute("indexes", names.toString());
        }
        File out = new File(dir, module.getName() + ".xml");
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.getPath();
    }

    private static String dotted(int[] oid, int len)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++)
            sb.append('.').append(oid[i] & 0xffffffffL);
        return sb.toString();
    }

    /** Parses the MIB XML file and returns its tree (each node's user object is its Element). */
    public static synchronized DefaultMutableTreeNode parseAndCreateModel(String file)
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)loaded.get(file);
        if (root != null)
            return root;
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
            root = build(file, doc.getDocumentElement());
            loaded.put(file, root);
            return root;
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the MIB XML " + file + ": " + e);
            return null;
        }
    }

    private static DefaultMutableTreeNode build(String file, Element el)
    {
        DefaultMutableTreeNode t = new DefaultMutableTreeNode(el) {
            public String toString()
            {
                Element e = (Element)getUserObject();
                return e.getAttribute("name");
            }
        };
        if (el.getTagName().equals("node"))
            treeNodes.put(file + "#%" + el.getAttribute("name"), t);
        NodeList nl = el.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && ((Element)nl.item(i)).getTagName().equals("node"))
                t.add(build(file, (Element)nl.item(i)));
        return t;
    }

    /** The tree node of the URL "<file>#%<name>" (the file is read when needed), or null. */
    public static DefaultMutableTreeNode getTreeNodeByName(String url)
    {
        if (url == null || url.indexOf("#%") == -1)
            return null;
        parseAndCreateModel(url.substring(0, url.indexOf("#%")));
        return (DefaultMutableTreeNode)treeNodes.get(url);
    }

    public static Node getXmlElement(String url)
    {
        DefaultMutableTreeNode t = getTreeNodeByName(url);
        return t == null ? null : (Node)t.getUserObject();
    }

    /** As getXmlElement; a URL relative to the project ("mibs/...") is read under <project>/WebNMS. */
    public static Node getXmlElementForStudio(String url)
    {
        Node n = getXmlElement(url);
        if (n == null && url != null && url.startsWith("mibs/"))
            n = getXmlElement(com.adventnet.builder.projecthandling.CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath() + "/WebNMS/" + url);
        return n;
    }

    public static String getURLForNode(Element el)
    {
        for (Enumeration e = treeNodes.keys(); e.hasMoreElements(); )
        {
            Object url = e.nextElement();
            if (((DefaultMutableTreeNode)treeNodes.get(url)).getUserObject() == el)
                return (String)url;
        }
        return null;
    }

    public static String getIdentifier(Element el)
    {
        return el == null || !el.hasAttribute("oid") ? null : el.getAttribute("oid");
    }

    public static boolean isScalarElement(Element el) { return "scalar".equals(el.getAttribute("type")); }
    public static boolean isTableElement(Element el) { return "table".equals(el.getAttribute("type")); }
    public static boolean isColumnElement(Element el) { return "column".equals(el.getAttribute("type")); }
    public static boolean isPrimaryKey(Element el) { return "primary".equals(el.getAttribute("index")); }
    public static boolean isForeignKey(Element el) { return "foreign".equals(el.getAttribute("index")); }
    public static boolean isEnumerated(Element el) { return "true".equals(el.getAttribute("enumerated")); }

    /** The index columns (Elements) of a table, entry or column element. */
    public static Vector getIndexsForElement(Element el)
    {
        Vector v = new Vector();
        Element entry = el;
        if (isColumnElement(el))
            entry = (Element)el.getParentNode();
        else if (isTableElement(el))
            entry = getSubElement(el, "node");
        if (entry == null || entry.getAttribute("indexes").equals(""))
            return v;
        String[] names = entry.getAttribute("indexes").split(" ");
        NodeList all = el.getOwnerDocument().getElementsByTagName("node");
        for (int i = 0; i < names.length; i++)
            for (int j = 0; j < all.getLength(); j++)
                if (((Element)all.item(j)).getAttribute("name").equals(names[i]))
                    v.addElement(all.item(j));
        return v;
    }

    /** The first child element with the tag, or null. */
    public static Element getSubElement(Element el, String tag)
    {
        NodeList nl = el.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && ((Element)nl.item(i)).getTagName().equals(tag))
                return (Element)nl.item(i);
        return null;
    }

    /** Removes the child elements with the tag. */
    public static void removeChildren(Element el, String tag)
    {
        Element c;
        while ((c = getSubElement(el, tag)) != null)
            el.removeChild(c);
    }

    /** Expands and shows node in the tree. */
    public static void expandLoadedModule(JTree tree, DefaultMutableTreeNode node)
    {
        if (node == null)
            return;
        TreePath p = new TreePath(node.getPath());
        tree.expandPath(p);
        tree.scrollPathToVisible(p);
    }
}
