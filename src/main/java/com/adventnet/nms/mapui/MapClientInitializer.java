package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * The connection of the map panel to the map service of the FE ("MAP_CLIENT"): it fetches the
 * maps into models kept in cacheMapTable, sends the changes of maps and managed objects, and
 * tells the MapModelListeners when a map is loaded, changed or deleted. A request is the
 * MapConstants code, the user and the map name, then the data of the request.
 */
public class MapClientInitializer implements SocketConnection
{
	public static final String MAP_ID = "MAP_CLIENT";

	/** the models of the maps fetched, by map name */
	public static Hashtable cacheMapTable = new Hashtable();
	/** the layouts of the maps, by name */
	public static Hashtable mapLayouts = new Hashtable();
	/** the connection of the map panel */
	public static MapClientInitializer masclient = null;
	/** the map panel that keeps the tree of the maps */
	public static MapApplet mapp = null;

	public boolean connected = false;
	/** the map panel shown */
	public MapApplet app;

	private Vector modelListeners = new Vector();

	static
	{
		// The built-in layouts: "grid" unrestricted, "row" one row, "column" one column.
		AutoLayout grid = new AutoLayout("grid");
		mapLayouts.put(grid.getName(), grid);
		AutoLayout row = new AutoLayout("row");
		row.setRows(1);
		mapLayouts.put(row.getName(), row);
		AutoLayout column = new AutoLayout("column");
		column.setColumns(1);
		mapLayouts.put(column.getName(), column);
	}

	/**
	 * Registers for the map answers of the FE and learns the names of the maps of the user.
	 */
	public MapClientInitializer(MapApplet app, JApplet applet)
	{
		this.app = app;
		// Static: the last map panel constructed becomes the one every other panel uses.
		masclient = this;
		mapp = app;
		// Without the common socket, connected stays false, every send is dropped and syncVector
		// answers an empty vector.
		if(PureClientUtils.commonSocket != null)
		{
			PureClientUtils.commonSocket.registerForResponses(this, MAP_ID);
			connected = true;
			Vector maps = syncVector(MapConstants.GET_MAP_NAMES, null);
			for(int i = 0; i < maps.size(); i++)
			{
				String map = (String)maps.elementAt(i);
				// Only maps not known yet get their label registered.
				if(!MapApplet.doesTheMapExist(map))
				{
					MapApplet.updateMapNameVsLabel(map, app.getLabelForMap(map));
				}
			}
		}
	}

	public static AutoLayout getLayoutInstanceByKeyName(String name)
	{
		return name == null ? null : (AutoLayout)mapLayouts.get(name);
	}

	public void addModelListener(MapModelListener listener)
	{
		if(!modelListeners.contains(listener))
		{
			modelListeners.addElement(listener);
		}
	}

	private void fireModelEvent(final MapModelEvent event)
	{
		// Listeners run later on the event thread, not inside receive. A copy is iterated so that
		// a listener may add listeners meanwhile.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Vector v = (Vector)modelListeners.clone();
				for(Enumeration e = v.elements(); e.hasMoreElements();)
				{
					((MapModelListener)e.nextElement()).changeModel(event);
				}
			}
		});
	}

	//============================== requests ==============================

	/**
	 * The model of the map; a map not fetched yet is asked for, and its model is filled when
	 * the answer comes (MapModelEvent MAP_LOADED).
	 */
	public DefaultMapModel getMapModel(String mapName, boolean updateMapTable)
	{
		// The empty model is cached before asking, so repeated calls while the answer is pending
		// send nothing more and later get the same object, filled in place.
		DefaultMapModel model = (DefaultMapModel)cacheMapTable.get(mapName);
		if(model == null)
		{
			model = new DefaultMapModel();
			model.name = mapName;
			cacheMapTable.put(mapName, model);
			refreshMap(mapName);
		}
		return model;
	}

	/**
	 * Fetches the map again.
	 */
	public void refreshMap(String mapName)
	{
		send(MapConstants.GET_MAPS, mapName, null, null);
	}

	/**
	 * Fetches the map and waits for it: its model, filled when the FE answers.
	 */
	public DefaultMapModel loadMap(String mapName)
	{
		// This always replaces the cached model. The synchronous reply goes through receive, which
		// finds and fills this model.
		DefaultMapModel model = new DefaultMapModel();
		model.name = mapName;
		cacheMapTable.put(mapName, model);
		byte[] reply = PureClientUtils.commonSocket.syncSend(MAP_ID, request(MapConstants.GET_MAPS, mapName, null, null));
		if(reply != null)
		{
			receive(reply);
		}
		return model;
	}

	public void saveMap(String mapName, Properties props)
	{
		send(MapConstants.MAS_SAVE, mapName, props, null);
	}

	public void updateMap(String mapName, Properties mapProps, Properties criteria)
	{
		send(MapConstants.UPDATE_MAP, mapName, mapProps, criteria);
	}

	public void deleteMap(String mapName)
	{
		send(MapConstants.DELETE_MAP, mapName, null, null);
	}

	/**
	 * Adds a map under the parent node (index -1: at the end).
	 */
	public void addNewMap(String mapName, String parent, int index, Properties props, Properties criteria)
	{
		// Cloned so that the caller's properties are not changed.
		Properties p = props == null ? new Properties() : (Properties)props.clone();
		if(parent != null)
		{
			p.setProperty("parent", parent);
		}
		p.setProperty("index", String.valueOf(index));
		send(MapConstants.ADD_NEW_MAP, mapName, p, criteria);
	}

	public void deleteMapObject(String symbolName, String mapName)
	{
		Properties p = new Properties();
		p.setProperty("name", symbolName);
		send(MapConstants.MAS_DELETE_MAP_OBJECT, mapName, p, null);
	}

	public void sendReqManagedObjectProperties(String objName, String mapName)
	{
		Properties p = new Properties();
		p.setProperty("name", objName);
		send(MapConstants.GET_MANAGEDOBJECT_PROP, mapName, p, null);
	}

	public void setManagedObjectProperties(Properties props)
	{
		// Start and Stop Discovery name their objects in a Vector, sent joined by commas as
		// the names of the other requests are.
		if(props.get("objNames") instanceof Vector)
		{
			// This changes the caller's props in place: the Vector becomes a comma-joined string.
			props.setProperty("objNames", names("discover", (Vector)props.get("objNames")).getProperty("names"));
		}
		send(MapConstants.SET_MANAGEDOBJECT_PROP, app == null ? "" : app.getCurrentMapViewed(), props, null);
	}

	public void manage_the_symbols(Vector objectNames, String mapName)
	{
		send(MapConstants.MAS_CMD, mapName, names("manage", objectNames), null);
	}

	public void unmanage_the_symbols(Vector objectNames, String mapName)
	{
		send(MapConstants.MAS_CMD, mapName, names("unmanage", objectNames), null);
	}

	public void doStatusPoll(Vector objectNames)
	{
		send(MapConstants.DO_STATUS_POLL, app == null ? "" : app.getCurrentMapViewed(), names("statuspoll", objectNames), null);
	}

	public void sendSaveRequestForGroupSize(String userName, String mapName, String size)
	{
		Properties p = new Properties();
		p.setProperty("noOfSymbolsInEachGroup", size);
		send(MapConstants.MAS_GROUP_SIZE, mapName, p, null);
	}

	public void sendReqForRemoveMapFromCache(String mapName)
	{
		// Dropped locally first, so a MAS_UPDATE for this map no longer refreshes it.
		cacheMapTable.remove(mapName);
		send(MapConstants.MAS_REMOVE_NAME_FROM_CACHE, mapName, null, null);
	}

	/**
	 * The properties of the managed objects, asked for and waited for.
	 */
	public Vector getSyncProperty(Vector objectNames)
	{
		return syncVector(MapConstants.GET_SYNC_PROPERTY, names("properties", objectNames));
	}

	/**
	 * The vector the FE answers to the request, waited for.
	 */
	private Vector syncVector(int code, Properties props)
	{
		byte[] reply = PureClientUtils.commonSocket == null ? null
				: PureClientUtils.commonSocket.syncSend(MAP_ID, request(code, "", props, null));
		if(reply != null)
		{
			try
			{
				// Answer layout: int code, UTF map name, int length, serialized vector. Code and
				// name are skipped.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
				in.readInt();
				in.readUTF();
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return NmsClientUtil.deSerializeVector(b);
			}
			catch(IOException e)
			{
				NmsClientUtil.err(NmsClientUtil.GetString("Error reading the answer of the map server") + " : " + e);
			}
		}
		// No answer or a read error gives an empty vector.
		return new Vector();
	}

	private static Properties names(String operation, Vector objectNames)
	{
		Properties p = new Properties();
		p.setProperty("operation", operation);
		StringBuffer buf = new StringBuffer();
		// Null names give "". For example, [a, b, c] gives "a,b,c".
		for(int i = 0; objectNames != null && i < objectNames.size(); i++)
		{
			buf.append(i == 0 ? "" : ",").append(objectNames.elementAt(i));
		}
		p.setProperty("names", buf.toString());
		return p;
	}

	private void send(int code, String mapName, Properties props, Properties criteria)
	{
		// Requests are dropped silently before connection and after close.
		if(!connected)
		{
			return;
		}
		PureClientUtils.commonSocket.send(MAP_ID, request(code, mapName, props, criteria));
	}

	private static byte[] request(int code, String mapName, Properties props, Properties criteria)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Wire layout: int code, UTF user, UTF map name, then the props and criteria blocks,
			// each length-prefixed.
			out.writeInt(code);
			out.writeUTF(NmsClientUtil.getUserName() == null ? "" : NmsClientUtil.getUserName());
			out.writeUTF(mapName == null ? "" : mapName);
			writeProps(out, props);
			writeProps(out, criteria);
			out.flush();
			return bytes.toByteArray();
		}
		catch(IOException e)
		{
			// The byte stream itself does not fail; this comes from, for example, a name over the
			// 65535-byte writeUTF limit.
			throw new IllegalStateException(e.toString());
		}
	}

	static void writeProps(DataOutputStream out, Properties props) throws IOException
	{
		// Null is written as length 0, which readProps reads back as null.
		byte[] b = props == null ? new byte[0] : CommonUtil.serializeProperties(props);
		out.writeInt(b.length);
		out.write(b);
	}

	static Properties readProps(DataInputStream in) throws IOException
	{
		int len = in.readInt();
		if(len == 0)
		{
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return CommonUtil.deSerializeProperties(b);
	}

	//============================== answers ==============================

	/**
	 * An answer or an update of the FE: the code, the map name, then its data.
	 */
	public void receive(byte[] data)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int code = in.readInt();
			String mapName = in.readUTF();
			if(code == MapConstants.GET_MAPS)
			{
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				Vector objects = NmsClientUtil.deSerializeVector(b);
				DefaultMapModel model = getMapModel(mapName, true);
				// The first element is the map's own properties, removed so that only symbols
				// remain. A null or empty vector gives empty properties.
				Properties mapProps = objects == null || objects.isEmpty() ? new Properties() : (Properties)objects.remove(0);
				// The name of the request overrides any name in the data.
				mapProps.setProperty("name", mapName);
				model.setMapData(mapProps, objects);
				fireModelEvent(new MapModelEvent(this, MapModelEvent.MAP_LOADED, new Object[] {model}, null, null));
			}
			else if(code == MapConstants.DELETE_MAP)
			{
				cacheMapTable.remove(mapName);
				Properties p = new Properties();
				p.setProperty("mapName", mapName);
				fireModelEvent(new MapModelEvent(this, MapModelEvent.MAP_DELETED, null, p, null));
			}
			else if(code == MapConstants.GET_MANAGEDOBJECT_PROP)
			{
				Properties props = readProps(in);
				if(props != null && app != null)
				{
					app.showManagedObjectProperties(props);
				}
			}
			else if(code == MapConstants.MAS_UPDATE)
			{
				// "ALL" refreshes every cached map; any other map is refreshed only if it is
				// cached.
				if(mapName.equals("ALL"))
				{
					for(Enumeration e = cacheMapTable.keys(); e.hasMoreElements();)
					{
						refreshMap((String)e.nextElement());
					}
				}
				else if(cacheMapTable.get(mapName) != null)
				{
					refreshMap(mapName);
				}
			}
			else
			{
				// Every other code carries a message, passed on to the listeners.
				String message = in.readUTF();
				fireModelEvent(new MapModelEvent(this, mapName, message, true));
			}
		}
		catch(IOException e)
		{
			NmsClientUtil.err(NmsClientUtil.GetString("Error in the map data from the server:") + e);
		}
	}

	public void close()
	{
		// This only stops sending; the response registration stays.
		connected = false;
	}
}
