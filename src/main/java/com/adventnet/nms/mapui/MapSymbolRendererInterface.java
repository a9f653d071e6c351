package com.adventnet.nms.mapui;

import java.awt.Graphics;
import java.awt.image.ImageObserver;

/**
 * Draws the symbols of a map.
 */
public interface MapSymbolRendererInterface
{
	/**
	 * The observer is told as images load, so it can repaint.
	 */
	public void paint(Graphics g, MapSymbolComponent symbol, ImageObserver observer);

	/**
	 * Takes the parameters given with the renderer class in the map properties.
	 */
	public void setProperties(String params);
}
