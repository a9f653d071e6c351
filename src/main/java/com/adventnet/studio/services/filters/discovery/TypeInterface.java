package com.adventnet.studio.services.filters.discovery;

import java.util.Vector;

/*
* This interface is implemented by the classes which show the GUI for each type of discovery.
*/

public interface TypeInterface
{
	/**
	 * Implementations may reset their components as a side effect.
	 */
	public Vector getRequiredData();
	public void setRequiredData(Vector vector);
	/**
	 * Returns false when input is incomplete; implementations may show a status message.
	 */
	public boolean isValidationSuccess();
}
