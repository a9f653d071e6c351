package com.adventnet.nms.eventui;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The stand-alone event filter editor as its main starts it: a filter file loaded into the table,
 * a cell edited and Apply writing the filters back to the file.
 */
public class SpecialEventFilterConfigTest
{
    /**
     * Depth-first search for the first component of the type. When text is given the type must be
     * an AbstractButton, because of the cast. Components that are not containers have no children.
     */
    static Component find(Component c, Class type, String text)
    {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            Component found = find(children[i], type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void filtersAreLoadedEditedAndAppliedToTheFile() throws Exception
    {
        File file = File.createTempFile("event", ".filters");
        Files.write(file.toPath(), ("<FILTERS><FILTER name=\"downFilter\" enable=\"true\" stringseverity=\"Critical\" category=\"Topology\" text=\"*down*\">"
                + "<NOTIFIER name=\"mailAdmin\"/></FILTER></FILTERS>").getBytes());
        SpecialEventFilterConfig.main(new String[0]);
        NmsFilterFrame frame = null;
        Frame[] frames = Frame.getFrames();
        // main returns no frame, so it is taken from Frame.getFrames; the last NmsFilterFrame
        // found wins.
        for (int i = 0; i < frames.length; i++) if (frames[i] instanceof NmsFilterFrame) frame = (NmsFilterFrame) frames[i];
        final NmsFilterFrame f = frame;
        // Set after main and before Load, so Load and Apply use the temp file.
        f.fileName = file.getPath();
        final JTable table = (JTable) find(f, JTable.class, null);
        // The components are used on the event thread, and invokeAndWait returns only after Apply,
        // before the file is read back.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ((AbstractButton) find(f, AbstractButton.class, "Load")).doClick();
                assertEquals(1, table.getRowCount());
                table.setValueAt("Major", 0, table.getColumnModel().getColumnIndex("stringseverity"));
                // The comma-separated cell becomes two action names, read back as [mailAdmin,
                // beep].
                table.setValueAt("mailAdmin,beep", 0, table.getColumnModel().getColumnIndex("action"));
                ((AbstractButton) find(f, AbstractButton.class, "Apply")).doClick();
            }
        });
        FilterList saved = new FilterList();
        saved.loadFilters(file.getPath());
        EventFilter filter = (EventFilter) saved.filters.elementAt(0);
        assertEquals("downFilter", filter.name);
        assertEquals("Major", filter.getProperties().getProperty("stringseverity"));
        // The text column is not edited and must be written back unchanged.
        assertEquals("*down*", filter.getProperties().getProperty("text"));
        assertEquals("[mailAdmin, beep]", filter.actionNames.toString());
        f.dispose();
        file.delete();
    }
}
