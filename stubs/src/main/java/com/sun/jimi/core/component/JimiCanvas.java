// Stand-in for the Jimi image library's canvas: a component that loads an image from a URL
// (through the JDK's image readers) and paints it.
package com.sun.jimi.core.component;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class JimiCanvas extends JComponent
{
    private Image image;

    public JimiCanvas()
    {
    }

    /** Loads the image; a URL that is null or cannot be read leaves an empty 1x1 image. */
    public void setImageLocation(URL url)
    {
        try
        {
            image = url == null ? null : ImageIO.read(url);
        }
        catch (Exception e)
        {
            System.err.println("Cannot read image " + url + ": " + e);
            image = null;
        }
        if (image == null)
            image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        repaint();
    }

    public Image getImage()
    {
        return image;
    }

    protected void paintComponent(Graphics g)
    {
        if (image != null)
            g.drawImage(image, 0, 0, this);
    }
}
