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

    /** The deep-discovery wizard shows its first page through the card layout it gives its card panel. */
    @Test
    public void deepDiscoveryWizardShowsItsPages() throws Exception
    {
        File project = Files.createTempDirectory("project").toFile();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("FILTER_WIZARD"));
        FilterFrame f = new FilterFrame("com.adventnet.studio.services.filters.discovery.DiscoveryFilterFrame_Chassis", doc, project);
        com.adventnet.beans.panels.CardPanel cards = ((com.adventnet.studio.services.filters.discovery.DiscoveryFilterFrame_Chassis)f.getWizard()).getCardPanelInstance();
        assertEquals("FilterInfo", cards.getSelectedCardName());
        assertTrue(cards.getSelectedCard().isVisible());
        f.dispose();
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
