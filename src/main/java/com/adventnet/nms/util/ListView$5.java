package com.adventnet.nms.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that refreshes the selection after navigation or modifier keys are released.
 */
class ListView$5 extends KeyAdapter {
         boolean rowDeSelection;


    private final com.adventnet.nms.util.ListView listView;
    ListView$5(com.adventnet.nms.util.ListView listview)
    {

        this.listView = listview;
        rowDeSelection = false;

    }
    public void keyReleased(KeyEvent kev)
    {
        int key = kev.getKeyCode();
        if(key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_ENTER ||
           key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_SHIFT)
        {
            this.listView.handleSelectionOfRows();
        }
    }


}
