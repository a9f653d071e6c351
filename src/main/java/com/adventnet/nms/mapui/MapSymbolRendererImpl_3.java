package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 *  This class is used for rendering map symbols
 *
 */
public class MapSymbolRendererImpl_3 extends MapSymbolRendererImpl
{
	private char [] data ;

    private Hashtable statusImages = null;

    public MapSymbolRendererImpl_3()
    {
        this.storeImages();
    }

	/**
	 * Paints nothing for the shape and the severity part of the component
	 *
	 * @param g Graphics
	 * @param mapSymbol Map symbol to be rendered
	 * @param symbolStartPosition Starting position to render the symbol
	 * @param symbolSize Size of the symbol
	 * @param asymColor Color to render the asymmetric shapes
	 * @param severity Severity information to used to render the severity oval
	 */
	public void paintShapeAndSeverity(Graphics g, MapSymbolComponent mapSymbol, Point symbolStartPosition, Dimension symbolSize, Color asymColor, int severity)
	{
	
	}

    public void paintIcon(Graphics g, MapSymbolComponent mapSymbol, Point iconStartPosition, Dimension iconSize, ImageObserver comp, Image icon, boolean isAlarmToBeDrawn)
    {
        if (icon != null)
        {
            g.drawImage(icon, iconStartPosition.x, iconStartPosition.y, iconSize.width, iconSize.height, comp);
            // Overlay the severity image centred on the icon's top-left corner
            String severity = SeverityInfo.getInstance().getName(mapSymbol.getStatus());
            // Keys are severity names, so a name without an entry, or a table left empty by a
            // failed load, gives null here and no overlay is drawn.
            Image statusImage = (Image) statusImages.get(severity);
            if (statusImage != null)
            {
                int imgWidth = statusImage.getWidth(comp);
                int imgHeight = statusImage.getHeight(comp);
                // Subtracting half the image size puts the image's centre on the icon's top-left
                // corner.
                int imgX = iconStartPosition.x - imgWidth / 2;
                int imgY = iconStartPosition.y - imgHeight / 2;
                g.drawImage(statusImage, imgX, imgY, imgWidth, imgHeight, comp);
            }
        }
        if (isAlarmToBeDrawn)
        {
            g.setColor(Color.blue);
            // The stroke is saved and restored so later drawing on this Graphics keeps its
            // original pen.
            Stroke originalpen = ((Graphics2D) g).getStroke();
            Stroke dashedPen = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            ((Graphics2D) g).setStroke(dashedPen);
            // The frame extends 6 pixels beyond the icon on every side, hence 12 added to width
            // and height.
            g.drawRect(iconStartPosition.x - 6, iconStartPosition.y - 6, iconSize.width + 12, iconSize.height + 12);
            ((Graphics2D) g).setStroke(originalpen);
        }
    }

	/**
	 * Draw the string in blue without background or border, dropping newlines and tabs
	 *
	 * @param g Graphics
	 * @param mapSymbol Map symbol to be rendered
	 * @param labelText Label text to be rendered
	 * @param position Where the label has to be drawn
	 * @param stringFont Label font
	 */

	public void paintLabelString(Graphics g, MapSymbolComponent mapSymbol, String labelText, Point position, Font stringFont)
	{
		String labelTxt="";

		if( labelText == null )
		{
			return;
		}

		// Newlines and tabs are dropped before measuring, since the string width would not match
		// what drawString shows.
		for(int k=0;k<labelText.length();k++){
			if ((labelText.charAt(k)!='\n') && (labelText.charAt(k)!='\t')){
			labelTxt+=labelText.charAt(k);
			}
		}

		// Never true for labelTxt, which starts as an empty string; a null labelText already
		// returns above.
		if( labelTxt == null || stringFont == null )
		{
			return;
		}

		// Retrieve the label text. Truncate it if necessary. Append ...
		if( labelTxt.length() > MapConstants.MAX_LABEL_LENGTH )
		{
			labelTxt = labelTxt.substring( 0, MapConstants.MAX_LABEL_LENGTH ) + "...";
		}


		// Get the font and calculate the dimensions required
		FontMetrics metrics = g.getFontMetrics();
		int strWidth = metrics.stringWidth( labelTxt );
		int strHeight = metrics.getHeight();
		// Unlike the boxed variant there is no one-pixel shift, but the click rectangle still
		// keeps the 4-pixel padding.
		int strX = position.x - ( strWidth / 2 );
		int strY = position.y + strHeight - ( strHeight / 4 );

		int offSet = mapSymbol.getWidth( )/2;

	 	 g.setColor( Color.blue );

		//store the label dimensions to check if a mouse click was in the label region.

		mapSymbol.setLabelSize( new Rectangle( strX, position.y, strWidth + 4, strHeight - 1 ) );

		// Draw the label string.
		g.drawString( labelTxt, strX + 3, strY );
	}

    private void storeImages()
    {
        try
        {
            SeverityInfo severityVos = NmsClientUtil.severityInfo;
            Vector severityNames = severityVos.getNames();
            // One image is stored per severity name; a missing or unloadable image path falls back
            // to the default status image.
            int severityCount = severityNames.size();
            statusImages = new Hashtable();
            for (int i = 0; i < severityCount; i++)
            {
                String severityName = severityNames.elementAt(i).toString();
                Object imagePath = severityVos.getSeverityNode(severityName).getAttribute("IMAGE");
                String imagePathStr = "";
                if (imagePath != null)
                {
                    imagePathStr = imagePath.toString();
                }
                Image image = this.getImage(imagePathStr);
                if (image == null)
                {
                    image = this.getImage("./images/defaultstatus.png");
                }
                if (image != null)
                {
                    statusImages.put(severityName, image);
                }
            }
        }
        catch (Exception exp)
        {
            // Any failure stops loading; severities not yet stored have no image.
            exp.printStackTrace();
        }
    }

    private Image getImage(String fileName) throws Exception
    {
        if (NmsClientUtil.applet != null)
        {
            // The path is resolved relative to the parent of the applet's document base.
            URL url = new URL(NmsClientUtil.applet.getDocumentBase() + "../" + fileName);
            ImageIcon icon = NmsClientUtil.getImageIcon(url);
            if(icon == null)
            {
                return null;
            }
            return icon.getImage();
        }
        // Without an applet no image can load, so every severity, including the fallback, maps to
        // nothing.
        System.err.println("NMS Applet not yet initialized");
        return null;
    }
}
