/*
 * Maps AMAProfileTemplate objects to rows of the AMAProfileTemplate table and back. init registers
 * four parameterized SQL statements with the RelationalAPI: select, insert, update and delete,
 * each keyed on profileName. Their IDs are kept in static fields, so registration runs once per
 * class however many instances are created. Each getStatementsFor* method fetches its statement by
 * ID, binds values from a key string or an AMAProfileTemplate, and returns a Vector holding the
 * bound wrapper, or an empty Vector if the statement is null or binding fails.
 * fillPropertiesForObject goes the other way, rebuilding an object from Properties named by field.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAMAProfileTemplate extends CommonRelationalObject
{
    /**
     * Shared by all instances; once true, later init calls skip registration, so the four IDs
     * below stay those obtained on the first call, from whatever RelationalAPI was passed then.
     */
    static boolean initialized=false;
    /**
     * IDs from RelationalAPI.getPreparedStatementID; they hold the default 0 until init1 has run,
     * so init must come before any getStatementsFor* method.
     */
    static int psIDForGet;static int psIDForAdd;static int psIDForDelete;static int psIDForUpdate;
	private void init1(RelationalAPI relapi)
	{
		if(initialized)
			return;
		// WHERE and SET clauses use column names from RelationalUtil.getAlias, and the select
		// returns every column of the matching row.
		psIDForGet=relapi.getPreparedStatementID("select * from AMAProfileTemplate where ( "+"( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		// The insert names no columns, so its 36 placeholders are filled by position in the
		// table's own column order; getStatementsForAdd must set them in exactly that order.
		psIDForAdd=relapi.getPreparedStatementID("insert into "+"AMAProfileTemplate"+" values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// 35 SET placeholders in the listed order, then profileName as the 36th in the WHERE
		// clause; getStatementsForUpdate binds indexes 1 to 36 to match, and reordering either
		// side would write values into the wrong columns.
		psIDForUpdate=relapi.getPreparedStatementID("update "+"AMAProfileTemplate"+" set "+RelationalUtil.getAlias("l2EntryRateMinTime")+" = ?,"+RelationalUtil.getAlias("standard")+" = ?,"+RelationalUtil.getAlias("aturDownTime")+" = ?,"+RelationalUtil.getAlias("lineType")+" = ?,"+RelationalUtil.getAlias("atucMinMargin")+" = ?,"+RelationalUtil.getAlias("atucDownMargin")+" = ?,"+RelationalUtil.getAlias("atucMaxMargin")+" = ?,"+RelationalUtil.getAlias("l2ATPR")+" = ?,"+RelationalUtil.getAlias("aturUpMargin")+" = ?,"+RelationalUtil.getAlias("atucMaxDelay")+" = ?,"+RelationalUtil.getAlias("profileDescription")+" = ?,"+RelationalUtil.getAlias("atucUpTime")+" = ?,"+RelationalUtil.getAlias("dmtTrellisOp")+" = ?,"+RelationalUtil.getAlias("l2EntryThresholdRate")+" = ?,"+RelationalUtil.getAlias("atucDownTime")+" = ?,"+RelationalUtil.getAlias("rateMode")+" = ?,"+RelationalUtil.getAlias("psdMaskType")+" = ?,"+RelationalUtil.getAlias("atucUpMargin")+" = ?,"+RelationalUtil.getAlias("l2Time")+" = ?,"+RelationalUtil.getAlias("aturMinTXRate")+" = ?,"+RelationalUtil.getAlias("dmtCfgMode")+" = ?,"+RelationalUtil.getAlias("aturMaxTXRate")+" = ?,"+RelationalUtil.getAlias("l2MinRate")+" = ?,"+RelationalUtil.getAlias("aturMaxMargin")+" = ?,"+RelationalUtil.getAlias("aturMinMargin")+" = ?,"+RelationalUtil.getAlias("aturDownMargin")+" = ?,"+RelationalUtil.getAlias("aturUpTime")+" = ?,"+RelationalUtil.getAlias("atucTargetMargin")+" = ?,"+RelationalUtil.getAlias("aturTargetMargin")+" = ?,"+RelationalUtil.getAlias("atucMinTXRate")+" = ?,"+RelationalUtil.getAlias("pmState")+" = ?,"+RelationalUtil.getAlias("aturMaxDelay")+" = ?,"+RelationalUtil.getAlias("l2ExitThresholdRate")+" = ?,"+RelationalUtil.getAlias("l0Time")+" = ?,"+RelationalUtil.getAlias("atucMaxTXRate")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		psIDForDelete=relapi.getPreparedStatementID("delete from AMAProfileTemplate where ( "+"( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		// Set only after all four IDs are obtained, so an exception from getPreparedStatementID
		// leaves the flag false and the next init tries again.
		initialized=true;
	}
	public void init(RelationalAPI relAPI)
	{
		super.init(relAPI);
		init1(relAPI);
	}
	/**
	 * String fields take the property as is, so a missing one becomes null; long and int fields go
	 * through Long.parseLong or Integer.parseInt, which throw NumberFormatException on a missing
	 * or non-numeric value, e.g. l2Time set to "abc", aborting the whole build.
	 */
	public Object fillPropertiesForObject(Properties props) 
	{
		AMAProfileTemplate amaprofiletemplate=new AMAProfileTemplate();
		amaprofiletemplate.setProfileName(props.getProperty("profileName")); 
		amaprofiletemplate.setL2EntryRateMinTime(Long.parseLong(props.getProperty("l2EntryRateMinTime"))); 
		amaprofiletemplate.setStandard(props.getProperty("standard")); 
		amaprofiletemplate.setAturDownTime(Long.parseLong(props.getProperty("aturDownTime"))); 
		amaprofiletemplate.setLineType(props.getProperty("lineType")); 
		amaprofiletemplate.setAtucMinMargin(Integer.parseInt(props.getProperty("atucMinMargin"))); 
		amaprofiletemplate.setAtucDownMargin(Integer.parseInt(props.getProperty("atucDownMargin"))); 
		amaprofiletemplate.setAtucMaxMargin(Integer.parseInt(props.getProperty("atucMaxMargin"))); 
		amaprofiletemplate.setL2ATPR(Integer.parseInt(props.getProperty("l2ATPR"))); 
		amaprofiletemplate.setAturUpMargin(Integer.parseInt(props.getProperty("aturUpMargin"))); 
		amaprofiletemplate.setAtucMaxDelay(Integer.parseInt(props.getProperty("atucMaxDelay"))); 
		amaprofiletemplate.setProfileDescription(props.getProperty("profileDescription")); 
		amaprofiletemplate.setAtucUpTime(Long.parseLong(props.getProperty("atucUpTime"))); 
		amaprofiletemplate.setDmtTrellisOp(props.getProperty("dmtTrellisOp")); 
		amaprofiletemplate.setL2EntryThresholdRate(Long.parseLong(props.getProperty("l2EntryThresholdRate"))); 
		amaprofiletemplate.setAtucDownTime(Long.parseLong(props.getProperty("atucDownTime"))); 
		amaprofiletemplate.setRateMode(props.getProperty("rateMode")); 
		amaprofiletemplate.setPsdMaskType(props.getProperty("psdMaskType")); 
		amaprofiletemplate.setAtucUpMargin(Integer.parseInt(props.getProperty("atucUpMargin"))); 
		amaprofiletemplate.setL2Time(Integer.parseInt(props.getProperty("l2Time"))); 
		amaprofiletemplate.setAturMinTXRate(Long.parseLong(props.getProperty("aturMinTXRate"))); 
		amaprofiletemplate.setDmtCfgMode(props.getProperty("dmtCfgMode")); 
		amaprofiletemplate.setAturMaxTXRate(Long.parseLong(props.getProperty("aturMaxTXRate"))); 
		amaprofiletemplate.setL2MinRate(Long.parseLong(props.getProperty("l2MinRate"))); 
		amaprofiletemplate.setAturMaxMargin(Integer.parseInt(props.getProperty("aturMaxMargin"))); 
		amaprofiletemplate.setAturMinMargin(Integer.parseInt(props.getProperty("aturMinMargin"))); 
		amaprofiletemplate.setAturDownMargin(Integer.parseInt(props.getProperty("aturDownMargin"))); 
		amaprofiletemplate.setAturUpTime(Long.parseLong(props.getProperty("aturUpTime"))); 
		amaprofiletemplate.setAtucTargetMargin(Integer.parseInt(props.getProperty("atucTargetMargin"))); 
		amaprofiletemplate.setAturTargetMargin(Integer.parseInt(props.getProperty("aturTargetMargin"))); 
		amaprofiletemplate.setAtucMinTXRate(Long.parseLong(props.getProperty("atucMinTXRate"))); 
		amaprofiletemplate.setPmState(props.getProperty("pmState")); 
		amaprofiletemplate.setAturMaxDelay(Integer.parseInt(props.getProperty("aturMaxDelay"))); 
		amaprofiletemplate.setL2ExitThresholdRate(Long.parseLong(props.getProperty("l2ExitThresholdRate"))); 
		amaprofiletemplate.setL0Time(Integer.parseInt(props.getProperty("l0Time"))); 
		amaprofiletemplate.setAtucMaxTXRate(Long.parseLong(props.getProperty("atucMaxTXRate"))); 

                return amaprofiletemplate;
        }
        /**
         * Each tab-separated token is set as a string to the next parameter, starting at 1; this
         * select has one parameter, profileName, so a key such as "adsl1" binds parameter 1 only.
         */
        public Vector getStatementsForGet(String key)
        {
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForGet);
                PreparedStatement ps = psw.getPreparedStatement();
		// With no underlying statement nothing is bound and the method returns an empty Vector.
		if(ps!=null)
		{
			try
			{
				// key values are tab-separated, in primary key column order
				StringTokenizer st=new StringTokenizer(key,"\t");
				int i=1;
				while(st.hasMoreTokens())
				{
					ps.setString(i,st.nextToken());
					i++;
				}
				// The wrapper is added only after every token is bound, so a SQLException leaves
				// the Vector empty.
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				// Failures are only logged to standard error; no exception reaches the caller.
				System.err.println("Exception setting prepared statement for "+" AMAProfileTemplate "+key+":"+se);
			}
		}
		return pss;
        }
        /**
         * Binds all 36 columns for the insert; object1 must be an AMAProfileTemplate or the cast
         * throws ClassCastException. String values pass through the inherited db2str before
         * binding, while numeric ones are bound with setLong or setInt, the same types
         * fillPropertiesForObject parses them into.
         */
        public Vector getStatementsForAdd(Object object1)
        {
		AMAProfileTemplate amaprofiletemplate=(AMAProfileTemplate)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForAdd);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				// Parameter 1 is the key profileName; indexes 2 to 36 follow the same column
				// sequence as the update's SET list shifted by one, since the key comes first here
				// and last in the update.
				ps.setString(1,db2str(amaprofiletemplate.getProfileName()));
				ps.setLong(2,amaprofiletemplate.getL2EntryRateMinTime());
				ps.setString(3,db2str(amaprofiletemplate.getStandard()));
				ps.setLong(4,amaprofiletemplate.getAturDownTime());
				ps.setString(5,db2str(amaprofiletemplate.getLineType()));
				ps.setInt(6,amaprofiletemplate.getAtucMinMargin());
				ps.setInt(7,amaprofiletemplate.getAtucDownMargin());
				ps.setInt(8,amaprofiletemplate.getAtucMaxMargin());
				ps.setInt(9,amaprofiletemplate.getL2ATPR());
				ps.setInt(10,amaprofiletemplate.getAturUpMargin());
				ps.setInt(11,amaprofiletemplate.getAtucMaxDelay());
				ps.setString(12,db2str(amaprofiletemplate.getProfileDescription()));
				ps.setLong(13,amaprofiletemplate.getAtucUpTime());
				ps.setString(14,db2str(amaprofiletemplate.getDmtTrellisOp()));
				ps.setLong(15,amaprofiletemplate.getL2EntryThresholdRate());
				ps.setLong(16,amaprofiletemplate.getAtucDownTime());
				ps.setString(17,db2str(amaprofiletemplate.getRateMode()));
				ps.setString(18,db2str(amaprofiletemplate.getPsdMaskType()));
				ps.setInt(19,amaprofiletemplate.getAtucUpMargin());
				ps.setInt(20,amaprofiletemplate.getL2Time());
				ps.setLong(21,amaprofiletemplate.getAturMinTXRate());
				ps.setString(22,db2str(amaprofiletemplate.getDmtCfgMode()));
				ps.setLong(23,amaprofiletemplate.getAturMaxTXRate());
				ps.setLong(24,amaprofiletemplate.getL2MinRate());
				ps.setInt(25,amaprofiletemplate.getAturMaxMargin());
				ps.setInt(26,amaprofiletemplate.getAturMinMargin());
				ps.setInt(27,amaprofiletemplate.getAturDownMargin());
				ps.setLong(28,amaprofiletemplate.getAturUpTime());
				ps.setInt(29,amaprofiletemplate.getAtucTargetMargin());
				ps.setInt(30,amaprofiletemplate.getAturTargetMargin());
				ps.setLong(31,amaprofiletemplate.getAtucMinTXRate());
				ps.setString(32,db2str(amaprofiletemplate.getPmState()));
				ps.setInt(33,amaprofiletemplate.getAturMaxDelay());
				ps.setLong(34,amaprofiletemplate.getL2ExitThresholdRate());
				ps.setInt(35,amaprofiletemplate.getL0Time());
				ps.setLong(36,amaprofiletemplate.getAtucMaxTXRate());
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				// Add and update also print the stack trace; get and delete log only the message.
				System.err.println("Exception setting preparedStatement for "+" AMAProfileTemplate :"+se);se.printStackTrace();
			}
		}
		return pss;
        }
        /**
         * Delete needs only the key: profileName bound as parameter 1 through db2str, the same
         * conversion used when the row is inserted.
         */
        public Vector getStatementsForDelete(Object object1)
        {
		AMAProfileTemplate amaprofiletemplate=(AMAProfileTemplate)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForDelete);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				ps.setString(1,db2str(amaprofiletemplate.getProfileName()));
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				System.err.println("Exception setting preparedStatement for "+" AMAProfileTemplate :"+se);
			}
		}
		return pss; 
        }
        /**
         * Binds the 35 non-key columns to parameters 1 to 35 in SET order, then profileName to 36
         * for the WHERE clause, so the profile name itself is never changed by this statement.
         */
        public Vector getStatementsForUpdate(Object object1)
        {
		AMAProfileTemplate amaprofiletemplate=(AMAProfileTemplate)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForUpdate);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				ps.setLong(1,amaprofiletemplate.getL2EntryRateMinTime());
				ps.setString(2,db2str(amaprofiletemplate.getStandard()));
				ps.setLong(3,amaprofiletemplate.getAturDownTime());
				ps.setString(4,db2str(amaprofiletemplate.getLineType()));
				ps.setInt(5,amaprofiletemplate.getAtucMinMargin());
				ps.setInt(6,amaprofiletemplate.getAtucDownMargin());
				ps.setInt(7,amaprofiletemplate.getAtucMaxMargin());
				ps.setInt(8,amaprofiletemplate.getL2ATPR());
				ps.setInt(9,amaprofiletemplate.getAturUpMargin());
				ps.setInt(10,amaprofiletemplate.getAtucMaxDelay());
				ps.setString(11,db2str(amaprofiletemplate.getProfileDescription()));
				ps.setLong(12,amaprofiletemplate.getAtucUpTime());
				ps.setString(13,db2str(amaprofiletemplate.getDmtTrellisOp()));
				ps.setLong(14,amaprofiletemplate.getL2EntryThresholdRate());
				ps.setLong(15,amaprofiletemplate.getAtucDownTime());
				ps.setString(16,db2str(amaprofiletemplate.getRateMode()));
				ps.setString(17,db2str(amaprofiletemplate.getPsdMaskType()));
				ps.setInt(18,amaprofiletemplate.getAtucUpMargin());
				ps.setInt(19,amaprofiletemplate.getL2Time());
				ps.setLong(20,amaprofiletemplate.getAturMinTXRate());
				ps.setString(21,db2str(amaprofiletemplate.getDmtCfgMode()));
				ps.setLong(22,amaprofiletemplate.getAturMaxTXRate());
				ps.setLong(23,amaprofiletemplate.getL2MinRate());
				ps.setInt(24,amaprofiletemplate.getAturMaxMargin());
				ps.setInt(25,amaprofiletemplate.getAturMinMargin());
				ps.setInt(26,amaprofiletemplate.getAturDownMargin());
				ps.setLong(27,amaprofiletemplate.getAturUpTime());
				ps.setInt(28,amaprofiletemplate.getAtucTargetMargin());
				ps.setInt(29,amaprofiletemplate.getAturTargetMargin());
				ps.setLong(30,amaprofiletemplate.getAtucMinTXRate());
				ps.setString(31,db2str(amaprofiletemplate.getPmState()));
				ps.setInt(32,amaprofiletemplate.getAturMaxDelay());
				ps.setLong(33,amaprofiletemplate.getL2ExitThresholdRate());
				ps.setInt(34,amaprofiletemplate.getL0Time());
				ps.setLong(35,amaprofiletemplate.getAtucMaxTXRate());
				// The key goes last because the WHERE placeholder follows all SET placeholders in
				// the SQL.
				ps.setString(36,db2str(amaprofiletemplate.getProfileName()));
				pss.addElement(psw);
	        		}catch(SQLException se)
			{
				System.err.println("Exception setting preparedStatement for "+" AMAProfileTemplate :"+se);
				se.printStackTrace();
			}
		}
		return pss;
        }
}
