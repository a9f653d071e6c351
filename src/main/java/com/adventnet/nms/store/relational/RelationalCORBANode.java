/*
 * Maps a CORBANode to its row in the CORBANode table for the relational store, adding to the
 * statements and fields the superclass handles. init registers four prepared statements once for
 * the class, with get and delete keyed by name and ownerName. The builder methods fetch a
 * statement by ID, bind values, and append its wrapper to the vector the superclass returns. A get
 * is completed by fillCustomProperties, which recognises the select by its ID and copies columns 3
 * to 11 of the first row into the node. Statement IDs are static and shared by all instances,
 * while the column metadata is held by each instance.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.corba.CORBANode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalCORBANode extends RelationalManagedObject{

        /**
         * Guards statement registration so it runs once for the class; the four IDs below are only
         * valid after the first init call has finished.
         */
        static boolean initialized = false;
        static int psIDForGet;
        static int psIDForAdd;
        static int psIDForDelete;
        static int psIDForUpdate;

        /**
         * Column metadata for the CORBANode table, used to build and bind the insert and update
         * and to answer isColumnPresent; null until init runs.
         */
        MetaDataInfo corbaData = null;

        /**
         * initializes relationalCORBANode by calling relationalAPI.getPrepraredStatementId
         * @param relapi RelationalAPI
         */

        public void init(RelationalAPI relapi){
            super.init(relapi);
            if(corbaData==null){
                // Loaded before the initialized check, so an instance created after the statements
                // are registered still gets its metadata.
                corbaData = RelationalUtil.getMetaData("CORBANode");
            }
            // Only the first init registers statements; later calls return here and reuse the
            // static IDs.
            if(initialized)
                return ;
            // Both get and delete match on name and ownerName, bound as parameters 1 and 2 in that
            // order.
            psIDForGet = relapi.getPreparedStatementID("select * from CORBANode where ( "+
                                                       "( "+RelationalUtil.getAlias("name")+" = ? ) AND "+
                                                       "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
                                                       ")");

            psIDForAdd = relapi.getPreparedStatementID(getInsertString(corbaData));

            psIDForUpdate = relapi.getPreparedStatementID(getUpdateString(corbaData));

            psIDForDelete = relapi.getPreparedStatementID("delete from CORBANode where "+
                                                          "( "+
                                                          "( "+RelationalUtil.getAlias("name")+" = ? ) AND "+
                                                          "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
                                                          ")");
            // Set last, so the flag stays false if any of the four registrations throws.
            initialized = true;
        }

        public boolean fillProperties(DBInterface dbintf, Properties props){

            CORBANode co = (CORBANode)dbintf;

            // A property set without a name is rejected with false and the node is left untouched;
            // ownerName is copied as is and may be null.
            if(props != null && props.getProperty("name") != null){
                co.setName(props.getProperty("name"));
                co.setOwnerName(props.getProperty("ownerName"));
                co.setProperties(props);
                return true;
            }
            return false;
        }

        public Vector getStatementsForGet(String objname[]) {
            return super.getStatementsForGet(objname);
        }

        /**
         * supposed to get the vecotr of preparedStatements which containts the default set of statement of 
         * given objectName[managedObject]
         * @param objname String array
         */

        public Vector getCustomStatements(DBInterface dbintf, String objname[]) {
            // The superclass statements come first in the vector, then the CORBANode select;
            // objname must hold the name at index 0 and the ownerName at index 1.
            Vector customStatements = super.getCustomStatements(dbintf,objname);
            PreparedStatementWrapper wrapper = null;
            PreparedStatement ps ;

            wrapper = relapi.fetchPreparedStatement(psIDForGet);
            ps = wrapper.getPreparedStatement();

            // When the wrapper holds no statement, the vector is returned without the CORBANode
            // select.
            if(ps != null) {
                try {
                    ps.setString(1,objname[0]);
                    ps.setString(2,objname[1]);
                    customStatements.addElement(wrapper);
                }
                catch ( SQLException e) {
                    System.err.println("Exception setting prepared statement for  CORBANode "+objname[0]+":"+e);
                }
                catch(Exception exc)
                {
                    exc.printStackTrace();
                }
            }

            return customStatements;
        }

        public void fillCustomProperties(DBInterface dbintf, ResultSet rs, String tablename) {
            super.fillCustomProperties(dbintf, rs, tablename);
        }


        public void fillCustomProperties(DBInterface dbintf, ResultSet rs, PreparedStatement ps) {
            super.fillCustomProperties(dbintf, rs, ps);
        }

        public void fillCustomProperties(DBInterface dbintf, ResultSet rs, int psId) {

            CORBANode co = (CORBANode)dbintf;

            // Only results of the CORBANode select are handled here; any other statement ID goes
            // to the superclass so that other tables' results still fill their fields.
            if (psId == psIDForGet) {

                try {
                    // Only the first row is read; with no row the node keeps its current values.
                    if(rs.next()) {
                        // Columns are read by position, 3 to 11, so reordering the table's columns
                        // would shift every value read here.
                        co.setOrbClassName(rs.getString(3));
                        co.setNameServiceHost(rs.getString(4));
                        co.setNameServicePort(rs.getInt(5));
                        co.setNameRef(rs.getString(6));
                        co.setInterfaceName(rs.getString(7));
                        co.setDictionary(rs.getString(8));
                        co.setStatusPollCommand(rs.getString(9));
                        
                        // getBinaryStream returns null for SQL NULL, which skips the read loop for
                        // the status-poll IOR.
                        InputStream is =rs.getBinaryStream(10);
                        BufferedReader bufreader= (is == null) ? null : new BufferedReader(new InputStreamReader(is));
                        String data;
                        
                        // The setter is called once for each line read, in order, with the line
                        // terminators stripped by readLine.
                        while(bufreader != null && (data = bufreader.readLine())!=null)
                            co.setStatusPollIOR(data);
                            
                        if(is != null)
                            is.close();
                        is =rs.getBinaryStream(11);
                        bufreader= new BufferedReader(new InputStreamReader(is));
                        
                        while((data = bufreader.readLine())!=null)
                            co.setDataPollIOR(data);
                        
                        is.close();
                    }
                }catch(Exception e){e.printStackTrace();}
            }
            else{
                super.fillCustomProperties(dbintf, rs, psId);
            }
        }

        public Vector getStatementsForAdd(DBInterface dbintf){

            CORBANode co = (CORBANode)dbintf;

            // The CORBANode insert is appended after the superclass statements in the returned
            // vector.
            Vector stmts = super.getStatementsForAdd(dbintf);
            PreparedStatementWrapper wrapper = null;
            PreparedStatement ps = null;
            Properties null_prop = null;

            wrapper = relapi.fetchPreparedStatement(psIDForAdd);
            ps = wrapper.getPreparedStatement();

            if (ps != null){

                // Values come from the node's Properties and are bound by setValuesForInsert
                // according to the columns in corbaData.
                null_prop = co.getProperties();

                try {
                    setValuesForInsert(corbaData,ps,null_prop);

                    stmts.addElement(wrapper);
                }
                catch(SQLException e) {
                    System.err.println("Exception setting preparedStatement for  CORBANode :"+e);
                    e.printStackTrace();
                }
            }

            return stmts;
        }

    public Vector getStatementsForDelete(DBInterface dbintf)
        {
            // The cast still requires a CORBANode, but only the ManagedObject name and ownerName
            // are needed to bind the delete.
            ManagedObject mo = (CORBANode)dbintf;

            Vector stmts = super.getStatementsForDelete(dbintf);
            PreparedStatementWrapper wrapper = null;
            PreparedStatement ps = null;

            wrapper = relapi.fetchPreparedStatement(psIDForDelete);
            ps = wrapper.getPreparedStatement();


            if (ps != null) {

                try {
                    // db2str is applied to both key values, which bind the two parameters of the
                    // delete registered in init.
                    ps.setString(1, db2str(mo.getName()));
                    ps.setString(2, db2str(mo.getOwnerName()));

                    stmts.addElement(wrapper);
                }
                catch(SQLException e) {
                    System.err.println("Exception setting preparedStatement for  CORBANode :"+e);
                }
            }

            return stmts;
        }

    public Vector getStatementsForUpdate(DBInterface dbintf){

            CORBANode co = (CORBANode) dbintf;

            // Update follows the same pattern as add: superclass statements first, then the
            // CORBANode update bound from the node's properties via corbaData.
            Vector stmts = super.getStatementsForUpdate(dbintf);
            PreparedStatementWrapper wrapper = null;
            PreparedStatement ps = null;
            Properties null_prop = null;

            wrapper = relapi.fetchPreparedStatement(psIDForUpdate);

            ps = wrapper.getPreparedStatement();

            if (ps != null) {

                null_prop = co.getProperties();

                try {
                    setValuesForUpdate(corbaData,ps,null_prop);

                    stmts.addElement(wrapper);
                }
                catch(SQLException e) {
                    System.err.println("Exception setting preparedStatement for  CORBANode :"+e);
                    e.printStackTrace();
                }
            }

            return stmts;
        }

    public boolean isColumnPresent(String colname){

        // The CORBANode metadata is checked first, and the superclass answers for any column it
        // does not list.
        if(corbaData!=null && corbaData.containsColumn(colname))
            return true;
        return super.isColumnPresent(colname);
    }
    }
