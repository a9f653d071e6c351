// Stand-in for the studio's variable page: the variables a trap filter declares ("type name =
// expression"), listed under a tree root; the generated filter method declares them first.
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardInterface;
import com.adventnet.beans.probeans.AdventNetTreeNode;
import com.adventnet.beans.probeans.ProAdventNetTree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;

public class VariableDeclareScreen extends JPanel implements CardInterface, ActionListener
{
    private ProAdventNetTree tree = new ProAdventNetTree();
    private JButton add = new JButton("Add");
    private JButton delete = new JButton("Delete");

    public VariableDeclareScreen()
    {
        super(new BorderLayout());
        add(new JLabel("Variables (e.g. String host = pdu.getRemoteHost())"), BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(add);
        p.add(delete);
        add(p, BorderLayout.SOUTH);
        add.addActionListener(this);
        delete.addActionListener(this);
        tree.setModel(new DefaultTreeModel(new AdventNetTreeNode("variables")));
    }

    public void actionPerformed(ActionEvent e)
    {
        AdventNetTreeNode root = getRoot();
        if (e.getSource() == add)
        {
            String decl = JOptionPane.showInputDialog(this, "Declaration (type name = expression):");
            if (decl != null && !decl.trim().equals(""))
            {
                root.add(new AdventNetTreeNode(decl.trim()));
                tree.reloadSelectNode(root);
                tree.expandTree();
            }
        }
        else if (tree.getSelectedNode() != null && tree.getSelectedNode() != root)
            tree.deleteNode();
    }

    /** The root of the declarations (named "variables"). */
    public AdventNetTreeNode getRoot()
    {
        return (AdventNetTreeNode)tree.getModel().getRoot();
    }

    public void initialize(Object[] args)
    {
    }

    /** args[0]: a saved root of declarations to show. */
    public void show(Object[] args)
    {
        if (args != null && args.length > 0 && args[0] instanceof AdventNetTreeNode)
        {
            AdventNetTreeNode root = (AdventNetTreeNode)args[0];
            root.setUserObject("variables");
            tree.setModel(new DefaultTreeModel(root));
            tree.expandTree();
        }
    }

    public void disappear()
    {
    }

    public void destroy()
    {
    }
}
