/*
 * Launches a standalone Swing window around a V3Settings panel. It reads the JDBC driver, URL and
 * optional credentials from conf/database_params.conf under the working directory, then localizes
 * the panel from the USMTable bundle. The panel is placed in a frame centred at 652x380, and the
 * frame is shown only after the panel's JDBC setup succeeds. Closing the window asks for
 * confirmation before the JVM exits.
 */
package com.adventnet.nms.tools.v3settings;

import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.v3settings.V3Settings;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * This class defines the Interface For the
 * USMTable Manager.
 */
public class V3SettingsTool {

    /**
     * Launches the V3 Settings Tool
     *
     */
    public static void main(String[] args) {

        String dbParamsPath = System.getProperty("user.dir") + File.separator + "conf" + File.separator + "database_params.conf";
        DBConnect dbConnect = new DBConnect(dbParamsPath);
        String driver = dbConnect.getDriverName().trim();
        String url = dbConnect.getUrl().trim();
        // The user name and password may be absent from the config, so each stays null instead of
        // being trimmed.
        String userName = null;
        if(dbConnect.getUserName() != null)
        {
            userName = dbConnect.getUserName().trim();
        }
        String passwd = null;
        if(dbConnect.getPasswd() != null)
        {
            passwd = dbConnect.getPasswd().trim();
        }
        
        V3Settings v3settings = new V3Settings();
        v3settings.setLocale(Locale.getDefault());
        v3settings.setSearchPath("html");
        v3settings.setBundleName("USMTable");
        v3settings.internationalize();

        JFrame mainFrame = new JFrame("SNMP V3Security");

        mainFrame.getContentPane().add(v3settings);
        mainFrame.pack();
        // The default close is disabled so the listener below can ask first; answering No leaves
        // the frame open.
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        mainFrame.setIconImage(toolkit.getImage(System.getProperty("user.dir") + File.separator + "icons" + File.separator + "v3security.jpg"));
        mainFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if ((JOptionPane.showConfirmDialog(null, "Do you really want to exit ?", "Confirmation", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
                        System.exit(0);
                    }
                }
            });
        // Setting the size after pack overrides the packed size, and the location centres that
        // fixed size; for example, a 1920x1080 screen gives the position (634, 350).
        mainFrame.setSize(new Dimension(652, 380));
        Dimension screenSize = toolkit.getScreenSize();
        mainFrame.setLocation((screenSize.width - 652) / 2, (screenSize.height - 380) / 2);
        try
        {
            // If the JDBC setup throws, the stack trace is printed and the frame is disposed
            // without ever being shown.
            v3settings.initJdbcParams(driver, url, userName, passwd);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mainFrame.dispose();
            return;
        }
        mainFrame.setVisible(true);
    }
}
