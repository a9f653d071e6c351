package com.adventnet.nms.runtimeconfig;

import com.adventnet.nms.util.CommonBuilderUIInterface;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * The UI services of the configuration screens when they run as a stand-alone tool (the
 * Discovery Configurator) rather than inside the client: plain fonts and cursors, centring on the
 * screen, and images read from images/runtimeadmin under the working directory.
 */
public class CommonBuilderUIStandAloneImpl extends CommonBuilderUIInterface
{
	private Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
	private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Font font = new Font("Dialog", Font.PLAIN, 12);

	public void initialize(Properties props)
	{
		// Without FONT_SIZE the 12-point Dialog font stays; a value that is not an integer throws
		// NumberFormatException.
		if(props != null && props.getProperty("FONT_SIZE") != null)
		{
			font = new Font("Dialog", Font.PLAIN, Integer.parseInt(props.getProperty("FONT_SIZE").trim()));
		}
	}

	public Font getFont()
	{
		return font;
	}

	public void centerWindow(Component component)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = component.getSize();
		// Clamped at 0 so a window larger than the screen keeps its top-left corner visible; e.g.
		// a 1280-wide screen and a 1400-wide window give x = 0.
		component.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}

	public void setBusyCursor(Component component)
	{
		if(component != null)
		{
			// The parent gets the cursor too, so it also shows over the container around the
			// component.
			if(component.getParent() != null)
			{
				component.getParent().setCursor(busyCursor);
			}
			component.setCursor(busyCursor);
		}
	}

	public void setDefaultCursor(Component component)
	{
		if(component != null)
		{
			if(component.getParent() != null)
			{
				component.getParent().setCursor(normalCursor);
			}
			component.setCursor(normalCursor);
		}
	}

	public ImageIcon getImage(String nmsResource)
	{
		return getImage(nmsResource, "images" + File.separator + "runtimeadmin");
	}

	/**
	 * The image nmsResource in the directory relativePath under the working directory.
	 */
	public ImageIcon getImage(String nmsResource, String relativePath)
	{
		// Resolved against user.dir, so the result depends on the directory the program was
		// started from.
		return new ImageIcon(System.getProperty("user.dir") + File.separator + relativePath + File.separator + nmsResource);
	}
}
