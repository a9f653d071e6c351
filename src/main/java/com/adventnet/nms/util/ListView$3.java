package com.adventnet.nms.util;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Drag listener that updates the selection once a multi-row drag reaches the last table row.
 */
class ListView$3 extends MouseMotionAdapter
{
    private final com.adventnet.nms.util.ListView listView;

    ListView$3(com.adventnet.nms.util.ListView listview)
    {
        this.listView = listview;
    }

    public void mouseDragged (MouseEvent me)
    {
        int row_last = this.listView.table.rowAtPoint(new Point(me.getX(),me.getY()));
        if(row_last == (this.listView.table.getRowCount()-1) && this.listView.table.getSelectedRowCount() > 1)
        {
            this.listView.handleSelectionOfRows();

        }

    }

}
