/*
 * An abstract table model that polls several SNMP tables and merges their rows side by side into
 * one sortable table. startPoll fills the shared SnmpProperty with the table OIDs and registers it
 * with the management services. Each protocol result arrives as an array of table models in
 * setResult, which listens to every one of them. Once all sources report end of table,
 * updateResult copies the subclass-filtered models into this model block by block, then graph and
 * status listeners are notified. setManagementServiceInstance has to be called before polling
 * starts, because ms is used without a null check.
 */
package com.adventnet.beans.threshold;

import com.adventnet.beans.management.MSBeansInterface;
import com.adventnet.beans.table.SortTableModel;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.management.snmp.table.MsSnmpTableModel;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The VirtualTableModel class extends SortTableModel to show the
 * combined rows of several polled snmp tables.
 */
public abstract class VirtualTableModel extends SortTableModel implements TableModelListener,MSBeansInterface ,ProtocolListener
{
	/**
	 * One OID per polled table, index-aligned with the rows of tableColNames; set by startPoll.
	 */
	private String[] tableOid;
	/**
	 * Poll descriptor shared by every register and unregister call; the host, port, community,
	 * timeout and retry bean properties read and write it directly.
	 */
	private SnmpProperty sp=null;
	private ManagementServices ms;
	/**
	 * Source models from the latest poll result; this model listens to them. Null until the first
	 * result arrives, and that null marks the first cycle.
	 */
	private TableModel[] oldTms;
	private boolean started=false;
	private Applet applet=null;
	private String[][] tableColNames;

	/**
	 * Host of the previous poll, compared in refreshPollResult to decide whether the shown rows
	 * belong to another host.
	 */
	private String prevHost;
	private  EventListenerList list;
	private  EventListenerList statusList;

	private String ROWS="row(s)";
	private String ROW="row";
	private String SEP=" ";
	private String ZERO="0";
	private String REF_TABLE="refreshing... ";
	/**
	 * True once every source model reports end of table; reset to false on each new result.
	 */
	private boolean isEndOf=false;
	private boolean firstTime=true;
	private boolean cellEditFlag=true;
	private Properties advancedProperties ;

/**
 * Default constructor
 */
	public VirtualTableModel()
	{
		sp=new SnmpProperty();
		list=new EventListenerList();
		statusList=new EventListenerList();
	}
/**
 * Constructor with applet as parameter.
 */
	public VirtualTableModel(Applet applet)
	{
		this();
		this.applet=applet;
	}

/**
 * Does nothing here; polling is started by startPoll(String[], String[][]).
 */
	public void startPoll()
	{}
/**
 * Starts Polling. The tableColNames is used to get the Column Names of the Table.
 * The tableOid is used to get the Columns to be displayed in the table.
 */
	public void startPoll(String[] tableOid,String[][] tableColNames)
	{
		this.tableOid=tableOid;
		sp.setObjectIDList(this.tableOid);
		sp.setOperationType(8);
		this.tableColNames=tableColNames;
		Hashtable ht=new Hashtable();
		// tableColNames must have at least as many rows as tableOid, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<tableOid.length;i++)
		{
			Vector vec=new Vector();
			for(int j=0;j<tableColNames[i].length;j++)
			{
				vec.addElement(tableColNames[i][j]);
			}
			ht.put(tableOid[i],vec);
		}
		sp.setPartialSet(true);
		sp.setComponent(this);
		sp.setResultType(Property.RESULT_OBJECT);
		String[] cNames= {"[Ljavax.swing.table.TableModel;"};
		Object[]  obs=new Object[1];
		try
		{
			// A registration failure is only printed; the status below is still reported as "0
			// row(s)".
			ms.registerClient(sp);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		prevHost=this.getTargetHost();
		fireStatusChanged(ZERO+SEP+ROWS);
	}

	public String[][] getTableColumnNames()
	{
		return tableColNames;
	}
/**
 * Stops Polling
 */
	public void stopPoll()
	{
		ms.unregisterClient(sp);
	}

	public void reStartPoll()
	{

		// Rows are cleared before registering again, so stale rows from the earlier poll are not
		// mixed with new ones.
		this.clearTable();
		try
		{
			ms.registerClient(sp);
		}catch(Exception ex)
		{
			System.out.println(ex);

		}
	}
	public void refreshPollResult()
	{
		// Reports "refreshing... row 0" before the poll is restarted.
		fireStatusChanged(REF_TABLE+ROW+SEP+ZERO);
		if(prevHost!=null && !prevHost.equals(this.getTargetHost()))
		{
			this.clearTable();
			prevHost=this.getTargetHost();
		}
		// Unregistering and then registering restarts the poll with the current settings of sp.
		ms.unregisterClient(sp);
		try
		{
			ms.registerClient(sp);
		}catch(Exception ex)
		{
			System.out.println(ex);

		}

	}
/**
 * This method is the callback function implemented by the Protocol Listener class
 */
	public void setProtocolResult(Property p,Object o)
	{
		// startPoll asks for RESULT_OBJECT results, and the object is cast to TableModel[]; any
		// other type throws ClassCastException here.
		setResult((TableModel[])o);
	}

/***Processes the snmp Error Message****/
	public void processError(Property p,byte b,String erMsg)
	{
		// Only errors for this model's own property are forwarded, and the message becomes the
		// status text.
		if(p==sp)
		{
			String status=erMsg;
			fireStatusChanged(status);
		}
		return ;
	}

	public void processError(Property p,int i,String erMsg)
	{
		if(p==sp)
		{
			String status=erMsg;
			fireStatusChanged(status);
		}
		return ;
	}

		public void processError(Property p,Object obj)
	{
		if(p==sp)
		{
			String status=obj.toString();
			fireStatusChanged(status);
		}
		return ;
	}


	public void setResult(TableModel[] tms)
	{
		try
		{
			isEndOf=false;
			boolean t1= (oldTms==null);
			firstTime=t1;
			// The previous models are detached and stopped so they no longer trigger tableChanged;
			// each one must be an MsSnmpTableModel or the cast fails.
			if(oldTms!=null)
			{
				for (int j=0;j<oldTms.length;j++)
				{
					oldTms[j].removeTableModelListener(this);

					((MsSnmpTableModel)oldTms[j]).stopPollingTable();
				}
			}

			// k stops at the first source not yet at its end, so k==size means all are done. For
			// example, with three sources where the second is incomplete, k is 1 and isEndOf stays
			// false.
			if(firstTime)
			{
				int size=tms.length;
				int k ;
				for(k=0;k<size ;k++)
					if(!((MsSnmpTableModel)tms[k]).isEndOfTable())
							break;
				if(k==size)
					isEndOf=true;

				updateResult(getUserTableModel(tms));
				if(isEndOf)
					fireDataChanged();
			}


			oldTms=tms;
			for (int i=0;i<oldTms.length ;i++ )
			{
			  oldTms[i].addTableModelListener(this);
			}
		} catch(Exception ee)
		{ ee.printStackTrace();}
	}//endOf setResult
/**
*implements  callback method for TableModelListener Interface.
*/
	public void tableChanged(TableModelEvent tme)
	{

			// During the first cycle every change in any source redraws the table, so partial rows
			// appear as they arrive.
			if(firstTime)
			{
				int size=oldTms.length;
				int k ;
				for(k=0;k<size ;k++)
					if(!((MsSnmpTableModel)oldTms[k]).isEndOfTable())
							break;
				if(k==size)
					isEndOf=true;

				updateResult(getUserTableModel(oldTms));
				if(isEndOf)
					fireDataChanged();
				return;
			}

			// On later cycles the table keeps its old data until every source is complete, then it
			// is redrawn once.
			for (int i=0;i<oldTms.length ;i++ )
			{
				if(!((MsSnmpTableModel)oldTms[i]).isEndOfTable())
				{
					return;
				}
			}

			isEndOf=true;
			updateResult(getUserTableModel(oldTms));
			fireDataChanged();
			return;
	}


	public boolean isEndOfTable()
	{
		return isEndOf;
	}

	/**
	 * The old host is saved before switching, so refreshPollResult sees the difference and clears
	 * the rows.
	 */
	public void setTargetHost(String host)
	{
		this.prevHost=this.getTargetHost();
		sp.setTargetHost(host);
	}



	public String getTargetHost()
	{
		return sp.getTargetHost();
	}


	public void setTargetPort(String str)
	{
		sp.setTargetPort(str);
	}



	public String getTargetPort()
	{
		return sp.getTargetPort();
	}



	public void setPollInterval(long str)
	{
		sp.setPollInterval(str);
	}



	 public long getPollInterval()
	 {
		return sp.getPollInterval();
	 }



	 public void setMibsToBeLoaded(String str)
	 {
		 sp.setMibsToBeLoaded(str);
	 }



	 public String getMibsToBeLoaded()
	 {
		 return sp.getMibsToBeLoaded();
	 }



	 public void setReadCommunity(String str)
	 {
		 sp.setCommunity(str);
	 }



	 public String getReadCommunity()
	 {
		 return sp.getCommunity();
	 }



	 public void setTimeout(int str)
	 {
		 sp.setTimeout(str);
	 }



	 public int getTimeout()
	 {
		 return sp.getTimeout();
	 }



	 public void setRetries(int str)
	 {
		 sp.setRetries(str);

	 }



	 public int getRetries()
	 {
		 return sp.getRetries();
	 }


	/**
	 * Rows are removed from the last index down so the remaining indexes stay valid, and a single
	 * DELETE event covers rows 0 to n-1.
	 */
	public void clearTable()
	{
		int n=getRowCount();
		if(n==0)
			return;
		for(int i=n-1 ;i>=0;i--)
		{
			this.removeRow(i);
		}
		this.fireTableChanged(new TableModelEvent(this,0,n-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
	}
	/**
	 * Merged row m holds row m of each source, and source k's columns start after the column
	 * counts of all earlier sources. With sources of 2 and 3 columns, the second source's column 0
	 * lands in merged column 2.
	 */
	public void updateResult(TableModel[] tms)
	{
	try
	{
		int size=getRowCount();
		// row count before any rows are cleared, used for the final update event
		int initialSize=size;
		int maxSize=0;
		// Caches each source's row count; maxSize is the length of the longest source.
		int[]  rTms=new int[tms.length];
		for(int i=0;i< tms.length;i++)
		{
			rTms[i]=tms[i].getRowCount();
			if( (rTms[i]) > maxSize)
				maxSize=rTms[i];
		}

		// Only when the table holds more rows than the longest source and polling is complete are
		// all rows dropped. For example, 10 shown rows against a longest source of 7 are cleared,
		// and the next step then adds 7 rows.
		if(size!=0)
		if(size!=maxSize)
		if(size>maxSize)
		if(isEndOfTable())
		{
			for(int i=size-1;i>=0;i--)
			{
				this.removeRow(i);
			}
			this.fireTableChanged(new TableModelEvent(this,0,size-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
		}

		size=getRowCount();
		if(size!=maxSize)
		{
			// An oversized table that is not yet at end of table is left unchanged.
			if(maxSize<size)
				return;

			// Holds the rows beyond the current count; blocks of shorter sources stay null. With
			// size 4 and maxSize 6, two new rows are built.
			Object[][] newRow=new Object[maxSize-size][getColumnCount()];
			int tProgress=0;
			for(int k=0;k<tms.length;k++)
			{
				int maxRows=rTms[k];
				int maxCols=tms[k].getColumnCount();
				for(int m=size;m<maxRows;m++)
				{
					for(int n=0;n<maxCols;n++)
					{
						newRow[m-size][n+tProgress]   =tms[k].getValueAt(m,n);
					}
				}
				tProgress+=tms[k].getColumnCount();
			}
			// Existing rows are overwritten in place, limited to rows that each source actually
			// has.
			tProgress=0;
			for(int k=0;k<tms.length;k++)
			{
				for(int m=0;m<size && m<rTms[k];m++)
				{
					for(int n=0;n<tms[k].getColumnCount();n++)
					{
						this.setValueAt(tms[k].getValueAt(m,n),m,n+tProgress);
					}
				}
				tProgress+=tms[k].getColumnCount();
			 }

			 for(int k=0;k<newRow.length;k++)
			 {
					 this.addRow(newRow[k]);
			 }
			 this.fireTableChanged(new TableModelEvent(this,0,(size-1)));
			 // Signals the appended rows size to maxSize-1 as an insert.
			 this.fireTableChanged(new TableModelEvent(this,size,(maxSize-1),TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
			 return;
		}


		// Row counts match, so every source row is overwritten in place.
		int tProgress=0;
			for(int k=0;k<tms.length;k++)
			{
				for(int m=0;m<rTms[k];m++)
				{
					for(int n=0;n<tms[k].getColumnCount();n++)
					{
						this.setValueAt(tms[k].getValueAt(m,n),m,n+tProgress);
					}
				}
				tProgress+=tms[k].getColumnCount();
			 }
			 this.fireTableChanged(new TableModelEvent(this,0,initialSize));
	}catch(Exception ed)
	{ ed.printStackTrace();}


 }

	abstract public String[] getColumnHeaders();
	/**
	 * Subclasses map the polled models to the models that get merged; the order of the returned
	 * array sets the order of the column blocks.
	 */
	abstract public TableModel[] getUserTableModel(TableModel[] g) ;

	/**
	 * Unknown keys are ignored; numeric values that fail to parse throw NumberFormatException to
	 * the caller.
	 */
	public void setProperty(String key,String value) throws Exception
	{
		if(key.equals("HOST"))
			setTargetHost(value);
		else if(key.equals("PORT"))
			setTargetPort(value);
		else if(key.equals("RETRIES"))
			setRetries(Integer.parseInt(value));
		else if(key.equals("POLLINTERVAL"))
			setPollInterval(Long.parseLong(value));
		else if(key.equals("TIMEOUT"))
			setTimeout(Integer.parseInt(value));
		else if(key.equals("COMMUNITY"))
			setReadCommunity(value);
	}

	/**
	 * Calls the no-argument startPoll, which is empty, so polling begins only through
	 * startPoll(String[], String[][]).
	 */
	public void start()
	{
		startPoll();
	}

	public void stop()
	{
		stopPoll();
	}

	public void refresh()
	{
		refreshPollResult();
	}
	public void setManagementServiceInstance(ManagementServices ms)
	{
		this.ms =ms;
	}

	public void setAdvancedProperties(Properties values)
	{
	  advancedProperties=values;
	}

	public Properties getAdvancedProperties()
	{
	  return advancedProperties;
	}


	 public abstract void setUpAdvancedParameters();
	public  void setCellEditable(boolean val)
	{
		cellEditFlag=val;
	}

	public  boolean isCellEditable()
	{
		return cellEditFlag;
	}

	/**
	 * Every cell is editable unless the flag has been cleared; row and column are not checked.
	 */
	public boolean isCellEditable(int row,int col)
	{
		if(!cellEditFlag)
			return false;
		return true;
	}
/**
 * This method adds a GraphListener to the class.
 * @param gl the graph listener.
 */
	public void addGraphListener(GraphListener gl)
	{
		list.add(GraphListener.class,gl);
	}

/**
 * This method removes the GraphListener from this class.
 * @param gl the graph listener.
 */
	public void removeGraphListener(GraphListener gl)
	{

		list.remove(GraphListener.class,gl);

	}

	public void fireDataChanged()
	{
		// EventListenerList stores class and listener pairs, so each listener sits at odd indexes.
		// Each GraphListener gets setData, then the new row count becomes the status.
		Object[] listeners=list.getListenerList();
		if(listeners!=null)
		for(int i = listeners.length-2; i>=0; i-=2)
		{
			((GraphListener)listeners[i+1]).setData();
		}

	fireStatusChanged(this.getRowCount()+SEP+ROWS);
	}

	public void fireStatusChanged(String status)
	{
		Object[] listeners=statusList.getListenerList();
		if(listeners!=null)
		for(int i = listeners.length-2; i>=0; i-=2)
		{
			// Each status listener receives its own event carrying the status text and the current
			// end-of-table flag.
			TableStatusListener tsl=(TableStatusListener)listeners[i+1];
			TableStatusEvent tse=new TableStatusEvent(this);
			tse.setStatusString(status);
			tse.setEndOfTable(this.isEndOfTable());
			tsl.setStatus(tse);
		}
		else return;
	}


	public void addTableStatusListener(TableStatusListener tsl)
	{
		statusList.add(TableStatusListener.class,tsl);
	}

	public void removeTableStatusListener(TableStatusListener tsl)
	{
		statusList.remove(TableStatusListener.class,tsl);
	}


}
