package com.adventnet.nms.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads conf/mailer.conf: under the root element, MAIL_SERVER_DETAILS holds the children
 * SMTP_SERVER, USER_NAME and PASSWORD, and each notification element (BE_MEMORY_NOTIFICATION,
 * FE_MEMORY_NOTIFICATION, CLIENT_MEMORY_NOTIFICATION ...) the children FROM_ADDRESS,
 * TO_ADDRESS, SUBJECT and BODY; each child gives its value in the attribute "value". A file
 * that cannot be read gives empty tables (the error is printed).
 */
public class MailConfigParser
{
    private XMLNode root = null;

    private MailConfigParser(String file)
    {
        try
        {
            // Any exception leaves root null, and every lookup then gives an empty table.
            root = new XMLDataReader(file, false).getRootNode();
        }
        catch (Exception e)
        {
            System.err.println("Error reading the mailer configuration " + file + " : " + e.getMessage());
        }
    }

    public static MailConfigParser getInstance(String file)
    {
        // Each call builds a new parser, so the file is read again every time.
        return new MailConfigParser(file);
    }

    public Hashtable getMailServerDetails()
    {
        return getAllChildNodes("MAIL_SERVER_DETAILS");
    }

    /**
     * The children of the first element with the given name, as child name to value.
     */
    public Hashtable getAllChildNodes(String name)
    {
        Hashtable table = new Hashtable();
        if (root == null)
            return table;
        Vector nodes = root.getChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Only the first element with this name is read. The break below skips any later ones.
            if (node.getNodeType() != 1 || !name.equals(node.getNodeName()))
                continue;
            Vector children = node.getChildNodes();
            for (int j = 0; j < children.size(); j++)
            {
                XMLNode child = (XMLNode) children.elementAt(j);
                Object value = child.getAttribute("value");
                // Non-element children and children without a value are skipped. A repeated child
                // name keeps the last value.
                if (child.getNodeType() == 1 && value != null)
                    table.put(child.getNodeName(), value);
            }
            break;
        }
        return table;
    }
}
