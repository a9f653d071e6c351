package com.adventnet.nms.tools.utils;

import javax.swing.JTextArea;

/**
 * Appends printed characters to a text area and keeps the newest text in view.
 */
public class PrintToTextArea
{
	private JTextArea area = null;

	public PrintToTextArea(JTextArea area)
	{
		this.area = area;
	}

	public void print(char c)
	{
		area.append(String.valueOf(c));
		// Moving the caret to the end scrolls the area to the newest text.
		area.setCaretPosition(area.getDocument().getLength());
	}
}
