package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * The poll filters in use: the classes named in conf/pollingfilters.conf, one a line.
 */
public class PollInitializer
{
    private Vector filterList = new Vector();

    PollInitializer()
    {
        // The path is built by plain concatenation, so rootDir must end with a separator. A
        // missing file leaves the list empty.
        File f = new File(PureUtils.rootDir + "conf/pollingfilters.conf");
        if (!f.exists()) return;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(f));
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                // Blank lines and lines starting with # are skipped. Every other line must name a
                // class with a public no-argument constructor.
                if (line.length() == 0 || line.startsWith("#")) continue;
                try
                {
                    // A class that fails to load is logged and skipped, and the rest are still
                    // loaded. The type of the instance is not checked here.
                    filterList.addElement(Class.forName(line).newInstance());
                }
                catch (Exception e)
                {
                    NmsLogMgr.POLLERR.fail("Cannot load the poll filter " + line, e);
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail("Cannot read conf/pollingfilters.conf", e);
        }
    }

    public Vector getFilterList()
    {
        return filterList;
    }

    public void setFilterList(Vector filters)
    {
        // The vector is stored as given, not copied.
        filterList = filters;
    }

    /** The names of the threshold objects of the poll module. */
    public static Vector getNamesOfTheThresholdObjects()
    {
        Vector names = new Vector();
        // Empty while the poll manager is not set.
        Vector all = Collector.pollmgr == null ? names : Collector.pollmgr.getAllThresholdObjects();
        for (int i = 0; i < all.size(); i++)
            names.addElement(((ThresholdObject) all.elementAt(i)).getName());
        return names;
    }
}
