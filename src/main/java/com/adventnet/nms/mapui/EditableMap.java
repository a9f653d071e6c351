package com.adventnet.nms.mapui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The map as the user works with it: the drawing (basicMap) with its scroll bars, a tool bar
 * with the zoom slider and the status of the map. Clicking selects the objects of the map
 * (with Ctrl, one more), dragging moves the selected symbols that are not anchored.
 */
public class EditableMap extends JPanel implements AdjustmentListener, ChangeListener
{
	public BasicMap basicMap = new BasicMap();
	public JScrollBar eastScroll = new JScrollBar(JScrollBar.VERTICAL, 0, 100, 0, 100);
	public JScrollBar southScroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 100, 0, 100);
	/** true while clicks on the map select objects */
	public boolean isDoubleClick = true;
	public DefaultMapModel model;

	private JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * The slider value is ten times the zoom ratio, so 10 is ratio 1.0 and the range 1 to 40
	 * covers 0.1 to 4.0.
	 */
	private JSlider zoomSlider = new JSlider(1, 40, 10);
	private JLabel status = new JLabel(" ");
	private MapApplet mapApplet;
	private int lastX;
	private int lastY;

	/**
	 * @param tool the tool the map is opened for (null for the map panel itself)
	 */
	public EditableMap(String documentBase, String tool)
	{
		setLayout(new BorderLayout());
		add(basicMap, BorderLayout.CENTER);
		add(eastScroll, BorderLayout.EAST);
		add(southScroll, BorderLayout.SOUTH);
		toolBar.add(new JLabel("Zoom"));
		toolBar.add(zoomSlider);
		toolBar.add(status);
		add(toolBar, BorderLayout.NORTH);
		eastScroll.addAdjustmentListener(this);
		southScroll.addAdjustmentListener(this);
		zoomSlider.addChangeListener(this);
		basicMap.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				select(e);
			}
		});
		basicMap.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				drag(e);
			}
		});
	}

	public void setMapApplet(MapApplet mapApplet)
	{
		this.mapApplet = mapApplet;
	}

	public void setModel(DefaultMapModel model)
	{
		this.model = model;
		basicMap.setModel(model);
		setupScrollBars();
	}

	public void setStatus(String text)
	{
		status.setText(text);
	}

	/**
	 * @param value ten times the zoom ratio
	 */
	public void setZoomSliderValue(int value)
	{
		// Out-of-range values are clamped rather than rejected. For example, 55 becomes 40 and 0
		// becomes 1.
		zoomSlider.setValue(Math.max(zoomSlider.getMinimum(), Math.min(zoomSlider.getMaximum(), value)));
	}

	public void hideToolBar()
	{
		toolBar.setVisible(false);
	}

	public void showToolBar()
	{
		toolBar.setVisible(true);
	}

	/**
	 * Fits the scroll bars to the size of the map and the view.
	 */
	public void setupScrollBars()
	{
		if(model == null)
		{
			return;
		}
		// Before layout the map is 0 pixels wide; the minimum of 1 keeps the scroll extents
		// positive.
		int w = Math.max(1, basicMap.getWidth());
		int h = Math.max(1, basicMap.getHeight());
		// The scrollable size is the map size, at least the view, times the zoom. For example,
		// width 500, view 400 and ratio 2 give 1000: visible 400, value 0 to 600.
		int mw = (int)(Math.max(model.getWidth(), w) * model.zoomRatio);
		int mh = (int)(Math.max(model.getHeight(), h) * model.zoomRatio);
		// The value is clamped so the view never starts past the end of the map.
		southScroll.setValues(Math.min(model.zoomX, Math.max(0, mw - w)), w, 0, Math.max(w, mw));
		eastScroll.setValues(Math.min(model.zoomY, Math.max(0, mh - h)), h, 0, Math.max(h, mh));
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		if(model == null)
		{
			return;
		}
		model.zoomX = southScroll.getValue();
		model.zoomY = eastScroll.getValue();
		basicMap.alterBuffer();
	}

	public void stateChanged(ChangeEvent e)
	{
		// Only a difference of at least one slider step zooms, so setting the slider to the
		// model's own ratio does not zoom again.
		if(model != null && Math.abs(model.zoomRatio * 10 - zoomSlider.getValue()) >= 1)
		{
			basicMap.Zoom(zoomSlider.getValue() / 10.0);
			setupScrollBars();
		}
	}

	private void select(MouseEvent e)
	{
		// Recorded before the early return so that a drag always starts from the press point.
		lastX = e.getX();
		lastY = e.getY();
		if(mapApplet == null || !isDoubleClick)
		{
			return;
		}
		MapSymbolComponent c = basicMap.getObjectAt(e.getX(), e.getY());
		// Without Ctrl, a press on empty space or on an unselected symbol replaces the selection,
		// while a press on a selected symbol keeps it so the group can be dragged.
		if((e.getModifiers() & InputEvent.CTRL_MASK) == 0 && (c == null || !c.getSelected()))
		{
			mapApplet.clearAllSelectedSymbols();
		}
		if(c != null)
		{
			if((e.getModifiers() & InputEvent.CTRL_MASK) != 0 && c.getSelected())
			{
				mapApplet.deSelectSelectedSymbol(c);
			}
			else
			{
				mapApplet.addSelectedSymbol(c);
			}
		}
		basicMap.alterBuffer();
	}

	private void drag(MouseEvent e)
	{
		if(mapApplet == null || model == null)
		{
			return;
		}
		// The move is truncated to map units, and lastX advances only by what was applied, so the
		// rest carries over. For example, at ratio 2 a 3-pixel move gives dx 1 and lastX +2.
		int dx = (int)((e.getX() - lastX) / model.zoomRatio);
		int dy = (int)((e.getY() - lastY) / model.zoomRatio);
		lastX += (int)Math.round(dx * model.zoomRatio);
		lastY += (int)Math.round(dy * model.zoomRatio);
		java.util.Vector selected = mapApplet.getSelectedSymbols();
		for(int i = 0; i < selected.size(); i++)
		{
			MapSymbolComponent s = (MapSymbolComponent)selected.elementAt(i);
			// Links and anchored symbols stay put; moved symbols never go below 0.
			if(!s.getAnchored() && !(s instanceof MapLinkComponent))
			{
				s.setLocation(Math.max(0, s.p.x + dx), Math.max(0, s.p.y + dy));
			}
		}
		basicMap.alterBuffer();
	}

	/**
	 * Lets go of the map panel and the model.
	 */
	public void removeReferences()
	{
		mapApplet = null;
		model = null;
		basicMap.model = null;
	}
}
