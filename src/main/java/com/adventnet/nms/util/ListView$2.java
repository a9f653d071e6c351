package com.adventnet.nms.util;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Header mouse listener. Release saves column widths. Click sorts the clicked column.
 */
class ListView$2 extends MouseAdapter {

    private final com.adventnet.nms.util.ListView listView;
    ListView$2(com.adventnet.nms.util.ListView listview)
    {
        this.listView = listview;
    }

    public void mouseReleased(MouseEvent me) {
        // The first pass records widths by column name into the view's stored list. The second
        // pass records them in current display order for the handler. The handler reads only
        // info[2].
        for(int i=0; i<this.listView.localcolumnNames.length; i++){
            TableColumn tc = this.listView.table.getColumn(this.listView.localcolumnNames[i]);
            this.listView.columnWidthsVector.setElementAt(new Integer(tc.getWidth()), i);
        }

        Object info[] = new Object[3];
        Vector columnWidthsVector = new Vector();
        for(int i=0; i<this.listView.localcolumnNames.length; i++){
            DefaultTableColumnModel columnModel = (DefaultTableColumnModel)this.listView.table.getColumnModel();
            TableColumn tc = columnModel.getColumn(i);
            columnWidthsVector.addElement(new Integer(tc.getWidth()));
        }
        info[2] = columnWidthsVector;
        this.listView.handler.handleColumnResizing(info);
     }

    public void mouseClicked(MouseEvent me) {

        this.listView.chosenColumn = this.listView.table.columnAtPoint(new Point(me.getX(), me.getY()));
        // The view index is converted to a model index, so the field name stays correct after
        // columns are dragged into a new order.
        String columnName = (String)this.listView.columnFieldsVector.elementAt(this.listView.table.convertColumnIndexToModel(this.listView.chosenColumn));
        // Ctrl+click always sorts on the client, skipping the handler's server-sort check.
        if(me.isControlDown())   // clientsort
        {

            if(this.listView.tobeSorted)
            {
                if((this.listView.clientSortDisabledColumns!=null)&&(this.listView.clientSortDisabledColumns.contains(columnName)))
                {
                     this.listView.beep();
                }
                else
                    this.listView.doClientSorting(this.listView.table.convertColumnIndexToModel(this.listView.chosenColumn));
            }
        }

        else if(this.listView.tobeSorted)
        {
            // If the handler returns true, the server sorts. Otherwise the client sorts.
            boolean captureSortingFromCallback = this.listView.handler.handleSorting(null);   //passing null as param
            if(captureSortingFromCallback)
            {
                if((this.listView.serverSortDisabledColumns!=null)&&(this.listView.serverSortDisabledColumns.contains(columnName)))
                {
                    this.listView.beep();                // server side  sorting
                }
                else if((this.listView.validSortColumns!=null)&&(!this.listView.validSortColumns.contains(columnName)) )
                {
                     this.listView.beep();
                     NmsClientUtil.showError(NmsClientUtil.getFrame(this.listView.table),NmsClientUtil.GetString("Cannot sort by the user property column : ")+NmsClientUtil.GetString(columnName));
                }
                else
                {
                    // Before a server sort, any client sort is undone by resetting the row
                    // permutation to identity, because the server returns rows in its own order.
                    if(this.listView.lastColumnSorted > (-1))
                    {
                        this.listView.lastColumnSorted = (-1);
                        for(int i=0; i<this.listView.numRows; i++)
                        this.listView.permutation[i] = i;
                    }
                    this.listView.doServerSorting(this.listView.table.convertColumnIndexToModel(this.listView.chosenColumn));
                }

            }
            else
            {
                if((this.listView.clientSortDisabledColumns!=null)&&(this.listView.clientSortDisabledColumns.contains(columnName) ) )
                {
                     this.listView.beep();
                }
                else
                    this.listView.doClientSorting(this.listView.table.convertColumnIndexToModel(this.listView.chosenColumn));         //client side sorting
            }

        }

    }
}
