package com.adventnet.nms.tools.utils;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Turns an image location, a URL string ("file:///...", "jar:...") or a plain file name, into a
 * fully loaded Image.
 */
public class ImgConv
{
	private ImgConv()
	{
	}

	public static Image getImage(String location)
	{
		ImageIcon icon = null;
		try
		{
			icon = new ImageIcon(new URL(location));
		}
		catch(java.net.MalformedURLException mue)
		{
			// A string with no known protocol is taken as a file path.
			icon = new ImageIcon(location);
		}
		return icon.getImage();
	}
}
