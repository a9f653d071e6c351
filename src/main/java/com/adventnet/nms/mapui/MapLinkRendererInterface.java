package com.adventnet.nms.mapui;

import java.awt.Graphics;

/**
 * Draws the links of a map.
 */
public interface MapLinkRendererInterface
{
	public void paint(Graphics g, MapLinkComponent link);

	/**
	 * Takes the parameter text of the renderer; its form is up to the renderer.
	 */
	public void setProperties(String params);
}
