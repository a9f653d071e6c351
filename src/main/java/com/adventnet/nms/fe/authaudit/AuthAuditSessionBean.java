/*
 * Module session bean for AuthAudit. setConnection must be called before use, since it creates the
 * custom-view utility and registers it with the XML database utility under the inherited table
 * name. getDefaultPanelProps supplies the client panel settings: page URL, target frame, icon,
 * menu files, popup menus and a view length of 50.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;

import java.sql.Connection;
import java.util.Properties;

public class AuthAuditSessionBean extends CustomSessionBean
{
    
    public AuthAuditSessionBean()
    {
	    super();
	    latest = true;
    }

    public void setConnection(Connection con)
    {
	    cvu = new AuthAuditCustomViewUtility(con);
        dbUtility = DBXmlUtility.getInstance(con);
        // tableName is inherited, and the utility is registered under whatever value it holds at
        // this point.
        dbUtility.registerObjectForTable(tableName,cvu);
    }

    protected String getModuleName()
    {
	    return "AuthAudit";
    }

    protected Properties getDefaultPanelProps()
    {
	    Properties props = new Properties();
        props.setProperty("URL", "jsp/ShowImage.jsp?imageName=../images/configmain.png");
        props.setProperty("TARGET", "center");
        props.setProperty("PANEL-KEY", "AuthAuditBrowser");
        props.setProperty("Client", "Java");
        props.setProperty("ICON-FILE", "images/configmgmttreeicon.png");
        props.setProperty("MENU-FILE-NAME","authauditmenu.xml");
        props.setProperty("TABLE-POPUP-MENU","View");
        props.setProperty("TREE-POPUP-MENU","Custom Views,frameoptions.xml");
        props.setProperty("VIEW-LENGTH","50");

	    return props;
    }
}
