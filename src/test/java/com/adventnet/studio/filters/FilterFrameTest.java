package com.adventnet.studio.filters;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The filter wizard host with the trap filter plug-in: it is loaded by class name, Next steps
 * through all its pages, and Finish writes the generated filter, keeping the code a user wrote
 * into the marked block of the existing source.
 */
public class FilterFrameTest
{
    @Test
    public void trapFilterWizard() throws Exception
    {
        File project = Files.createTempDirectory("project").toFile();
        System.setProperty("builder.project", project.getPath());
        File out = new File(project, "src");
        out.mkdirs();
        FileWriter w = new FileWriter(new File(out, "LinkFilter.java"));
        w.write("//<Begin_applyTrapFilter>\nevent.setText(\"kept\");\n//<End_applyTrapFilter>\n");
        w.close();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("FILTER_WIZARD");
        Element general = doc.createElement("GENERAL");
        general.setAttribute("classname", "LinkFilter");
        general.setAttribute("packagename", "test.filters");
        root.appendChild(general);
        doc.appendChild(root);

        final FilterFrame f = new FilterFrame("com.adventnet.studio.services.filters.trap.TrapFilter", doc, out);
        final JButton next = find(f.getContentPane(), "Next >");
        String[] cards = f.getWizard().getCardNames();
        for (int i = 1; i < cards.length; i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    next.doClick();
                }
            });
        assertEquals("Source", f.getWizard().getCardPanelInstance().getSelectedCardName());
        String source = new String(Files.readAllBytes(f.finish().toPath()));
        assertTrue(source.startsWith("package test.filters;"));
        assertTrue(source.indexOf("public class LinkFilter implements TrapFilter") != -1);
        assertTrue(source.indexOf("event.setText(\"kept\");") != -1);
        f.dispose();
    }

    /**
     * Criteria on the SNMP version or the generic type with the return value "null": the generated
     * filter compiles, returns null for a matching trap and the trap itself for another.
     */
    @Test
    public void trapFilterCriteriaAndReturnValue() throws Exception
    {
        File project = Files.createTempDirectory("project").toFile();
        File out = new File(project, "src");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("FILTER_WIZARD");
        Element general = doc.createElement("GENERAL");
        general.setAttribute("classname", "ColdStartFilter");
        root.appendChild(general);
        doc.appendChild(root);
        final FilterFrame f = new FilterFrame("com.adventnet.studio.services.filters.trap.TrapFilter", doc, out);
        final JButton next = find(f.getContentPane(), "Next >");
        final java.util.Vector rows = new java.util.Vector();
        rows.add(new java.util.Vector(java.util.Arrays.asList(new String[] { "(", "version", "==", "SnmpAPI.SNMP_VERSION_1" })));
        rows.add(new java.util.Vector(java.util.Arrays.asList(new String[] { " ) OR (", "genericType", "==", "2" })));
        rows.add(new java.util.Vector(java.util.Arrays.asList(new String[] { ")", "", "", "" })));
        String[] cards = f.getWizard().getCardNames();
        for (int i = 1; i < cards.length; i++)
        {
            final String card = cards[i];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    if (card.equals("Property"))
                        ((com.adventnet.studio.services.filters.CriteriaEditorInterface)component(f.getContentPane(), com.adventnet.studio.services.filters.trap.CriteriaEditor_TrapFilter.class)).setCriteriaData(rows);
                    if (card.equals("Source"))
                        ((com.adventnet.studio.services.filters.trap.TrapProperty)component(f.getContentPane(), com.adventnet.studio.services.filters.trap.TrapProperty.class)).setReturnType("null");
                    next.doClick();
                }
            });
        }
        File source = f.finish();
        f.dispose();
        File classes = new File(project, "classes");
        classes.mkdirs();
        assertEquals(new String(Files.readAllBytes(source.toPath())), 0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), source.getPath()));
        com.adventnet.nms.eventdb.TrapFilter filter = (com.adventnet.nms.eventdb.TrapFilter)new java.net.URLClassLoader(new java.net.URL[] { classes.toURI().toURL() },
            getClass().getClassLoader()).loadClass("ColdStartFilter").newInstance();
        com.adventnet.snmp.snmp2.SnmpPDU trap = new com.adventnet.snmp.snmp2.SnmpPDU();
        trap.setVersion(com.adventnet.snmp.snmp2.SnmpAPI.SNMP_VERSION_1);
        assertNull(filter.applyTrapFilter(trap));
        trap.setVersion(com.adventnet.snmp.snmp2.SnmpAPI.SNMP_VERSION_2C);
        assertSame(trap, filter.applyTrapFilter(trap));
    }

    /**
     * An enhanced discovery filter started from the host's command line with a wizard document (a
     * device with a removable card of several ports of one type): Finish saves the filter with its
     * abstract and adapter classes, which compile against the project's managed objects.
     */
    @Test
    public void enhancedDiscoveryWizardFilterCompiles() throws Exception
    {
        File project = Files.createTempDirectory("ddproject").toFile();
        new File(project, "conf").mkdirs();
        String[] mos = { "Dslam", "Card", "Port", "AdslPort" };
        String components = "<COMPONENTS>";
        for (int i = 0; i < mos.length; i++)
            components += "<MO className=\"p." + mos[i] + "\"/>";
        Files.write(new File(project, "conf/ProjectComponents.xml").toPath(), (components + "</COMPONENTS>").getBytes());
        File doc = new File(project, "DslamFilter.xml");
        Files.write(doc.toPath(), ("<FILTER_WIZARD name=\"DslamFilter\" packageName=\"p\"><HierarchyBlock>"
                + "<Hierarchy name=\"Dslam\" modeledMR=\"p.Dslam\" multipleType=\"false\" multipleCardinal=\"false\" removable=\"false\">"
                + "<Hierarchy name=\"Card\" modeledMR=\"p.Card\" multipleType=\"false\" multipleCardinal=\"true\" removable=\"true\">"
                + "<Hierarchy name=\"Port\" modeledMR=\"p.Port\" multipleType=\"true\" multipleCardinal=\"true\" removable=\"false\">"
                + "<Type name=\"AdslPort\" typeValue=\"1\" modeledMR=\"p.AdslPort\"/></Hierarchy></Hierarchy></Hierarchy></HierarchyBlock></FILTER_WIZARD>").getBytes());
        File out = new File(project, "src");
        FilterFrame.main(new String[] { "-wizard", "com.adventnet.studio.services.filters.ddfe.EnhancedDiscoveryFilter", "-project", project.getPath(), "-doc", doc.getPath(), "-out", out.getPath() });
        final FilterFrame f = (FilterFrame)FilterFrame.parentFrame;
        final JButton next = find(f.getContentPane(), "Next >");
        for (int i = 0; i < 2; i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    next.doClick();
                }
            });
        File main = f.finish();
        f.dispose();
        String source = new String(Files.readAllBytes(main.toPath()));
        assertTrue(source, main.getName().equals("DslamFilter.java") && source.contains("public class DslamFilter implements FoundFilter"));
        String[] args = new String[mos.length + 8];
        for (int i = 0; i < mos.length; i++)
        {
            args[i] = new File(project, mos[i] + ".java").getPath();
            Files.write(new File(args[i]).toPath(), ("package p; public class " + mos[i] + " extends com.adventnet.nms.topodb.SnmpNode {}").getBytes());
        }
        args[4] = main.getPath();
        args[5] = new File(out, "AbstractDslamFilter.java").getPath();
        args[6] = new File(out, "DslamFilterAdapter.java").getPath();
        args[7] = "-d";
        args[8] = project.getPath();
        args[9] = "-cp";
        args[10] = "target/classes";
        args[11] = "-proc:none";
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
    }

    private static Component component(Container c, Class type)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (type.isInstance(cs[i]))
                return cs[i];
            if (cs[i] instanceof Container && component((Container)cs[i], type) != null)
                return component((Container)cs[i], type);
        }
        return null;
    }

    /**
     * A deep discovery filter of a chassis (an SnmpNode) with one level below it, added from the
     * tree's menu, the device known by its sysObjectID, started from the host's command line:
     * Finish saves the filter, which compiles against the project's classes.
     */
    @Test
    public void deepDiscoveryFilterCompiles() throws Exception
    {
        File project = Files.createTempDirectory("chassis").toFile();
        new File(project, "conf").mkdirs();
        Files.write(new File(project, "conf/ProjectComponents.xml").toPath(), "<COMPONENTS><MO className=\"com.adventnet.nms.topodb.SnmpNode\"/></COMPONENTS>".getBytes());
        FilterFrame.main(new String[] { "-wizard", "com.adventnet.studio.services.filters.discovery.DiscoveryFilterFrame_Chassis", "-project", project.getPath() });
        final FilterFrame f = (FilterFrame)FilterFrame.parentFrame;
        final JButton next = find(f.getContentPane(), "Next >");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                ((javax.swing.JTextField)component(f.getContentPane(), com.adventnet.builder.utils.ScreenNameTextField.class)).setText("ChassisFilter");
                javax.swing.JTextField identifier = (javax.swing.JTextField)component(f.getContentPane(), javax.swing.JTextField.class);
                identifier.setText(".1.3.6.1.4.1.8072.3.2.10");
                identifier.postActionEvent();
                next.doClick();
                ((javax.swing.JComboBox)component((Container)f.getWizard().getCardPanelInstance().getSelectedCard(), javax.swing.JComboBox.class)).setSelectedItem("com.adventnet.nms.topodb.SnmpNode");
                Component tree = component((Container)f.getWizard().getCardPanelInstance().getSelectedCard(), javax.swing.JTree.class);
                tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.META_DOWN_MASK, 5, 5, 1, true));
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        ((javax.swing.JMenuItem)((Container)component(f.getLayeredPane(), javax.swing.JPopupMenu.class)).getComponent(0)).doClick();
                    }
                });
            }
        });
        java.awt.Window dialog = null;
        while (dialog == null)
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof com.adventnet.studio.services.filters.discovery.HierarchyNodeDialog && w.isShowing())
                    dialog = w;
        final Container level = ((javax.swing.JDialog)dialog).getContentPane();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                ((javax.swing.JTextField)component(level, javax.swing.JTextField.class)).setText("Slot");
                find(level, "OK").doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                ((javax.swing.JCheckBox)component((Container)f.getWizard().getCardPanelInstance().getSelectedCard(), javax.swing.JCheckBox.class)).setSelected(false);
                next.doClick();
                next.doClick();
            }
        });
        File source = f.finish();
        f.dispose();
        assertTrue(source.getName(), source.getName().equals("ChassisFilter.java") && new String(Files.readAllBytes(source.toPath())).contains("slotInstantiation(String levelName"));
        assertEquals(new String(Files.readAllBytes(source.toPath())), 0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", System.getProperty("java.class.path"), "-d", project.getPath(), "-proc:none", source.getPath()));
    }

    /**
     * A row of a multiple-type level of the deep discovery wizard changed to another managed
     * resource keeps the user code written for the row under the new resource's name.
     */
    @Test
    public void multipleTypeRowKeepsItsUserCode() throws Exception
    {
        com.adventnet.studio.services.filters.discovery.MultipleType_HierarchyHandler handler = new com.adventnet.studio.services.filters.discovery.MultipleType_HierarchyHandler();
        java.lang.reflect.Method[] models = { handler.getClass().getDeclaredMethod("getIndexTypeTableModel"), handler.getClass().getDeclaredMethod("getMrValueTableModel") };
        models[0].setAccessible(true);
        models[1].setAccessible(true);
        models[0].invoke(handler);
        javax.swing.table.DefaultTableModel rows = (javax.swing.table.DefaultTableModel)models[1].invoke(handler);
        com.adventnet.studio.services.filters.discovery.MultipleTypeData data = new com.adventnet.studio.services.filters.discovery.MultipleTypeData();
        data.setTypeIdentifierName("cardType");
        data.setManagedResource_ValueVector(new java.util.Vector(java.util.Arrays.asList(new Object[] { new String[] { "p.Card", "1" } })));
        com.adventnet.builder.utils.string.UserCodeObject code = new com.adventnet.builder.utils.string.UserCodeObject("kept();");
        data.getBeforeTopoAddCode().put("cardType_card_Inst", code);
        handler.addRows(data);
        rows.addRow(new Object[] { Boolean.TRUE, "p.LineCard", "1" });
        assertNotNull(handler.modifyRows(new int[] { 0 }, null, "", 0));
        assertSame(code, data.getBeforeTopoAddCode().get("cardType_lineCard_Inst"));
    }

    private static JButton find(Container c, String text)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (cs[i] instanceof JButton && text.equals(((JButton)cs[i]).getText()))
                return (JButton)cs[i];
            if (cs[i] instanceof Container && find((Container)cs[i], text) != null)
                return find((Container)cs[i], text);
        }
        return null;
    }
}
