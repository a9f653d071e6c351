package com.adventnet.nms.tools.menuconfigurator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of the user specific menu files: users / &lt;user&gt; / mapmenus and listmenus / files, each
 * node with a check box; a click toggles the box of the node (and of the nodes below it). Leaves
 * whose parent's box text is "mapmenus" or "listmenus" are the menu files.
 */
public class MenuPanel extends JPanel
{
	DefaultMutableTreeNode rootNode = null;
	JTree tree = null;

	public MenuPanel()
	{
		File users = new File(System.getProperty("user.dir") + File.separator + "users");
		rootNode = new FileNode(users);
		File[] userDirs = users.listFiles();
		// listFiles gives null when users is missing or not a directory, which leaves a tree with
		// the root only.
		for(int i = 0; userDirs != null && i < userDirs.length; i++)
		{
			if(!userDirs[i].isDirectory())
			{
				continue;
			}
			FileNode userNode = new FileNode(userDirs[i]);
			String[] kinds = {"mapmenus", "listmenus"};
			for(int k = 0; k < kinds.length; k++)
			{
				File dir = new File(userDirs[i], kinds[k]);
				File[] files = dir.listFiles();
				// A user without this directory gets no node for it, so a user node can have no
				// children.
				if(files == null)
				{
					continue;
				}
				FileNode dirNode = new FileNode(dir);
				for(int j = 0; j < files.length; j++)
				{
					// Only .xml files become leaves. Subdirectories are skipped.
					if(files[j].isFile() && files[j].getName().endsWith(".xml"))
					{
						dirNode.add(new FileNode(files[j]));
					}
				}
				userNode.add(dirNode);
			}
			rootNode.add(userNode);
		}
		tree = new JTree(rootNode);
		tree.setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus)
			{
				// Every node is a FileNode, as built above. Its check box stands in for the label,
				// and selection and focus are not shown. A transparent box lets the tree
				// background through.
				JCheckBox box = ((FileNode)value).getCheckBox();
				box.setOpaque(false);
				return box;
			}
		});
		tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path != null)
				{
					FileNode node = (FileNode)path.getLastPathComponent();
					// The new state is taken from the clicked node and pushed to its whole
					// subtree, so a mixed subtree becomes uniform.
					setChecked(node, !node.getCheckBox().isSelected());
					// The box state changes outside the tree model and no model event fires, so
					// the tree must be repainted.
					tree.repaint();
				}
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private void setChecked(FileNode node, boolean value)
	{
		node.getCheckBox().setSelected(value);
		for(int i = 0; i < node.getChildCount(); i++)
		{
			setChecked((FileNode)node.getChildAt(i), value);
		}
	}
}
