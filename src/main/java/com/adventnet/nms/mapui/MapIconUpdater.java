package com.adventnet.nms.mapui;

import com.adventnet.nms.map.common.MapIconDataReader;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;

import java.net.URL;

/**
 * Reads the icon data of the map symbols (conf/mapIcon.data) again when the server says it has
 * changed, and redraws the maps.
 */
public class MapIconUpdater implements ResultEventListener
{
	/** the result event of the server that tells that mapIcon.data has changed */
	public static final int MAP_ICON_DATA_CHANGED = 42;

	private MapApplet app;

	public MapIconUpdater(MapApplet app)
	{
		this.app = app;
	}

	public void callBack(ResultEventObject event)
	{
		// Other result events are ignored. With no applet there is no document base to read the
		// file from.
		if(event.getEventType() != MAP_ICON_DATA_CHANGED || NmsClientUtil.applet == null)
		{
			return;
		}
		try
		{
			// The file is looked up one level above the client's document base.
			MapIconDataReader reader = new MapIconDataReader(new URL(NmsClientUtil.applet.getDocumentBase() + "../conf/mapIcon.data"));
			// The read types are merged in, so a type dropped from the file keeps its old icon
			// data.
			MapSymbolComponent.addObjTypes(reader.getObjTypes());
			MapApplet.updateAllMapAppletObjectsUI();
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.GetString("Error occurred while reading mapIcon.data :") + e);
		}
	}
}
