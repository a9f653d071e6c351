package com.adventnet.nms.tools.utils;

import javax.swing.JToggleButton;

/**
 * A toggle button of a preview screen: it stays pressed while its preview is shown, and is meant
 * to sit in a ButtonGroup with the other preview buttons.
 */
public class PreviewButton extends JToggleButton
{
	public PreviewButton()
	{
		super();
		// No focus rectangle is drawn over the pressed look.
		setFocusPainted(false);
	}
}
