package com.adventnet.nms.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads an image from a URL and waits until it is loaded; null when it cannot be read.
 */
public class ImageConverter
{
    public static Image getImage(URL url)
    {
        if (url == null)
            return null;
        // ImageIcon waits for the load; a failed load leaves the width at -1, hence null.
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
        return (icon.getIconWidth() > 0) ? icon.getImage() : null;
    }
}
