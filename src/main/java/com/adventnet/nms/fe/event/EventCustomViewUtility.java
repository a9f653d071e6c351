/*
 * Adapts the generic custom-view utility to the Events module. The constructor wires an event SQL
 * helper and a query generator against the EVENTUSERPROPS table. The overrides supply four default
 * columns, add the event window size to view properties, and decide which column names a view
 * query needs. When the IGNORE_EVENTUSERPROPS user property is "true", that list is built from the
 * view's own columns, the default columns and every column of each EventDB table, in place of the
 * inherited logic.
 */
package com.adventnet.nms.fe.event;

import com.adventnet.nms.db.SQLEventUtility;
import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class EventCustomViewUtility extends CustomViewUtility{
	
	public EventCustomViewUtility(Connection con){
		super("Events",con);
		this.sqlUtil = new SQLEventUtility(con);
		this.userPropertyTable= "EVENTUSERPROPS";
		this.queryGen = new SQLQueryGenerator(con, "EventDB","Event",userPropertyTable);
	}

	/**
	 * If creating any of the four columns throws, null is returned rather than a partial array, so
	 * callers get all four columns or none.
	 */
	protected TableColumn[] getDefaultColumns(){
		TableColumn againstSeverity = null;
		TableColumn againstSource = null;
		TableColumn againstTime = null;
		TableColumn againstText = null;
		try{	
			againstSeverity = new TableColumn("severity");
			againstSource = new TableColumn("source");
      	 againstTime = new TableColumn("time");
      	 againstText = new TableColumn("text");
		}catch(Exception ex){
      	 return null;
		}
		return new TableColumn[]{againstSeverity, againstSource, againstTime, againstText};
	}
	
	/**
	 * The window size is stored as a decimal string, so the default becomes "10000".
	 */
	protected void addSpecialProperties(Properties cvProps){
		cvProps.setProperty("EventWindowSize", String.valueOf(this.getEventWindowSize()));
	}
	
	/**
	 * Starts at 10000 and changes only through setEventWindowSize, which accepts any int without a
	 * range check.
	 */
	int eventWindowSize = 10000;
	
	public int getEventWindowSize(){
		return this.eventWindowSize;
	}

	protected String[] getRequiredColumnNames(ViewCriteria criteria) throws CustomViewException{
		String[] temp = null;
		Vector columns = null;
		String ignoreUserProps = NmsFEUtil.getUserProps("IGNORE_EVENTUSERPROPS");
		if (ignoreUserProps != null && ignoreUserProps.equalsIgnoreCase("true")){
			// The caller's criteria object is changed in place, so it keeps allProperties false
			// after this call.
			criteria.setAllProperties(false);
			Vector filterColumns = null;
			// A temporary view carries its columns in the criteria, where null means none. A saved
			// view is looked up by user name and view id, and an SQLException is rethrown as
			// CustomViewException.
			if (criteria.isTemporaryCustomView()){
				TableColumn[] tcs = criteria.getTableColumns();
				if (tcs == null){
					filterColumns = new Vector();
				}else{
					 filterColumns =  getCollVect(tcs);
				}
			}else{
				try{
					filterColumns =  this.getAllColumnNamesForCustomView(criteria.getUserName(), criteria.getViewId());
				}catch(SQLException ex){
					throw new CustomViewException(ex.getMessage(), ex);
				}
			}
			columns = this.addDefaultColumns(filterColumns);
			RelationalInterface relapi = this.queryGen.getRelationalInterface();
			Vector eventColumns = relapi.getTablesBelongingToModule("EventDB");
			if(eventColumns != null){
        			for (Enumeration e = eventColumns.elements() ; e.hasMoreElements(); ) {
					Vector eventColumnNames = relapi.getColumnNamesOfTable( (String)e.nextElement());
        				for (Enumeration ec = eventColumnNames.elements(); ec.hasMoreElements();) {
	        				// Each name is passed through getAntiAlias before the duplicate check,
	        				// so a column found in several EventDB tables is added once.
	        				String columnName = relapi.getAntiAlias( (String)ec.nextElement());
		        			if (!columns.contains(columnName)) {
		       					columns.addElement(columnName);
		        			}
			        	}
        			}
			}
			temp = vectToStrArray(columns);
		}else{ 
           temp = super.getRequiredColumnNames(criteria);
		}	
		return temp;
	} 
	
	

	/**
	 * Copies getColumnName of each element in array order.
	 */
	private Vector getCollVect(TableColumn[] tcs){
  		Vector vect = new  Vector();
  		for(int i=0; i < tcs.length; i++) {
  			vect.add(tcs[i].getColumnName());
 		}
  		return vect;
  	} 
		
	public void  setEventWindowSize(int temp){
		this.eventWindowSize = temp;
	}

}
