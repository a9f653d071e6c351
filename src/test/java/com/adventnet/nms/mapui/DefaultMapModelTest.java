package com.adventnet.nms.mapui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class DefaultMapModelTest
{
	private static Properties obj(String name, String x, String source, String dest)
	{
		Properties p = new Properties();
		p.setProperty("name", name);
		if(x != null)
		{
			p.setProperty("x", x);
			p.setProperty("y", "10");
		}
		if(source != null)
		{
			p.setProperty("source", source);
			p.setProperty("dest", dest);
		}
		return p;
	}

	/** A fetched map holds its symbols and links, places the unplaced symbols, and is drawn and hit. */
	@Test
	public void mapHoldsLaysOutAndHitsItsObjects()
	{
		Vector objects = new Vector();
		objects.addElement(obj("a", "300", null, null));
		objects.addElement(obj("b", null, null, null));
		objects.addElement(obj("c", null, null, null));
		objects.addElement(obj("a-b", null, "a", "b"));
		DefaultMapModel model = new DefaultMapModel();
		model.setMapData(obj("net.netmap", null, null, null), objects);
		assertEquals(3, model.getSymbols().size());
		MapLinkComponent link = model.getLinkByName("a-b");
		assertSame(model.getSymbolByName("b"), link.getDestObj());
		model.layoutMap();
		MapSymbolComponent b = model.getSymbolByName("b");
		MapSymbolComponent c = model.getSymbolByName("c");
		assertEquals(300, model.getSymbolByName("a").p.x);
		assertTrue(b.p.x != c.p.x || b.p.y != c.p.y);
		assertTrue(model.getWidth() >= 300);
		BasicMap map = new BasicMap();
		map.setModel(model);
		assertSame(c, map.getObjectAt(c.p.x + 5, c.p.y + 5));
	}

	/** Selecting objects tells the listeners of the map. */
	@Test
	public void selectionIsTold()
	{
		DefaultMapModel model = new DefaultMapModel();
		Vector objects = new Vector();
		objects.addElement(obj("a", "1", null, null));
		model.setMapData(obj("m", null, null, null), objects);
		final MapEvent[] got = new MapEvent[1];
		model.addMapListener(new MapListener()
		{
			public void changeMap(MapEvent event)
			{
				got[0] = event;
			}
		});
		Vector sel = new Vector();
		sel.addElement(model.getSymbolByName("a"));
		model.setSelectedSymbols(sel);
		assertNotNull(got[0]);
		assertEquals(MapEvent.SELECTION_CHANGED, got[0].getEventType());
		assertTrue(model.getSymbolByName("a").getSelected());
	}
}
