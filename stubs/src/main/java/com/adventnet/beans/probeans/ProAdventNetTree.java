// Stand-in for the UI beans' tree: a JTree of AdventNetTreeNodes with helpers to select, add,
// delete and expand nodes, showing each node's own icon.
package com.adventnet.beans.probeans;

import java.applet.Applet;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ProAdventNetTree extends JTree
{
    private boolean editOnDoubleClick;

    public ProAdventNetTree()
    {
        this(null);
    }

    public ProAdventNetTree(Applet applet)
    {
        super(new DefaultTreeModel(new AdventNetTreeNode("root")));
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, focus);
                ImageIcon icon = value instanceof AdventNetTreeNode ? ((AdventNetTreeNode)value).getIcon() : null;
                if (icon != null)
                    setIcon(icon);
                return this;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                TreePath p = getPathForLocation(e.getX(), e.getY());
                if (editOnDoubleClick && e.getClickCount() == 2 && p != null)
                    startEditingAtPath(p);
            }
        });
    }

    /** A new node (not yet in the tree). */
    public AdventNetTreeNode getNode(String name, String iconPath)
    {
        AdventNetTreeNode n = new AdventNetTreeNode(name);
        n.setIconPath(iconPath);
        return n;
    }

    public AdventNetTreeNode getSelectedNode()
    {
        TreePath p = getSelectionPath();
        return p == null ? null : (AdventNetTreeNode)p.getLastPathComponent();
    }

    public void selectNode(AdventNetTreeNode node)
    {
        TreePath p = new TreePath(node.getPath());
        setSelectionPath(p);
        scrollPathToVisible(p);
    }

    /** Reloads the model under the node (after children changed) and selects it. */
    public void reloadSelectNode(AdventNetTreeNode node)
    {
        ((DefaultTreeModel)getModel()).reload(node);
        selectNode(node);
    }

    /** Removes the selected node (not the root) and selects its parent. */
    public void deleteNode()
    {
        AdventNetTreeNode n = getSelectedNode();
        if (n == null || n.getParent() == null)
            return;
        AdventNetTreeNode parent = (AdventNetTreeNode)n.getParent();
        ((DefaultTreeModel)getModel()).removeNodeFromParent(n);
        selectNode(parent);
    }

    public void expandTree()
    {
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
    }

    public void setEditableOnDoubleClick(boolean flag)
    {
        editOnDoubleClick = flag;
        setEditable(flag);
        setToggleClickCount(flag ? 0 : 2);
    }

    /** Drag and drop of nodes within the tree. */
    public void setDragAndDropEnabled(boolean flag)
    {
        setDragEnabled(flag);
    }
}
