package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.IPTrafficProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Store and Retrieve an IPTrafficProfileTemplate in a Relational Database.
 */
public class RelationalIPTrafficProfileTemplate extends CommonRelationalObject {
    /**
     * Registered once for the whole class; later init calls only reach super.init.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public RelationalIPTrafficProfileTemplate(){

    }


    /**
     * Initialize a connection to a Relational Database.
     * Initialization includes setting up caching of prepared statements
     */
    public void init(RelationalAPI relapi) {
        super.init(relapi);
        if (initialized) {
            return;
        }
        // Profiles are keyed by profileName alone, so the get and delete statements take one
        // parameter.
        psIDForGet = relapi.getPreparedStatementID("select * from IPTrafficProfileTemplate where ( ( " + RelationalUtil.getAlias("profileName") + " = ? )" + ")");
        // Five placeholders in table column order: profileName first, then the four integer
        // settings in the order used by getStatementsForAdd.
        psIDForAdd = relapi.getPreparedStatementID("insert into IPTrafficProfileTemplate values (  ?, ?, ?, ?, ? )");
        psIDForUpdate = relapi.getPreparedStatementID("update IPTrafficProfileTemplate set " + RelationalUtil.getAlias("profileDsBcastFilter") + " = ?," + RelationalUtil.getAlias("profileUsRateLimit") + " = ?," + RelationalUtil.getAlias("profileDsPriority") + " = ?," + RelationalUtil.getAlias("profileMaxDsRate") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("profileName") + " = ? )" + ")");
        psIDForDelete = relapi.getPreparedStatementID("delete from IPTrafficProfileTemplate where ( ( " + RelationalUtil.getAlias("profileName") + " = ? )" + ")");
        initialized = true;
    }

    /**
     * Fill attributes in the object representation with values in properties.
     */
    public Object fillPropertiesForObject(Properties props) {
        // Every integer property must be present and numeric, otherwise Integer.parseInt throws; a
        // null props throws NullPointerException at once.
        IPTrafficProfileTemplate lo = new IPTrafficProfileTemplate();
        lo.setProfileName(props.getProperty("profileName"));

        lo.setProfileDsBcastFilter(Integer.parseInt(props.getProperty("profileDsBcastFilter")));


        lo.setProfileUsRateLimit(Integer.parseInt(props.getProperty("profileUsRateLimit")));


        lo.setProfileDsPriority(Integer.parseInt(props.getProperty("profileDsPriority")));


        lo.setProfileMaxDsRate(Integer.parseInt(props.getProperty("profileMaxDsRate")));

        return lo;
    }


    /**
     * Gets the Prepared Statements for Getting an Obect.
     *
     * @param key.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForGet(String key) {
        // Unlike the managed object classes, this starts from an empty vector with no superclass
        // statements.
        Vector v = new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = psw.getPreparedStatement();
        if (ps != null ) {
            try {
                // The key is tab separated and each token binds the next parameter; the query has
                // one placeholder, so a key with a tab in it gives a second token, which makes
                // setString fail on parameter 2 and drops the statement.
                StringTokenizer st = new StringTokenizer(key, "\t");
                int i = 1;
                while (st.hasMoreTokens()) {
                    ps.setString(i, st.nextToken());
                    i++;
                }
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting prepared statement for  IPTrafficProfileTemplate " + key + ":" + exp);
            }
        }
        return v;
    }
    
    /**
     * Gets the Prepared Statements for Adding or Creating an Obect.
     *
     * @param obj Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForAdd(Object obj) {
        // Values come from the typed getters, not from properties, so nothing is parsed here.
        IPTrafficProfileTemplate lo = (IPTrafficProfileTemplate)obj;
        Vector v = new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ddsi = psw.getPreparedStatement();
        if (ddsi != null) {
            try {
                //to all the fields in the table
                 
                 
                ddsi.setString(1, (db2str(lo.getProfileName())));
                ddsi.setInt(2, lo.getProfileDsBcastFilter());
                 
                
                 
                 
                ddsi.setInt(3, lo.getProfileUsRateLimit());
                 
                
                 
                 
                ddsi.setInt(4, lo.getProfileDsPriority());
                 
                
                 
                 
                ddsi.setInt(5, lo.getProfileMaxDsRate());
                 
                
                 
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  IPTrafficProfileTemplate :"  +exp);
               exp.printStackTrace();
            }
        }
        return v;
    }
    /**
     * Gets the Prepared Statements for Removing an Obect.
     *
     * @param obj Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForDelete(Object obj) {
        IPTrafficProfileTemplate lo = (IPTrafficProfileTemplate)obj;
        Vector v = new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement dsi = psw.getPreparedStatement();
        if (dsi != null) {

            try {
                // Only profileName is bound, matching the single placeholder in the delete text.
                dsi.setString(1, (db2str(lo.getProfileName())));
                v.addElement(psw);
            } catch (SQLException exp  ) {
            System.err.println("Exception setting preparedStatement for  IPTrafficProfileTemplate :"  +exp);
            }
        }
        return v;
    }
    
    /**
     * Gets the Prepared Statements for Modifying an Obect.
     *
     * @param obj Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForUpdate(Object obj) {
        IPTrafficProfileTemplate lo = (IPTrafficProfileTemplate)obj;
        Vector v = new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement udsi = psw.getPreparedStatement();
        if (udsi != null) {

            try {
                 
                 
                 
                // Parameters 1 to 4 follow the SET order in init; profileName is parameter 5 and
                // goes into the WHERE clause.
                udsi.setInt(1, lo.getProfileDsBcastFilter());
                // for the values of the fields in the table
                 
                
                 
                 
                 
                 
                 
                udsi.setInt(2, lo.getProfileUsRateLimit());
                // for the values of the fields in the table
                 
                
                 
                 
                 
                 
                 
                udsi.setInt(3, lo.getProfileDsPriority());
                // for the values of the fields in the table
                 
                
                 
                 
                 
                 
                 
                udsi.setInt(4, lo.getProfileMaxDsRate());
                // for the values of the fields in the table
                 
                
                 
                
                udsi.setString(5, (db2str(lo.getProfileName())));
                
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  IPTrafficProfileTemplate :"  +exp);
                exp.printStackTrace();
            }
        }
        return v;
    }
    
    
}
