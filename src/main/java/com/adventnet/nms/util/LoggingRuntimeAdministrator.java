package com.adventnet.nms.util;

import java.io.File;
import java.util.Vector;

/**
 * Reads and changes the logging configuration (conf/logging_parameters.conf under the root
 * directory) while the server runs: a changed node is written back and the logging set up again
 * from the file.
 */
public class LoggingRuntimeAdministrator
{
    private static final String CONF_FILE = "conf" + File.separator + "logging_parameters.conf";

    private String fileName()
    {
        return new File(PureUtils.rootDir, CONF_FILE).getPath();
    }

    public XMLNode getLoggingRootNode()
    {
        // The file is read again on every call.
        return new XMLDataReader(fileName(), false, true).getRootNode();
    }

    /**
     * Each child of wrapper replaces the node of the file with the same name (and, for LOG_USER
     * nodes, the same FileName); a node with no match is added.
     */
    public synchronized void modifyNode(XMLNode wrapper)
    {
        // The file is read fresh, so every node not replaced below is written back as it is on
        // disk.
        XMLNode root = getLoggingRootNode();
        Object[] changed = wrapper.getChildNodes().toArray();
        for (int i = 0; i < changed.length; i++)
        {
            XMLNode node = (XMLNode) changed[i];
            Vector children = root.getChildNodes();
            int index = -1;
            // Only the first matching node is replaced.
            for (int j = 0; j < children.size() && index < 0; j++)
            {
                XMLNode old = (XMLNode) children.elementAt(j);
                // Type 1 is an element node. FileName values go through String.valueOf, so two
                // LOG_USER nodes without a FileName match each other.
                if (old.getNodeType() == 1 && old.getNodeName().equals(node.getNodeName())
                    && (!"LOG_USER".equals(node.getNodeName()) || String.valueOf(node.getAttribute("FileName")).equals(String.valueOf(old.getAttribute("FileName")))))
                    index = j;
            }
            node.setParentNode(root);
            if (index >= 0)
                children.setElementAt(node, index);
            else
                children.addElement(node);
        }
        // The file is written before init so that the logging is set up from the new content.
        new XMLDataWriter(fileName(), root);
        NmsLogMgr.init(PureUtils.rootDir, CONF_FILE);
    }
}
