/*
 * Reads performance data from the database for poll definitions. One shared instance wraps a
 * SQLQueryGenerator, used for the PolledData lookups by key, and a SQLUtility, used for raw SQL.
 * getCollectedData turns a tab-separated poll key into a poll id and a stats table name. getData
 * then splits the time range by day, because a stats table name containing '%' is expanded into
 * one table per day. Each table's time and value rows become parallel arrays, are joined across
 * days, and are wrapped in a CollectedData.
 */
package com.adventnet.nms.fe.perf;

import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.CollectedData;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class PerfAPIDataFetcher
{
	private SQLQueryGenerator queryGen = null;
	private SQLUtility sqlUtil = null;
	private static PerfAPIDataFetcher perfFetch = null;

	private PerfAPIDataFetcher(SQLQueryGenerator queryGen, SQLUtility sqlUtil)
	{
		this.queryGen = queryGen;
		this.sqlUtil = sqlUtil;
	}

	/**
	 * The arguments from the first call are kept; later arguments are ignored and the same
	 * instance is returned.
	 */
	public static PerfAPIDataFetcher getInstance(SQLQueryGenerator queryGen, SQLUtility sqlUtil)
	{
		if(perfFetch == null)
		{
			perfFetch = new PerfAPIDataFetcher(queryGen,sqlUtil);
		}
		return perfFetch;
	}

	public Vector getPollsForAgent(String agentName) throws SQLException
	{
		String attrs[] = {"name","agent","oid", "ownerName"};//key columns of PolledData

        Properties whereProps = new Properties();
        whereProps.put("agent",agentName);

        return queryGen.getData(attrs,whereProps, true);

	}

	/**
	 * Null column and where arguments give a count over all rows the generator covers.
	 */
	public int getNumPollObjects() throws SQLException
	{
		String countStr = queryGen.getSqlStringForCount(null,null,false);
		return queryGen.executeAndGetCount(countStr);
	}

	public Vector getObjectNamesWithProps(Properties props) throws SQLException
	{
		String attrs[] = {"name","agent","oid","ownerName"};

        	return queryGen.getData(attrs,props, true);

	}

	public Vector getObjectsProps(String objectName,Properties props) throws SQLException
	{
		Vector result = new Vector();

        	result.add(objectName);

		return queryGen.getDataWithAllProps(props,result);

	}

	public Vector getCompleteList() throws SQLException
	{

		String attrs[] = {"name","agent","oid","ownerName"};

        	Properties props = new Properties();

        	return queryGen.getData(attrs,props, true);
	}

	public Vector getAllThresholdObjectsProps() throws SQLException
	{

		// Returns every column of every threshold object through SQLUtility, with ";" passed as
		// the terminator argument.
		String selectTableQuery = "select * from ThresholdObjects;";
		return sqlUtil.executeQuery(selectTableQuery,";");
	}

	/**
	 * The key holds name, agent and oid, plus an optional ownerName, separated by tabs. A null key
	 * gives null. The values are matched with LIKE after quote doubling, so '%' or '_' in a value
	 * still act as wildcards.
	 */
	public CollectedData getCollectedData(String instance,String key, long startTime, long endTime) throws SQLException
	{
		if(key == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(key,"\t");
		int numTokens = st.countTokens();
		String name = st.nextToken();
		String agent = st.nextToken();
		String oid = st.nextToken();
		String query = "";
		String retStr = sqlUtil.getAlias("id")+", "+sqlUtil.getAlias("statsDataTableName");
		String pollTable = " PolledData ";
		String whereStr = sqlUtil.getAlias("name")+" like '"+escapeQuotes(name)+"' AND "+sqlUtil.getAlias("agent") +" like '"+escapeQuotes(agent)+"' AND "+sqlUtil.getAlias("oid")+" like '"+escapeQuotes(oid)+"'";

        // A fourth token adds ownerName to the filter; with exactly three tokens any owner
        // matches.
        if(numTokens == 3)
        {
			query = "select "+retStr+" from "+pollTable+" where "+whereStr;
        }
		else if(numTokens == 4)
		{
			String ownerName = st.nextToken();
			query = "select "+retStr+" from "+pollTable+" where "+whereStr+" AND "+sqlUtil.getAlias("ownerName")+" like '"+escapeQuotes(ownerName)+"'";
		}

	  	long id =0;
        String statsTable=null;

        Vector resultVect = sqlUtil.executeQuery(query,false,true);
        // With no matching poll, id stays 0 and statsTable stays null, and no data is returned.
        if(resultVect.size() != 0 && resultVect != null)
        {
              	id = Long.parseLong((String)resultVect.elementAt(0));
              	statsTable = (String)resultVect.elementAt(1);
        }
			
		if(statsTable == null)
		{
			return null;
		}
		// A null vector from getData, for example when a time is negative, makes
		// constructCollectedData return null as well.
		return constructCollectedData(getData(id,instance,startTime,endTime,statsTable));
		
	}

	//doubles single quotes so a value cannot end the SQL string literal
	private static String escapeQuotes(String value)
	{
		if(value == null)
		{
			return null;
		}
		return value.replace("'","''");
	}

	/**
	 * Wraps the [times, values] pair. A CollectedData constructor failure gives null instead of an
	 * exception.
	 */
	private CollectedData constructCollectedData(Vector vec)
	{
		CollectedData cdata = null;
		if(vec != null)
		{
			try
			{
				cdata = new CollectedData(vec);
			}
			catch(Exception e)
			{
			return null;
			}
		}
		return cdata;
	}

	private Vector getData(long id,String instance,long startTime,long endTime,String statsTableName) throws SQLException
	{
		// A negative start or end time gives no data. A start time of 0 is allowed and later
		// removes the time filter in extractData.
		if(startTime <0 || endTime <0)
		{
			return null;
		}
		// An empty or null instance is queried as "-1".
		if(instance == null || instance.equals(""))
		{
			instance = "-1";
		}
		String timeDiff = getDateString(startTime);		
		String endTimeDiff = getDateString(endTime);		
		String tablePrefix = statsTableName;
		// A '%' marks a per-day table: the text before it becomes the prefix and a month-day-year
		// suffix is added. Without '%' both suffixes are set to "", so the next test always takes
		// the single-table path.
		int i = tablePrefix.indexOf('%');

		if(i != -1)
		{
			tablePrefix = tablePrefix.substring(0,i);
		}

		else
		{
			timeDiff = "";
			endTimeDiff = "";
		}
	
		String tableName=null;
		// A range inside one calendar day, or a table without per-day suffixes, needs only one
		// query. A failure there is ignored and gives null.
		if(timeDiff.equals(endTimeDiff))
		{
			tableName = new String(tablePrefix+timeDiff);
			Vector dataVec = null;

			try
			{
				dataVec = extractData(tableName,id,instance,startTime,endTime);

			}
			catch(Exception e)
			{
			}

			return dataVec;
		}

		Vector finalVector = null;
		// The name says seconds, but 86400000 is one day in milliseconds, the unit of the time
		// columns.
		long secsInDay = 86400000;
		/*	
			Depending on the time put the order of calling the parts
			startTime-endTimeofDay(startTime)
			T startTime,endTime,
			for days between startTime and endTime call extractData 
			beginTimeofDay(endTime)-endTime
		*/
		
		long endTimeofDay = getBeginTimeofDay(startTime)+secsInDay;
		// For example, with a start at 10:00 on day A and an end at 05:00 on day C, the first
		// query reads A's table from 10:00 to C-two's midnight, meaning the midnight starting day
		// B. The loop reads all of day B, starting 1 ms after that midnight. The final query reads
		// C's table from 1 ms after C's midnight to 05:00.
		tableName = new String(tablePrefix+timeDiff);

			
		//starttime to endofday		
		Vector v1 = null;
		try
		{
			v1 = extractData(tableName,id,instance,startTime,endTimeofDay);
		}	
		catch(Exception e)
		{
			System.out.println("Exception getting data from "+tableName+" may there was no data."+"-SQLPerfUtility");
			e.printStackTrace();
		}

		finalVector = v1;
		if(finalVector ==  null)
		{	
			finalVector = new Vector();
		}	

		
		//for days between (start of starttime to endtime)
		//table suffix uses unpadded dates, e.g. 6-6 not 06-06
		//start of next day to day before current day
		long newStartTime = endTimeofDay+1;
		long currentDay = newStartTime+secsInDay;
		
		// A full day is read only when the day after it still starts before endTime; the last,
		// partial day is left to the final query below.
		while(currentDay<endTime)
		{
			timeDiff = tablePrefix+getDateString(newStartTime);
			Vector v = null;
			try
			{
				v = extractData(timeDiff,id,instance,newStartTime,(newStartTime+secsInDay-1));
			}
			catch(Exception e)
			{
			System.out.println("Exception getting data from "+timeDiff+" may there was no data."+"-SQLPerfUtility");
			e.printStackTrace();
			}
			newStartTime = newStartTime+secsInDay;
			currentDay = newStartTime+secsInDay;	
			if(v != null)
			{
				// An empty result so far just takes this day's two arrays; otherwise the arrays
				// are concatenated in time order.
				if(finalVector.size() == 0)
				{
					Enumeration enu = v.elements();
					while(enu.hasMoreElements())
					{
						finalVector.addElement(enu.nextElement());
					}
				}

				else
				{
					finalVector = addToFinalVector(finalVector,v);
				}
			}
		}
		//beginofday to endtime	
		
		timeDiff = tablePrefix+getDateString(newStartTime);			
		Vector v2=null;
		try
		{
			v2 = extractData(timeDiff,id,instance,newStartTime,endTime);
		}

		catch(Exception e)
		{
			System.out.println("Exception getting data from "+timeDiff+" may there was no data."+"-SQLPerfUtility");
			e.printStackTrace();
		}

			
		// With no data from every table, an empty Vector is returned rather than null.
		if(v2 != null)
		{	
			if(finalVector.size() == 0)
			{
				Enumeration enu = v2.elements();
				while(enu.hasMoreElements())
				{
					finalVector.addElement(enu.nextElement());
				}
                        }
			else
			{
			finalVector = addToFinalVector(finalVector,v2);
			}
		}

		return finalVector;

	}

	/**
	 * Months are one-based and there is no zero padding, in the default time zone. extractData
	 * later turns the dashes into underscores to form the table name.
	 */
	private String getDateString(long timeStamp)	
	{
		Date date = new Date(timeStamp);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DATE) + "-" + c.get(Calendar.YEAR);
	}

	/**
	 * Formats the day as text and parses it back to get that day's midnight in the default time
	 * zone.
	 */
	private long getBeginTimeofDay(long timeStamp)
	{
		Date date = new Date(timeStamp);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String timeStr= (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DATE) + "-" + c.get(Calendar.YEAR);
		return getBeginTime(timeStr);
	}
	

	/**
	 * Any string without exactly three dash-separated parts, or with a part that is not a number,
	 * gives 0.
	 */
	private long getBeginTime(String date)
	{
		long returnTime=0;
		StringTokenizer st = new StringTokenizer(date,"-");
		if(st.countTokens()!=3)
		{
			return 0;
		}

		try
		{
			// The month is reduced by one because Calendar months count from 0.
			int month = Integer.parseInt(st.nextToken())-1;
			int day = Integer.parseInt(st.nextToken());
			int year = Integer.parseInt(st.nextToken());
			Calendar c1 = Calendar.getInstance();
			c1.set(year,month,day,0,0,0);
			returnTime = c1.getTime().getTime();

		}
		catch(Exception e)
		{
		return 0;
		}
		return returnTime;
	}
                        
	
	/**
	 * Queries one table for one poll id and instance and returns the pair from
	 * processTimesValVector, or null when the name is empty or no rows match.
	 */
	private Vector extractData(String tableName,long id,String instance,long startTime,long endTime) throws Exception
	{
		if(tableName.equals(""))
		{
			return null;
		}

		tableName = tableName.replace('-','_');
		String query="";
		String timeStr="";
		String instStr = new StringBuffer().append(sqlUtil.getAlias("POLLID")).append(" = ").append(id).append(" AND ").append(sqlUtil.getAlias("INSTANCE")).append(" like '").append(escapeQuotes(instance)).append("' ").toString();
		// A start time of 0 drops the time filter and reads every row for the poll and instance.
		// Otherwise BETWEEN includes both ends.
		if(startTime == 0)
		{
			query = "select * from "+tableName+" where "+"("+instStr+")";		
        }
        else
        {
			timeStr = " AND "+sqlUtil.getAlias("time") +" BETWEEN "+startTime+" AND "+endTime;
			query = "select * from "+tableName+" where ("+instStr+timeStr+")";
        }
                        		
		Vector times = new Vector();		
		Vector vals =  new Vector();		
                Vector resultVect = sqlUtil.executeQuery(query,false,false);
                if(resultVect.size() != 0 && resultVect != null)
                {
			// The code reads elements 2 and 3 of the result as the time column and the value
			// column.
			times = (Vector)resultVect.elementAt(2);
	                vals = (Vector)resultVect.elementAt(3);
		}
			
		return processTimesValVector(times,vals);
	}

	
	/**
	 * The result is [long[] times, long[] values] for numeric data or [long[] times, String[]
	 * values] otherwise; with no rows it is null.
	 */
	private Vector processTimesValVector(Vector times,Vector vals)
	{
		if(times.size() == 0)
		{
		return null;
		}

		// Only the first value is tested; the data is treated as numeric if it parses as a long,
		// or as a double when it contains a dot.
		boolean isNumeric = true;

		//logic is that if first value is not numeric rest of the others may also not be numbers
		try
		{
			String f = (String)vals.firstElement();
			if(f.indexOf(".") != -1)
			{
                                // A value with a dot is cut to a whole number, so "12.7" is stored
                                // as 12.
                                new Double(f).longValue();
			}
			else
			{		
				Long.parseLong(f);
			}

		}
		catch(NumberFormatException nfe)
		{
			isNumeric = false;	
		}	
		
		long[] timeLong;
		long[] valLong;
		if(isNumeric)
		{
			timeLong = new long[times.size()];
			valLong = new long[vals.size()];
			try
			{
				// If an entry fails to parse, the loop stops there and every later slot keeps the
				// default 0.
				for(int i=0;i<timeLong.length;i++)
				{
					if( ((String)times.elementAt(i)).indexOf(".") != -1)
					{
						timeLong[i]=new Double((String)times.elementAt(i)).longValue();
					}
					else
					{
						timeLong[i] = Long.parseLong((String)times.elementAt(i));
					}

					if( ((String)vals.elementAt(i)).indexOf(".") != -1)
					{
						valLong[i]=(new Double((String)vals.elementAt(i)).longValue());
					}
					else
					{
						valLong[i] = Long.parseLong((String)vals.elementAt(i));
					}
				}
			}
			catch(NumberFormatException nfe)
			{
			}
		}
		else //not numeric thats y we need treat them as string
		{	
// values are returned as a String array in this case
			timeLong = new long[times.size()];
			String valString[] = new String[vals.size()];
			for(int i=0;i<timeLong.length;i++)
			{
				// If a time fails to parse, that index keeps time 0 and a null value; the loop
				// carries on with the next row.
				try
				{
					timeLong[i] = Long.parseLong((String)times.elementAt(i));
					valString[i] = (String)vals.elementAt(i);
				}
				catch(NumberFormatException nfe)
				{
				}
			}

			Vector valVec = new Vector();
			valVec.addElement(timeLong);
			valVec.addElement(valString);
			return valVec;
		}

		Vector valVec = new Vector();
		valVec.addElement(timeLong);
		valVec.addElement(valLong);
		return valVec;
	}



	//NOTE:Both the vectors must be of the same type
	//ifvector1 is long vector2 must be long ,same holds for long[] and string[]
	private Vector addToFinalVector(Vector vector1,Vector vector2)
	{
		// Joins two pairs from processTimesValVector, the first pair's entries coming before the
		// second's; lengths 3 and 2 give arrays of length 5.
		long timeLong1[] = (long [])vector1.elementAt(0);
		long timeLong2[] = (long [])vector2.elementAt(0);
		int length = timeLong1.length+timeLong2.length; 
		long tlong[] = new long[length];
		long longVal[] = null;
		String strVal[] = null;
		System.arraycopy((long [])vector1.elementAt(0),0,tlong,0,timeLong1.length);
		System.arraycopy((long [])vector2.elementAt(0),0,tlong,timeLong1.length,timeLong2.length);
		Vector retVector = new Vector();
		retVector.addElement(tlong);
	
		// The long[] cast is tried first; a cast failure means the values are strings and the
		// String[] branch builds the joined array.
		try
		{
			longVal = (long[])vector1.elementAt(1);
			long lavg[] = new long[length];
			System.arraycopy(longVal,0,lavg,0,timeLong1.length);
			System.arraycopy((long [])vector2.elementAt(1),0,lavg,timeLong1.length,timeLong2.length);
			retVector.addElement(lavg);
		} 
		catch(Exception e)
		{
		strVal = (String[])vector1.elementAt(1);
		String savg[] = new String[length];
		System.arraycopy(strVal,0,savg,0,timeLong1.length);
		System.arraycopy((String [])vector2.elementAt(1),0,savg,timeLong1.length,timeLong2.length);
		retVector.addElement(savg);
		}

		return retVector;
	}

   

}
