package com.adventnet.nms.mapui;

import java.util.Vector;

/**
 * Places the symbols of a map that have no place of their own on a grid of the given rows and
 * columns (a count of 0 is computed from the number of symbols), with the given gaps.
 */
public class AutoLayout
{
	private String name;
	private int rows = 0;
	private int columns = 0;
	private int hgap = 40;
	private int vgap = 40;

	public AutoLayout()
	{
		this("grid");
	}

	public AutoLayout(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setRows(int rows)
	{
		this.rows = rows;
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	public void setHgap(int hgap)
	{
		this.hgap = hgap;
	}

	public void setVgap(int vgap)
	{
		this.vgap = vgap;
	}

	/**
	 * Places the symbols, anchored ones excepted unless all is set.
	 * @return the width and height the symbols take
	 */
	public java.awt.Dimension layout(Vector symbols, boolean all)
	{
		int n = symbols.size();
		// Columns come from columns, else from rows, else from the square root of the count. For
		// example, 10 symbols with rows 3 give (10+3-1)/3 = 4 columns; with neither set they give
		// ceil(sqrt(10)) = 4.
		int cols = columns > 0 ? columns : (rows > 0 ? (n + rows - 1) / rows : (int)Math.ceil(Math.sqrt(n)));
		// Keeps at least one column, so i % cols never divides by zero.
		cols = Math.max(1, cols);
		int width = 0;
		int height = 0;
		for(int i = 0; i < n; i++)
		{
			MapSymbolComponent s = (MapSymbolComponent)symbols.elementAt(i);
			// The gaps also come before the first cell: column 0 starts at hgap and row 0 at vgap.
			int x = hgap + (i % cols) * (s.dim.width + hgap);
			int y = vgap + (i / cols) * (s.dim.height + vgap);
			if(all || !s.getAnchored())
			{
				s.setLocation(x, y);
			}
			// Anchored symbols that keep their place still count in the size returned.
			width = Math.max(width, s.p.x + s.dim.width + hgap);
			height = Math.max(height, s.p.y + s.dim.height + vgap);
		}
		return new java.awt.Dimension(width, height);
	}
}
