/*
 * Keeps map symbol icons in step with the status of IP addresses. The handler registers itself
 * with the topology service, and on each status-update or added event for an IpAddress it finds
 * the map symbols named after the address's parent node and rewrites their icon through MapAPI.
 * Status values below 5 select a disconnect icon and higher values restore the normal one. Symbols
 * whose icon contains "mismatch", or whose device type contains "Mismatch", are left untouched.
 * getIconName supplies a full icon path when a symbol has none yet, keyed by device type.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class MOUpdateHandler implements TopoActionListener,Serializable,CommonModuleAPI
{
	/**
	 * The topology and map handles are looked up once in the constructor and shared by every later
	 * event.
	 */
	TopoAPI topoAPI = null;
	MapAPI mapAPI = null;
	
	public MOUpdateHandler()  throws Exception
	{
		topoAPI=(TopoAPI)NmsUtil.getAPI("TopoAPI");
		mapAPI = (MapAPI)NmsUtil.getAPI("MapAPI");
		// Both handles are assigned before register, so mapAPI is already set for any event
		// delivered after registration.
		topoAPI.register(this);
	}
	
	
	/**
	 * Any exception from the lookups, casts or updates is caught and printed, which also ends the
	 * loop over the remaining symbols for this event.
	 */
	private void updateSymbols(IpAddress ip, MapAPI mapAPI) 
	{
		try 
		{
			String name = ip.getParentNode();
			if (name != null) 
			{
				Properties p = new Properties();
				p.setProperty("objName", name);
				// Symbols are matched by objName equal to the parent node name, and every returned
				// symbol is handled in turn.
				Vector v = mapAPI.getObjects("MapSymbol", p);
				if (v != null) 
				{
					for (int i = 0; i < v.size(); i++) 
					{
						MapSymbol ms = (MapSymbol) v.get(i);
						// Below 5 the symbol gets a disconnect icon; at 5 or above the disconnect
						// suffix is removed.
						if (ip.getStatus() < 5)
						{
							// A symbol without an icon gets a path from getIconName for the device
							// type. An unknown type yields null, which Properties rejects with a
							// NullPointerException that the outer catch prints, so no update is
							// sent.
							if(ms.getIconName()==null)
							{
								IPDSLAMDevice device = (IPDSLAMDevice)topoAPI.getByName(ip.getIpAddress());
								if(device.getType().indexOf("Mismatch")==-1)
								{
									Properties fp = new Properties();
									fp.setProperty("iconName", getIconName(device.getType(),false));
									fp.setProperty("name", ms.getName());
									mapAPI.updateSymbol(ms.getMapName(), fp);
								}
							}
							else
							{
								if(ms.getIconName().indexOf("mismatch")==-1)
								{
									// Skipping icons that already contain "disconnect" keeps
									// repeated events from adding the suffix twice.
									if(ms.getIconName().indexOf("disconnect")==-1)
									{
										// insert "_disconnect" before the file extension
										String s[] = ms.getIconName().split("\\.");									
										// For example, ama1011/AMA1011.png splits into
										// ama1011/AMA1011 and png, giving
										// ama1011/AMA1011_disconnect.png.
										ms.setIconName(s[0] + "_disconnect." + s[1]);
										Properties fp = new Properties();
										fp.setProperty("iconName", s[0] + "_disconnect." + s[1]);
										fp.setProperty("name", ms.getName());
										mapAPI.updateSymbol(ms.getMapName(), fp);
									}
								}
							}
						} 
						else 
						{
							if(ms.getIconName()==null)
							{
								IPDSLAMDevice d = (IPDSLAMDevice)topoAPI.getByName(ip.getIpAddress());
								if(d.getType().indexOf("Mismatch")==-1)
								{
									Properties fp = new Properties();
									fp.setProperty("iconName", getIconName(d.getType(), true));
									fp.setProperty("name", ms.getName());
									mapAPI.updateSymbol(ms.getMapName(), fp);
								}
							}
							else
							{
								if(ms.getIconName().indexOf("mismatch")==-1)
								{
									if(ms.getIconName().indexOf("disconnect")!=-1)
									{
										// Splitting on _disconnect and joining the two pieces
										// removes the suffix: am0021chassis/AM0021_disconnect.png
										// becomes am0021chassis/AM0021 plus .png.
										String s[] = ms.getIconName().split("_disconnect");
										Properties fp = new Properties();
										fp.setProperty("iconName", s[0] + s[1]);
										fp.setProperty("name", ms.getName());
										mapAPI.updateSymbol(ms.getMapName(), fp);
									}
								}
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the icon path for one of five exact type strings, using the _disconnect variant when
	 * isUP is false; any other type returns null.
	 */
	public String getIconName(String type,boolean isUP)
	{
		if(type.equals("DAS-4672"))
		{
			if(isUP==true)
			{
				return "am0021chassis/AM0021.png";
			}
			else
			{
				return "am0021chassis/AM0021_disconnect.png";
			}	
		}
		else if(type.equals("DAS-4192"))
		{
			if(isUP==true)
			{
				return "am0031chassis/AM0031.png";
			}
			else
			{
				return "am0031chassis/AM0031_disconnect.png";
			}	
		}
		else if(type.equals("AMA1011"))
		{
			if(isUP==true)
			{
				return "ama1011/AMA1011.png";
			}
			else
			{
				return "ama1011/AMA1011_disconnect.png";
			}	
		}
		else if(type.equals("DAS-3248"))
		{
			if(isUP==true)
			{
				return "ama1011sd/AMA1011SD.png";
			}
			else
			{
				return "ama1011sd/AMA1011SD_disconnect.png";
			}	
		}
		else if(type.equals("AMA1021SD"))
		{
			if(isUP==true)
			{
				return "ama1021sd/AMA1021SD.png";
			}
			else
			{
				return "ama1021sd/AMA1021SD_disconnect.png";
			}	
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Both the Status Update and Added branches run the same symbol refresh for an IpAddress; all
	 * other update types and object kinds are ignored.
	 */
	public void update(TopoNotificationEvent event) throws RemoteException
	{
		if (event.getUpdateType().equals("Status Update"))
		{
			if (event.getNewManagedObject() instanceof IpAddress)
			{
				updateSymbols((IpAddress) event.getNewManagedObject(), mapAPI);
			}
		}
		else if (event.getUpdateType().equals("Added"))
		{
			if (event.getNewManagedObject() instanceof IpAddress)
			{
				updateSymbols((IpAddress) event.getNewManagedObject(), mapAPI);
			}
		}
	}
	
}
