package com.adventnet.management.util;

import java.util.Vector;

/**
 * A small Vector for listener lists.
 */
public class MiniVector extends Vector
{
	public MiniVector()
	{
		// Initial capacity 2 instead of Vector's default of 10; it still grows as needed.
		super(2);
	}
}
