package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Keeps the client's tree in step with the panel changes the FE reports through the generic
 * session (add 11, insert 12, remove 13, modify 14, move 15): each result gives a success flag,
 * the node id, its parent's id and the node's properties (Properties text; NODE-INDEX is its
 * place under the parent).
 */
public class GenericClient implements ResultEventListener
{
    static final int ADD_PANEL = 11;
    static final int INSERT_PANEL = 12;
    static final int REMOVE_PANEL = 13;
    static final int MODIFY_PANEL = 14;
    static final int MOVE_PANEL = 15;

    public void callBack(ResultEventObject event)
    {
        int type = event.getEventType();
        // Only panel events 11 to 15 are handled; other results of the session are ignored.
        if (type < ADD_PANEL || type > MOVE_PANEL)
            return;
        try
        {
            // The result data is a success flag, then the node id, parent id and message as UTF
            // strings.
            DataInputStream in = new DataInputStream(event.getResultEventData());
            // A failed change leaves the tree as it is.
            if (!in.readBoolean())
                return;
            final String name = in.readUTF();
            final String parent = in.readUTF();
            String message = in.readUTF();
            final Properties props = new Properties();
            // OK and Sorry carry no properties. Other messages are Properties text, turned back
            // into ISO-8859-1 bytes as Properties.load reads them.
            if (!message.equals("OK") && !message.equals("Sorry"))
                props.load(new ByteArrayInputStream(message.getBytes("ISO-8859-1")));
            final int op = type;
            // The tree is changed only on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateTree(op, name, parent, props);
                }
            });
        }
        catch (Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Error in updating the tree : ") + e);
        }
    }

    void updateTree(int type, String name, String parentId, Properties props)
    {
        // With no tree yet, the change is dropped.
        JTree tree = NmsUiAPI.getNmsTree();
        if (tree == null)
            return;
        XMLNode node = NmsUiAPI.findNode(name);
        boolean changed = false;
        // A move detaches the node here and attaches the same object below, so it keeps its
        // attributes and children.
        if (type == REMOVE_PANEL || type == MOVE_PANEL)
        {
            if (changed = (node != null && node.getParentNode() != null))
                node.getParentNode().deleteChildNode(node);
            if (type == REMOVE_PANEL)
                node = null;
        }
        if (type == MODIFY_PANEL && node != null)
        {
            changed = true;
            // Each property sent overwrites the attribute of that name; attributes not sent are
            // kept.
            for (Enumeration e = props.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                node.setAttribute((String) key, props.get(key));
            }
        }
        if (type == ADD_PANEL || type == INSERT_PANEL || type == MOVE_PANEL)
        {
            XMLNode parent = NmsUiAPI.findNode(parentId);
            // Only a node not already in the tree is attached, so a repeated add or insert changes
            // nothing.
            if (parent != null && (node == null || node.getParentNode() == null))
            {
                if (node == null)
                {
                    // The ID is set after the sent properties, so it overrides any ID among them.
                    node = new XMLNode();
                    node.setNodeName("NODE");
                    node.setNodeType(1);
                    node.getAttributeList().putAll(props);
                    node.setAttribute("ID", name);
                }
                node.setParentNode(parent);
                Vector children = parent.getChildNodes();
                // The index defaults to the end. With 5 children, NODE-INDEX 9 gives 5 and -2
                // gives 0; a missing or non-numeric one keeps the end.
                int index = children.size();
                try
                {
                    index = Math.min(index, Integer.parseInt(props.getProperty("NODE-INDEX")));
                }
                catch (Exception e)
                {
                }
                children.insertElementAt(node, Math.max(index, 0));
                changed = true;
            }
        }
        // a change the client made itself is in the tree already, and keeps the tree as it is shown
        if (!changed)
            return;
        // A modify refreshes just that node; structural changes reload the whole model, and other
        // models get updateUI.
        if (tree.getModel() instanceof DefaultTreeModel && type == MODIFY_PANEL)
            ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
        else if (tree.getModel() instanceof DefaultTreeModel)
            ((DefaultTreeModel) tree.getModel()).reload();
        else
            tree.updateUI();
    }
}
