package com.adventnet.studio.services.config;

import static org.junit.Assert.*;

import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.studio.framework.StudioProjectInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The builder's device-config panel for SNMP: the objects of the project's MIB selected become the
 * attributes of a new task of that protocol; a data source and a device list associated with the
 * task are saved in the project.
 */
public class StandAloneConfigPanelTest
{
    @Test
    public void tasksDataSourcesAndDeviceLists() throws Exception
    {
        File project = Files.createTempDirectory("cfgproj").toFile();
        File mibs = new File(project, "WebNMS/mibs");
        mibs.mkdirs();
        // The MIB has two read-write scalars under enterprises 9999, devName (.1) and devLocation
        // (.2).
        Files.write(new File(mibs, "DEVCFG-MIB").toPath(), ("DEVCFG-MIB DEFINITIONS ::= BEGIN\nIMPORTS enterprises FROM SNMPv2-SMI;\n"
                + "devcfg OBJECT IDENTIFIER ::= { enterprises 9999 }\n"
                + "devName OBJECT-TYPE SYNTAX OCTET STRING MAX-ACCESS read-write STATUS current DESCRIPTION \"n\" ::= { devcfg 1 }\n"
                + "devLocation OBJECT-TYPE SYNTAX OCTET STRING MAX-ACCESS read-write STATUS current DESCRIPTION \"l\" ::= { devcfg 2 }\n"
                + "END\n").getBytes());
        // The current project is set before the panel is made, and the saved files go under its
        // WebNMS/conf.
        CommonProjectInfo.setCurrentProjectInfo(new StudioProjectInfo(project));
        final StandAloneConfigPanel panel = new StandAloneConfigPanel();
        panel.addConfigPanel(project.getName(), "snmp", new String[] { new File(mibs, "DEVCFG-MIB").getPath() });
        ArrayList lists = new ArrayList();
        collect(panel, JList.class, lists);
        // The tasks list comes first and the MIB objects second, in component order.
        final JList tasks = (JList)lists.get(0);
        final JList objects = (JList)lists.get(1);
        assertEquals(2, objects.getModel().getSize());
        objects.setSelectionInterval(0, 1);
        File conf = new File(project, "WebNMS/conf");

        // click only posts the press, so a modal dialog cannot block the test thread; each answer
        // then handles one dialog in turn.
        click(panel, "Add Task");
        answer("SetName");
        answer(null);
        String task = new String(Files.readAllBytes(new File(conf, "configtasks/SetName.xml").toPath()));
        assertTrue(task, task.startsWith("<ConfigTask taskName=\"SetName\" protocol=\"snmp\">"));
        // devLocation gets its scalar instance .0 and an empty value.
        assertTrue(task, task.indexOf("<Attribute identifier=\".1.3.6.1.4.1.9999.2.0\" value=\"\"/>") != -1);

        click(panel, "Data Source Operations");
        answer("ds1");
        answer(null);
        assertTrue(new File(conf, "configdatasources/ds1.xml").exists());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                tasks.setSelectedValue("SetName", false);
            }
        });
        click(panel, "Associate Device List");
        answer("routers");
        answer("<DeviceList deviceListName=\"routers\" protocol=\"snmp\"><Device host=\"127.0.0.1\" port=\"161\"/></DeviceList>");
        assertTrue(new File(conf, "devicelists/routers.xml").exists());
        // The association file holds only the device list name.
        assertEquals("routers", new String(Files.readAllBytes(new File(conf, "configtasks/SetName.devicelists").toPath())));
    }

    private static void click(Container c, String text) throws Exception
    {
        ArrayList buttons = new ArrayList();
        collect(c, AbstractButton.class, buttons);
        for (int i = 0; i < buttons.size(); i++)
        {
            final AbstractButton b = (AbstractButton)buttons.get(i);
            // The first button in component order whose text starts with text is pressed.
            if (b.getText().startsWith(text))
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        b.doClick();
                    }
                });
                return;
            }
        }
        fail("no button " + text);
    }

    /** Waits for the dialog, types text into its field (unless null) and presses OK. */
    private static void answer(final String text) throws Exception
    {
        JDialog dialog = null;
        // This waits for at most 10 s, and the last showing JDialog found wins.
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(100);
            Window[] w = Window.getWindows();
            for (int j = 0; j < w.length; j++)
                if (w[j] instanceof JDialog && w[j].isShowing())
                    dialog = (JDialog)w[j];
        }
        assertNotNull("dialog shown", dialog);
        final ArrayList fields = new ArrayList();
        collect(dialog, JTextComponent.class, fields);
        final JDialog d = dialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                if (text != null)
                    ((JTextComponent)fields.get(0)).setText(text);
            }
        });
        click(d, "OK");
        // This waits for at most 100 × 50 ms for the dialog to close.
        for (int i = 0; i < 100 && d.isShowing(); i++)
            Thread.sleep(50);
        // the rest of the button's action (saving) runs before this
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
            }
        });
    }

    private static void collect(Container c, Class type, ArrayList l)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (type.isInstance(cs[i]))
                l.add(cs[i]);
            if (cs[i] instanceof Container)
                collect((Container)cs[i], type, l);
        }
    }
}
