/*
 * Gives the event module topology lookups through a TopoAPI handle: group members, node names for
 * IP addresses, unmanaged-node checks, and trap field values read from interface or parent node
 * properties. init obtains the handle, and each public lookup tries to obtain it again while it is
 * still null. Lookup failures are logged and answered with null, false or the input itself rather
 * than thrown.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class EventToTopoImpl implements EventToTopoIfc {

	/**
	 * Null when the API registry gave no TopoAPI after ten tries; the lookups then retry.
	 */
	private TopoAPI topoAPI;
	private EventMgr emgr;
	public void init(EventMgr emgr){
		NmsLogMgr.EVENTUSER.log("Event To Topo Implementation : EventToTopoImpl.init() called.",2);
		this.emgr=emgr;
		topoAPI = setTopoHandle();
	}

	public TopoAPI getTopoAPI(){
		return topoAPI;
	}

	public Vector getMembersOfGroup(String groupName){
		if (topoAPI==null)	topoAPI=setTopoHandle();
		if (topoAPI!=null){
			try{
				return (topoAPI.getMembersOfGroup(groupName));
			}catch (Exception e){
				NmsLogMgr.EVENTERR.fail("Exception caught while obtaining members in "+groupName+
				" group in EventToTopoImpl.getMembersOfGroup(). "+e, null);
			}
		}
		return null;

	}

	/**
	 * The dotted address text is returned when the topology has no name for it, is unreachable or
	 * fails.
	 */
	public String doDNSmod(InetAddress ipAd){
		if (ipAd ==null) return null;
		if (topoAPI==null)	topoAPI=setTopoHandle();
		if (topoAPI!=null){
			try{
				String name=topoAPI.getNodeNameByIP(ipAd.getHostAddress());
				if(name!=null){
					return name;
				}
			}catch (Exception e){
				NmsLogMgr.EVENTERR.fail("Exception while using TopoAPI to get  Interface Object with IP "+ipAd.getHostAddress()
						+" "+e,null);
			}
		}
		return ipAd.getHostAddress();
	}

	/**
	 * Same lookup for an address already in text form; falls back to the given text.
	 */
	public String doDNSmod(String inst){
		if (inst ==null) return null;
		if (topoAPI==null)	topoAPI=setTopoHandle();
		if (topoAPI!=null){
			try{
				String name=topoAPI.getNodeNameByIP(inst);
				if(name!=null){
					return name;
				}
			}catch (Exception e){
				NmsLogMgr.EVENTERR.fail("Exception while using TopoAPI to get  Interface Object with IP "+inst+" "+e,null);
			}
		}
		return inst;
	}

	/**
	 * Takes the first object name whose properties match the address and isNode=true. A null
	 * handle or any failure is caught, logged, and answered with the address.
	 */
	private String getNodeName(String ip){
		try{
			Properties prop = new Properties();
			prop.put("ipAddress",ip);
			prop.put("isNode","true");
			Vector v=topoAPI.getObjectNamesWithProps(prop);
			if(v!=null && v.size()!=0){
				return (String)v.elementAt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
			NmsLogMgr.EVENTERR.fail("Exception in getNodeName"+
			"   Interface Object with IP "+ip+" "+e,null);
		}
		return ip;
	}



	/**
	 * Returns false when no TopoAPI handle can be obtained or the lookup throws, so such failures
	 * count the node as managed.
	 */
	public boolean isNodeUnmanaged(String moname)
    //get the managed object by name. Check the status of this object
    //if it is missing or unknown return true
    {
        if (topoAPI==null) topoAPI=setTopoHandle();
        if (topoAPI==null)
        {
            NmsLogMgr.EVENTERR.fail("TopoAPI reference is 'null'. Cannot drop trap if the agent is  unmanaged.", null);
            return false;
        }
        try
        {
            ManagedObject mo = topoAPI.getByName(moname);
            if (mo == null){
                return true;
            }
            else if (mo.getStatus()== SeverityInfo.getInstance().getUnknown())
            {
				return true;
			}
		}
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail("Exception while getting MO name using TopoAPI.getByName() "+
                    "in EventToTopoImpl.dropTrapsWhileUnmanaged(). "+e, null);
		}
		return false;
	}//end of isNodeUnmanaged


	public String applyTrapDefn(String inst, int field_id, String moname) {
		String ret=null;
		 if (topoAPI == null)	topoAPI = setTopoHandle();
		if (topoAPI != null && inst!=null) {
			try {
				// 5 and 8 read the property named by moname from the interface's parent node, and
				// 13 and 15 read it from the interface. 14 and 16 return the interface's object
				// key, and any other id leaves ret null.
				switch(field_id ) {
					case 5:
					case 8:
						// property of the parent node of the interface
						if(moname==null) return null;
						IpAddress ipd = topoAPI.getInterface(inst);
						if (ipd == null) {
							return null;
						}
						com.adventnet.nms.topodb.Node node
						= topoAPI.getNode(ipd.getParentNode());
						// If getNode returns null, this dereference throws, the catch below logs
						// it, and ret stays null.
						ret=node.getProperties().getProperty(moname);
						break;
					case 14:
						ret=topoAPI.getInterfaceObjectKey(inst);
						break;
					case 13:
						// property of the interface itself
						if(moname==null) return null;
						ipd = topoAPI.getInterface(inst);
						if (ipd == null) {
							return null;
						}
						ret=ipd.getProperties().getProperty(moname);
						break;
					case 15:
						if(moname==null) return null;
						ipd = topoAPI.getInterface(inst);
						if (ipd == null) {
							return null;
						}
						ret=ipd.getProperties().getProperty(moname);
						break;
					case 16:
						ret=topoAPI.getInterfaceObjectKey(inst);
						break;
				}
			} catch (RemoteException e) {
				NmsLogMgr.EVENTERR.fail("Remote Exception caught while parsing Trap fields in EventTopoImpl."+
				"applyTrapDefn() for id : "+field_id+" . "+e, null);
			} catch (Exception k) {
				NmsLogMgr.EVENTERR.fail("Exception caught while parsing Trap fields in EventTopoImpl."+
				"applyTrapDefn() for id : "+field_id+" . "+k, null);
			}
			return(ret);
		}
		return null;
	}//end of applyTrapDefn



	/**
	 * Passes the properties straight to TopoAPI; null when no handle is available or the call
	 * fails.
	 */
	public Vector getObjectNamesWithProps(Properties prop){
		try{
			if (topoAPI==null) topoAPI=setTopoHandle();
			if (topoAPI!=null){
				return topoAPI.getObjectNamesWithProps(prop);
			}
		}catch (Exception e){
			NmsLogMgr.EVENTERR.fail("Exception caught in EventToTopoImpl.getObjectNamesWithProps(prop). "+e,null);
		}
		return null;
	}

	/**
	 * Polls the API registry up to ten times and sleeps 100 ms after each attempt. A successful
	 * first try still waits 100 ms, and a failure takes about a second.
	 */
	private TopoAPI setTopoHandle()
    {
		TopoAPI topo=null;
        int i = 0;
        while(topo == null  && i < 10)
        {
            topo = (TopoAPI)NmsUtil.getAPI("TopoAPI");
            try{Thread.sleep(100);}catch(Exception e){}
            i++;
        }

        if(topo==null)
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("TopoAPI reference is 'null'."),2);
            return null;
        }
        return topo;
	}//end Of SetTopoHandle

}
