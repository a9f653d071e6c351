/*
 * Implements NarInstUnInstInterface by handing install and uninstall to dialogs rooted at the
 * working directory and owned by InstUninst.topFrame. The list getters read from the most recently
 * created installer or uninstaller, so install or unInstall must run first.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.studio.framework.installer.NmsPwsNarInstaller;
import com.adventnet.studio.framework.installer.NmsPwsNarUninstaller;

public class PWSNarInstallerUninstaller implements NarInstUnInstInterface
{
    private NmsPwsNarInstaller installer;
    private NmsPwsNarUninstaller uninstaller;

    public boolean install(String narfilename)
    {
        // The dialog is shown only when canProceed allows it, but getResult is returned in either
        // case.
        installer = new NmsPwsNarInstaller(narfilename,System.getProperty("user.dir"),InstUninst.topFrame);
        installer.init();
        if(installer.canProceed())
            installer.setVisible(true);   
        return installer.getResult();
    }

    public boolean unInstall(String narName)
    {
        uninstaller = new NmsPwsNarUninstaller(narName,System.getProperty("user.dir"),InstUninst.topFrame);
        uninstaller.setVisible(true);
        return uninstaller.getResult();
     }

    public String[] getInstalledNarsList()
    {
        return installer.getInstalledNarsList();
    }

    public String[] getUnInstalledNarsList()
    {
        return uninstaller.getUnInstalledNarsList();
    }

}
