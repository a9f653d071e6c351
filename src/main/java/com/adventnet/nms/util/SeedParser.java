package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Reads the discovery seed file (conf/seed.file) and finds its nodes by name.
 */
public class SeedParser
{
    private XMLNode root;

    public SeedParser(XMLNode root)
    {
        this.root = root;
    }

    public SeedParser(String seedFile)
    {
        // No validation; a seed file that cannot be read or parsed throws IllegalArgumentException
        // from XMLDataReader.
        this(new XMLDataReader(seedFile, false).getRootNode());
    }

    /**
     * The nodes with the given name, the root included, in document order.
     */
    public Vector getXMLNode(String name)
    {
        Vector found = new Vector();
        collect(root, name, found);
        return found;
    }

    private void collect(XMLNode node, String name, Vector found)
    {
        // A null root gives an empty result.
        if (node == null)
            return;
        // Only elements match, though comment and text nodes are walked too.
        if (node.getNodeType() == 1 && name.equals(node.getNodeName()))
            found.addElement(node);
        Vector children = node.getChildNodes();
        for (int i = 0; i < children.size(); i++)
            collect((XMLNode) children.elementAt(i), name, found);
    }
}
