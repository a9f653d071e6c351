package com.adventnet.beans.threshold;

import java.util.EventListener;

/**
 * A graph of a table model, told to read the data again when it changes.
 */
public interface GraphListener extends EventListener
{
	/**
	 * Takes no arguments, so the graph must read the new data from its model itself.
	 */
	public void setData();
}
