package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A table of objects (one row each) whose cells the ListViewModel gives for each column key.
 * Selection, clicks, right clicks and column resizes go to the ListViewHandler. A click on a
 * header sorts: on the server (the handler gets {"1", column, 1 for ascending, key}) when the
 * handler's handleSorting(null) says so, else in the client by the model's column types
 * (the handler gets {"0", column, order}); ctrl-click always sorts in the client. Selected
 * rows are reported as indexes of the object vector given to updateTable.
 */
public class ListView extends JPanel
{
    JTable table;
    String[] localcolumnNames;
    Vector columnFieldsVector;
    Vector columnWidthsVector;
    ListViewHandler handler;
    ListViewModel model;
    Vector data = new Vector();
    int numRows = 0;
    /**
     * Maps a display row to an index in data. setData makes it the identity, and only a client
     * sort reorders it.
     */
    int[] permutation = new int[0];
    int[] selectedRows = null;
    int chosenColumn = -1;
    int lastColumnSorted = -1;
    /**
     * When false, header clicks sort nothing.
     */
    boolean tobeSorted = true;
    /**
     * These three hold column keys, not names. Null means no column is restricted.
     */
    Vector clientSortDisabledColumns = null;
    Vector serverSortDisabledColumns = null;
    Vector validSortColumns = null;

    private boolean clientAscending = true;
    private int serverSortColumn = -1;
    private boolean serverAscending = true;
    private ListTableModel tableModel = new ListTableModel();

    public ListView(String[] columnNames, Vector columnKeys, Vector columnWidths, Vector objects, ListViewHandler handler)
    {
        this.handler = handler;
        // A handler that is also a ListViewModel serves as the model. Otherwise every cell is
        // empty until setListViewModel is called.
        if (handler instanceof ListViewModel)
            model = (ListViewModel) handler;
        setLayout(new BorderLayout());
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // With auto resize off, the stored widths are kept as set instead of being stretched to
        // fit the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
        table.addMouseMotionListener(new RowDragListener(this));
        table.addMouseListener(new RowMouseListener(this));
        table.addKeyListener(new RowKeyListener(this));
        addComponentListener(new ResizeListener(this));
        updateTable(columnNames, columnKeys, columnWidths, objects == null ? new Vector() : objects);
    }

    public void setListViewModel(ListViewModel model)
    {
        this.model = model;
        tableModel.fireTableDataChanged();
    }

    /**
     * New columns (names, keys, widths) and rows.
     */
    public void updateTable(String[] columnNames, Vector columnKeys, Vector columnWidths, Vector objects)
    {
        localcolumnNames = columnNames;
        columnFieldsVector = columnKeys;
        columnWidthsVector = new Vector();
        // Missing or short widths are padded with 100, so columnWidthsVector always has one entry
        // per column name. The header release listener's setElementAt relies on this.
        for (int i = 0; i < columnNames.length; i++)
            columnWidthsVector.addElement((columnWidths != null && i < columnWidths.size()) ? columnWidths.elementAt(i) : new Integer(100));
        // A new column set drops any client sort, since the old column index may now name a
        // different key.
        lastColumnSorted = -1;
        setData(objects);
        // The structure change rebuilds the table's columns, so widths can only be applied after
        // it.
        tableModel.fireTableStructureChanged();
        setTableColumnWidths(columnWidthsVector, localcolumnNames);
    }

    /**
     * New rows for the same columns; a client sort in force is applied again.
     */
    public void updateTable(Vector objects)
    {
        setData(objects);
        // Sorts again with the last client order, without toggling it.
        if (lastColumnSorted > -1)
            sortPermutation(lastColumnSorted);
        tableModel.fireTableDataChanged();
    }

    private void setData(Vector objects)
    {
        // The given vector is used as is. Selection indexes are cleared because they referred to
        // the old rows.
        data = (objects == null) ? new Vector() : objects;
        numRows = data.size();
        permutation = new int[numRows];
        for (int i = 0; i < numRows; i++)
            permutation[i] = i;
        selectedRows = null;
    }

    String getCell(int row, int column)
    {
        // No model, or a row or column out of range, gives empty text instead of an exception. A
        // null property is also shown empty.
        if (model == null || row >= numRows || column >= columnFieldsVector.size())
            return "";
        String value = model.getProperty(data.elementAt(permutation[row]), (String) columnFieldsVector.elementAt(column));
        return (value == null) ? "" : value;
    }

    class ListTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return numRows;
        }

        public int getColumnCount()
        {
            return (localcolumnNames == null) ? 0 : localcolumnNames.length;
        }

        public String getColumnName(int column)
        {
            return localcolumnNames[column];
        }

        public Object getValueAt(int row, int column)
        {
            return getCell(row, column);
        }
    }

    public void setTableColumnWidths(Vector widths, String[] columnNames)
    {
        // Stops at the shorter of names and widths.
        for (int i = 0; columnNames != null && i < columnNames.length && i < widths.size(); i++)
        {
            try
            {
                // getColumn looks the column up by header name. A name not found throws, and the
                // error is ignored so the remaining columns still get their widths.
                table.getColumn(columnNames[i]).setPreferredWidth(((Integer) widths.elementAt(i)).intValue());
            }
            catch (IllegalArgumentException e)
            {
            }
        }
    }

    public void setTableCellRenderer(ListViewCellRenderer renderer)
    {
        // getValueAt returns strings for every column, so registering for Object covers all cells.
        table.setDefaultRenderer(Object.class, renderer);
        table.repaint();
    }

    public void setDrawColumnSeparatorLines(boolean draw)
    {
        table.setShowVerticalLines(draw);
    }

    public void setDrawRowSeparatorLines(boolean draw)
    {
        table.setShowHorizontalLines(draw);
    }

    /**
     * The column (and order) the rows come sorted by from the server.
     */
    public void setSortColumn(int column, boolean ascending, int secondColumn, boolean secondAscending, String columnName)
    {
        // Only the column and its order are kept. The next header click on this column reverses
        // the order, and any other column starts ascending.
        serverSortColumn = column;
        serverAscending = ascending;
    }

    /**
     * The selected rows as indexes of the object vector.
     */
    public int[] getSelectedRows()
    {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
            rows[i] = (rows[i] < numRows) ? permutation[rows[i]] : rows[i];
        return rows;
    }

    public int getSelectedRow()
    {
        int row = table.getSelectedRow();
        // -1 for no selection is passed through.
        return (row < 0 || row >= numRows) ? row : permutation[row];
    }

    public int getSelectedRowCount()
    {
        return table.getSelectedRowCount();
    }

    private int toObjectIndex(int row)
    {
        return (row < 0 || row >= numRows) ? row : permutation[row];
    }

    void selectRow(int row, boolean select)
    {
        // Out-of-range rows, including -1 from rowAtPoint, are ignored.
        if (row < 0 || row >= numRows)
            return;
        if (select)
            table.addRowSelectionInterval(row, row);
        else
            table.removeRowSelectionInterval(row, row);
    }

    /**
     * Tells the handler the new selection: one row, or a flag per row for several.
     */
    void handleSelectionOfRows()
    {
        // Cached here and read by the row mouse listener for right clicks and double clicks.
        selectedRows = getSelectedRows();
        if (handler == null || selectedRows.length == 0)
            return;
        if (selectedRows.length == 1)
        {
            handler.handleRowSelection(selectedRows[0]);
            return;
        }
        // One flag per object index. With objects 0 and 3 of 5 selected, the flags are {true,
        // false, false, true, false}.
        boolean[] flags = new boolean[numRows];
        for (int i = 0; i < selectedRows.length; i++)
        {
            if (selectedRows[i] >= 0 && selectedRows[i] < numRows)
                flags[selectedRows[i]] = true;
        }
        handler.handleMultipleSelection(flags);
    }

    void beep()
    {
        Toolkit.getDefaultToolkit().beep();
    }

    void doServerSorting(int column)
    {
        // Clicking the same column toggles the order. A new column starts ascending.
        serverAscending = (column == serverSortColumn) ? !serverAscending : true;
        serverSortColumn = column;
        // column is a model index. The last element is that column's field key.
        handler.handleSorting(new String[] { "1", String.valueOf(column), serverAscending ? "1" : "0",
                                             (String) columnFieldsVector.elementAt(column) });
    }

    void doClientSorting(int column)
    {
        // Same toggle rule as the server sort, but tracked separately in lastColumnSorted.
        clientAscending = (column == lastColumnSorted) ? !clientAscending : true;
        lastColumnSorted = column;
        sortPermutation(column);
        tableModel.fireTableDataChanged();
        // The handler is told only after the rows are reordered and the table refreshed.
        handler.handleSorting(new String[] { "0", String.valueOf(column), clientAscending ? "1" : "0" });
    }

    private void sortPermutation(int column)
    {
        if (model == null)
            return;
        final String key = (String) columnFieldsVector.elementAt(column);
        // Sorts object indexes in data order, not the current display order. Arrays.sort on
        // objects is stable, so equal values keep their data order.
        Integer[] rows = new Integer[numRows];
        for (int i = 0; i < numRows; i++)
            rows[i] = new Integer(i);
        final ColumnSorter sorter = new ColumnSorter(clientAscending);
        Arrays.sort(rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                Object objA = data.elementAt(((Integer) a).intValue());
                Object objB = data.elementAt(((Integer) b).intValue());
                // The column type is read from the left-hand object only.
                return sorter.compare(model.getColumnType(objA, key), model.getProperty(objA, key), model.getProperty(objB, key));
            }
        });
        for (int i = 0; i < numRows; i++)
            permutation[i] = rows[i].intValue();
    }

    /**
     * Header mouse listener. Release saves column widths. Click sorts the clicked column.
     */
    static class HeaderMouseListener extends MouseAdapter {

        private final com.adventnet.nms.util.ListView listView;
        HeaderMouseListener(com.adventnet.nms.util.ListView listview)
        {
            this.listView = listview;
        }

        public void mouseReleased(MouseEvent me) {
            // The first pass records widths by column name into the view's stored list. The second
            // pass records them in current display order for the handler. The handler reads only
            // info[2].
            for(int i=0; i<this.listView.localcolumnNames.length; i++){
                TableColumn tc = this.listView.table.getColumn(this.listView.localcolumnNames[i]);
                // The index i relies on columnWidthsVector having one entry per column name, as
                // updateTable ensures.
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

    /**
     * Drag listener that updates the selection once a multi-row drag reaches the last table row.
     */
    static class RowDragListener extends MouseMotionAdapter
    {
        private final com.adventnet.nms.util.ListView listView;

        RowDragListener(com.adventnet.nms.util.ListView listview)
        {
            this.listView = listview;
        }

        public void mouseDragged (MouseEvent me)
        {
            int row_last = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
            // Drags that end on any other row are reported by the release listener instead.
            if(row_last == (this.listView.table.getRowCount()-1) && this.listView.table.getSelectedRowCount() > 1)
            {
                this.listView.handleSelectionOfRows();

            }

        }

    }

    /**
     * Row mouse listener for selection, right-click and double-click. rowDeSelection carries state
     * from press to release.
     */
    static class RowMouseListener extends MouseAdapter
    {

        boolean rowDeSelection;

        private final com.adventnet.nms.util.ListView listView;
        RowMouseListener(com.adventnet.nms.util.ListView listview)
        {

            this.listView = listview;
            rowDeSelection = false;
        }

        public void mouseEntered(MouseEvent me)
        {


        }


        public void mousePressed(MouseEvent me) {

            // selectedRows is null after setData. It is filled from the table so the length check
            // below can run.
            if(this.listView.selectedRows == null)
                this.listView.selectedRows = this.listView.getSelectedRows();
            // Ctrl-pressing an unselected row while exactly one row is selected is handed to the
            // handler as a deselection. The next release then clears the selection and stops.
            if(me.isControlDown() && this.listView.selectedRows.length == 1){
                int release_point = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
                if(!this.listView.table.isRowSelected(release_point)){
                    this.listView.handler.handleRowDeselection(this.listView.toObjectIndex(release_point));
                    rowDeSelection = true;
                }
            }

        }

        public void mouseReleased(MouseEvent me) {

            if(this.listView.handler == null)
                return;

            int row_at_point = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
            // A release outside the rows returns early. A pending rowDeSelection stays set until
            // the next release.
            if(row_at_point == -1)
                return;

            try{
    				if(rowDeSelection){
    					this.listView.table.clearSelection();
    					rowDeSelection = false;
    					return;
    				}
    				else if (me.isMetaDown()) {
    					int i = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
    					if(i== -1) {
    						return;
    					}
    					boolean select = true;
    					// selectedRows holds object indexes, so the display row is converted
    					// before comparing. Right-clicking an unselected row adds it to the
    					// selection and reports it. Right-clicking a selected row keeps the
    					// selection as it is.
    					for(int row=0; row<this.listView.selectedRows.length; row++) {
    						if (this.listView.toObjectIndex(i) == this.listView.selectedRows[row]) {
    							select = false;
    							break;
    						}
    					}
    					this.listView.selectRow(i, select);
    					int selectedRow= this.listView.toObjectIndex(i);
    					if (select) {
    						this.listView.handler.handleRowSelection(selectedRow);
    					}
    					// Coordinates are relative to the event's component.
    					this.listView.handler.handleRightClick(selectedRow, me.getComponent(), me.getX(), me.getY());
    				}

    			  else if (me.getClickCount() == 2) {
    				// The double-click action uses the first previously selected row, not necessarily
    				// the row under the pointer.
    				if (this.listView.selectedRows[0] != -1) {
    					this.listView.handler.handleDoubleClick(this.listView.selectedRows[0]);
    				}
    			  } else {
    				  this.listView.handleSelectionOfRows();
    			  }
    		}
    		catch(Exception e){

    		}

       }

    }

    /**
     * Key listener that refreshes the selection after navigation or modifier keys are released.
     */
    static class RowKeyListener extends KeyAdapter {
             boolean rowDeSelection;


        private final com.adventnet.nms.util.ListView listView;
        RowKeyListener(com.adventnet.nms.util.ListView listview)
        {

            this.listView = listview;
            rowDeSelection = false;

        }
        public void keyReleased(KeyEvent kev)
        {
            int key = kev.getKeyCode();
            // These keys either move the selection or end a ctrl or shift click selection.
            if(key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_ENTER ||
               key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_SHIFT)
            {
                this.listView.handleSelectionOfRows();
            }
        }


    }

    /**
     * Reapplies the stored column widths whenever the view is resized.
     */
    static class ResizeListener extends ComponentAdapter {

        private final com.adventnet.nms.util.ListView listView;
        ResizeListener(com.adventnet.nms.util.ListView listview)
        {
            this.listView = listview;
        }
        public void componentResized(ComponentEvent e)
        {
            // Re-applies the stored widths, which the header release listener keeps up to date.
            this.listView.setTableColumnWidths (this.listView.columnWidthsVector, this.listView.localcolumnNames);
        }
    }
}
