/*
 * Wizard page that lists archives in a table so each one can be marked as client side, server
 * side, both, or neither. init builds the page once: initVariables creates the widgets, setUpGUI
 * lays them out, setUpProperties styles them, and setUpConnections runs last. addJars must then
 * fill the table, which installs a new ArchiveTableModel. segregateJars later reads that model's
 * check states into four vectors that the getters return. In client mode the table has no server
 * column, so an archive can only end up as client or other.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class JarSelection extends CardPanel {
    /**
     * Set at the end of init even when a setup step threw, so a second init call returns at once
     * and does not rebuild or retry.
     */
    private boolean initialized = false;
    private java.applet.Applet applet = null;

    JPanel Top = null;
    JPanel JPanel1 = null;
    JLabel JLabel1 = null;
    JPanel JPanel2 = null;
    JTextArea JTextArea1 = null;
    JScrollPane JScrollPane1 = null;
    JTable JTable1 = null;

    /**
     * One constraints object is reused for every add, and setConstraints overwrites all its fields
     * each time. GridBagLayout keeps its own copy when a component is added, so later changes do
     * not affect components already placed.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;

    /**
     * Null until addJars runs, and segregateJars reads it, so addJars has to be called first.
     */
    ArchiveTableModel model = null;
    JarRenderer renderer = null;
    /**
     * One label is shared by every cell the JarRenderer paints. It is reset and returned on each
     * call, which works because the table paints one cell at a time.
     */
    JLabel renderLabel;

    /**
     * These vectors are filled only by segregateJars and are null before its first call. Each
     * holds archive names exactly as stored in column 0.
     */
    Vector clientJars = null;
    Vector clientAndServer = null;
    Vector serverJars = null;
    Vector otherJars = null;

    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public JarSelection() {
        init();
    }

    public JarSelection(java.applet.Applet app) {
        applet = app;
        init();
    }

    public void init() {
        if (initialized) {
		return;
	}
        // The current preferred size is grown by 655 by 495 and the panel is then sized to match.
        this.setPreferredSize(new java.awt.Dimension((getPreferredSize().width) + 655, (getPreferredSize().height) + 495));
        this.setSize(this.getPreferredSize());
        Container cont = (Container) this;
        cont.setLayout(new BorderLayout());
        // Any exception in these steps skips the ones after it and is only logged, and the page is
        // still marked initialized.
        try {
            initVariables();
            setUpGUI(cont);
            setUpProperties();
            setUpConnections();
        } catch (Exception res) {
            showStatus("Error in init method", res);
        }
        initialized = true;
    }


    /**
     * Reads the named parameter from the applet when one was given to the constructor, and from
     * Utility.getParameter otherwise.
     */
    public String getParameter(String str) {
        String str2 = null;
        if (applet != null) {
            str2 = applet.getParameter(str);
        } else {
            str2 = (String) Utility.getParameter(str);
        }
        return str2;
    }

    public void setUpProperties() {
        // Each widget is styled in its own try block, so a failure on one is logged and the others
        // are still styled.
        try {
            JPanel1.setBorder(new TitledBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1), resBundle.getString("Jar Selection"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 0, 0)));

        } catch (Exception res) {
            showStatus("Exception while setting properties for bean " + JPanel1, res);

        }

        try {
            JLabel1.setHorizontalAlignment(SwingConstants.LEFT);

            JLabel1.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 12));
            JLabel1.setForeground(new java.awt.Color(0, 0, 0));
            JLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);

        } catch (Exception res) {
            showStatus("Exception while setting properties for bean " + JLabel1, res);

        }

        try {
            JPanel2.setBorder(new BevelBorder(BevelBorder.RAISED));

        } catch (Exception res) {
            showStatus("Exception while setting properties for bean " + JPanel2, res);

        }

        try {
            JTextArea1.setBorder(new EtchedBorder(EtchedBorder.RAISED));
            JTextArea1.setWrapStyleWord(true);
            JTextArea1.setEditable(false);
            JTextArea1.setBackground(new java.awt.Color(204, 204, 204));
            JTextArea1.setLineWrap(true);

        } catch (Exception res) {
            showStatus("Exception while setting properties for bean " + JTextArea1, res);

        }

        // From here on nothing is inside a try block, so an exception reaches init's catch and
        // setUpConnections does not run. This line grows the panel's preferred size by 10 pixels
        // each way.
        JPanel2.setPreferredSize(new java.awt.Dimension((JPanel2.getPreferredSize().width) + 10, (JPanel2.getPreferredSize().height) + 10));
        // The resource path is joined with '/'. If the image is not found, iURL is null
        // and the next line throws.
        URL iURL = getClass().getResource("images/screen5.jpg");
        JLabel1.setIcon(new ImageIcon(ImgConv.getImage(iURL.toString())));
        JTextArea1.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 12));

    }


    public void initVariables() {
        Top = new JPanel();
        JPanel1 = new JPanel();
        JLabel1 = new JLabel();
        JPanel2 = new JPanel();
        JTextArea1 = new JTextArea();
        JScrollPane1 = new JScrollPane();
        JTable1 = new JTable();

        renderLabel = new JLabel();
        renderLabel.setOpaque(true);
        renderLabel.setForeground(new java.awt.Color(0, 0, 0));
        renderLabel.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 12));


        renderer = new JarRenderer();

    }

    /**
     * JPanel1 fills the page with the image on the left and JPanel2 in the center. Inside JPanel2
     * the description is row 0 with no vertical weight and the table's scroll pane is row 1 with
     * weight 0.1, so extra height goes to the table.
     */
    public void setUpGUI(Container cont) {
        cont.add(Top, "Center");
        Top.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(JPanel1, cons);
        JPanel1.setLayout(new BorderLayout(5, 5));
        JPanel1.add(JLabel1, "West");
        JPanel1.add(JPanel2, "Center");
        JPanel2.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        JPanel2.add(JTextArea1, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        JPanel2.add(JScrollPane1, cons);
        JScrollPane1.getViewport().add(JTable1);
    }

    public void setUpConnections() {

    }

    public void showStatus(String str) {
        System.out.println("Internal Error :" + str);
    }

    /**
     * Prints the message to standard output and the exception's stack trace to standard error.
     */
    public void showStatus(String str, Exception ex) {
        System.out.println("Internal Error :" + str);
        ex.printStackTrace();
    }

    /**
     * The table layout depends on the client flag: two columns (name, client) when true, three
     * (name, client, server) when false. The class is static, so it reaches the page's resource
     * bundle through the owner passed in.
     */
    public static class ArchiveTableModel extends DefaultTableModel {
        boolean client = false;
        private final JarSelection owner;

        public ArchiveTableModel(JarSelection selection, boolean client) {
            super();
            this.owner = selection;
            this.client = client;
        }

        /**
         * The archive name column is read-only, so only the check columns can be toggled.
         */
        public boolean isCellEditable(int row, int column) {
            if (column == 0) {
                return false;
            }
            return true;
        }

        /**
         * Every index from 2 upward gets the server heading, though only index 2 exists in
         * three-column mode.
         */
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return owner.resBundle.getString("Archive Name");
            } else if (columnIndex == 1) {
                return owner.resBundle.getString("Client Side");
            } else {
                return owner.resBundle.getString("Server Side");
            }
        }

        /**
         * The class comes from the row 0 value of the column, for example Boolean for the check
         * columns, which JTable draws and edits as check boxes.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public int getColumnCount() {
            if (client == false) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * Renders column 0 so that only the last part of each archive path is shown, while the full
     * path stays in the model.
     */
    public class JarRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null) {
                String val = value.toString();
                // For example, with "/" as separator, "lib/tools/a.jar" is shown as "a.jar". A
                // value without a separator is shown unchanged, and null is shown as empty text.
                if (val.indexOf(File.separator) != -1) {
                    renderLabel.setText(val.substring(val.lastIndexOf(File.separator) + 1));
                } else {
                    renderLabel.setText(val);
                }
            } else {
                renderLabel.setText("");
            }
            // The shared label is opaque, so its background has to follow the selection state on
            // every call.
            if (isSelected) {
                renderLabel.setBackground(table.getSelectionBackground());
            } else {
                renderLabel.setBackground(table.getBackground());
            }
            return renderLabel;
        } // getTableCellRendererComponent
    } // Inner class(JarRenderer)

    /**
     * Copies every argument into the shared cons field. It returns nothing, so callers pass cons
     * to add themselves.
     */
    public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets ins, int ipadx, int ipady) {
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.gridwidth = gridwidth;
        cons.gridheight = gridheight;
        cons.weightx = weightx;
        cons.weighty = weighty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = ins;
        cons.ipadx = ipadx;
        cons.ipady = ipady;
    }

    public Vector getClientAndServer() {
        return clientAndServer;
    }

    public Vector getServerJars() {
        return serverJars;
    }

    public Vector getClientJars() {
        return clientJars;
    }

    public Vector getOtherJars() {
        return otherJars;
    }

    /**
     * Walks every model row and files its name into exactly one vector: both boxes checked goes to
     * clientAndServer, only client to clientJars, only server to serverJars, and neither to
     * otherJars. For example, a row ("a.jar", true, false) ends up in clientJars. The client flag
     * should match the one given to addJars, because it decides whether column 2 is read.
     */
    public void segregateJars(boolean client) {
        // New vectors are made on each call, so earlier results are replaced rather than added to.
        clientAndServer = new Vector();
        clientJars = new Vector();
        serverJars = new Vector();
        otherJars = new Vector();
        int size = model.getRowCount();

        for (int i = 0; i < size; i++) {
            String str = model.getValueAt(i, 0).toString();
            boolean clntChecked = ((Boolean) model.getValueAt(i, 1)).booleanValue();
            boolean srvChecked = false;
            // In client mode column 2 is not read and srvChecked stays false, so clientAndServer
            // and serverJars come out empty.
            if (client == false) {
                srvChecked = ((Boolean) model.getValueAt(i, 2)).booleanValue();
            }
            if (clntChecked && srvChecked) {
                clientAndServer.add(str);
            } else if (clntChecked) {
                clientJars.add(str);
            } else if (srvChecked) {
                serverJars.add(str);
            } else {
                otherJars.add(str);
            }

        }
    }

    /**
     * Replaces the table's model on every call, so earlier rows and check states are dropped. Each
     * list element becomes one row with its toString value and one or two unchecked boxes, and a
     * null list gives an empty table.
     */
    public void addJars(Vector list, boolean client) {
        Object[] row = null;
        model = new ArchiveTableModel(this, client);
        JTable1.setModel(model);
        // Set after setModel because the table rebuilds its columns for a new model, which would
        // drop a renderer set earlier.
        JTable1.getColumnModel().getColumn(0).setCellRenderer(renderer);
        JTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (client == true) {
                    row = new Object[]{list.elementAt(i).toString(), new Boolean(false)};
                    model.addRow(row);
                } else {
                    row = new Object[]{list.elementAt(i).toString(), new Boolean(false), new Boolean(false)};
                    model.addRow(row);
                }
            }
        }

        // Text and column widths follow the mode: with three columns the name gets 183 and each
        // check column 26; in client mode the name gets 243 and the check column 15.
        if (client == false) {
            JTextArea1.setText(resBundle.getString("Select the archives that need to be included as client side archives,or server side archives or both."));
            JTable1.getColumnModel().getColumn(0).setPreferredWidth(183);
            JTable1.getColumnModel().getColumn(1).setPreferredWidth(26);
            JTable1.getColumnModel().getColumn(2).setPreferredWidth(26);
        } else {
            JTextArea1.setText(resBundle.getString("Select the archives that need to be included as client side archives."));
            JTable1.getColumnModel().getColumn(0).setPreferredWidth(243);
            JTable1.getColumnModel().getColumn(1).setPreferredWidth(15);
        }
    }

}
