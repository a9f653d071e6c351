package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JMenu;

import org.junit.Test;

public class XMLMenuTest {

    @Test
    public void menuFileGivesMenusWithActionsAndDoubleClickItem() throws Exception {
        File f = File.createTempFile("menu", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<MENUBAR><MENU name=\"Edit\" STATE-ON-MULTIPLE-SELECTION=\"disable\">"
                + "<MENU-ITEM name=\"Details\" action_type=\"INVOKE_CLASS\" action_value=\"a.B\" DOUBLE-CLICK=\"true\"/>"
                + "<MENU-ITEM name=\"SEPARATOR\"/>"
                + "<MENU-ITEM name=\"Delete\" isEnabled=\"FALSE\"/>"
                + "<MENU name=\"More\"><MENU-ITEM name=\"Refresh\"/></MENU></MENU></MENUBAR>");
        w.close();
        final Vector commands = new Vector();
        Vector menus = XMLMenu.createMenu(f.getPath(), null, new ActionListener() {
            public void actionPerformed(ActionEvent e) { commands.addElement(e.getActionCommand()); }
        }, null);
        assertEquals(1, menus.size());
        NmsMenu edit = (NmsMenu) menus.elementAt(0);
        assertEquals("disable", edit.getStateOnMultipleSelection());
        assertEquals(4, edit.getItemCount());
        assertNull(edit.getItem(1));
        assertEquals("INVOKE_CLASS", edit.doubleClickMenuItem.action_type);
        assertFalse(edit.getItem(2).isEnabled());
        assertEquals("Refresh", ((JMenu) edit.getItem(3)).getItem(0).getText());
        edit.doubleClickMenuItem.doClick();
        assertEquals("[Details]", commands.toString());
        assertNull(XMLMenu.createMenu(f.getPath() + ".none", null, null, null));
    }
}
