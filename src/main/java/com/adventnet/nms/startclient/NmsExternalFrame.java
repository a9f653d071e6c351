package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A window of its own that a panel of the main panel is detached into, with a status line.
 */
public class NmsExternalFrame extends JFrame
{
	/**
	 * A single space rather than empty text, so the status line keeps the height of one line of
	 * text before the first message arrives.
	 */
	private JLabel status = new JLabel(" ");

	public NmsExternalFrame(String title, Component panel)
	{
		super(title);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		setSize(640, 480);
	}

	/**
	 * @param type the kind of message (NmsClientUtil.INFORMATION_COLOR, BROADCAST_COLOR ...),
	 * which gives its colors
	 */
	public void setTheText(String text, String type)
	{
		status.setText(text);
		// A JLabel is transparent by default, so the background color only shows once it is
		// opaque.
		status.setOpaque(true);
		status.setBackground(NmsClientUtil.getBGStatusColor(type));
		status.setForeground(NmsClientUtil.getFGStatusColor(type));
	}
}
