package com.adventnet.nms.tools.deployment;

import javax.swing.JPanel;

/**
 * One screen of the deployment wizards; added records whether the screen is already in the
 * wizard's card layout.
 */
public class CardPanel extends JPanel
{
	/**
	 * Starts false. Nothing in this class changes it.
	 */
	public boolean added = false;
}
