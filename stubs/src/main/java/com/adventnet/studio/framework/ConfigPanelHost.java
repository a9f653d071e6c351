// Stand-in for the builder's device configuration menu item: opens the device-config panel
// (StandAloneConfigPanel) of the current project in a window, for a protocol and the MIB files
// of the project (their file names, in <project>/WebNMS/mibs).
// Start: java com.adventnet.studio.framework.ConfigPanelHost -project DIR [-protocol snmp|CLI|tftp|ftp] [MIB ...]
package com.adventnet.studio.framework;

import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.studio.services.config.StandAloneConfigPanel;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

public class ConfigPanelHost
{
    public static void main(String[] args)
    {
        String protocol = "snmp";
        Vector mibs = new Vector();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-project") && i + 1 < args.length)
                CommonProjectInfo.setCurrentProjectInfo(new StudioProjectInfo(new File(args[++i])));
            else if (args[i].equals("-protocol") && i + 1 < args.length)
                protocol = args[++i];
            else
                mibs.addElement(args[i]);
        }
        String[] files = new String[mibs.size()];
        mibs.copyInto(files);
        StandAloneConfigPanel panel = new StandAloneConfigPanel();
        panel.addConfigPanel(CommonProjectInfo.getCurrentProjectInfo().getProjectName(), protocol, files);
        JFrame frame = new JFrame("Device Configuration");
        frame.getContentPane().add(panel);
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
