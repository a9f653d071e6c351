package com.adventnet.nms.mapui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The drawing of a map: its links and symbols, zoomed and scrolled as its model says, drawn
 * through a buffer that alterBuffer renews.
 */
public class BasicMap extends JComponent
{
	/** the property of the objects shown as their tool tip */
	static String toolTipProperty = "label";

	public DefaultMapModel model;
	public boolean loadingMap = false;
	public boolean paintNoMap = false;
	/**
	 * When set, the next alterBuffer restores the default cursor and clears this flag.
	 */
	public boolean setNormalCursor = false;

	private Image buffer;
	/**
	 * Never below 1.0.
	 */
	private double clipAllowanceFactor = 1.0;
	private MapSymbolRendererImpl defaultRenderer = new MapSymbolRendererImpl();

	public BasicMap()
	{
		setOpaque(true);
		// An empty text registers the component with the tool tip manager, so getToolTipText is
		// asked for the text at each point.
		setToolTipText("");
	}

	public static void setToolTipProperty(String property)
	{
		toolTipProperty = property;
	}

	public void setModel(DefaultMapModel model)
	{
		this.model = model;
		alterBuffer();
	}

	/**
	 * @return false when the text names no color
	 */
	public boolean setBackgroundColor(String color)
	{
		Color c = MapClientUtil.parseColor(color);
		if(c == null)
		{
			return false;
		}
		setBackground(c);
		return true;
	}

	/**
	 * How much larger than the view the drawn area is, e.g. "1.5".
	 */
	public void setClipAllowanceFactor(String factor)
	{
		try
		{
			// Values under 1 are raised to 1, and text that is not a number gives 1.
			clipAllowanceFactor = Math.max(1.0, Double.parseDouble(factor.trim()));
		}
		catch(NumberFormatException e)
		{
			clipAllowanceFactor = 1.0;
		}
	}

	/**
	 * Sets the zoom of the map (1 is the natural size).
	 */
	public void Zoom(double ratio)
	{
		if(model != null)
		{
			model.oldZoomRatio = model.zoomRatio;
			// A ratio of 0 or less is taken as 1.
			model.zoomRatio = ratio <= 0 ? 1 : ratio;
		}
		// Redraws even without a model, which then shows the placeholder text.
		alterBuffer();
	}

	/**
	 * Draws the map again at the next paint.
	 */
	public void alterBuffer()
	{
		// Dropping the buffer makes the next paint draw the map again from the model.
		buffer = null;
		if(setNormalCursor)
		{
			setCursor(Cursor.getDefaultCursor());
			setNormalCursor = false;
		}
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		// Kept at least 1 by 1, so a component that has no size yet still asks for an image.
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		// The map is drawn again only when the buffer was dropped or the size changed; otherwise
		// the last drawing is copied.
		if(buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h)
		{
			buffer = createImage(w, h);
			// createImage gives null while the component is not displayable, and nothing is
			// painted then.
			if(buffer == null)
			{
				return;
			}
			Graphics bg = buffer.getGraphics();
			bg.setColor(getBackground());
			bg.fillRect(0, 0, w, h);
			if(loadingMap || paintNoMap || model == null)
			{
				bg.setColor(Color.black);
				bg.drawString(loadingMap ? "Loading map..." : "No map", 20, 20);
			}
			else
			{
				drawMap((Graphics2D)bg);
			}
			bg.dispose();
		}
		g.drawImage(buffer, 0, 0, this);
	}

	private void drawMap(Graphics2D g)
	{
		// Scrolling comes before scaling, so zoomX and zoomY are in zoomed pixels; getObjectAt
		// undoes the same order. For example, at ratio 2 with zoomX 100, screen x 300 is map x
		// 200.
		g.translate(-model.zoomX, -model.zoomY);
		g.scale(model.zoomRatio, model.zoomRatio);
		// Links are drawn first so the symbols lie on top of them.
		Vector links = model.getVisibleLinks();
		for(int i = 0; i < links.size(); i++)
		{
			MapLinkComponent l = (MapLinkComponent)links.elementAt(i);
			if(model.mapLinkRenderer != null)
			{
				model.mapLinkRenderer.paint(g, l);
			}
			else
			{
				MapSymbolComponent s = l.getSourceObj();
				MapSymbolComponent d = l.getDestObj();
				g.setColor(l.getSelected() ? Color.blue : Color.darkGray);
				// Without a link renderer, a line joins the centres of both ends, and a selected
				// link is drawn in blue.
				g.drawLine(s.p.x + s.dim.width / 2, s.p.y + s.dim.height / 2, d.p.x + d.dim.width / 2, d.p.y + d.dim.height / 2);
			}
		}
		Vector symbols = model.getVisibleSymbols();
		MapSymbolRendererInterface renderer = model.mapSymbolRenderer != null ? model.mapSymbolRenderer : defaultRenderer;
		for(int i = 0; i < symbols.size(); i++)
		{
			renderer.paint(g, (MapSymbolComponent)symbols.elementAt(i), this);
		}
	}

	/**
	 * The object of the view under the point of the component, or null.
	 */
	public MapSymbolComponent getObjectAt(int x, int y)
	{
		if(model == null)
		{
			return null;
		}
		int mx = (int)((x + model.zoomX) / model.zoomRatio);
		int my = (int)((y + model.zoomY) / model.zoomRatio);
		Vector symbols = model.getVisibleSymbols();
		// Searched from the last symbol drawn, so the one on top wins. Links are tried only when
		// no symbol is hit.
		for(int i = symbols.size() - 1; i >= 0; i--)
		{
			MapSymbolComponent s = (MapSymbolComponent)symbols.elementAt(i);
			if(s.contains(mx, my))
			{
				return s;
			}
		}
		Vector links = model.getVisibleLinks();
		for(int i = 0; i < links.size(); i++)
		{
			MapSymbolComponent l = (MapSymbolComponent)links.elementAt(i);
			if(l.contains(mx, my))
			{
				return l;
			}
		}
		return null;
	}

	public String getToolTipText(MouseEvent e)
	{
		MapSymbolComponent c = getObjectAt(e.getX(), e.getY());
		// No tool tip where there is no object. The text is the object's toolTipProperty, which is
		// label unless set otherwise.
		return c == null ? null : c.getUserProperty(toolTipProperty);
	}
}
