/*
 * Custom-view support for the ProvisionResult table: the constructor wires the SQL utility and
 * query generator that the inherited CustomViewUtility uses, getDefaultColumns supplies ten
 * default columns, and getTablesToQuery names ProvisionResult as the only table for the FROM
 * clause.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.management.log.Log;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.provisioning.ProvLogger;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

public class ProvisionResultCustomViewUtility extends CustomViewUtility
{

        /**
         * sqlUtil, userPropertyTable and queryGen are inherited fields; userPropertyTable is
         * assigned before the query generator is built because its value is passed into that
         * constructor.
         */
        public ProvisionResultCustomViewUtility(Connection con) {
                //Specify Table Name as the first argument.
                super( "ProvisionResult",con);
                sqlUtil = new ProvisionResultSQLUtility(con);
                userPropertyTable = "NoUserPropertyTableasOfNow";
                ProvisionResultRelationalInterfaceImpl provisionResultRelationImpl = new ProvisionResultRelationalInterfaceImpl();
                // The same connection and table name used for the superclass go to the generator,
                // together with a relational implementation that lists ProvisionResult as the
                // module's only table.
                queryGen = new ProvisionResultSQLQueryGenerator(con , "ProvisionResult" , "ProvisionResult" , userPropertyTable , provisionResultRelationImpl);
        }

        protected TableColumn[] getDefaultColumns()        {
                try {

                        // prId leads the list, the same name the ProvisionResult session forwarder
                        // uses as its primary key.
                        return new TableColumn[] { 
                                new TableColumn("prId","PRID",50),
                                new TableColumn("type","Type",50),
                                new TableColumn("templateName","TemplateName",100),
                                new TableColumn("scheduledTime","Scheduled Time",50),
                                new TableColumn("startTime","Start Time",50),
                                new TableColumn("duration","Duration",50),
                                new TableColumn("userName","User Name",50), 
                                new TableColumn("status","Status",50), 
                                new TableColumn("details","Details",50), 
                                new TableColumn("progress","Progress",50) 
                        };

                }
                catch ( Exception e )        { return null; }
        }
        
        /**
         * Static, so every instance shares one list; it is built on the first getTablesToQuery
         * call and never rebuilt.
         */
        private static Vector tableListVec = null;
    /**
     * Returns the list of tables to be included in the FROM clause of the query.
     * @param viewCriteria search criteria for the view
     * @param groupingProps grouping attributes
     * @return the list of tables to be included in the FROM clause of the query.
     */

        public Vector getTablesToQuery( ViewCriteria viewCriteria , Properties groupingProps) throws CustomViewException {
            // Both parameters are ignored, so every view gets the same one-element list; callers
            // receive the shared Vector itself, so adding to it would change the result of every
            // later call.
            if(tableListVec == null) {
    		tableListVec = new Vector();
    		tableListVec.addElement("ProvisionResult");
            }
            ProvLogger.PROVOUT.log("Going to return the ProvisionResult Table Name from ProvisionResultCustomViewUtility class >>" +tableListVec,Log.DEBUG);
            return tableListVec;
        }
}
