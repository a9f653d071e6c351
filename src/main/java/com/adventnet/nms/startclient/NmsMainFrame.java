package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The main window of the client, holding its MainPanel, with the menus of the user's framemenu.xml.
 */
public class NmsMainFrame extends JFrame
{
	public MainPanel mp;

	public NmsMainFrame(NmsMainApplet applet)
	{
		super(applet.getParameter("TITLE") == null ? "Network Management Client" : applet.getParameter("TITLE"));
		setName("NmsMainFrame");
		// The main panel must exist before the menu bar, which it builds.
		mp = new MainPanel(applet);
		setContentPane(mp);
		setJMenuBar(mp.createFrameMenuBar());
		setSize(1000, 700);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing this window closes the whole client through NmsClientUtil, not just the
				// frame.
				NmsClientUtil.closeTheClient();
			}
		});
	}
}
