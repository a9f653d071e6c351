package com.adventnet.studio.filters;

import static org.junit.Assert.*;

import com.adventnet.studio.services.filters.ddfe.EnhancedDiscoveryFilter;
import com.adventnet.studio.services.filters.discovery.DiscoveryFilterDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The host opens the discovery type chooser (a dialog of its own) as a dialog; choosing the
 * enhanced type and OK opens the enhanced discovery wizard.
 */
public class FilterFrameDialogTest
{
    @Test
    public void discoveryTypeChooserOpensTheChosenWizard() throws Exception
    {
        final File out = Files.createTempDirectory("filters").toFile();
        // An exception from the host thread is kept here, so that it can be asserted on the test
        // thread.
        final Exception[] failed = new Exception[1];
        // main runs on its own thread because it is expected to return only once the chooser
        // closes; the test thread polls meanwhile.
        Thread host = new Thread() {
            public void run()
            {
                try
                {
                    FilterFrame.main(new String[] { "-wizard", DiscoveryFilterDialog.class.getName(), "-out", out.getPath() });
                }
                catch (Exception e)
                {
                    failed[0] = e;
                }
            }
        };
        host.start();
        DiscoveryFilterDialog chooser = null;
        // This polls for at most 100 × 100 ms, about 10 s.
        for (int i = 0; i < 100 && chooser == null; i++)
        {
            Thread.sleep(100);
            Window[] w = Window.getWindows();
            for (int j = 0; j < w.length; j++)
                if (w[j] instanceof DiscoveryFilterDialog && w[j].isShowing())
                    chooser = (DiscoveryFilterDialog)w[j];
        }
        assertNotNull("chooser shown", chooser);
        final ArrayList buttons = new ArrayList();
        collect(chooser.getContentPane(), buttons);
        // Indexes 2 and 4 are the enhanced type and OK, in the order collect finds them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                ((AbstractButton)buttons.get(2)).doClick();
                ((AbstractButton)buttons.get(4)).doClick();
            }
        });
        // The join waits at most 20 s for main to return after OK.
        host.join(20000);
        assertNull(failed[0]);
        FilterFrame frame = null;
        Window[] w = Window.getWindows();
        for (int j = 0; j < w.length; j++)
            if (w[j] instanceof FilterFrame && w[j].isShowing())
                frame = (FilterFrame)w[j];
        // frame stays null, and this line throws, if no FilterFrame is showing.
        assertTrue(frame.getWizard() instanceof EnhancedDiscoveryFilter);
        frame.dispose();
    }

    /** The buttons in order: shallow, deep, enhanced, Help, OK, Cancel. */
    private static void collect(Container c, ArrayList l)
    {
        // The search is depth-first in component order; the button indexes the test uses depend on
        // that order.
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (cs[i] instanceof AbstractButton)
                l.add(cs[i]);
            if (cs[i] instanceof Container)
                collect((Container)cs[i], l);
        }
    }
}
