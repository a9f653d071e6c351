package com.adventnet.nms.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reapplies the stored column widths whenever the view is resized.
 */
class ListView$6 extends ComponentAdapter {

    private final com.adventnet.nms.util.ListView listView;
    ListView$6(com.adventnet.nms.util.ListView listview)
    {
        this.listView = listview;
    }
    public void componentResized(ComponentEvent e)
    {
        this.listView.setTableColumnWidths (this.listView.columnWidthsVector, this.listView.localcolumnNames);
    }
}
