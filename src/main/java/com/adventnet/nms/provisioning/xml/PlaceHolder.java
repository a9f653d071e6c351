package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;

import org.w3c.dom.Element;

/**
 * Keeps the original values of the attributes that hold $ tokens (or a copy of a Script)
 * so that they can be filled in again when a stage is processed another time.
 */
public class PlaceHolder extends BaseElement
{
	public PlaceHolder() throws InvalidTemplateException
	{
		// Starts as an empty PlaceHolder element; the saved attribute values or Script copy are
		// added afterwards.
		super.element = newElement("PlaceHolder");
	}
}
