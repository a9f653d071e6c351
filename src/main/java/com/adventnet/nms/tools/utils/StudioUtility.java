package com.adventnet.nms.tools.utils;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Helpers for the builder plug-in dialogs.
 */
public class StudioUtility
{
	private StudioUtility()
	{
	}

	/**
	 * Makes the Escape key of the dialog run the given cancel action.
	 */
	public static void setCancelAction(JDialog dialog, ActionListener cancel)
	{
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component of the dialog has focus.
		// "cancel" is the action command the listener receives.
		dialog.getRootPane().registerKeyboardAction(cancel, "cancel",
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
