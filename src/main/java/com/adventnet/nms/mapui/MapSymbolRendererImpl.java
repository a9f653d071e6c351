package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Draws a symbol: a shape in the color of its severity, its icon, and its label below it.
 * Subclasses change one of the three parts.
 */
public class MapSymbolRendererImpl implements MapSymbolRendererInterface
{
	/**
	 * The cache is shared by all renderers, keyed by icon name, and never cleared. A failed load
	 * is not stored, so it is tried again on each paint.
	 */
	private static Hashtable icons = new Hashtable();
	protected String params;

	public void setProperties(String params)
	{
		this.params = params;
	}

	public void paint(Graphics g, MapSymbolComponent symbol, ImageObserver observer)
	{
		Point position = symbol.p;
		Dimension size = symbol.dim;
		Color color = Color.gray;
		try
		{
			// Any failure looking up the severity color leaves the symbol gray.
			color = SeverityInfo.getInstance().getColor(symbol.getStatus());
		}
		catch(Exception e)
		{
			color = Color.gray;
		}
		// The order matters: the shape first, then the icon over it, then the label.
		paintShapeAndSeverity(g, symbol, position, size, color, symbol.getStatus());
		paintIcon(g, symbol, position, size, observer, getIcon(symbol.getIconName()), symbol.getSelected());
		Font font = g.getFont();
		// The label's anchor is the symbol's centre, 2 pixels below it. At (100,50) with 32 by 32
		// the anchor is (116,84).
		paintLabelString(g, symbol, symbol.getLabel(), new Point(position.x + size.width / 2, position.y + size.height + 2), font);
	}

	/**
	 * Fills the area of the symbol with the color of its severity.
	 */
	public void paintShapeAndSeverity(Graphics g, MapSymbolComponent mapSymbol, Point symbolStartPosition, Dimension symbolSize, Color asymColor, int severity)
	{
		g.setColor(asymColor == null ? Color.gray : asymColor);
		g.fillOval(symbolStartPosition.x, symbolStartPosition.y, symbolSize.width, symbolSize.height);
		g.setColor(Color.black);
		g.drawOval(symbolStartPosition.x, symbolStartPosition.y, symbolSize.width, symbolSize.height);
	}

	/**
	 * Draws the icon over the shape; a selected symbol gets a frame.
	 */
	public void paintIcon(Graphics g, MapSymbolComponent mapSymbol, Point iconStartPosition, Dimension iconSize, ImageObserver comp, Image icon, boolean isAlarmToBeDrawn)
	{
		if(icon != null)
		{
			g.drawImage(icon, iconStartPosition.x, iconStartPosition.y, iconSize.width, iconSize.height, comp);
		}
		if(isAlarmToBeDrawn)
		{
			g.setColor(Color.blue);
			// The frame lies 3 pixels outside the icon on every side.
			g.drawRect(iconStartPosition.x - 3, iconStartPosition.y - 3, iconSize.width + 6, iconSize.height + 6);
		}
	}

	/**
	 * Draws the label centred below the symbol, cut to MAX_LABEL_LENGTH characters.
	 */
	public void paintLabelString(Graphics g, MapSymbolComponent mapSymbol, String labelText, Point position, Font stringFont)
	{
		if(labelText == null || stringFont == null)
		{
			return;
		}
		if(labelText.length() > MapConstants.MAX_LABEL_LENGTH)
		{
			labelText = labelText.substring(0, MapConstants.MAX_LABEL_LENGTH) + "...";
		}
		FontMetrics metrics = g.getFontMetrics();
		int strWidth = metrics.stringWidth(labelText);
		int strHeight = metrics.getHeight();
		int strX = position.x - strWidth / 2;
		g.setColor(Color.black);
		// The baseline sits three quarters of the line height below the anchor: a height of 16
		// gives y + 12.
		g.drawString(labelText, strX, position.y + strHeight - strHeight / 4);
		// The label's area is recorded so MapSymbolComponent.contains counts clicks on the label.
		mapSymbol.setLabelSize(new Rectangle(strX, position.y, strWidth, strHeight));
	}

	/**
	 * The image of the icon file (under the images of the client), read once.
	 */
	protected Image getIcon(String iconName)
	{
		if(iconName == null || NmsClientUtil.applet == null)
		{
			return null;
		}
		Image image = (Image)icons.get(iconName);
		if(image == null)
		{
			try
			{
				// A name without "images/" gets it in front: "router.png" becomes
				// "images/router.png".
				String path = iconName.indexOf("images/") == -1 ? "images/" + iconName : iconName;
				ImageIcon icon = NmsClientUtil.getImageIcon(new URL(NmsClientUtil.applet.getDocumentBase() + "../" + path));
				if(icon != null)
				{
					image = icon.getImage();
					icons.put(iconName, image);
				}
			}
			catch(Exception e)
			{
				image = null;
			}
		}
		return image;
	}
}
