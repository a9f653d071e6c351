/*
 * Adapts the archive install and uninstall steps to NarInstUnInstInterface. install hands the path
 * to a reused ArchiveRead, shows a dialog with the outcome and returns its everyThingOk flag;
 * unInstall passes the name to a reused UnInstall and returns that object's everyThingOk. Both
 * methods record the last name handled, and the two list methods return it as a one-element array,
 * which holds null before either method has been called.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.nar.NarInstUnInstInterface;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.io.File;

import javax.swing.JOptionPane;

public class DeployInstUnInst implements NarInstUnInstInterface
{
    private ArchiveRead ar = null;
	private UnInstall unInst = null;
    private static DeployInstUnInst deploy = null;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    private String narName = null;

    public boolean install(String narFileName) 
    {
        String file_Name = narFileName;
        // Keeps the text between the last separator and the last dot, e.g. "/tmp/demo.nar" gives
        // "demo"; a path with no dot throws StringIndexOutOfBoundsException.
        narName = narFileName.substring(narFileName.lastIndexOf(File.separator) + 1,
                narFileName.lastIndexOf("."));
        if(ar == null)
        {
            ar = new ArchiveRead();
        }
        ar.start(file_Name);
        if(ar.everyThingOk)
        {
            JOptionPane.showMessageDialog(null,resBundle.getString("Installation succeeded"),
                    resBundle.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(null,resBundle.getString("Problem while Installing Archive"),
                    resBundle.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
        }
        return ar.everyThingOk;
    }

    public boolean unInstall(String narFileName)
    {
        // Stores the argument unchanged, not trimmed as install does, so the lists report whatever
        // form the caller passed.
        narName = narFileName;
        if(unInst == null)
        {
            unInst = new UnInstall();
        }
        unInst.start(narFileName);
        return unInst.everyThingOk;
    }

    public String[] getInstalledNarsList() 
    {
        return new String[]{this.narName};
    }

    public String[] getUnInstalledNarsList() 
    {
        return new String[]{this.narName};
    }

    public static DeployInstUnInst getInstance()
    {
        if(deploy == null)
        {
            deploy = new DeployInstUnInst();
        }
        return deploy;
    }
}
