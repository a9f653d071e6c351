package com.adventnet.nms.util;

import java.awt.Component;

/**
 * Gets what the user does in a ListView; row indexes are those of the ListView's objects.
 */
public interface ListViewHandler
{
    /**
     * The index is into the ListView's object vector, not the display row.
     */
    public void handleRowSelection(int index);

    public void handleRowDeselection(int index);

    /**
     * One flag per object, true where that object is selected.
     */
    public void handleMultipleSelection(boolean[] selectedFlags);

    public void handleDoubleClick(int index);

    /**
     * x and y are relative to component.
     */
    public void handleRightClick(int index, Component component, int x, int y);

    /**
     * With null, asks whether sorting is done by the server (true) or in the client (false);
     * otherwise tells the sort done: {"1", column, order, key} for the server to do, {"0",
     * column, order} for one done in the client (order 1 is ascending).
     */
    public boolean handleSorting(String[] sortInfo);

    /**
     * info[2] holds the column widths in display order.
     */
    public Object[] handleColumnResizing(Object[] info);
}
