// Stand-in for the UI beans' tree node: a tree node that may carry its own icon.
package com.adventnet.beans.probeans;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class AdventNetTreeNode extends DefaultMutableTreeNode
{
    private String iconPath;

    public AdventNetTreeNode(Object userObject)
    {
        super(userObject);
    }

    public void setIconPath(String path)
    {
        iconPath = path;
    }

    /** The node's icon, or null when it has none or the file cannot be read. */
    public ImageIcon getIcon()
    {
        return iconPath == null || !new java.io.File(iconPath).exists() ? null : new ImageIcon(iconPath);
    }
}
