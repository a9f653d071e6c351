package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class is used for rendering map symbols
 *
 */
public class MapSymbolRendererImpl_2 extends MapSymbolRendererImpl_3
{

	/**
	 * Draw the string on a white background with a black border
	 *
	 * @param g Graphics
	 * @param mapSymbol Map symbol to be rendered
	 * @param labelText Label text to be rendered
	 * @param position Where the label has to be drawn
	 * @param stringFont Label font
	 */
	public void paintLabelString(Graphics g, MapSymbolComponent mapSymbol, String labelText, Point position, Font stringFont)
	{
		// A null label or font paints nothing and leaves the stored label size unchanged.
		if( labelText == null || stringFont == null )
		{
			return;
		}

		// Retrieve the label text. Truncate it if necessary. Append ...
		if( labelText.length() > MapConstants.MAX_LABEL_LENGTH )
		{
			// The result can be three characters longer than MAX_LABEL_LENGTH; the box below is
			// sized from this truncated text.
			labelText = labelText.substring( 0, MapConstants.MAX_LABEL_LENGTH ) + "...";
		}

		// Get the font and calculate the dimensions required
		FontMetrics metrics = g.getFontMetrics();
		int strWidth = metrics.stringWidth( labelText );
		int strHeight = metrics.getHeight();
		// Centres the text on position.x, shifted one pixel left; for a 40-pixel string at x=100
		// the box starts at 79.
		int strX = position.x - ( strWidth / 2 )-1;
		// Baseline sits three quarters of the line height below the box top; with height 16 that
		// is position.y + 12.
		int strY = position.y + strHeight - ( strHeight / 4 );

		// Fill the background of the string where it has to be drawn and draw rectangle around it.

		g.setColor( Color.white );
		// The box is 4 pixels wider than the text so the 3-pixel text inset leaves a margin on
		// both sides.
		g.fillRect( strX, position.y, strWidth + 4, strHeight - 1 );

		g.setColor( Color.black );
		// The border uses the same rectangle as the fill so it frames the background exactly.
		g.drawRect( strX, position.y, strWidth + 4, strHeight - 1 );

		//store the label dimensions to check if a mouse click was in the label region.

		mapSymbol.setLabelSize( new Rectangle( strX, position.y, strWidth + 4, strHeight - 1 ) );

		// Draw the label string.
		g.drawString( labelText, strX + 3, strY );
	}
}
