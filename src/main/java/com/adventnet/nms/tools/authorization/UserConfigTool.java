/*
 * Starts a Swing user configuration tool once its database is ready: settings are read from
 * conf/database_params.conf under the working directory, a connection is opened, and any of five
 * listed tables that are missing are created. main calls checkDatabase, which must connect before
 * checking tables, because table creation uses the con field that the connection step sets. Any
 * failure shows an error dialog, and main returns without opening a window. On success a frame
 * hosts a ConfigureUsers panel backed by a Lookup built from the same driver, URL, user name and
 * password.
 */
package com.adventnet.nms.tools.authorization;

import com.adventnet.db.ConfigureUsers;
import com.adventnet.db.Lookup;
import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class UserConfigTool {
	/**
	 * Stays null until checkDatabaseConnection succeeds, and createTables calls createStatement on
	 * it, so tables can only be created after connecting.
	 */
	Connection con = null;
	DBConnect dbc = null;
	String driverName = null;
	String URL = null;
	String userName = null;
	String passwd = null;
	Vector tableList = null;

	public UserConfigTool () {
		String filename   = System.getProperty("user.dir")+File.separator+"conf"+File.separator+"database_params.conf";
		dbc = new DBConnect (filename);
		driverName  = dbc.getDriverName();
		URL  = dbc.getUrl();

		// The user name and password are trimmed when DBConnect supplies them; otherwise they stay
		// null and are passed to Lookup as null.
		if (dbc.getUserName() != null) {
			userName  = dbc.getUserName().trim();
		}

		if (dbc.getPasswd() != null) {
			passwd = dbc.getPasswd().trim();
		}
		// The initial capacity of 1 only sizes the first allocation, since the Vector grows as the
		// five names are added; their order is the order in which tables are checked and created.
		tableList = new Vector(1);
		tableList.add("USERTABLE");
		tableList.add("HOSTS");
		tableList.add("PORTS");
		tableList.add("USERS");
		tableList.add("ENGINES");
	}
	
	public static void main ( String args[] ) throws Exception
	{
		UserConfigTool userconfigtool = new UserConfigTool();
                // If the database check fails, the user has already seen a dialog, and no frame is
                // built.
                if ( userconfigtool.checkDatabase() == false) {
                        return;
                }

		// Localization is set up before ConfigureUsers is constructed, so the panel is built under
		// the default locale and the ConfigSettings bundle.
		SnmpUtils.INTERNATIONALIZE=true;
		SnmpUtils.setBundleName ("ConfigSettings");
                SnmpUtils.setSearchPath("html");
		SnmpUtils.setLocale(Locale.getDefault());

		JFrame frame = new JFrame( "V3 Configuration Tool" );
		// Closing does nothing by default, so the window stays open unless the listener below gets
		// a Yes.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		Lookup lkup=new Lookup(userconfigtool.driverName,userconfigtool.URL,userconfigtool.userName,userconfigtool.passwd);
		ConfigureUsers usertab = new ConfigureUsers(lkup,"help" + File.separator+"index.html");
		frame.getContentPane().add(usertab);
		frame.pack();
		// The fixed size replaces the packed size, and the frame is centered with the same
		// numbers: on a 1920x1080 screen it is placed at (647, 340).
		frame.setSize(new Dimension(625,400));
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		frame.setLocation ((dim.width-625)/2, (dim.height-400)/2);
		frame.setVisible(true);

		Image image = toolkit.getImage(System.getProperty("user.dir")+File.separator+"icons"+File.separator+"authorization.jpg");
		frame.setIconImage(image);

		frame.addWindowListener(
                 new WindowAdapter() {
                        public void windowClosing( WindowEvent e ) {
                                int n=JOptionPane.showConfirmDialog(
					null,
                                        "Do you really want to exit ?",
                                        "Confirmation",
                                        JOptionPane.YES_NO_OPTION
                                );
                                // Yes ends the whole JVM; No or dismissing the dialog leaves the
                                // frame open.
                                if ( n == JOptionPane.YES_OPTION )
                                        System.exit(0);
                        }
                 }
               );
	}

	private boolean checkDatabase() {
                if ( checkDatabaseConnection() == false) {
                        return false;
                }

                if ( checkAndCreateTables() == false) {
                        return false;
                }
                return true;
        }

   private boolean checkAndCreateTables() {

          // Tables that already exist are skipped, and the loop stops at the first failure, so
          // tables created earlier in the list remain.
          for ( int i=0; i<tableList.size();i++) {
                if ( dbc.isTablePresent((String)tableList.elementAt(i)) == false ) {
                        String tableDefinition = null;
			try {
				tableDefinition = dbc.getTableDefinition((String)tableList.elementAt(i));
			} catch (IOException io) {
				JOptionPane.showMessageDialog(null,"Exception in getting Table Defnition","Alert", JOptionPane.ERROR_MESSAGE);
				return false;
			}

                	if ( createTables(tableDefinition, (String) tableList.elementAt(i)) == false) {
                	        return false;
                	}
             }
           }
           return true;
 	}

   private boolean createTables ( String tableDefinition, String tableName)
   {
       try {
            // The definition text is run as a single SQL statement on the shared connection.
            Statement st  = con.createStatement();
            st.execute(tableDefinition);
            st.close();
       } catch (SQLException sql) {
	    JOptionPane.showMessageDialog(null,"Problem in creating table "+ tableName,"Alert", JOptionPane.ERROR_MESSAGE);
	    return false;
        }
        return true;
   }

   private boolean checkDatabaseConnection() {
                
                 // Create The Connection
                 try {
                        // A ClassNotFoundException here is reported as a driver class missing from
                        // the classpath.
                        dbc.createConnection();
                } catch ( ClassNotFoundException cnfe ) {
                        JOptionPane.showMessageDialog(
                                (Component)null, new String [] {"Cannot load the Driver Class ", driverName, "Update ClassPath and Restart the Tool"},
                                "Alert", JOptionPane.ERROR_MESSAGE);
                        return false;
                }

                // Get The Connection
                try {
                        // The SQLException message is shown to the user so connection problems can
                        // be diagnosed.
                        con = dbc.getConnection();
                } catch( SQLException sqle )  {
                        JOptionPane.showMessageDialog(
                                (Component)null, new String [] {"Cannot establish Connection to the database",sqle.getMessage()},
                                "Alert", JOptionPane.ERROR_MESSAGE);
                        return false;
                }
                return true;
   }
}
