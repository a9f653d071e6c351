package com.adventnet.nms.eventui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.adventnet.nms.util.NmsClientUtil;

import org.junit.Test;

/**
 * The trap parser window's Load MIB button opens the load/save dialog, whose Create Parsers adds
 * a parser for each trap of the MIB file named in it.
 */
public class TrapParserConfigTest
{
    /** Clicks the window's button and waits for the load/save dialog it opens. */
    static LoadSaveDialog openDialog(final TrapParserConfig config, final String button) throws Exception
    {
        // invokeLater: if the dialog is modal, doClick returns only when the dialog closes, so
        // invokeAndWait would block here.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ((AbstractButton) SpecialEventFilterConfigTest.find(config, AbstractButton.class, button)).doClick();
            }
        });
        LoadSaveDialog dialog = null;
        // Polls for at most 100 x 100 ms = 10 s for a visible LoadSaveDialog; returns null if none
        // shows.
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) if (windows[j] instanceof LoadSaveDialog && windows[j].isVisible()) dialog = (LoadSaveDialog) windows[j];
        }
        return dialog;
    }

    @Test
    public void loadMibDialogCreatesTheParsersOfTheMibsTraps() throws Exception
    {
        final File mib = File.createTempFile("TEST-TRAP-MIB", "");
        // One trap, linkFlap, under enterprises 9999.
        Files.write(mib.toPath(), ("TEST-TRAP-MIB DEFINITIONS ::= BEGIN\nIMPORTS enterprises FROM RFC1155-SMI TRAP-TYPE FROM RFC-1215;\n"
                + "testTraps OBJECT IDENTIFIER ::= { enterprises 9999 }\nlinkFlap TRAP-TYPE\n ENTERPRISE testTraps\n DESCRIPTION \"The link flapped\"\n ::= 3\nEND\n").getBytes());
        final TrapParserConfig config = new TrapParserConfig();
        final LoadSaveDialog d = openDialog(config, "Load MIB");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                d.FileNameTxt.setText(mib.getPath());
                d.LoadSaveButton.doClick();
            }
        });
        assertEquals(1, config.trapParsers.size());
        Properties parser = ListConfigFrame.propertiesOf(config.trapParsers.elementAt(0));
        assertEquals("linkFlap", parser.getProperty("name"));
        // enterprises is .1.3.6.1.4.1, so { enterprises 9999 } gives .1.3.6.1.4.1.9999.
        assertEquals(".1.3.6.1.4.1.9999", parser.getProperty("enterprise"));
        assertEquals("linkFlap", config.TrapList.getModel().getElementAt(0));
        config.dispose();
        mib.delete();
    }

    /** Standalone, the file picked with the dialog's browse button is the one named in its field. */
    @Test
    public void browsedFileIsNamedInTheDialog() throws Exception
    {
        // Relative to the working directory, so "target" must exist there.
        final File file = File.createTempFile("parsers", "", new File("target"));
        // Set before the window is built, because the browse button's behaviour depends on it; set
        // back to false at the end.
        NmsClientUtil.forStandAlone = true;
        final TrapParserConfig config = new TrapParserConfig();
        final LoadSaveDialog d = openDialog(config, "Load File");
        // invokeLater again, because the chooser dialog keeps doClick from returning while it is
        // shown.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                d.browseButton.doClick();
            }
        });
        // The chooser only exists after browse; waits at most 10 s for it to show.
        for (int i = 0; i < 100 && (d.chooser == null || !d.chooser.isShowing()); i++) Thread.sleep(100);
        final JFileChooser chooser = d.chooser;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Compared as canonical files because the field may spell the same file differently, for
        // example absolute rather than relative to "target".
        assertEquals(file.getCanonicalFile(), new File(d.FileNameTxt.getText()).getCanonicalFile());
        NmsClientUtil.forStandAlone = false;
        config.dispose();
        file.delete();
    }

    @Test
    public void twoMibsInOneLoadGiveEachTrapOnce() throws Exception
    {
        File[] mibs = new File[2];
        for (int i = 0; i < 2; i++)
        {
            mibs[i] = File.createTempFile("TWO-TRAP-MIB", "");
            // Each MIB has its own module name, enterprise (9990, 9991) and trap (trap0, trap1).
            Files.write(mibs[i].toPath(), ("TWO-TRAP-MIB" + i + " DEFINITIONS ::= BEGIN\nIMPORTS enterprises FROM RFC1155-SMI TRAP-TYPE FROM RFC-1215;\n"
                    + "twoTraps" + i + " OBJECT IDENTIFIER ::= { enterprises 999" + i + " }\ntrap" + i + " TRAP-TYPE\n ENTERPRISE twoTraps" + i + "\n ::= 1\nEND\n").getBytes());
        }
        TrapParserConfig config = new TrapParserConfig();
        config.loadParsersFromMib(mibs[0].getPath() + " " + mibs[1].getPath());
        // Two traps across the two MIBs give two parsers, not one per MIB read per file.
        assertEquals(2, config.trapParsers.size());
        config.dispose();
        mibs[0].delete();
        mibs[1].delete();
    }
}
