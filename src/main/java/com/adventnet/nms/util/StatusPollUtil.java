package com.adventnet.nms.util;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/*
 * This class is used to get the next status poll time depending on the
 * entity for which Status Polling is done.
 */
public class StatusPollUtil
{
    private int psIdForGet;

    private RelationalAPI relapi = NmsUtil.relapi;
    private LogUser      ERR_LOG = NmsLogMgr.MISCERR;

    /**
     * The statement is prepared once per instance. If preparing fails, psIdForGet stays 0 and
     * later fetches fail inside getNextStatusPollTime's catch.
     */
    public StatusPollUtil() {
	String sql = "select TIMEVAL from ObjectSchedulerRUNNABLE where (VALUESTRING = ?)";
	try {
	    psIdForGet = relapi.getPreparedStatementID(sql);
	} catch (Exception e) {
	    ERR_LOG.fail(NmsUtil.GetString("Exception occured while creating PreparedStatement :")+e, e);
	}
    }

    /*
     * Returns the scheduled time of the next status poll for the given
     * value string, or 0 if none is found.
     */
    public long getNextStatusPollTime(String groupName) {
	PreparedStatementWrapper wrapper = null;
	ResultSet           rs = null;
	long retVal= 0;
	try {
	    wrapper =  relapi.fetchPreparedStatement(psIdForGet);
	    PreparedStatement ps = wrapper.getPreparedStatement();

	    // The pooled PreparedStatement may be shared, so setting the parameter and executing the
	    // query happen under its lock to keep callers' parameters from mixing.
	    synchronized (ps) {
		ps.setString(1, groupName);
		rs = relapi.executeQuery(ps);
		// When several rows match, the value from the last row is the one returned.
		while(rs.next()) {
		    String timeStr = null;
		    // Under TimesTen the column is read as a string and parsed; a null value leaves the
		    // previous value, or 0.
		    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
			timeStr = rs.getString(1);
			if (timeStr != null) {
			    retVal = (Long.parseLong(timeStr));
			}
		    }
		    else {
			retVal = rs.getLong(1);
		    }

		}
	    }
	} catch(Exception e) {
	    ERR_LOG.fail(NmsUtil.GetString("Exception occured while getting NextStatusPolltime :")+e, e);

	} finally {
	    relapi.returnPreparedStatement(wrapper);
	    try {
		if (rs != null) {
		    rs.close();
		    rs = null ;
		}
	    } catch (Exception ne) { /*  nothing much can be done */}
	}
	return retVal;
    }
}
