package com.adventnet.nms.startclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MainPanelTest
{
	public static class HelloPanel extends AbstractBaseNmsPanel
	{
		boolean started;

		public void start()
		{
			started = true;
		}
	}

	/** The main panel opens the panel class of a tree key once, starts it and keeps it. */
	@Test
	public void opensThePanelsOfItsTree()
	{
		NmsMainApplet applet = new NmsMainApplet();
		MainPanel mp = new MainPanel(applet);
		MainPanel.keyTreeList.put("Hello", HelloPanel.class.getName());
		HelloPanel p = (HelloPanel)mp.openPanel("Hello");
		assertEquals(true, p.started);
		assertSame(p, mp.openPanel("Hello"));
		assertNull(mp.openPanel("Nothing"));
	}
}
