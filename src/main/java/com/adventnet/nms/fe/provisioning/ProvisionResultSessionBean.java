/*
 * Sets up the custom session bean for the ProvisionResult module. The constructor sets latest.
 * setConnection ties a ProvisionResultCustomViewUtility for the connection to the shared
 * DBXmlUtility, and getDefaultPanelProps supplies the client panel settings.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;

import java.sql.Connection;
import java.util.Properties;

public class ProvisionResultSessionBean extends CustomSessionBean
{
    public ProvisionResultSessionBean()
    {
      latest = true;
    }

    public void setConnection(Connection conn)
    {
        // setConnection must run before any view work that uses cvu or dbUtility, because both are
        // created here. Registration is keyed on the inherited tableName field, so that field must
        // already hold the table name.
        cvu = new ProvisionResultCustomViewUtility(conn);
        dbUtility = DBXmlUtility.getInstance(conn);
        dbUtility.registerObjectForTable(tableName,cvu);
    }

    protected String getModuleName()
    {
        return "ProvisionResult";
    }

    protected Properties getDefaultPanelProps()
    {
        Properties panelProps = new Properties();

        // All panel settings are string properties. The initial page shows a static image in the
        // center target, and the menus come from the named XML files.
        panelProps.setProperty("URL", "jsp/ShowImage.jsp?imageName=../images/configmain.png");
        panelProps.setProperty("TARGET", "center");
        panelProps.setProperty("PANEL-KEY","ProvisionResultBrowser");
        panelProps.setProperty("Client", "Java");
        panelProps.setProperty("ICON-FILE", "images/configmgmttreeicon.png");
        panelProps.setProperty("MENU-FILE-NAME", "actionresultmenu.xml");
	panelProps.setProperty("TABLE-POPUP-MENU", "View");
	panelProps.setProperty("TREE-POPUP-MENU","Custom Views,frameoptions.xml");
	panelProps.setProperty("VIEW-LENGTH","50");
        return panelProps;
    }
}
