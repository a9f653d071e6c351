/*
 * Adapts the server's SNMP table model into MCTableResult messages for a client listener.
 * setResult is the entry point: it sends the column names, then sends the rows already present as
 * one full snapshot, and subscribes to further model changes if the table is not finished. Each
 * model event is then forwarded as an incremental row range. When RETRIEVALMODE is "false",
 * nothing is forwarded until the table ends, and then the whole table goes out in one message.
 * Once tableEndOver is set, no further row results are sent, and errors and exceptions are
 * forwarded to clientObj with the stored property.
 */
package com.adventnet.management.xml;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.snmp.table.MsSnmpTableModel;
import com.adventnet.management.util.MSLogger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** 
 *  Table Object of ManagementServer.
 *  If tableRetrievalMode is true then a property is set to each
 *  row until the end of table is reached. Otherwise, tableChanged 
 *  method with property,Object is called when the end of table is
 *  reached.
 */

public class MSTableResult implements TableModelListener, ExceptionListener, ProtocolListener {
    
    /**Property object for retrieving a table. */
    public Property property = null;
    /**Object to which the result is to be sent. */
    public Object clientObj = null;
    /**Bolean value to check whether the request is completed or not. */
    public boolean tableEndOver = false;
    
    private MsSnmpTableModel msSnmpTableModel = null;
    /**
     * Index of the last row sent to the client, with -1 meaning none has been sent; it is used to
     * detect skipped rows.
     */
    private int lastRowUpdatedCnt = -1;
    
    public MSTableResult(Property property) {
        
        // Poll-registered properties use the lookup that keeps the association; all others use the
        // removing lookup; either way, results are reported against the returned property.
        if(ClientXmlParser.isClientPropertyRegisteredForPoll(property)) {
            this.property = ClientXmlParser.getClientPropertyForProperty(property);
        } else {
            this.property = ClientXmlParser.removeClientPropertyForProperty(property);
        }
        // The client listener comes from the incoming property's component, not from the
        // substituted property.
        if(property.getComponent() != null) {
            clientObj = property.getComponent();
        }
        
    }
    
    public void msTableAddListener(Object obj) {
        
        int colCount = ((MsSnmpTableModel) obj).getColumnCount();
        int rowCount = ((MsSnmpTableModel) obj).getRowCount();
        ((MsSnmpTableModel) obj).addTableModelListener(this);
        msSnmpTableModel = (MsSnmpTableModel) obj;
        // Marks the retrieval as ongoing while the listener is attached; the mark is removed on
        // error or at end of table.
        property.setUserProperty("requestInProgress","");
        
    }
    
    /** This method is invoked whenever there is a change to the 
     *  table model.
     */
    public void tableChanged(TableModelEvent e) {
        // A positive model error code is reported to the client and flagged with TableError, and
        // no rows from this event are forwarded.
        if(msSnmpTableModel.getErrorCode() > 0) {
            property.removeUserProperty("requestInProgress");
            property.setUserProperty("TableError","true");           
            processError(property,msSnmpTableModel.getErrorCode(), msSnmpTableModel.getErrorString());
            return;
        }
        // With RETRIEVALMODE "false", intermediate events are ignored, and the complete table is
        // sent once through the snapshot overload when the table ends.
        if((property.getUserProperty("RETRIEVALMODE") != null) && (property.getUserProperty("RETRIEVALMODE").equals("false"))){
            if(msSnmpTableModel.isEndOfTable()) {
                tableChanged(property,msSnmpTableModel);
            }
            return;
        }
        
        if(tableEndOver) return;
        
        // Gap check: with row 4 last sent, an event starting at row 7 gives 4 < 6, so rows 5 and 6
        // were missed and a full snapshot is sent instead; an event starting at row 5 gives 4 < 4,
        // which is false, so it is forwarded incrementally.
        if(lastRowUpdatedCnt < (e.getFirstRow()-1)) {
            MSLogger.MSOUT.log("Table Row Missed: "+e.getFirstRow(),
            4);
            lastRowUpdatedCnt = e.getLastRow();
            if(msSnmpTableModel.getRowCount() > 0) {
                tableChanged(property,msSnmpTableModel);
            }
            return;
        }
        
        MCTableResult result = new MCTableResult();
        TableModel m = (TableModel) e.getSource();
        int isEndOfTable =0;
        if(msSnmpTableModel.isEndOfTable()) {
            property.removeUserProperty("requestInProgress");
            isEndOfTable = 1;
            tableEndOver = true;
        }
        
        int colCount = m.getColumnCount();
        int rowCountNow = m.getRowCount();
        // Rows are forwarded only when the model has both columns and rows, except at end of
        // table, where a message is always sent so the client learns the table is complete.
        if((colCount != 0 && rowCountNow != 0) || tableEndOver) {
            
            String colNames[] = new String[colCount];
            for (int i=0; i<colCount; i++){
                colNames[i] = m.getColumnName(i);
            }
            Object objArray[][] = null;
            if(!msSnmpTableModel.isEndOfTable()) { 
                // A reversed event range, where the last row is before the first, is ignored.
                if((e.getLastRow()-e.getFirstRow()) < 0) return;
                // Example: an event covering rows 3 to 5 yields 3 array rows, with model row 3
                // stored at index 0.
                objArray = new Object[(e.getLastRow()-e.getFirstRow()+1)][colCount];
                for (int cntRow = e.getFirstRow(); cntRow <= e.getLastRow(); cntRow++) {
                    for (int cntCol =0; cntCol < colCount; cntCol++) {
                        objArray[cntRow-e.getFirstRow()][cntCol] = m.getValueAt(cntRow, cntCol);
                    }
                }
                result.firstRowCntVal = e.getFirstRow();
                result.lastRowCntVal =e.getLastRow();	
            } else {
                // At end of table the message carries an empty row array along with the event's
                // row range and isEndOfTable set to 1.
                objArray = new Object[0][0];
                result.firstRowCntVal = e.getFirstRow();
                result.lastRowCntVal =e.getLastRow();              
            }
            result.rowArray = objArray;
            result.isEndOfTable = isEndOfTable;
            if(clientObj == null) {
                MSLogger.MSERR.log("NULL Client Object For TableResult",1);
                return;
            }
            if(clientObj instanceof ProtocolListener) {
                ((ProtocolListener) clientObj).setProtocolResult(property,result);
            }
            lastRowUpdatedCnt = result.lastRowCntVal;
        } else {
            result =null;
        }
    } 
    
    public void tableChanged(Property property, MsSnmpTableModel msSnmpTableModel) {
        
        // Snapshots are suppressed before end of table when RETRIEVALMODE is "false", and after
        // the end has been sent in any mode.
        if((property.getUserProperty("RETRIEVALMODE") != null) && (property.getUserProperty("RETRIEVALMODE").equals("false")) && (!msSnmpTableModel.isEndOfTable())) return;
        
        if(tableEndOver) return;
        
        MSLogger.MSOUT.log("MS tableChanged update No Of Rows:"+
        msSnmpTableModel.getRowCount(),
        4);
        MCTableResult result = new MCTableResult();
        int isEndOfTable =0;
        if(msSnmpTableModel.isEndOfTable()) {
            tableEndOver = true;
            isEndOfTable = 1;
            property.removeUserProperty("requestInProgress");
        }
        int colCount = msSnmpTableModel.getColumnCount();
        int rowCountNow = msSnmpTableModel.getRowCount();
        // Empty tables are sent only at end of table, matching the rule in the event-driven
        // overload.
        if((colCount == 0 || rowCountNow == 0) && !tableEndOver) return ;
        
        String colNames[] = new String[colCount];
        for (int i=0; i<colCount; i++){
            colNames[i] = msSnmpTableModel.getColumnName(i);
        }
        Object objArray[][] = new Object[rowCountNow][colCount];
        for (int cntRow = 0; cntRow < rowCountNow; cntRow++) {
            for (int cntCol =0; cntCol < colCount; cntCol++) {
                objArray[cntRow][cntCol] = msSnmpTableModel.getValueAt(cntRow, cntCol);
            }
            
        }
        // A snapshot always spans the whole model: for example, 10 rows are sent as range 0 to 9,
        // and 9 is recorded as the last row sent.
        result.firstRowCntVal = 0;
        result.lastRowCntVal =rowCountNow-1;	
        
        result.rowArray = objArray;
        result.isEndOfTable = isEndOfTable;
        if(clientObj == null) {
            MSLogger.MSERR.log("NULL Client Object For TableResult",1);
            return;
        }
        if(clientObj instanceof ProtocolListener) {
            ((ProtocolListener) clientObj).setProtocolResult(property,result);
        } 
        lastRowUpdatedCnt = result.lastRowCntVal;
        
    }
    public void processError(Property property,Object result){}
    
    public ManagementServerResultEvent setResult(ManagementServerResultEvent msresult,int mgrid){
        
        ManagementServerResultEvent sendResult = null;
        // The instanceof check is true for any non-null result, so only a null result takes the
        // error branch, with status 0 and text "NULL".
        if(msresult.getResult() instanceof Object) {
            MsSnmpTableModel msSnmpTableModel = (MsSnmpTableModel)msresult.getResult();
            int columnCount = msSnmpTableModel.getColumnCount();
            String[] columnNames = new String[columnCount];
            for(int i = 0; i < columnCount; i++) {
                columnNames[i] = msSnmpTableModel.getColumnName(i);
            }
            // The returned event's result is replaced with the column names, so the caller
            // receives the names rather than the table model.
            msresult.setResult(columnNames);
            property.setUserProperty("TABLE_COLUMNS","");
            // The order of steps is: column names, then the rows present so far, then the listener
            // only if the table is unfinished; a table that is already complete is therefore
            // delivered entirely within this call.
            setProtocolResult(property,columnNames);
            
            if(msSnmpTableModel.getRowCount() > 0) 
            tableChanged(property,msSnmpTableModel);
            sendResult = msresult;
            if(!msSnmpTableModel.isEndOfTable())
            msTableAddListener(msSnmpTableModel);
        } else {
            processError(property,0,"NULL");
            sendResult = msresult;
        }
        return sendResult;
    }
    
    public void setProtocolResult(Property property,Object result) {
        if(clientObj == null) {
            MSLogger.MSERR.log("NULL Client Object For TableResult",1);
            return;
        }
        if(clientObj instanceof ProtocolListener) {
            ((ProtocolListener) clientObj).setProtocolResult(this.property,result);
        }
    }
    
    public void processError(Property property,int errorStatus,String errorString){
        if(clientObj == null) {
            MSLogger.MSERR.log("NULL Client Object For TableResult",1);
            return;
        }
        ((ProtocolListener) clientObj).processError(this.property,errorStatus,errorString);
    }
    
    public void processException(Property property,Exception exception) {
        if(clientObj == null) {
            MSLogger.MSERR.log("NULL Client Object For TableResult",1);
            return;
        }
        ((ExceptionListener) clientObj).processException(this.property,exception);
    }
    
}
