package com.adventnet.beans.management;

import com.adventnet.management.snmp.table.MsSnmpTableModel;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This <CODE> MSJTable </CODE> class is an implementation of the
 * JTable which handles events occuring during the polling
 * of <CODE> MsSnmpTableModel</CODE>
 *
 *<P>
 * This component will be normally used for viewing the polled results
 * of <CODE> MsSnmpTableModel</CODE>
 */

public class MSJTable extends JTable {

    private MSJTableModel tmModel;

    /**
     * Constructs <CODE> MSJTable</CODE> object
     */
    public MSJTable() {
        // JTable's constructor calls the overridden setModel, which already creates the internal
        // model. tmModel has no initializer, so that value survives and this check keeps a second
        // model from replacing it.
        if(tmModel==null){
            tmModel = new MSJTableModel(this);
            super.setModel(tmModel);
        }
    }

    /**
     * Passes a <code>MsSnmpTableModel</code> to the internal model of this
     * <CODE> MSJTable </CODE>, which listens for its events and shows
     * its polled rows. Models of other types are ignored.
     * @param tm     the <code>MsSnmpTableModel</code> to show
     */
    public void setModel(TableModel tm) {
        if(tmModel==null){
            tmModel = new MSJTableModel(this);
            super.setModel(tmModel);
        }
        // Only MsSnmpTableModel sources are passed on. Anything else leaves the display unchanged,
        // and the JTable always keeps the internal model.
        if ( tm instanceof MsSnmpTableModel ) 
            tmModel.setResult( new TableModel [] {tm} );
    }

    /**
     * This class is an implementation of <CODE> DefaultTableModel </CODE> 
     * which updates the rows of the table whenever it receives a new 
     * set of rows/or new data for existing rows.This implements 
     * <code> TableModelListener </code>
     */
    static class MSJTableModel extends DefaultTableModel 
                                    implements TableModelListener{

        private boolean isEndOf;
        private TableModel[] oldTms;
        private boolean firstTime;
        private final MSJTable table;
        MSJTableModel(MSJTable table){
            this.table = table;
            isEndOf = false;
            firstTime = true;
        }

        public void setResult(TableModel[] tms){
            try{
                isEndOf = false;
                firstTime = (oldTms==null);
                // Old sources stop polling and lose this listener before the new ones are
                // attached, so a replaced table never redraws this one.
                if ( oldTms != null ) {
                    for (int i = 0 ; i < oldTms.length; i++ ) {
                        oldTms[i].removeTableModelListener(this);
                       ( (MsSnmpTableModel) oldTms[i]).stopPollingTable();
                    }
                }
                // Headers and rows are built only on the first call. Later calls swap the sources
                // but keep the existing columns until an event redraws.
                if ( firstTime ) {
                    Object[] tempColumns = 
                        new Object[tms[0].getColumnCount()];
                    // Headers come from the first source only. An empty array throws here; the
                    // exception is printed and oldTms stays unchanged.
                    for (int i = 0 ; i < tms[0].getColumnCount();i++) {
                        tempColumns[i] = tms[0].getColumnName(i);
                    }
                    setDataVector(new Object[0][0],tempColumns) ;
                    int temp = tms.length;
                    int i = 0;
                    for (; i< temp; i++) {
                        if ( !(((MsSnmpTableModel)tms[i]).isEndOfTable()) ) 
                            break;
                    }
                    if ( i == temp ) {
                        isEndOf = true;
                    }
                    updateResult(getUserTableModel(tms));
                    if ( isEndOf ) {
                    }
                }
                oldTms = tms;
                for (int i = 0 ; i < oldTms.length ; i++ ) 
                    oldTms[i].addTableModelListener(this);
 
            }catch(Exception exp){
                exp.printStackTrace();
            }
        }
 
        /**
         * This method sets the result whenever a table event occurs
         * @param evt this will be the <CODE> TableModelEven</CODE> callback
         */
        public void tableChanged(TableModelEvent evt){
            // firstTime stays true until a later setResult, so with the first sources every change
            // redraws at once. After a swap, a redraw waits until every source reports end of
            // table.
            if(firstTime){
                int temp = oldTms.length;
                int i = 0;
                for (; i< temp; i++) {
                    if ( !(((MsSnmpTableModel)oldTms[i]).isEndOfTable()) ) 
                        break;
                }
                if ( i == temp ) {
                    isEndOf = true;
                }
                updateResult(getUserTableModel(oldTms));
                if ( isEndOf ) 
                    return;
                return;
            }
            int temp = oldTms.length;
            for (int i = 0; i< temp; i++) {
                if ( !(((MsSnmpTableModel)oldTms[i]).isEndOfTable()) ) 
                    return;
            }
            isEndOf = true;
            updateResult(getUserTableModel(oldTms));
        }

        /**
         * This method returns true if all its SnmpTableModel
         * returns a true condition for the same method.
         * @return true if all tables have been polled successfully,
         * else false
         */
 
        public boolean isEndOfTable(){
            return isEndOf;
        }

        /**
         * This method clears all the drawn rows of the table
         */

        public void clearTable() {
            int len = this.getRowCount();
            if(len==0){
                return;
            }
            // Removing from the last row down keeps the remaining indices valid.
            for(int i=len-1;i>=0;i--){
                this.removeRow(i);
            }
             this.fireTableChanged(new TableModelEvent(this,0,len-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
        }

        /**
         * This method is called whenever the <CODE> TableModel </CODE>
         * receives or updates a set of rows
         */
        public void updateResult(TableModel[] tm){
            try{
                int len = this.getRowCount();
                int maxLen = 0;
                int[] tempLen = new int[tm.length];
                // maxLen is the row count of the longest source. Shorter sources leave null cells
                // in the appended rows.
                for(int k=0;k<tm.length;k++){
                    int tmplen1 = tm[k].getRowCount();
                    tempLen[k] = tmplen1;
                    if(tmplen1 > maxLen){
                        maxLen = tmplen1;
                    }
                }
                if(len==0||len==maxLen){
                }
                else if (len>maxLen){
                    // Surplus rows are dropped only once every source has finished. Then all rows
                    // are removed and re-added below as new rows. Until then the method returns
                    // and leaves the display as it is.
                    if(isEndOfTable()){
                        for(int i=len-1;i>=0;i--){
                            this.removeRow(i);
                        }
                        this.fireTableChanged(
                        new TableModelEvent(this,0,len-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
                    }
                }
                len = this.getRowCount();
                if ( len != maxLen ) {
                     if (maxLen < len) {
                         return;
                     }
                     Object[][] newRowsObj = 
                        new Object[maxLen-len][this.getColumnCount()];
                     int z = 0;
                     // Sources are laid side by side, and z is the sum of the earlier sources'
                     // column counts. With sources of 3 and 2 columns, column 0 of the second
                     // lands in column 3. The total must fit getColumnCount, or the index error is
                     // printed and the update stops.
                     for (int i = 0; i < tm.length; i++) {
                         int tmplen1 = tempLen[i];
                         int colL = tm[i].getColumnCount();
                         for (int row = len; row < tmplen1; row++) {
                             for (int col = 0; col < colL; col++) {
                                newRowsObj[row-len][col+z] =(tm[i].getValueAt(row,col));
                             }
                         }
                         z = z + tm[i].getColumnCount();
                     }
                     z = 0;
                     for (int i = 0; i < tm.length; i++) {
                         for (int row1 = 0; row1 < len; row1++) {
                             for (int col = 0; 
                                col < tm[i].getColumnCount(); col++) {
                                this.setValueAt(tm[i].getValueAt(row1,col),
                                                row1, col + z);
                             }
                         }
                         z = z + tm[i].getColumnCount();
                     }
                     // With 5 rows shown and a longest source of 8, rows 0 to 4 are overwritten
                     // and 3 rows are appended. Then comes an update event for 0 to 4 and an
                     // insert event for 5 to 7.
                     for (int i = 0; i < newRowsObj.length; i++) {
                         this.addRow(newRowsObj[i]);
                     }
                     this.fireTableChanged(new TableModelEvent(this,0,len-1));
                     this.fireTableChanged(new TableModelEvent
                                    (this,len, maxLen-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
                }else {
                     // With the same row count, values are overwritten in place and no rows are
                     // added.
                     int z = 0;
                     for(int i=0;i<tm.length;i++){
                         for(int row=0;row<tempLen[i];row++){
                             for(int col=0;col<tm[i].getColumnCount();col++){
                         		this.setValueAt(tm[i].getValueAt(row,col),row,col+z);
                             }
                         }
                         z = z + tm[i].getColumnCount();
                    }
                    this.fireTableChanged(new TableModelEvent(this,0,len));
                }
            }catch(Exception exp){
                exp.printStackTrace();
            }
        }

        /**
         * Users can overide this method to convert their own Table result
         *
         * @param tm  Table result
         * @return User Table result
         */
        public TableModel[] getUserTableModel(TableModel[] tm) {
            // Whatever this returns is what updateResult draws. By default that is the sources
            // themselves.
            return tm;
        }

    }

}
