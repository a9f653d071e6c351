/*
 * Runs as a thread on the primary server that watches one standby backend server's heartbeat count
 * in the BEFailOver table. The constructor resolves the standby's address and port and prepares
 * one LASTCOUNT query for them. run sleeps, then calls startMonitor to compare the count with the
 * value seen last time. When startMonitor reports a failover and setStopStandby(true) has not been
 * called, run unregisters the standby through GenericBEAPI and ends. The isSchedule flag ends the
 * loop after a failover decision, a stop request or a query error.
 */
package com.adventnet.nms.commonbe;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.admin.BEServerData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.net.InetAddress;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

class MonitorStandby extends Thread {

    private BEServerData standbyData = new BEServerData();
    private RelationalAPI relapi;
    private String standbyId = null;
    private int checkId;
    /**
     * Set through setStopStandby, usually from another thread; when true, run never unregisters
     * and the next loop pass ends.
     */
    private boolean STOP_STANDBY = false;
    private GenericBEAPI genapi = null;
    private boolean isSchedule = true;


    MonitorStandby() {}

    /**
     * Primary Server checks the heartbeat of Standby using this class.
     * @param prop
     * @param genapi
     */
     MonitorStandby(Properties prop,GenericBEAPI genapi) {

        // The thread is named after the standby ID so each monitor can be told apart.
        super("MonitorStandby - "+prop.getProperty("STANDBY_ID"));
        // Any exception here is only printed, so later fields keep their defaults; for example
        // relapi stays null if resolving the host fails, and startMonitor then reports a failover.
        try {

            this.genapi = genapi;
            STOP_STANDBY = false;

            String hostname = prop.getProperty ("HOSTNAME");
            standbyId = prop.getProperty("STANDBY_ID");

            //Get the Host Address.
            String hostaddress = InetAddress.getByName(hostname).getHostAddress();

            standbyData.setHostAddress(hostaddress);

            int beport = Integer.parseInt(prop.getProperty ("NMSBEPORT"));
            standbyData.setBePort(beport);

            //Get the First Time Last Count.
            standbyData.setLastCount (0);

            relapi = NmsUtil.relapi;

	    // Address and port are written into the SQL text itself, so the prepared statement is
	    // built once here and reused on every poll by its ID.
	    String query = "select "+RelationalUtil.getAlias("LASTCOUNT")+" from BEFailOver where "+RelationalUtil.getAlias("HOSTADDRESS")+" = '"+standbyData.getHostAddress()+"' AND "+RelationalUtil.getAlias("NMSBEPORT")+"  = "+standbyData.getBePort()+" AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY'";

            checkId = relapi.getPreparedStatementID(query);
        }
        catch(Exception e) {
            System.err.println("Exception while intialize MonitorStandby."+e.getMessage());
        }
    }

    public void setStopStandby(boolean isStop)
    {
        this.STOP_STANDBY = isStop;
    }

    public void run() {

        // The interval is read once, so later changes to it do not affect a running monitor.
        long sleeptime = standbyData.getFailOverInterval();
        while(true) {

            if(!isSchedule) {
                break;
            }
            try {
                // Each check waits one full interval first; an interrupted sleep is ignored and
                // the check runs early.
                Thread.sleep(sleeptime);
            }
            catch(Exception e) {
            }
            boolean doFailover = startMonitor ();
            if(!STOP_STANDBY) { //If Explicitly not deleted the Standby Server Entry.
                if(doFailover) {
                    try {
                        genapi.unregisterForStandByServer(standbyId);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } //End of While
    } //End Of Run

    /**
     * Counts consecutive polls that saw an unchanged count; any change resets it to zero.
     */
    private int retries = 0;
    /**
     * check whether the DB last count has been altered to determine generation of BE Failover
     * @return boolean
     */
    boolean startMonitor() {

        boolean doFailover = false;
        int tray = standbyData.getRetryCount();
        // Starting from the stored count means a poll that finds no row counts as unchanged.
        long dbValue = standbyData.getLastCount();


        if(STOP_STANDBY) {
            doFailover = false;
            isSchedule = false;
        }

        //A standby whose address or port could not be read at construction fails over at once.
        if(relapi == null) {
            isSchedule = false;
            return true;
        }

        PreparedStatementWrapper pst = null;
        // The statement is borrowed here and handed back in the finally block even when the query
        // fails.
        pst = relapi.fetchPreparedStatement(checkId);
        PreparedStatement smt = pst.getPreparedStatement();
        ResultSet rs = null;

        try {
	    rs = relapi.executeQuery(smt);
	    if(rs.next()) {
		// Under TimesTen the value is read as a string so that a NULL count can be mapped to -1.
		if(PureServerUtils.getDatabaseName().equalsIgnoreCase("timesten")){
			String temp=rs.getString(1);
			if(temp!=null){
				dbValue=Long.parseLong(temp);
			}
			else{
				dbValue=-1;
			}
		}else{
		        dbValue = rs.getLong(1);
		}
            }

        }
        catch(SQLException se) {
            se.printStackTrace();
            // A failed query stops further polling, but this call still compares the count it
            // already had.
            isSchedule = false;
        } catch(NmsStorageException e) {
            e.printStackTrace();
            isSchedule = false;
        } catch(Exception e) {
            e.printStackTrace();
            isSchedule = false;
        } finally {
            relapi.returnPreparedStatement(pst);
            try {
                if (rs != null){rs.close ();}
            } catch (SQLException se) {
                se.printStackTrace ();

            }
        }
        //A missing last count (-1) triggers the failover at once.
        if(dbValue == -1) {
            doFailover=true;
            isSchedule = false;
            return doFailover;
        }

        // With a retry count of 2, three unchanged polls give retries 1, 2, 3, and 3 > 2 triggers
        // the failover.
        if(dbValue == standbyData.getLastCount()) {
            retries++;
            if(retries>tray) {
                doFailover = true;
                isSchedule = false;
            }
        }
        else
        {
            retries = 0;
            standbyData.setLastCount(dbValue);
        }
        return doFailover;
    }

}
