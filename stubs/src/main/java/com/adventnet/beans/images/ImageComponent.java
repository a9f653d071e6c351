// Stand-in for the UI beans' image component: a Swing component that shows an icon.
package com.adventnet.beans.images;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageComponent extends JLabel
{
    public void setImageIcon(ImageIcon icon)
    {
        setIcon(icon);
    }
}
