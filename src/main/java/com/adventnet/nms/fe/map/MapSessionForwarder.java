package com.adventnet.nms.fe.map;

import com.adventnet.nms.mapdb.MapConstants;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.MapUpdateClient;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.Instruction;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves the maps of the client of one session ("MAP_CLIENT") through the MapSessionBean, and
 * passes the map updates of the BE on to the client. A request is a MapConstants code, the
 * user, the map name, then two serialized Properties (empty when absent); an answer is the code,
 * the map name and its data.
 */
public class MapSessionForwarder implements SocketSessionConnectionFE
{
	static final String MAP_ID = "MAP_CLIENT";

	private MainSocketSessionFE session;

	/**
	 * Registers for the session's "MAP_CLIENT" requests, then for BE map updates only when a
	 * MapUpdateClient exists; without one, no update reaches this client.
	 */
	public MapSessionForwarder(MainSocketSessionFE session)
	{
		this.session = session;
		session.registerForResponses(this, MAP_ID);
		MapUpdateClient updates = (MapUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient(MapUpdateClient.updateID);
		if(updates != null)
		{
			updates.registerMapSessionForwarder(this);
		}
	}

	/**
	 * A map has changed in the BE: the client fetches it again (key1 is the map, or "ALL").
	 */
	public void mapUpdate(int updateRequest, String key1, String key2, Instruction instruction)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(MapConstants.MAS_UPDATE);
			// A resync with the DB, or no key1, tells the client to fetch every map ("ALL").
			out.writeUTF(updateRequest == MapUpdateClient.RESYNC_WITH_DB || key1 == null ? "ALL" : key1);
			out.flush();
			// Sent with id "0": it answers no request of the client.
			session.send(MAP_ID, "0", bytes.toByteArray());
		}
		catch(IOException e)
		{
			NmsLogMgr.MAPERR.fail("Could not send the map update", e);
		}
	}

	/**
	 * Always returns true; a failure is logged and answered with MAS_ERROR.
	 */
	public boolean receive(String uniqueID, byte[] data)
	{
		// Set before reading so the catch below can log the code and answer with a map name even
		// when reading fails early; code is then -1 and the name empty.
		int code = -1;
		String mapName = "";
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			code = in.readInt();
			// GET_MAP_NAME has its own layout, with no user or map name, so it must be checked
			// before these are read.
			if(code == MapConstants.GET_MAP_NAME)
			{
				return mapOfObject(uniqueID, in);
			}
			String user = in.readUTF();
			mapName = in.readUTF();
			// Each is null when its length is 0; UPDATE_MAP and ADD_NEW_MAP choose their call by
			// whether criteria is null.
			Properties props = readProps(in);
			Properties criteria = readProps(in);
			MapSessionBean msb = MapFE.getMapSession();
			switch(code)
			{
				case MapConstants.GET_MAPS:
					Vector objects = new Vector();
					Object map = msb.getObject(user, mapName);
					// The first element is always the map's properties, with "name" set even when
					// the map is not a MapDB; the symbols follow it.
					Properties mapProps = map instanceof MapDB ? ((MapDB)map).getProperties() : new Properties();
					mapProps.setProperty("name", mapName);
					objects.addElement(mapProps);
					Vector symbols = msb.getAllSymbolProps(user, mapName);
					if(symbols != null)
					{
						objects.addAll(symbols);
					}
					byte[] b = NmsUtil.serializeVector(objects);
					reply(uniqueID, code, mapName, b, null);
					return true;
				case MapConstants.GET_MAP_NAMES:
					Vector maps = msb.getMapNames(user);
					reply(uniqueID, code, mapName, NmsUtil.serializeVector(maps == null ? new Vector() : maps), null);
					return true;
				case MapConstants.MAS_SAVE:
				case MapConstants.MAS_GROUP_SIZE:
					// Both codes save the map's properties in the same way.
					message(uniqueID, code, mapName, msb.updateMap(user, mapName, props));
					return true;
				case MapConstants.UPDATE_MAP:
					message(uniqueID, code, mapName, criteria == null ? msb.updateMap(user, mapName, props) : msb.updateMap(user, mapName, props, criteria));
					return true;
				case MapConstants.ADD_NEW_MAP:
					message(uniqueID, code, mapName, criteria == null ? msb.addMap(user, mapName, props) : msb.addCustomMap(user, mapName, props, criteria));
					return true;
				case MapConstants.DELETE_MAP:
					// A failed delete is answered with MAS_ERROR, not with the DELETE_MAP code.
					if(msb.deleteMap(user, mapName))
					{
						reply(uniqueID, code, mapName, null, null);
					}
					else
					{
						message(uniqueID, MapConstants.MAS_ERROR, mapName, false);
					}
					return true;
				case MapConstants.GET_MANAGEDOBJECT_PROP:
					// Needs props; when they were sent empty, props is null and the catch answers
					// MAS_ERROR.
					Properties moProps = msb.getPropertiesOfObject(user, props.getProperty("name"));
					reply(uniqueID, code, mapName, null, moProps);
					return true;
				case MapConstants.GET_SYNC_PROPERTY:
					Vector all = new Vector();
					// "names" is comma-separated; unknown names are left out, and no names give an
					// empty vector.
					StringTokenizer names = new StringTokenizer(props.getProperty("names", ""), ",");
					while(names.hasMoreTokens())
					{
						Properties p = msb.getPropertiesOfObject(user, names.nextToken());
						if(p != null)
						{
							all.addElement(p);
						}
					}
					reply(uniqueID, code, mapName, NmsUtil.serializeVector(all), null);
					return true;
				case MapConstants.SET_MANAGEDOBJECT_PROP:
				case MapConstants.MAS_CMD:
				case MapConstants.DO_STATUS_POLL:
					message(uniqueID, code, mapName, changeObjects(props));
					return true;
				case MapConstants.MAS_DELETE_MAP_OBJECT:
					message(uniqueID, code, mapName, msb.deleteSymbol(user, mapName, props.getProperty("name")));
					return true;
				case MapConstants.MAS_REMOVE_NAME_FROM_CACHE:
					// No answer is sent for this code.
					return true;
				default:
					// Unknown codes are answered with MAS_ERROR.
					message(uniqueID, MapConstants.MAS_ERROR, mapName, false);
					return true;
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.MAPERR.fail("Error in the map request " + code + " for " + mapName, e);
			try
			{
				message(uniqueID, MapConstants.MAS_ERROR, mapName, false);
			}
			catch(IOException io)
			{
				NmsLogMgr.MAPERR.fail("Could not answer the map request", io);
			}
			return true;
		}
	}

	/**
	 * The map that holds an object (ShowMapFromFault): the request is the length and the
	 * serialized properties with the object's name as "source", the answer the code, then the
	 * length and the serialized properties with the name of the first map that has a symbol of
	 * the object as "mapname" (none when no map has one).
	 */
	private boolean mapOfObject(String uniqueID, DataInputStream in) throws Exception
	{
		// The length comes first, then exactly that many bytes of serialized properties.
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		Properties criteria = new Properties();
		// Properties rejects a null value, so a request without "source" fails here and receive
		// answers MAS_ERROR.
		criteria.setProperty("objName", CommonUtil.deSerializeProperties(b).getProperty("source"));
		Vector symbols = MapFE.getMapSession().getObjects(null, "MapSymbol", criteria);
		Properties answer = new Properties();
		if(symbols != null && symbols.size() > 0)
		{
			// Only the first symbol's map is given, even when several maps show the object.
			answer.setProperty("mapname", ((MapSymbol)symbols.elementAt(0)).getMapName());
		}
		b = CommonUtil.serializeProperties(answer);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(MapConstants.GET_MAP_NAME);
		out.writeInt(b.length);
		out.write(b);
		out.flush();
		session.send(MAP_ID, uniqueID, bytes.toByteArray());
		return true;
	}

	/**
	 * Sets the properties of a managed object (of each one of objNames: Start and Stop
	 * Discovery), manages or unmanages the named objects, or reads their status again, through
	 * the topology of the BE.
	 */
	private boolean changeObjects(Properties props) throws Exception
	{
		TopoAPI topo = (TopoAPI)NmsUtil.getAPI("TopoAPI");
		String operation = props.getProperty("operation");
		if(operation == null)
		{
			// Removed so that the list itself is not set as a property on the objects.
			String objNames = (String)props.remove("objNames");
			// Without objNames only the object in "name" is changed; with neither, the tokenizer
			// throws and receive answers MAS_ERROR.
			StringTokenizer objects = new StringTokenizer(objNames == null ? props.getProperty("name") : objNames, ",");
			while(objects.hasMoreTokens())
			{
				ManagedObject mo = topo.getByName(objects.nextToken());
				if(mo == null)
				{
					// Stops at the first unknown name; the objects before it stay updated.
					return false;
				}
				mo.setProperties(props);
				topo.updateObject(mo);
			}
			return true;
		}
		StringTokenizer names = new StringTokenizer(props.getProperty("names", ""), ",");
		while(names.hasMoreTokens())
		{
			String name = names.nextToken();
			ManagedObject mo = topo.getByName(name);
			if(mo == null)
			{
				// Here unknown names are skipped and the result stays true.
				continue;
			}
			if(operation.equals("statuspoll"))
			{
				mo.pollStatus();
			}
			else
			{
				// Any operation other than "manage" and "statuspoll" unmanages the object.
				mo.setManaged(operation.equals("manage"));
				topo.updateObject(mo);
			}
		}
		return true;
	}

	/**
	 * When ok is false, MAS_ERROR replaces code; the text is the localized "Done" or failure
	 * message.
	 */
	private void message(String uniqueID, int code, String mapName, boolean ok) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(ok ? code : MapConstants.MAS_ERROR);
		out.writeUTF(mapName);
		out.writeUTF(NmsUtil.GetString(ok ? "Done" : "The map request failed"));
		out.flush();
		session.send(MAP_ID, uniqueID, bytes.toByteArray());
	}

	/**
	 * Writes vector when given, else props; with neither, the length is 0 and no bytes follow.
	 */
	private void reply(String uniqueID, int code, String mapName, byte[] vector, Properties props) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(code);
		out.writeUTF(mapName);
		if(vector != null)
		{
			out.writeInt(vector.length);
			out.write(vector);
		}
		else
		{
			byte[] b = props == null ? new byte[0] : CommonUtil.serializeProperties(props);
			out.writeInt(b.length);
			out.write(b);
		}
		out.flush();
		session.send(MAP_ID, uniqueID, bytes.toByteArray());
	}

	/**
	 * Reads a length and that many bytes; a length of 0 means absent and gives null.
	 */
	private static Properties readProps(DataInputStream in) throws IOException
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

	/**
	 * Stops BE updates from going to this session once it is closed.
	 */
	public void close()
	{
		MapUpdateClient updates = (MapUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient(MapUpdateClient.updateID);
		if(updates != null)
		{
			updates.deRegisterMapSessionForwarder(this);
		}
	}
}
