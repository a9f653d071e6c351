package com.adventnet.nms.util;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Row mouse listener for selection, right-click and double-click. rowDeSelection carries state
 * from press to release.
 */
class ListView$4 extends MouseAdapter
{

    boolean rowDeSelection;

    private final com.adventnet.nms.util.ListView listView;
    ListView$4(com.adventnet.nms.util.ListView listview)
    {

        this.listView = listview;
        rowDeSelection = false;
    }

    public void mouseEntered(MouseEvent me)
    {


    }


    public void mousePressed(MouseEvent me) {

        if(this.listView.selectedRows == null)
            this.listView.selectedRows = this.listView.getSelectedRows();
        // Ctrl-pressing an unselected row while exactly one row is selected is handed to the
        // handler as a deselection. The next release then clears the selection and stops.
        if(me.isControlDown() && this.listView.selectedRows.length == 1){
            int release_point = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
            if(!this.listView.table.isRowSelected(release_point)){
                this.listView.handler.handleRowDeselection(release_point);
                rowDeSelection = true;
            }
        }

    }

    public void mouseReleased(MouseEvent me) {

        if(this.listView.handler == null)
            return;

        int row_at_point = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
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
					for(int row=0; row<this.listView.selectedRows.length; row++) {
						if (i == this.listView.selectedRows[row]) {
							select = false;
							break;
						}
					}
					this.listView.selectRow(i, select);
					int selectedRow= this.listView.getSelectedRow();
					if (select) {
						this.listView.handler.handleRowSelection(selectedRow);
					}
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
