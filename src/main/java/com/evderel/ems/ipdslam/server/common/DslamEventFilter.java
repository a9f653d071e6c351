/*
 * Filters events and alerts. For a Topology-category event, the source is looked up in the
 * topology store, and its type decides how a parent key and a device display name are found. The
 * display name of the object that key names becomes the location. Both names are stored as the
 * "Location" and "NEName" user properties, and the parent key goes to setWebNMS. Other events, and
 * events whose source or object cannot be found, come back unchanged. Alerts are only logged, and
 * every path returns the object it was given.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DslamEventFilter implements com.adventnet.nms.eventdb.FilterClient {
	public void init(){
		
	}
	public Event  filter(Event event){
		LogUser logMgr = NmsLogMgr.EVENTUSER;
		// A null event is logged and returned as null.
		if(event == null){
			logMgr.log("Event is Null",2);
			return event;
		}
		String category = event.getCategory();
		if(category == null){
			return event;
		}
		if(category.equalsIgnoreCase("Topology")){
			TopoAPI tapi = ((TopoAPI)NmsUtil.getAPI("TopoAPI"));
			if(tapi == null){
				return event;
			}
			String obj = event.getSource();
			if(obj == null){
				return event;
			}
			ManagedObject mgObj = null;
			try{
			      mgObj = tapi.getByName(obj);
			      
			}catch(Exception ex){
				return event;
			}
			if(mgObj == null)
				return event;
			try{
				String type = mgObj.getType();
				getCurrentSystemTime();
				logMgr.log("DslamEventFileter: filter(event), Event's Type: " + type, 2);
				String parentKey=null;
				String displayName=null;
				String locationShow = null;
				// A map location is its own parent key, so the location shown is the object
				// itself.
				if(type.equalsIgnoreCase("MapLocation")){
					parentKey = mgObj.getName();
					displayName = mgObj.getDisplayName();
				}else if(type.equalsIgnoreCase("Interface")){
					String name = mgObj.getName();
					// The owning object's name is the interface name without its first three
					// characters. A shorter name throws and is caught below.
					ManagedObject parent = tapi.getByName(name.substring(3,name.length()));
					if(parent == null){
						return event;
					}
					parentKey = parent.getParentKey();
					displayName = parent.getDisplayName();
				}else if(type.equalsIgnoreCase("Network")){
					// A network gets the literal key "Network" and, further down, an empty
					// location and name.
					parentKey ="Network";
					
				}else if(mgObj instanceof IPDSLAMDevice){
					parentKey = mgObj.getParentKey();
					displayName = mgObj.getDisplayName();
				}else{
					parentKey = mgObj.getParentKey();
					if(parentKey == null){
						return event;
					}
					mgObj = tapi.getByName(parentKey);
					if(mgObj == null){
						return event;
					}
					parentKey = mgObj.getParentKey();
					displayName = mgObj.getDisplayName();
				}
				if(!type.equalsIgnoreCase("Network")){
					if(parentKey != null){
						// get location info
					     mgObj = tapi.getByName(parentKey);
					     if(mgObj != null){
					    	 locationShow = mgObj.getDisplayName();
					     }
					}

					// "Location Map" is the display name addRootLocation gives the root container,
					// so it is shown by its key "rootlocation" instead.
					if(locationShow.equals("Location Map")){
						locationShow ="rootlocation";
					}
					if(displayName.equals("Location Map")){
						displayName ="rootlocation";
					}
					
				}else{
					locationShow ="";
					displayName ="";
				}
				
				event.setUserProperty("Location", locationShow);
				event.setUserProperty("NEName", displayName);
				event.setWebNMS(parentKey);
				logMgr.log("DslamEventFileter: filter(event): " + event.getSource() +" : "+
				           event+" : "+event.toLogString(), 2);
				logMgr.log("DslamEventFileter: filter(event), device's constitute "+event.getUserProperty("OCDate")+
						" : "+event.getUserProperties().getProperty("OCDate"), 2);
				
			}catch(Exception tme){
				 tme.printStackTrace();
			}
		}
		
		
		return event;
	}
	
	public com.adventnet.nms.alertdb.Alert filter(com.adventnet.nms.alertdb.Alert alert){
		
		NmsLogMgr.ALERTUSER.log("DslamEventFileter: filter(alert): " + alert.getSource() +" : "+
		           alert, 2);
		
		return alert;
	}
	/**
	 * Builds the date, then AM or PM, then a 12-hour time. For example, 14:05:09 gives the time
	 * part "PM 02:05:09".
	 */
	private String getCurrentSystemTime()	{
		Date todayDate=null;
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		int amOrPm=calendar.get(Calendar.AM_PM);
		String ampm=null;
		if(amOrPm==Calendar.AM)	{
			ampm="AM";
		}	else	{
			ampm="PM";
		}
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		todayDate=calendar.getTime();
		sb.append(df.format(todayDate)).append(" ");		
		df=new SimpleDateFormat("hh:mm:ss");
		todayDate=calendar.getTime();
		sb.append(ampm).append(" ");
		sb.append(df.format(todayDate));
		return sb.toString();
	}
	public static void main(String[] args){
		System.out.println(new DslamEventFilter().getCurrentSystemTime());
	}
	
}
