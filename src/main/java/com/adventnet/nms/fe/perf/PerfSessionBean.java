package com.adventnet.nms.fe.perf;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.NmsPollException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Session bean for the "Stats Admin" module. Reads go through PerfAPIDataFetcher, while deletes,
 * removals and the live poller list go through the ThinPerfAPI given to setAPI.
 */
public class PerfSessionBean extends CustomSessionBean {

   private ThinPerfAPI perfapi = null;
   private PerfAPIDataFetcher dataFetch = null;

	public PerfSessionBean() {
		super();
		latest = false; 	// are we viewing the events in the cached order or from DB
	}

	/**
	 * cvu must be assigned before the data fetcher is built, because the fetcher takes its SQL
	 * query generator and SQL utility from cvu. The same utility is then registered against
	 * tableName with the DBXmlUtility for this connection.
	 */
	public void setConnection(Connection con) {
		this.cvu = new PerfCustomViewUtility(con);
		this.dataFetch = PerfAPIDataFetcher.getInstance(cvu.getSQLQueryGenerator(), cvu.getSQLUtility());
		this.dbUtility = DBXmlUtility.getInstance(con);
		dbUtility.registerObjectForTable(tableName, cvu);

	}

	protected String getModuleName() {
		return "Stats Admin";
	}

	protected Properties getDefaultPanelProps() {
		Properties props = new Properties();
		props.setProperty("URL", "jsp/Report.jsp");
		props.setProperty("TARGET", "center");
		props.setProperty("PANEL-KEY", "StatsAdminPanel");
		props.setProperty("Client", "Java");
		props.setProperty("ICON-FILE", "images/stats.png");
		props.setProperty("MENU-FILE-NAME", "pollmenu.xml");
		props.setProperty("TABLE-POPUP-MENU", "View");
		props.setProperty("TREE-POPUP-MENU", "Custom Views");
		props.setProperty("DEVICE-REF", "Stats Admin");
		props.setProperty("VIEW-LENGTH","10");
		return props;
	}

	public void setAPI(CommonAPI api) {
		super.setAPI(api);
		// The superclass has already stored the API. This cast throws ClassCastException unless
		// the API is a ThinPerfAPI.
		this.perfapi = (ThinPerfAPI)api;
	}


	/**
	 * This method deletes a poll object
	 *
	 * @param userName Name of the user
	 * @param pollObject poll to be deleted
	 * @exception RemoteException if a remote exception occurs
	 */
	public void deletePoll(String userName, String pollObject) 					throws RemoteException {
		perfapi.deletePoll(userName,pollObject);
	}

	/**
     * This method removes a poll object from polling
     *
     * @param userName Name of the user
     * @param pollObj poll object to be removed
     * @exception RemoteException if a remote exception occurs
     */
	public boolean removePoll(String userName, String pollObj) 	throws RemoteException {
		return perfapi.removePoll(userName,pollObj);
	}


	/**
     * This method returns the collected data
     *
     * @param userName Name of the user
     * @param agent name of the agent
     * @param pollObject name of the poll
     * @param startTime time from which the data needs to be returned
     * @param endTime time upto which the data needs to be returned
     *
     * @exception RemoteException if a remote exception occurs
     */
	public CollectedData getCollectedData(String userName, String agent, String pollObject, long startTime, long endTime) throws RemoteException {
        		// Stays null when the query throws SQLException, which is only printed and never
        		// passed on. userName plays no part in the lookup.
        		CollectedData cd = null;
         try{
               cd = dataFetch.getCollectedData(agent, pollObject, startTime, endTime);
         }catch(SQLException e){
                 e.printStackTrace();
         }
		return cd;
	}

	/**
     * This method returns all the polls for the given agent
     *
     * @param userName Name of the user
     * @param agent name of the agent
     * @exception RemoteException if a remote exception occurs
     */
	public Vector getPollsForAgent(String userName, String agent) throws RemoteException {
		// Null is returned when the query throws SQLException.
		Vector retVal = null;
        try {
             retVal = dataFetch.getPollsForAgent(agent);

        }catch(SQLException e) {
            	e.printStackTrace();
        }
		return retVal;
	}

	/**
     * This method returns all the polls for the given properties of the given agent
     *
     * @param userName Name of the user
     * @param agent name of the agent
     * @param critProps properties required for the polls
     * @exception RemoteException if a remote exception occurs
     */
	public Vector getObjectsProps(String userName, String agent, Properties critProps) throws RemoteException {
		Vector retProps = null;
        try {
              retProps = dataFetch.getObjectsProps(agent,critProps);
        }catch(SQLException e) {
            	e.printStackTrace();
        }
		return retProps;
	}

    public int getNumPollObjects(String userName ) throws RemoteException {
        // A failed count reports 0 poll objects rather than an error.
        int retVal = 0;
        try {
            retVal = dataFetch.getNumPollObjects();
        }catch(SQLException e) {
            	e.printStackTrace();
        }
        return retVal;
    }

	/**
     * This method returns agents which are doing poll
     * @param userName Name of the user
     * @exception RemoteException if a remote exception occurs
     */
	public Vector getActivePollers(String userName) throws RemoteException {
		return perfapi.getActivePollers(userName);
	}

	/**
     * This method is used to remove a data object from threshold polling
     *
     * @param userName Name of the user
     * @param threshObjName the object to be removed
     * @exception RemoteException if a remote exception occurs
     */
	public boolean deleteThresholdObject(String userName, String threshObjName) throws RemoteException {
    		// RemoteException reaches the caller. Any other failure is printed and reported as
    		// false, the same as a refused delete.
    		try {
    			return perfapi.deleteThresholdObject(userName,threshObjName);
    		} catch(RemoteException rex) {
    			throw rex;
    		} catch(Exception ex) {
    			System.err.println("Exception in PerfSessionBean :"+ex);
    		}
			return false;
	}

	/**
     * This method returns the list of all threshold objects and their properties.
     *
     * @param userName Name of the user
     * @exception RemoteException if a remote exception occurs
     */
	public Vector getAllThresholdObjectsProps(String userName) throws RemoteException {
		// This starts from an empty Vector, so an SQLException yields an empty list where the
		// other fetch methods yield null.
		Vector retValue = new Vector();
		try {
               retValue = dataFetch.getAllThresholdObjectsProps();
        }catch(SQLException e) {
            	e.printStackTrace();
        }

		return retValue;
	}

	/**
     * This method returns list of  all freq objects in polling.
     *
     * @param userName Name of the user
     * @exception RemoteException if a remote exception occurs
     * @exception NmsPollException if an exception occurs while trying to get
     * the polling mode
     */
	public Vector getPollingObjects(String userName)
										throws RemoteException, NmsPollException {
		return perfapi.getPollingObjects(userName);
	}

	/**
     * This method returns the properties of a data object
     * @param userName Name of the user
     * @param dOName name of the data object
     * @exception RemoteException if a remote exception occurs
     */
	public Properties getPropertiesOfObject(String userName, String dOName)       throws RemoteException{
    		// RemoteException is rethrown. Any other failure is printed and gives null.
    		try {
        	return perfapi.getPropertiesOfObject(dOName);
     		} catch (RemoteException rex) {
     			throw rex;
     		} catch(Exception ex) {
     			System.err.println("Exception in PerfSessionBean :"+ex);
     		}
		return null;
	}

	/**
     * This method returns the names of the poll objects that matches the
     * property-value pairs given.
     * @param userName Name of the user
     * @param props property-value pairs to match
     * @exception RemoteException if a remote exception occurs
     */
	public Vector getObjectNamesWithProps(String userName, Properties props) throws       RemoteException {
		Vector retVal = null;
		// Both SQLException and any other exception leave the result null.
		try {
             retVal = dataFetch.getObjectNamesWithProps(props);
		} catch(SQLException sqlEx) {
		    		sqlEx.printStackTrace();
		} catch(Exception ex) {
    			System.err.println("Exception in PerfSessionBean :"+ex);
		}
		return retVal;
	}

	/**
	 * Community strings are rewritten only when the store keeps them encoded. Otherwise the view
	 * data is returned as fetched.
	 */
	public ViewData getData(ViewCriteria viewCriteria) throws RemoteException, CustomViewException {
		ViewData vd = super.getData(viewCriteria);
		boolean encoded = NmsUtil.isStoreEncryptedFormat();
		if(!encoded) {
			return vd;
		}
		Vector data = vd.getData();
		// Decode community values stored in encoded form ("0x" prefix)
		for(Enumeration elements = data.elements(); elements.hasMoreElements();) {
			Object obj = elements.nextElement();
			// Only Properties nested one level inside row Vectors are examined. They are changed
			// in place, so the returned ViewData carries the decoded values.
			if(obj instanceof Vector) {
				Vector entityVec = (Vector)obj;
				for(Enumeration propEnum = entityVec.elements(); propEnum.hasMoreElements();) {
					Object propObj = propEnum.nextElement();
					if(propObj instanceof Properties) {
						Properties props = (Properties)propObj;
						String commString = props.getProperty("community");
						if(commString != null && commString.startsWith("0x")) {
							// Only the text after the two-character prefix is passed to
							// Coding.convertFromBase. If that fails, the encoded value is kept and
							// a message is logged.
							try {
								props.setProperty("community", Coding.convertFromBase(commString.substring(2)));
							} catch(Exception e) {
								System.err.println(NmsUtil.GetString("server.perfsessionbean.decrypt"));
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return vd;
	}

}
