package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class ListViewTest {

    static class Handler implements ListViewHandler, ListViewModel {
        Vector sorts = new Vector();
        public void handleRowSelection(int index) { }
        public void handleRowDeselection(int index) { }
        public void handleMultipleSelection(boolean[] flags) { }
        public void handleDoubleClick(int index) { }
        public void handleRightClick(int index, Component c, int x, int y) { }
        public boolean handleSorting(String[] info) {
            if (info != null) sorts.addElement(String.join(",", info));
            return false;
        }
        public Object[] handleColumnResizing(Object[] info) { return null; }
        public String getProperty(Object obj, String key) { return ((Properties) obj).getProperty(key); }
        public Integer getColumnType(Object obj, String key) { return ColumnSorter.NUMERIC_TYPE; }
    }

    static Properties row(String id) {
        Properties p = new Properties();
        p.setProperty("id", id);
        return p;
    }

    static Vector names() {
        Vector names = new Vector();
        names.addElement("id");
        return names;
    }

    /** Three rows whose ids sort differently as text and as numbers. */
    static Vector rows() {
        Vector rows = new Vector();
        rows.addElement(row("30"));
        rows.addElement(row("4"));
        rows.addElement(row("100"));
        return rows;
    }

    @Test
    public void clientSortKeepsSelectionOnTheObjects() {
        Handler h = new Handler();
        Vector rows = rows();
        ListView view = new ListView(new String[] { "Id" }, names(), null, rows, h);
        view.doClientSorting(0);
        assertEquals("4", view.table.getValueAt(0, 0));
        assertEquals("100", view.table.getValueAt(2, 0));
        view.table.setRowSelectionInterval(0, 0);
        assertEquals(1, view.getSelectedRow());
        view.doClientSorting(0);
        assertEquals("100", view.table.getValueAt(0, 0));
        assertEquals("[0,0,1, 0,0,0]", h.sorts.toString());
        view.updateTable(rows);
        assertEquals("4", view.table.getValueAt(2, 0));
    }

    @Test
    public void rightClickGivesTheClickedObjectWhileAnotherIsSelected() {
        final Vector clicked = new Vector();
        Handler h = new Handler() {
            public void handleRightClick(int index, Component c, int x, int y) { clicked.addElement(new Integer(index)); }
        };
        ListView view = new ListView(new String[] { "Id" }, names(), null, rows(), h);
        view.doClientSorting(0);
        view.table.setRowSelectionInterval(0, 0);
        MouseEvent me = new MouseEvent(view.table, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_DOWN_MASK, 5,
                                       view.table.getRowHeight() * 2 + 1, 1, true, MouseEvent.BUTTON3);
        MouseListener[] listeners = view.table.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof ListView.RowMouseListener) {
                listeners[i].mousePressed(me);
                listeners[i].mouseReleased(me);
            }
        }
        assertEquals("the object of the third row, 100", "[2]", clicked.toString());
    }
}
