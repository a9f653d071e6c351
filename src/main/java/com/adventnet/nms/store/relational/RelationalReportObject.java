package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.ReportObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads and writes rows of the Reports table through Collector.porelapi. Booleans are stored as
 * "true"/"false" strings, and null strings as the literal "NULL".
 */
public class RelationalReportObject
{
    /**
     * Add a Report Object into the Relational Database.
     * @param obj ReportObject being added to the database.
     * @throws NmsStorageException When there is a problem in storing the ReportObject
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */
    public void addReportObject(ReportObject obj) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = null;
        // Seven columns in order: class name, daily, weekly, hour, month days, week days, time
        // value.
        String query = "insert into Reports values(?,?,?,?,?,?,?)";
        try
        {
            ps =Collector.porelapi.getPreparedStatement(query,false);

            ps.setString(1,obj.getClassName());
            ps.setString(2,String.valueOf(obj.isDaily()));
            ps.setString(3,String.valueOf(obj.isWeekly()));
            // A null becomes the text "NULL". getReportObject drops such values again when
            // reading.
            String tempHour = db2str(obj.getHour());
            ps.setString(4, tempHour );
            ps.setString(5,db2str(obj.getMonthDays()));
            ps.setString(6,db2str(obj.getWeekDays()));
            ps.setLong(7,obj.getTimeVal());
            Collector.porelapi.executeUpdate(ps);
        }
        catch(UserTransactionException ute)
        {
            // Transaction failures are rethrown unwrapped, so callers can tell them apart from
            // storage errors.
            throw ute;
        }
        catch(Exception e)
        {
            // Every other failure is reported with the "already exists" message. The original
            // exception is attached as the cause.
            throw new NmsStorageException(NmsUtil.GetString("ReportObject with the classname ")+obj.getClassName()+NmsUtil.GetString(" already exists")+" "+e.getMessage(), e);
        }
        finally
        {
            close(ps);
        }
    }
    /**
     * Deletes a particlar row with <code>className</code> from the Reports table.
     * @param className ClassName of the ReportObject being deleted.
     * @throws NmsStorageException When there is a problem in deleting the ReportObject
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */
    public void deleteReportObject(String className) throws NmsStorageException, UserTransactionException
    {
        // LIKE makes % and _ in className act as wildcards, so more than one row can be deleted.
        String query = "delete from Reports where CLASSNAME like ?";
        PreparedStatement stm=null;
        try
        {
            stm = Collector.porelapi.getPreparedStatement(query,false);
            stm.setString(1,className);
            Collector.porelapi.executeUpdate(stm);
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(NmsUtil.GetString("Problem in deleting ReportObject with the classname ")+className+" "+e.getMessage(),e);
        }
        finally
        {
            closeStm(stm);
        }
    }

    /**
     * Deletes all the rows from the Reports table.
     * @throws NmsStorageException When there is a problem in deleting the ReportObjects
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */

    public void deleteAllReportObjects() throws NmsStorageException, UserTransactionException
    {
        String query = "delete from Reports";
        Statement stm = null;
        try
        {
            stm = Collector.porelapi.query(query,true);
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        catch(Exception e)
            {
                throw new NmsStorageException(NmsUtil.GetString("Problem in deleting all ReportObjects ")+e.getMessage(),e);
            }
        finally
            {
                closeStm(stm);
            }

    }

    /**
     * Updates the TimeVal of the corresponding ReportObject whose ClassName is specified in <code>className</code> to <code>timeval</code>
     * @param timeval TimeVal value to be updated.
     * @param className ClassName of the ReportObject.
     * @throws NmsStorageException When there is a problem in Updating the ReportObject
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */
    public void updateTimeVal(long timeval,String className) throws NmsStorageException, UserTransactionException
    {
        // timeval is inlined as a numeric literal. Only className is bound.
        String query = "update Reports set TIMEVAL = "+timeval+" where CLASSNAME like ?";
        PreparedStatement stm = null;
        try
        {
            stm = Collector.porelapi.getPreparedStatement(query,false);
            stm.setString(1,className);
            Collector.porelapi.executeUpdate(stm);
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(NmsUtil.GetString("Problem in updating the TimeVal for the class")+className+" "+e.getMessage(),e);
        }
        finally
        {
            closeStm(stm);
        }
    }

    /**
     * Returns the TimeVal and ClassName of the next Report to be generated.
     * @return Vector containing the TimeVal as a Long Object and the ClassName as a String Object.
     * @throws NmsStorageException When there is a problem in getting the details of the next Report to be generated.
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */
    public Vector getNextReportGenClass() throws NmsStorageException, UserTransactionException
    {
        // Returns [Long timeval, String className] for the earliest row, or null when there are no
        // rows. The SQL differs by database: MySQL uses LIMIT 1, TimesTen and Firebird rely on the
        // loop taking the first ordered row, and others use a MIN subquery.
        String query = null;
        String db=PureServerUtils.getDatabaseName();
        if(db.equalsIgnoreCase("MYSQL"))
        {
	  query ="select TIMEVAL,CLASSNAME from Reports where TIMEVAL <> -1 order by TIMEVAL LIMIT 1;";	
        }
        else if(db.equalsIgnoreCase("TIMESTEN") || db.equalsIgnoreCase("FIREBIRD"))
        {
          query ="select TIMEVAL,CLASSNAME from Reports where TIMEVAL <> -1 order by TIMEVAL;";	
        }
        else
        {
          query = "select TIMEVAL, CLASSNAME from Reports where timeval = (select MIN(TIMEVAL) mtv from Reports where TIMEVAL <> -1)";
        }
        Statement stm = null;
        Vector v = null;
        ResultSet rs = null;
        long timeval = 0;
        try
        {
            stm = Collector.porelapi.query(query,true);
            rs =stm.getResultSet();
            while(rs.next())
            {
                v = new Vector();
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                {
                    // TimesTen is read as text. A null or "null" value leaves timeval at 0.
                    String temptimeval = rs.getString(1);
                    if(temptimeval != null  && !(temptimeval.equalsIgnoreCase("null")))
                    {
                        timeval = Long.parseLong(temptimeval);
                    }
                }
                else
                {
                    timeval = rs.getLong(1);
                }
                v.addElement(new Long(timeval));
                v.addElement(rs.getString(2));
                // Only the first row is used.
                break;
            }
        }
        catch(SQLException SE)
        {
            throw new NmsStorageException(NmsUtil.GetString("Problem in getting the next report to be generated ")+SE.getMessage(),SE);
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        finally
        {
            closeRS(rs);
            closeStm(stm);
        }
        return v;
    }

    /**
     * Gets the <code>ReportObject</code> corresponding to the <code>className</code> specified.
     * @param className ClassName of the ReportObject.
     * @return a ReportObject 
     * @throws NmsStorageException When there is a problem in getting the ReportObject.
     * @throws UserTransactionException when there are problems in getting a transaction.     
     */

    public ReportObject getReportObject(String className) throws NmsStorageException, UserTransactionException
    {

        // CLASSNAME is matched with LIKE, and only the first matching row is returned.
        String query = "select * from Reports where CLASSNAME like ?";
        ReportObject obj = null;
        ResultSet rs = null;
        PreparedStatement stm = null;

        try
        {
            stm = Collector.porelapi.getPreparedStatement(query,false);
            stm.setString(1,className);
            rs=stm.executeQuery();
            while(rs.next())
            {
                obj = new ReportObject();
                ResultSetMetaData metaData = rs.getMetaData();
                int columnCount=metaData.getColumnCount();
                Properties props = new Properties();
                for (int i=1;i<=columnCount;i++)
                {
                    String ColName=metaData.getColumnName(i);
                    int Type=metaData.getColumnType(i);

                    // On TimesTen, numeric columns are read as text and omitted when null.
                    // Elsewhere getLong truncates decimals and turns SQL NULL into "0".
                    if((Type == java.sql.Types.BIGINT || Type== java.sql.Types.DECIMAL || Type== java.sql.Types.REAL 
                       || Type == java.sql.Types.NUMERIC || Type == java.sql.Types.DOUBLE 
                     || Type == java.sql.Types.FLOAT) && PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN") )
                     {    
                        String temptimeval = rs.getString(i);
                        if(temptimeval != null && !(temptimeval.equalsIgnoreCase("null")))
                        {
                            // getAntiAlias maps the column name back to the property name
                            // ReportObject expects.
                            props.put(RelationalUtil.getAntiAlias(ColName),temptimeval);
                        }
                     }
                    else if(Type == java.sql.Types.BIGINT || Type== java.sql.Types.DECIMAL || Type== java.sql.Types.REAL || Type == java.sql.Types.NUMERIC || Type == java.sql.Types.DOUBLE || Type == java.sql.Types.FLOAT)
                    {
                        long value= rs.getLong(i);
                        props.put(RelationalUtil.getAntiAlias(ColName),new Long(value).toString());
                    }
                    else
                    {
                        // Text columns holding null or "NULL" are left out of the properties.
                        String value = rs.getString(i);
                        if((value!=null) && (!value.equalsIgnoreCase("NULL")))
                            props.put(RelationalUtil.getAntiAlias(ColName),value);

                    }
                }
                obj.setProperties(props);
                return obj;

            }
        }
        catch(SQLException e)
            {
                throw new NmsStorageException(NmsUtil.GetString("Problem in getting the ReportObject")+" "+e.getMessage(),e);
            }
        catch(UserTransactionException ute)
            {
                throw ute;
            }
        finally
        {
            closeRS(rs);
            closeStm(stm);
        }
        // Reached only when no row matched.
        throw new NmsStorageException(NmsUtil.GetString("No ReportObject with this className exists") , null);
    }

    private String db2str(String value)
        {
            return value==null ? "NULL" : value;
        }



    /**
     * A null ps raises an exception that is caught here, so closing never throws.
     */
    private void close(PreparedStatement ps)
        {
            try
                {
                    ps.close();
                }
            catch(Exception e)
                {
                }
        }



    /**
     * Close errors are ignored so they cannot replace the exception already in flight.
     */
    private void closeStm(Statement ps)
    {
        try
        {
            if(ps != null)
                ps.close();
        }
        catch(SQLException se)
        {
        }
    }
    private void closeRS(ResultSet ps)
    {
        try
        {
            if(ps != null)
                ps.close();
        }
        catch(SQLException se)
        {
        }
    }
}
