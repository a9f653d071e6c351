/*
 * Keeps per-network maps in step with topology changes for an IP DSLAM manager. The map framework
 * calls filterMapSymbols when an object arrives and update with "Deleted" or "Manage" messages.
 * For a managed Network these build a custom map named after the network plus ".netmap", then add
 * node symbols and interface links to it; for an IpAddress they add a link to its parent network's
 * map when that map exists. Deleting an IPDSLAMDevice also clears or re-grades related alerts and
 * may remove the network object. The shared netTopologies table caches each map's topology so the
 * map store is read at most once per map while the entry stays.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.mapdb.ExtendedMapFilter;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapFilterList;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

	public final class DslamNetworkMapFilter implements ExtendedMapFilter 
	{
		  /**
		   * Filled lazily by getTopoAPI from update and addSymbolsForTheNetwork; filterMapSymbols,
		   * updateNetwork and update's delete branch fetch their own local TopoAPI that shadows
		   * this field.
		   */
		  TopoAPI tapi = null; 
		  //map name -> topology type
		Hashtable netTopologies = new Hashtable(10);
		  
		/**
		 * Every return path hands back map_objects unchanged; the method's work is done through
		 * side effects on topology objects and maps.
		 */
		public Vector filterMapSymbols(Vector map_objects,ManagedObject obj, MapAPI mapi) throws NmsStorageException,UserTransactionException{
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: filterMapSymbols "+(obj == null ? null : obj.getName()),1);
			if(obj  == null)
			{
			  NmsLogMgr.MAPERR.log("obj == null",1);
			  return map_objects;
			}
			if(mapi == null){
				// A null mapi from the caller is replaced from the NmsUtil registry; if that also
				// yields null nothing else is done.
				mapi = ((MapAPI)NmsUtil.getAPI("MapAPI"));
				if(mapi == null){
					NmsLogMgr.MAPERR.log("mapi == null",1);
					return map_objects;
				}				
			}
			NmsLogMgr.MAPUSER.log("Map Fileter: filterMapSymbols - ManagedObject: "+obj.getClassname(),1);
			// For a device, the parent takes the device's status only when the parent lists no
			// children and the device's status number is lower, e.g. device 1 and parent 5 gives
			// the parent 1. Any exception is printed and processing continues with the type checks
			// below.
			if(obj instanceof IPDSLAMDevice) {
				NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: obj instanceof IPDSLAMDevice",1);
				TopoAPI tapi = ((TopoAPI)NmsUtil.getAPI("TopoAPI"));
				try {
					int status = obj.getStatus();
					ManagedObject parentmobj = tapi.getByName(obj.getParentKey());
					NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: parent "+parentmobj,1);
					if((parentmobj.getChildrenKeys() == null || parentmobj.getChildrenKeys().length == 0) && (status < parentmobj.getStatus())) {
						parentmobj.setStatus(status);
						parentmobj = tapi.lock(parentmobj,3,5);
						tapi.updateObject(parentmobj,true,true);
					}
				} catch (Exception e) {						
					e.printStackTrace();
				}
			}	

			// A Network only gets its map here, and only when managed; symbols and links are added
			// later by update or handleInterface.
			if(obj instanceof Network) {
				NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: obj instanceof Network",1);
				if(((Network)obj).getManaged()){
					addMapsForNetwork((Network)obj,mapi);
				}
				return map_objects;
			}
			if(obj instanceof IpAddress){
				NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: obj instanceof IpAddress",1);
				/* handle only Ip address now */
				handleInterface((IpAddress)obj,map_objects,mapi);
			}			
			return map_objects;			
		}
		
		/**
		 * Runs from update when an IPDSLAMDevice is deleted. If no alert exists for the device's
		 * "IF-" entity, nothing else happens; otherwise that alert is cleared and the device's
		 * network is checked. With no nodes left, the network alert and network object are
		 * deleted; with nodes left, the network alert is cleared only when no remaining node's
		 * interface has status 2. Every failure, including a wrong-type cast, is caught and
		 * printed.
		 */
		public void updateNetwork(ManagedObject p_obj) {

		try {

		AlertAPI aapi = (AlertAPI)NmsUtil.getAPI("AlertAPI");
		Alert a1 = new Alert();
		a1.setEntity("IF-"+((IPDSLAMDevice)p_obj).getIpAddress());
		Vector v = aapi.getAlerts(a1,null);
		if (v == null || v.isEmpty()) {
		return;
		}
		Alert a_tmp = (Alert) v.elementAt(0);
		// checkOutIfAvailable returns a checked-out copy of the alert, so each one is released
		// with unlock after it is cleared, updated or deleted.
		a1 = aapi.checkOutIfAvailable(a_tmp.getEntity());
		aapi.clearAlert(a1,true);
		aapi.unlock(a1);

		String network = getNetwork(((IPDSLAMDevice)p_obj).getIpAddress(),((IPDSLAMDevice)p_obj).getNetmask());
		TopoAPI tapi = ((TopoAPI)NmsUtil.getAPI("TopoAPI"));
		Vector subs = tapi.getNodesOfNetwork(network);
		if (subs == null || subs.size() == 0) {

		Alert a2 = new Alert();
		a2.setEntity(network);
		Vector v1 = aapi.getAlerts(a2,null);
		if (v1 != null && !v1.isEmpty()) {
		Alert a4 = (Alert) v1.elementAt(0);
		a4 = aapi.checkOutIfAvailable(a4.getEntity());
		aapi.deleteAlert(a4,true);
		aapi.unlock(a4);
		}

		TopoAPI topi = ((TopoAPI)NmsUtil.getAPI("TopoAPI"));
		ManagedObject managed = topi.getByName(network);
		NmsLogMgr.ALERTERR.log("!!! "+managed.toString(),1);
		topi.deleteObject(managed,false,false);
		}else {

		boolean flag = true;
		for (int i = 0; i < subs.size(); i++) {
		// Each node name is resolved and its "IF-" interface object looked up by IP address; the
		// first interface with status 2 stops the scan and keeps the network alert.
		ManagedObject s1 = tapi.getByName(subs.get(i).toString());

		s1 = tapi.getByName("IF-"+((IPDSLAMDevice)s1).getIpAddress());
		if (s1.getStatus() == 2) {
		flag=false;
		break;
		}
		}

		if (flag) {
		Alert a3 = new Alert();
		a3.setEntity(network);
		Vector v2 = aapi.getAlerts(a3,null);
		if (v2 == null || v2.isEmpty()) {
		return;
		}
		Alert a5 = (Alert) v2.elementAt(0);
		a5 = aapi.checkOutIfAvailable(a5.getEntity());
		aapi.clearAlert(a5,true);
		aapi.unlock(a5);
		}
		}
		}catch(Exception e) {
		e.printStackTrace();
		}
		}


		public String getNetwork(String p_ip,String p_submask) {
		// Appending a dot makes all four octets end in a dot, so indexOf finds an end for the last
		// octet too. Inputs need four decimal dotted fields; fewer make substring or parseInt
		// throw.
		String ip = p_ip+".";
		String submask = p_submask+".";

		int ipstart = 0;
		int ipend = ip.indexOf(".");

		int maskstart = 0;
		int maskend = submask.indexOf(".");

		String result = "";
		for (int i = 0; i < 4; i++) {
		int ires = Integer.parseInt(ip.substring(ipstart,ipend));
		int mres = Integer.parseInt(submask.substring(maskstart,maskend));


		result = result+(ires&mres)+".";

		ipstart=ipend+1;
		// Next end is the current end plus the offset of the next dot in the remainder plus one;
		// in "192.168.5.77." the end moves from 3 to 3+3+1=7.
		ipend=ipend+ip.substring(ipend+1).indexOf(".")+1;

		maskstart=maskend+1;
		maskend=maskend+submask.substring(maskend+1).indexOf(".")+1;
		}

		return result.substring(0,result.lastIndexOf("."));

		}
		
		/**
		 * Handles "Deleted" and "Manage" messages; the map name is always the object's name plus
		 * ".netmap". Storage and transaction exceptions reach the caller, RemoteException is
		 * logged, and in the delete branch any other exception is printed.
		 */
		public void update(String mesg, ManagedObject obj, MapAPI mapi) throws NmsStorageException,UserTransactionException {
			if(mapi == null){
				NmsLogMgr.MAPERR.log("IP DSLAM Manager Map Fileter: mapi == null",1);
				return; 
			}
			if(tapi == null)
				getTopoAPI();
			String mapName = obj.getName()+".netmap";
			if(mesg.startsWith("Deleted")) {		
				NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: Deleted..."+obj,1);
				
				try{
					// After updateNetwork, the parent's "Status Update" alert is adjusted from the
					// children still attached to that parent.
					if(obj.getClassname().startsWith("IPDSLAMDevice")){
						updateNetwork(obj);
						
						TopoAPI tapi = ((TopoAPI)NmsUtil.getAPI("TopoAPI"));
						ManagedObject mobj = tapi.getByName(obj.getParentKey());
						if(mobj != null){								
								Properties props = new Properties();
								Vector names = new Vector();
								props.setProperty("parentKey", mobj.getName());
								names = tapi.getObjectNamesWithProps(props);
								
								AlertAPI aapi = ((AlertAPI)NmsUtil.getAPI("AlertAPI"));
								Alert alm = new Alert();
								alm.setEntity(obj.getParentKey());
								alm.setMessage("Status Update");
								Vector alms = aapi.getAlerts(alm,null);
								if(alms != null && !alms.isEmpty()){
									// No remaining children means the parent alert is cleared
									// outright.
									if(names == null || names.isEmpty()){									
										alm = (Alert)alms.elementAt(0);
										alm = aapi.checkOutIfAvailable(alm.getEntity());
										aapi.clearAlert(alm,true);
										aapi.unlock(alm);
									}else{
										// Picks the lowest status 1 to 5 held by any remaining
										// child, e.g. children with statuses 3 and 5 give severity
										// 3; if none matches, the alert is left as it is.
										for(int k=1;k<=5;k++){
											props.setProperty("status", (""+k));
											names = tapi.getObjectNamesWithProps(props);
											if(!names.isEmpty()){
												alm = (Alert)alms.elementAt(0);
												alm = aapi.checkOutIfAvailable(alm.getEntity());
												alm.setSeverity(k);
												aapi.updateAlert(alm,true);
												aapi.unlock(alm);
												break;
											}		
										}
									}
								}
							}
						
					}
					
					// Runs for every deleted object, not only devices, and only when a map of that
					// name exists.
					if(mapi.doesTheMapExist(mapName))
						mapi.deleteMap(mapName);
						
				}
				catch(NmsStorageException nme) {
					throw nme;	
				}
				catch(UserTransactionException ute) {
					throw ute;	
				}
				catch(RemoteException re) {
					NmsLogMgr.MAPERR.fail("IP DSLAM Manager Map Fileter: Exception in NetworkMapFilter update while deleting map " + mapName + " : ", re);
				}
				catch(Exception e)
				{
				 	e.printStackTrace();
				}
						
			}
			if(mesg.startsWith("Manage")) {
				NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: Manage..."+obj,1);
				// Only a managed Network is handled; other objects or unmanaged networks return at
				// once.
				if(!obj.getManaged() || !(obj instanceof Network))
					return;
				try{
					if(mapi.doesTheMapExist(mapName)){
					}
					else {
						NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: doesTheMapExist for "+mapName,1);
						// Map and symbols are built only when the map is missing, so a repeated
						// "Manage" adds nothing.
						addMapsForNetwork((Network)obj,mapi);
						addSymbolsForTheNetwork((Network)obj,mapi);
					}
				}catch(NmsStorageException nme) {
					throw nme;	
				}
				catch(UserTransactionException ute) {
					throw ute;	
				}
				catch(RemoteException re){
					NmsLogMgr.MAPERR.fail("IP DSLAM Manager Map Fileter: Exception in NetworkMapFilter update " + mapName + " : ", re);
				}
			}
		}
		/**
		 * Creates a map under "ipnet.netmap" with an ethernet layout, labelled and named after the
		 * network. symbolRegForMap makes the map match objects whose parentNet value contains the
		 * network name between wildcards. The topology is cached only when addCustomMap reports
		 * success; other exceptions are logged, not thrown.
		 */
		private void addMapsForNetwork(Network obj,MapAPI mapi) throws NmsStorageException,UserTransactionException {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: addMapsForNetwork"+obj,1);
			String name = obj.getName();
			String mapName = name + ".netmap";
			Properties props = null;
			
			props = new Properties();
			props.put("label",name);
			props.put("objName","null");
			props.put("menuName","ipnetmenu.xml");
			props.put("imageName","null");
			props.put("treeIconFileName","images/ipn"+NmsUtil.getImageType());
			props.put("mapSymbolRenderer","com.adventnet.nms.mapui.MapSymbolRendererImpl");
			props.put("helpDoc","default_impl/map_filters/README.html");
			props.put("autoPlacement",String.valueOf(true));
			props.put("topology","$ethernet(width=40;height=40;gapX=100;scroll=vertical");
			props.put("currentTopology","ethernet");
			props.put("backgroundColor","255,255,255");
			// Setting iconified submap properties.
			props.setProperty("parentMapKey", "ipnet.netmap");
			props.setProperty("parentNode", "ipnet.netmap");
			/*
			* Properties regular expression to filter the host/node objects with respect to particular network
			*/
			Properties symbolRegForMap =new Properties();
			symbolRegForMap.put("parentNet", "*"+name+"*");
			try{
				boolean succ =  mapi.addCustomMap(mapName, props , symbolRegForMap) ;
				if( succ ) {
					NmsLogMgr.MAPUSER.log("MAP: Created a map for network "+mapName,1);
					netTopologies.put(mapName,"ethernet");	//grid or ethernet is expected
				}
			}catch(NmsStorageException nme) {
				throw nme;			
			}
			catch(UserTransactionException ute) {
				throw ute;		
			}catch(Exception e) {
				NmsLogMgr.MAPERR.fail("Exception in NetworkMapFilter while adding network map for network "+obj, e);
			}
		}
		/**
		 * First adds one symbol per node of the network, skipping names that no longer resolve,
		 * then handles the network's interfaces. On an ethernet map every interface becomes a
		 * link; otherwise only an ethernet-medium SnmpInterface does, and only once
		 * updateMapTopology has switched the map to ethernet.
		 */
		private void addSymbolsForTheNetwork(Network obj,MapAPI mapi) throws NmsStorageException,UserTransactionException {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: addSymbolsForTheNetwork"+obj,1);
			if(tapi == null)
				getTopoAPI();
			String name = obj.getName();
			String mapName = name + ".netmap";
			try{
					
				Vector vObj = null;
				vObj = tapi.getNodesOfNetwork(name);
				Vector nodes = tapi.getInterfacesOfNetwork(name);
				if(vObj != null) {
					ManagedObject mobj=null;
					MapSymbol mapSymbol = null;
					for(Enumeration e= vObj.elements(); e.hasMoreElements();)
					{
							String obj_name= (String)(e.nextElement());
							// Names from getNodesOfNetwork are treated as Node objects by this
							// cast.
							mobj=(Node)tapi.getByName(obj_name);
							if(mobj == null)continue;
							mapSymbol =createMapSymbolObj(mobj);
							mapi.addSymbol(mapName,mapSymbol.getProperties());
					}
				}	
				// Read after the symbols are added, since the map itself was created earlier by
				// addMapsForNetwork.
				String topology = getTopologyOfMap(mapName,mapi);		
				if(nodes != null) {
					String node=null;
					IpAddress ipnode = null;
					for(Enumeration e = nodes.elements(); e.hasMoreElements();) {
						node = (String)e.nextElement();
						ipnode = (IpAddress)tapi.getByName(node);
						if(ipnode == null)continue;
						if(topology.equals("ethernet")) {							
							mapi.addLink(mapName,createMapLinkObj(ipnode).getProperties());
							continue;
						}	
					
						if(ipnode instanceof SnmpInterface) {
							if(checkIfEthernet(((SnmpInterface)ipnode))) {
								if(updateMapTopology(mapName,mapi)){
									// Once the map is switched, later interfaces take the ethernet
									// branch above and skip the medium check.
									topology = "ethernet";
									mapi.addLink(mapName,createMapLinkObj(ipnode).getProperties());
								}
							}
						}					
					}
				}						
			}catch(NmsStorageException nme) {
					throw nme;		
				}
				catch(UserTransactionException ute) {
					throw ute;	
				}
				catch(RemoteException re)
				{
				 	NmsLogMgr.MAPERR.fail("Exception in NetworkMapFilter while adding map objects for Network "+name+" : ", re);
				}			
		}
	
		/**
		 * Rewrites the map's layout to ethernet with wider spacing than the initial layout and
		 * caches it on success. Returns false when updateMap reports failure or a RemoteException
		 * is logged.
		 */
		private boolean updateMapTopology(String mapName,MapAPI mapi) throws NmsStorageException,UserTransactionException {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: updateMapTopology "+mapName,1);
			try{
					Properties props = new Properties();
					props.put("topology","$ethernet(width=55;height=55;gapX=120;gapY=130;scroll=vertical)");
					props.put("currentTopology", "ethernet");
					boolean res = mapi.updateMap(mapName,props);
					if( res ) {
						netTopologies.put(mapName,"ethernet");
					}	
					return res;					
				}catch(NmsStorageException nme) {
					throw nme;
				}
				catch(UserTransactionException ute) {
					throw ute;	
				}
				catch (RemoteException re)
				{
					NmsLogMgr.MAPERR.fail(re+" caught in NetworkMapFilter while trying to update map topology for "+mapName, null);
				}	
			return false;
		}
		
		/**
		 * The cache is consulted first; on a miss the stored map's current topology is read and
		 * cached. A missing map or a RemoteException gives null, which is not cached, so a later
		 * call reads the store again.
		 */
		private String getTopologyOfMap(String mapName,MapAPI mapi) throws NmsStorageException,UserTransactionException {
			String topology = (String)netTopologies.get(mapName);
			if(topology != null)	
				return topology;
			try{
				MapDB mapdb  = mapi.getMap(mapName);
				if(mapdb == null) return null;
				topology = mapdb.getCurrentTopology();		
				netTopologies.put(mapName,topology);
				return topology;
			}catch(NmsStorageException nme) {
				throw nme;		
			}
			catch(UserTransactionException ute) {
				throw ute;
			}
			catch (RemoteException re)
			{
				NmsLogMgr.MAPERR.fail(re+" caught in NetworkMapFilter while trying get map topology for "+mapName, null);
			}
			return topology;
		}

		/**
		 * Adds a link for one interface to its parent network's map. A missing map ends the
		 * method; any exception other than storage or transaction ones in that check is logged and
		 * processing goes on.
		 */
		private void handleInterface(IpAddress intf,Vector map_objects,MapAPI mapi) throws NmsStorageException,UserTransactionException {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: handleInterface"+intf,1);
			String network = intf.getParentNet();
			String mapName = network + ".netmap";
			try
			{
				if(!mapi.doesTheMapExist(mapName)) {					
					return;
				}
			}
			catch(NmsStorageException nme) {
				throw nme;			
			}
			catch(UserTransactionException ute) {
				throw ute;			
			}
			catch (Exception e) {
				NmsLogMgr.MAPERR.fail(e+" caught in handleInterface"+e.getMessage(), null);
			}
			
			String topology = getTopologyOfMap(mapName,mapi);
			if(topology == null)
				return;
			if(topology.equals("ethernet")) {
				// On an ethernet map the layout is reapplied through updateMapTopology before each
				// link, and the link is added only if that succeeds.
				if(updateMapTopology(mapName,mapi)) {
					MapLink link = createMapLinkObj(intf);
					link.setMapName(mapName);
					NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter :handleInterface(): add link "+link,2);
					try{
						mapi.addLink(mapName,link.getProperties());
					}
					catch(Exception e){
						// A failed addLink is printed and swallowed, so the caller still receives
						// map_objects.
						e.printStackTrace();
					}
				}
			}
			else {
				// A non-ethernet map gets a link only for an SnmpInterface whose medium counts as
				// ethernet, and the map is switched to ethernet first.
				if(intf instanceof SnmpInterface) {
					if(checkIfEthernet(((SnmpInterface)intf))) {
						if(updateMapTopology(mapName,mapi)) {							
							MapLink link = createMapLinkObj(intf);
							link.setMapName(mapName);
							NmsLogMgr.MAPUSER.log("MAP :handleInterface(): add mapSymbs "+link,2);
							try{
								mapi.addLink(mapName,link.getProperties());
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		/** 
		* Checks whether the physical medium of the interface is ethernet,
		* i.e. it is a bussed interface or its medium type is 6 or 26.
		* @param si Interface for which we need to check the physical medium.
		* @return true if it is either a bussed interface or of medium type 6 or 26,
		* 			false otherwise.
		*/
		private boolean checkIfEthernet(SnmpInterface si){
			int physMedia = 0;
			if(si.getPhysMedia().equals("bus"))
				return true;
			// "bus" is tested before parsing because it is not numeric; any other non-numeric
			// medium gives false.
			try{
				physMedia = Integer.parseInt(si.getPhysMedia());
			}
			catch(NumberFormatException nfe){
				return false;
			}
			if(physMedia == 6 || physMedia == 26)				
				return true;
			else
				return false;
		}
		
		private MapSymbol createMapSymbolObj(ManagedObject obj) {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: createMapSymbolObj "+obj,1);
			// Name and objName are both the object's name, and the label is shortened by
			// getShortie.
			MapSymbol mapSymbol = new MapSymbol();
			String name = obj.getName();
			if (obj.getWebNMS() != null) {
				mapSymbol.setWebNMS(obj.getWebNMS());
			}
			mapSymbol.setName(name);
			mapSymbol.setObjName(name);
			mapSymbol.setLabel(getShortie(obj.getDisplayName(),obj));

			mapSymbol.setType(obj.getType());
			
			// An unmanaged object shows the unknown severity instead of its own status.
			if(obj.getManaged())
			{
			 	mapSymbol.setParameter("status",String.valueOf(obj.getStatus()));
				mapSymbol.setParameter("managed","true");
			}	
			else
			{
			 	mapSymbol.setParameter("status",String.valueOf(SeverityInfo.getInstance().getUnknown()));
				mapSymbol.setParameter("managed","false");
			}	
			//taken from filters properties.
			Properties objProperty = (Properties)MapFilterList.propertiesTable.get(obj.getType());
			// For each filter property whose value contains "MO(", the text between the first "("
			// and first ")" names a property of the object, e.g. "MO(ipAddress)" copies the
			// object's ipAddress value; values without "MO(" and absent object properties are
			// skipped.
			if(objProperty != null){
				for(Enumeration e = objProperty.keys();e.hasMoreElements(); ){
					String key= (String)e.nextElement();
					String mapValue = mapSymbol.getProperty(key);
					String value = (String)objProperty.get(key);
					if(value.indexOf("MO(") >= 0){
						Properties objProps = obj.getProperties();
						String m_KeyValue = value.substring(value.indexOf("(")+1,value.indexOf(")"));
						if( objProps != null) {
							String m_value = objProps.getProperty(m_KeyValue);
							if( m_value!= null ) {
								mapSymbol.setParameter(key,m_value);
							}
						}
					}
				}

			}
			return mapSymbol;
		}
		
		private MapLink createMapLinkObj(ManagedObject obj) {
			NmsLogMgr.MAPUSER.log("IP DSLAM Manager Map Fileter: createMapLinkObj "+obj,1);

			MapLink mapLink = null;
			// Anything but an IpAddress yields null; callers here pass only IpAddress objects.
			if(!(obj instanceof IpAddress))
				return mapLink;		

			mapLink = new MapLink();
			
			String name = obj.getName();
			mapLink.setName(name);
			mapLink.setObjName(name);
			if (obj.getWebNMS() != null) {
				mapLink.setWebNMS(obj.getWebNMS());
			}
			mapLink.setType(obj.getType());
			mapLink.setOwnerName(obj.getOwnerName());
			// The link's source is the interface's parent node, tying the interface to that node's
			// symbol.
			mapLink.setSource(((IpAddress)obj).getParentNode());

			if(obj.getManaged()){	
				 mapLink.setParameter("status",String.valueOf(obj.getStatus()));
				mapLink.setParameter("managed","true");
			}
			else{							
				 mapLink.setParameter("status",String.valueOf(SeverityInfo.getInstance().getUnknown()));
				mapLink.setParameter("managed","false");
			}
			
			return mapLink;
		}


		
		private void getTopoAPI() {
		try{
			// Retries the registry until it returns TopoAPI, sleeping two seconds after each
			// attempt, including the successful one; an interruption is printed and may leave tapi
			// null.
			while(tapi == null){

			tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			Thread.sleep(2000);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		}
		/**This method is used to remove the "." unless it is an IP address
		 */
		private String getShortie(String hl)
		{
			if(hl == null) return "";

			int pos = 0,pos2 = pos;
			int count = 0;
			while ((pos2=hl.indexOf(".",pos)) != -1) {
				 try {
					  Integer.parseInt(hl.substring(pos,pos2));
					  pos = pos2+1;
					  count++;
				} catch(NumberFormatException nfe) {
					count =0;
					pos = pos2+1;
				}
			}

			if(count != 3) {		 
			  pos  = hl.indexOf(".");
				 if (pos != -1)
				 {
					 	hl= hl.substring(0,pos);
			 	 }
			}	
			return hl;
		 }	
		private String getShortie(String displayString, ManagedObject tobj)
		{
			if(displayString == null) return "";
			// Topology objects have their domain name removed by NetWatchUtil; others fall back to
			// the numeric-field rule above.
			if(tobj != null && tobj instanceof TopoObject)
				displayString = NetWatchUtil.truncateDomainName(displayString,((TopoObject)tobj).getDomainName());
			else
				displayString = getShortie(displayString);
			return displayString;	
		}
	}
