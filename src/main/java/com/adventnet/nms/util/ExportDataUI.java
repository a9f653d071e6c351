/*
 * Builds a small Swing window that exports list data for the node selected in the client tree to a
 * file name the user types. The user picks between the server's full data and the rows currently
 * shown. Pressing Export reads the current module and node and reaches exportServerData or
 * exportClientData. Each packs a binary request, and which channel carries it depends on the kind
 * of panel that owns the module: a list view goes through the shared list socket, while alarms and
 * events go through their own client sessions. Replies reach receive, which shows the server's
 * message as information or as an error.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.alertdb.AlertConstants;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertui.AlertApplet;
import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.eventdb.EventConstants;
import com.adventnet.nms.eventui.DEvent;
import com.adventnet.nms.eventui.EventBrowser;
import com.adventnet.nms.eventui.EventClientSession;
import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsPanel;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.topodb.TopoConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The window and the socket listener are one object: it registers itself with the alert and event
 * sessions when it sends, so their export replies come back to this instance's receive method.
 */
public class ExportDataUI extends JFrame implements NmsFrame, TopoConstants, AlertConstants, EventConstants, SocketConnection {
    /**
     * Channel name passed with every list-view request sent through PureClientUtils.commonSocket.
     * Alert and event requests do not use it.
     */
    String MAPID = "LIST_CLIENT";
    private JPanel buttonPanel;
    private JPanel buttonsPanel;
    private JButton cancelButton;
    private JPanel clientInnerPanel;
    private JPanel clientLocPanel;
    private JRadioButton clientRB;
    private JLabel directoryLabel;
    private JTextField directoryName;
    private JPanel dummyPanel;
    private JButton generateButton;
    private JPanel radioButtonPanel;
    private JSeparator sep;
    private JPanel sepPanel;
    private JPanel serverInnerPanel;
    private JPanel serverLocPanel;
    private JRadioButton serverRB;
    private JPanel top;
    private JPanel topPanel;

    /**
     * All widgets are built and packed here, so a new instance is fully laid out but not yet
     * shown.
     */
    public ExportDataUI() {
        this.initComponents();
    }

    /**
     * Opens a second, freshly built instance rather than this one, centers it on the screen and
     * shows it through show(); the instance init is called on stays hidden.
     */
    public void init(JApplet applet) {
        Window frame = new ExportDataUI();
        NmsClientUtil.centerWindow(frame);
        frame.show();
    }

    /**
     * Ignores its argument, so none of the setVisible(false) calls in this class change anything.
     * The window appears through show() and goes away only through dispose().
     */
    public void setVisible(boolean b) {
        return;
    }

    /**
     * Builds the grid: the radio buttons on top, then the file name label and field in row 2, an
     * empty panel in row 3, the separator in row 4 and the buttons in row 5. Every label comes
     * from the resource bundle through NmsClientUtil.GetString, so the bundle must already be
     * loaded.
     */
    private void initComponents() {
        this.topPanel = new JPanel();
        this.top = new JPanel();
        this.sepPanel = new JPanel();
        this.sep = new JSeparator();
        this.radioButtonPanel = new JPanel();
        this.serverRB = new JRadioButton();
        this.clientRB = new JRadioButton();
        this.buttonsPanel = new JPanel();
        this.dummyPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.generateButton = new JButton();
        this.cancelButton = new JButton();
        this.directoryLabel = new JLabel();
        this.serverLocPanel = new JPanel();
        this.serverInnerPanel = new JPanel();
        this.directoryName = new JTextField();
        this.clientLocPanel = new JPanel();
        this.clientInnerPanel = new JPanel();
        this.setTitle(NmsClientUtil.GetString("javaui.exportdata.title"));
        // Routes the window's close box to exitForm, which disposes the frame, so closing it never
        // starts an export.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt2) {
                ExportDataUI.this.exitForm(evt2);
            }
        });
        this.topPanel.setLayout(new BorderLayout());
        this.top.setLayout(new GridBagLayout());
        this.sepPanel.setLayout(new BorderLayout());
        // The separator's 300-pixel preferred width sets a floor on how wide pack() makes the
        // window.
        this.sep.setPreferredSize(new Dimension(300, 2));
        this.sepPanel.add(this.sep, "Center");
        // Spans both columns and fills its cell, so the separator runs the full width between the
        // inputs and the buttons.
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 4;
        gridBagConstraints41.gridwidth = 2;
        gridBagConstraints41.fill = GridBagConstraints.BOTH;
        gridBagConstraints41.insets = new Insets(5, 10, 5, 10);
        gridBagConstraints41.weightx = 0.1;
        this.top.add(this.sepPanel, gridBagConstraints41);
        this.radioButtonPanel.setLayout(new GridLayout(1, 0));
        this.serverRB.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.serverRB.setText(NmsClientUtil.GetString("javaui.exportdata.exportentiredata"));
        this.serverRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt2) {
                ExportDataUI.this.serverRBActionPerformed(evt2);
            }
        });
        this.radioButtonPanel.add(this.serverRB);
        this.clientRB.setFont(new Font("Dialog", Font.PLAIN, 10));
        // Starts with the displayed-data export chosen, so Export without any choice takes the
        // exportClientData path.
        this.clientRB.setSelected(true);
        this.clientRB.setText(NmsClientUtil.GetString("javaui.exportdata.exportdisplayeddata"));
        this.clientRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt2) {
                ExportDataUI.this.clientRBActionPerformed(evt2);
            }
        });
        this.radioButtonPanel.add(this.clientRB);
        // No gridx or gridy are set here, so the radio panel takes the relative position, ahead of
        // the rows given explicit coordinates.
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridwidth = 2;
        gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints42.insets = new Insets(10, 20, 5, 20);
        this.top.add(this.radioButtonPanel, gridBagConstraints42);
        this.buttonsPanel.setLayout(new BorderLayout());
        // The empty panel fills the center and takes the spare width, which pushes the button pair
        // to the right edge.
        this.buttonsPanel.add(this.dummyPanel, "Center");
        // One row with a 5-pixel gap gives Export and Cancel equal widths.
        this.buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));
        this.generateButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.generateButton.setText(NmsClientUtil.GetString("javaui.exportdata.Export"));
        this.generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt2) {
                ExportDataUI.this.generateButtonActionPerformed(evt2);
            }
        });
        this.buttonPanel.add(this.generateButton);
        this.cancelButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.cancelButton.setText(NmsClientUtil.GetString("javaui.exportdata.cancel"));
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt2) {
                ExportDataUI.this.cancelButtonActionPerformed(evt2);
            }
        });
        this.buttonPanel.add(this.cancelButton);
        this.buttonsPanel.add(this.buttonPanel, "East");
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 0;
        gridBagConstraints43.gridy = 5;
        gridBagConstraints43.gridwidth = 2;
        gridBagConstraints43.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints43.insets = new Insets(5, 5, 10, 10);
        gridBagConstraints43.weightx = 0.1;
        gridBagConstraints43.weighty = 0.1;
        this.top.add(this.buttonsPanel, gridBagConstraints43);
        this.directoryLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.directoryLabel.setText(NmsClientUtil.GetString("javaui.exportdata.filename"));
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 0;
        gridBagConstraints44.gridy = 2;
        gridBagConstraints44.insets = new Insets(5, 10, 5, 2);
        this.top.add(this.directoryLabel, gridBagConstraints44);
        this.serverLocPanel.setLayout(new BorderLayout());
        this.serverInnerPanel.setLayout(new BorderLayout());
        this.directoryName.setFont(new Font("Dialog", Font.PLAIN, 10));
        this.serverInnerPanel.add(this.directoryName, "North");
        this.serverLocPanel.add(this.serverInnerPanel, "Center");
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 1;
        gridBagConstraints45.gridy = 2;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.insets = new Insets(5, 3, 5, 10);
        gridBagConstraints45.weightx = 0.1;
        this.top.add(this.serverLocPanel, gridBagConstraints45);
        // This panel holds nothing. It only reserves the row-3 cell under the text field.
        this.clientLocPanel.setLayout(new BorderLayout());
        this.clientInnerPanel.setLayout(new BorderLayout());
        this.clientLocPanel.add(this.clientInnerPanel, "Center");
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 1;
        gridBagConstraints46.gridy = 3;
        gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints46.insets = new Insets(5, 3, 5, 10);
        gridBagConstraints46.weightx = 0.1;
        this.top.add(this.clientLocPanel, gridBagConstraints46);
        this.topPanel.add(this.top, "Center");
        this.getContentPane().add(this.topPanel, "Center");
        // Sizes the frame from the preferred sizes above. No explicit size is ever set.
        this.pack();
    }

    private void filenameTextBoxActionPerformed(ActionEvent evt) {
    }

    /**
     * Discards the window with nothing sent. The setVisible call is a no-op here, so dispose does
     * the work.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The text field holds a file path, not a directory, despite the variable name. The path is
     * passed unchanged to the export methods, and the server receives it as typed.
     */
    private void generateButtonActionPerformed(ActionEvent evt) {
        String directory = this.directoryName.getText();
        // A blank name shows an error dialog and keeps the window open so the user can correct it.
        if (this.checkNull(directory, NmsClientUtil.GetString("javaui.exportdata.textfield.filename"))) {
            return;
        }
        String username = "";
        String password = "";
        // The handlers on the two radio buttons keep exactly one of them selected, so only one
        // branch runs. If neither were selected, the window would close with nothing sent.
        if (this.serverRB.isSelected()) {
            this.exportServerData(directory);
        } else if (this.clientRB.isSelected()) {
            this.exportClientData(directory);
        }
        // The window is disposed whatever the export did, including after a "no data" dialog or a
        // logged send failure. The outcome appears later only through receive or the console.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The buttons share no ButtonGroup, so this handler clears the other one itself. Setting its
     * own button again undoes the deselect that clicking an already selected radio button would
     * otherwise cause.
     */
    private void serverRBActionPerformed(ActionEvent evt) {
        this.serverRB.setSelected(true);
        this.clientRB.setSelected(false);
    }

    /**
     * Mirror of serverRBActionPerformed, so that exactly one choice stays selected.
     */
    private void clientRBActionPerformed(ActionEvent evt) {
        this.clientRB.setSelected(true);
        this.serverRB.setSelected(false);
    }

    /**
     * Only dispose matters here, because setVisible is overridden to do nothing.
     */
    final void exitForm(WindowEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Returns true and shows a modal error when str holds only whitespace, for example "   ". The
     * caller then stops. The message and title come from fixed resource keys, not from title.
     */
    public boolean checkNull(String str, String title) {
        // trim() runs before the comparison, so spaces and tabs alone count as empty. A null str
        // would throw here.
        if (str.trim().equals("")) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("javaui.exportdata.directoryempty.msg"), NmsClientUtil.GetString("javaui.exportdata.directoryempty.errormessage"), JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Standalone entry: the client utilities must be initialised before the constructor runs,
     * because initComponents reads every label through them.
     */
    public static void main(String[] args) throws Exception {
        // the client's parameters (conf/clientparameters.conf, then args), whose RESOURCE_PROPERTIES names the texts
        NmsClientUtil.init(NmsMainApplet.newApplet(args));
        new ExportDataUI().show();
    }

    /**
     * Asks the server to export its own full data for the current node. Only the column selection
     * and identity go in the request, no rows. The FieldsWanted value of the node's custom view
     * has the form "Label=property;Label=property". It is split into the left sides (keys) and the
     * right sides (values), and each side is serialized and sent.
     */
    public void exportServerData(String export_file_path) {
        String fieldsWanted = "";
        // The current tree node supplies both the module that owns it and the node ID the server
        // needs to identify the view.
        Properties treeProperty = NmsUiAPI.getTreeNodeProperties(NmsUiAPI.getCurrentNodeId());
        String moduleID = treeProperty.getProperty("MODULE-NAME");
        // Nodes without a MODULE-NAME property fall back to the module currently active in the
        // client.
        if (moduleID == null) {
            moduleID = NmsUiAPI.getCurrentModuleId();
        }
        String nodeID = treeProperty.getProperty("ID");
        String userName = NmsClientUtil.getUserName();
        // The three branches test the concrete class of this panel to choose the wire code and the
        // channel. A panel of any other kind sends nothing.
        NmsPanel nmsPanel = NmsUiAPI.getNmsPanel(moduleID);
        Hashtable customViewTable = null;
        // the alarms and events panels, list views too, export through their own sessions below
        if (nmsPanel instanceof NmsListView && !(nmsPanel instanceof AlertApplet) && !(nmsPanel instanceof EventBrowser)) {
            // The loop below walks every custom-view key. It keeps the value of the last key equal
            // to FieldsWanted, ignoring case, and only after the enumeration runs out does it
            // build and send the request once, then break.
            customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    // Example: "Name=name;Type=type" yields keys [Name, Type] and values [name,
                    // type], in the order written. A token without "=" makes the second nextToken
                    // throw NoSuchElementException outside the try, which ends the method before
                    // anything is sent.
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String record = st.nextToken();
                        StringTokenizer record_st = new StringTokenizer(record, "=");
                        String key = record_st.nextToken();
                        String value = record_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    // If no FieldsWanted key exists, both vectors are empty but still serialized
                    // and sent, leaving the choice of columns to the receiver.
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(keys);
                    int valOffset = tmp_valsarray.length;
                    int keyOffset = tmp_keysarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        // Layout the reader must match: int code, int length of the serialized
                        // values, UTF node ID, module ID, user name and file path, the values
                        // bytes, then int length and keys bytes. The first length is written
                        // before the four strings, not next to the bytes it measures.
                        out.writeInt(30);
                        out.writeInt(valOffset);
                        // writeUTF throws on a null string, so a node without an ID property ends
                        // up in the catch below and nothing is sent.
                        out.writeUTF(nodeID);
                        out.writeUTF(moduleID);
                        out.writeUTF(userName);
                        out.writeUTF(export_file_path);
                        out.write(tmp_valsarray, 0, valOffset);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        // List-view requests go over the shared client socket under MAPID. No
                        // reply handler is registered on this path.
                        PureClientUtils.commonSocket.send(this.MAPID, data);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending data to the server : " + e.getMessage());
                    }
                    finally {
                        // Closing byte-array streams releases no outside resource. The IOException
                        // that close declares is swallowed, so cleanup never masks the send
                        // result.
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    // Leaves the do-while after the single send. Without it the loop would never
                    // end, because the exhausted enumeration would keep taking this branch.
                    break;
                }
                Object key = keysEnum.nextElement();
                // Matching ignores case, so "fieldswanted" and "FIELDSWANTED" both count. If
                // several keys match, the last one enumerated wins, and Hashtable enumeration
                // order is unspecified.
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
        // The alarm branch builds the same payload, but the alert service's own code leads it and
        // it is sent through the alert client session rather than the list socket.
        if (nmsPanel instanceof AlertApplet) {
            customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String record = st.nextToken();
                        StringTokenizer record_st = new StringTokenizer(record, "=");
                        String key = record_st.nextToken();
                        String value = record_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(keys);
                    int valOffset = tmp_valsarray.length;
                    int keyOffset = tmp_keysarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        out.writeInt(ALS_EXPORT_SERVER_DATA);
                        out.writeInt(valOffset);
                        out.writeUTF(nodeID);
                        out.writeUTF(moduleID);
                        out.writeUTF(userName);
                        out.writeUTF(export_file_path);
                        out.write(tmp_valsarray, 0, valOffset);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        // Any value of MULTIPLE_ALERT_VIEW other than "false", ignoring case,
                        // selects the multiple-view session. For example "TRUE" or "yes" gives
                        // getInstance(true), while an absent parameter or "False" gives
                        // getInstance(false).
                        String mult_alert = NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW");
                        AlertClientSession ses = null;
                        ses = mult_alert != null && !mult_alert.equalsIgnoreCase("false") ? AlertClientSession.getInstance(true) : AlertClientSession.getInstance(false);
                        // Passing this registers the window as the reply target.
                        // ALS_EXPORT_SUCCESS or ALS_EXPORT_ERROR then reaches receive, even after
                        // the window has been disposed.
                        ses.send(data, this);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending data to the server : " + e.getMessage());
                    }
                    finally {
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    break;
                }
                Object key = keysEnum.nextElement();
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
        // The event branch repeats the alarm branch, using the event service's code, the
        // MULTIPLE_EVENT_VIEW parameter and the event client session.
        if (nmsPanel instanceof EventBrowser) {
            customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String record = st.nextToken();
                        StringTokenizer record_st = new StringTokenizer(record, "=");
                        String key = record_st.nextToken();
                        String value = record_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(keys);
                    int valOffset = tmp_valsarray.length;
                    int keyOffset = tmp_keysarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        out.writeInt(EAS_EXPORT_SERVER_DATA);
                        out.writeInt(valOffset);
                        out.writeUTF(nodeID);
                        out.writeUTF(moduleID);
                        out.writeUTF(userName);
                        out.writeUTF(export_file_path);
                        out.write(tmp_valsarray, 0, valOffset);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        String mult_event = NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW");
                        EventClientSession ses = null;
                        // The same rule as for alarms: only an absent parameter or "false",
                        // ignoring case, selects the single-view session.
                        ses = mult_event != null && !mult_event.equalsIgnoreCase("false") ? EventClientSession.getInstance(true) : EventClientSession.getInstance(false);
                        ses.send(data, this);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending data to the server : " + e.getMessage());
                    }
                    finally {
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    break;
                }
                Object key = keysEnum.nextElement();
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
    }

    /**
     * Sends the rows the client already holds, together with the column mapping from FieldsWanted,
     * so the server writes exactly what is on screen. Unlike the server export, each branch first
     * checks for an empty view and shows a "no data" dialog instead of sending.
     */
    public void exportClientData(String export_file_path) {
        Properties treeProperty = NmsUiAPI.getTreeNodeProperties(NmsUiAPI.getCurrentNodeId());
        String moduleID = treeProperty.getProperty("MODULE-NAME");
        if (moduleID == null) {
            moduleID = NmsUiAPI.getCurrentModuleId();
        }
        String nodeID = treeProperty.getProperty("ID");
        String userName = NmsClientUtil.getUserName();
        NmsPanel nmsPanel = NmsUiAPI.getNmsPanel(moduleID);
        // the alarms and events panels, list views too, export through their own sessions below
        if (nmsPanel instanceof NmsListView && !(nmsPanel instanceof AlertApplet) && !(nmsPanel instanceof EventBrowser)) {
            // For list views, each element of getAllPropertyVector must be a Properties object,
            // because filterData casts every record to one.
            NmsListView listView = (NmsListView)nmsPanel;
            Vector x_fields_values = listView.getAllPropertyVector();
            // An empty list stops here with a modal error, and no request is sent.
            if (x_fields_values.size() == 0) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("javaui.exportdata.networkdatabase.nodata"), NmsClientUtil.GetString("javaui.exportdata.networkdatabase.errormessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The custom view is looked up only after the row check passes, so an empty list never
            // reads the view settings.
            Hashtable customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            String fieldsWanted = "";
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String property = st.nextToken();
                        StringTokenizer property_st = new StringTokenizer(property, "=");
                        String key = property_st.nextToken();
                        String value = property_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    // Only list-view rows are trimmed to the FieldsWanted columns. filterData
                    // matches on the right-hand property names, for example name and type, not on
                    // the display labels.
                    byte[] tmp_recordsarray = NmsClientUtil.serializeVector(this.filterData(x_fields_values, values));
                    // The right-hand property names are serialized into the first array and the
                    // labels into the second. Despite the variable names, the wire order is
                    // properties first, then labels.
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(keys);
                    int keyOffset = tmp_keysarray.length;
                    int records_length = tmp_recordsarray.length;
                    int length = tmp_valsarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        // Layout: int code, int records length, UTF module ID, UTF file path, the
                        // records bytes, then int length and bytes of the property names, then int
                        // length and bytes of the labels. Neither the node ID nor the user name is
                        // sent.
                        out.writeInt(29);
                        out.writeInt(records_length);
                        out.writeUTF(moduleID);
                        out.writeUTF(export_file_path);
                        out.write(tmp_recordsarray, 0, records_length);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.writeInt(length);
                        out.write(tmp_valsarray, 0, length);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        // As in the server export, list-view data uses the shared socket under
                        // MAPID and registers no reply target.
                        PureClientUtils.commonSocket.send(this.MAPID, data);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending data to the server : " + e.getMessage());
                    }
                    finally {
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    break;
                }
                Object key = keysEnum.nextElement();
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
        // The alarm branch exports the alarms currently loaded in the alarm view, in the order the
        // applet keeps them.
        if (nmsPanel instanceof AlertApplet) {
            AlertApplet alarms = (AlertApplet)nmsPanel;
            // An empty alert vector shows the alarm-specific "no data" dialog and returns before
            // any conversion.
            Vector vector = alarms.getAlertVector();
            if (vector.size() == 0) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("javaui.exportdata.alerts.nodata"), NmsClientUtil.GetString("javaui.exportdata.alerts.errormessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Each DAlert becomes a Hashtable of only the columns in the applet's fields vector.
            // These records are sent as they are and do not pass through filterData.
            Vector v_properties = new Vector();
            Enumeration enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                DAlert dalert = (DAlert)enumeration.nextElement();
                Hashtable h_properties = dalert.toExportProperties(alarms.getFieldsVector());
                v_properties.addElement(h_properties);
            }
            Hashtable customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            String fieldsWanted = "";
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String property = st.nextToken();
                        StringTokenizer property_st = new StringTokenizer(property, "=");
                        String key = property_st.nextToken();
                        String value = property_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    // The same three arrays and the same order as the list branch, but the records
                    // are the alert hashtables built above.
                    byte[] tmp_recordsarray = NmsClientUtil.serializeVector(v_properties);
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(keys);
                    int records_length = tmp_recordsarray.length;
                    int keyOffset = tmp_keysarray.length;
                    int length = tmp_valsarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        // Only the leading code differs from the list-view layout. The session
                        // then routes the request to the alert service.
                        out.writeInt(ALS_EXPORT_CLIENT_DATA);
                        out.writeInt(records_length);
                        out.writeUTF(moduleID);
                        out.writeUTF(export_file_path);
                        out.write(tmp_recordsarray, 0, records_length);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.writeInt(length);
                        out.write(tmp_valsarray, 0, length);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        // The session choice follows the MULTIPLE_ALERT_VIEW rule used in
                        // exportServerData, and the reply comes back through receive.
                        String mult_alert = NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW");
                        AlertClientSession ses = null;
                        ses = mult_alert != null && !mult_alert.equalsIgnoreCase("false") ? AlertClientSession.getInstance(true) : AlertClientSession.getInstance(false);
                        ses.send(data, this);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending alert data to the server : " + e.getMessage());
                    }
                    finally {
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    break;
                }
                Object key = keysEnum.nextElement();
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
        // The event branch follows the alarm branch exactly, with DEvent records, the events "no
        // data" message and the event session.
        if (nmsPanel instanceof EventBrowser) {
            EventBrowser eventBrowser = (EventBrowser)nmsPanel;
            Vector vector = eventBrowser.getEventVector();
            if (vector.size() == 0) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("javaui.exportdata.events.nodata"), NmsClientUtil.GetString("javaui.exportdata.events.errormessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            Vector v_properties = new Vector();
            Enumeration enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                DEvent devent = (DEvent)enumeration.nextElement();
                // The browser's fields vector decides which columns each DEvent contributes, so
                // what is exported matches what is displayed.
                Hashtable h_properties = devent.toExportProperties(eventBrowser.getFieldsVector());
                v_properties.addElement(h_properties);
            }
            Hashtable customViewTable = NmsUiAPI.getCustomViewProperties(moduleID, nodeID);
            String fieldsWanted = "";
            Enumeration keysEnum = customViewTable.keys();
            do {
                if (!keysEnum.hasMoreElements()) {
                    StringTokenizer st = new StringTokenizer(fieldsWanted, ";");
                    Vector values = new Vector();
                    Vector keys = new Vector();
                    while (st.hasMoreTokens()) {
                        String property = st.nextToken();
                        StringTokenizer property_st = new StringTokenizer(property, "=");
                        String key = property_st.nextToken();
                        String value = property_st.nextToken();
                        values.addElement(value);
                        keys.addElement(key);
                    }
                    // The event records are serialized whole. The FieldsWanted vectors go along
                    // only as the two trailing arrays.
                    byte[] tmp_recordsarray = NmsClientUtil.serializeVector(v_properties);
                    byte[] tmp_keysarray = NmsClientUtil.serializeVector(values);
                    byte[] tmp_valsarray = NmsClientUtil.serializeVector(keys);
                    int records_length = tmp_recordsarray.length;
                    int keyOffset = tmp_keysarray.length;
                    int length = tmp_valsarray.length;
                    ByteArrayOutputStream bout = null;
                    DataOutputStream out = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        out = new DataOutputStream(bout);
                        // The layout is the same as for list views and alarms, led by the event
                        // service's client-export code.
                        out.writeInt(EAS_EXPORT_CLIENT_DATA);
                        out.writeInt(records_length);
                        out.writeUTF(moduleID);
                        out.writeUTF(export_file_path);
                        out.write(tmp_recordsarray, 0, records_length);
                        out.writeInt(keyOffset);
                        out.write(tmp_keysarray, 0, keyOffset);
                        out.writeInt(length);
                        out.write(tmp_valsarray, 0, length);
                        out.flush();
                        byte[] data = bout.toByteArray();
                        String mult_event = NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW");
                        EventClientSession ses = null;
                        ses = mult_event != null && !mult_event.equalsIgnoreCase("false") ? EventClientSession.getInstance(true) : EventClientSession.getInstance(false);
                        ses.send(data, this);
                    }
                    catch (Exception e) {
                        System.err.println("Error in sending event data to the server : " + e.getMessage());
                    }
                    finally {
                        try {
                            if (bout != null) {
                                bout.reset();
                                bout.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        catch (IOException ie) {
                        }
                    }
                    break;
                }
                Object key = keysEnum.nextElement();
                if (!((String)key).equalsIgnoreCase("FieldsWanted")) continue;
                fieldsWanted = (String)customViewTable.get(key);
            } while (true);
        }
    }

    private Vector filterData(Vector records, Vector keys) {
        Vector filteredRecords = new Vector();
        Enumeration records_enum = records.elements();
        while (records_enum.hasMoreElements()) {
            Enumeration keys_enum;
            // A record that is not a Properties throws ClassCastException here. Nothing catches it
            // between here and the button handler.
            Properties record = (Properties)records_enum.nextElement();
            Properties newRecord = new Properties();
            // propertyNames also lists names from the record's defaults, so inherited properties
            // can be copied too.
            Enumeration names_enum = record.propertyNames();
            while (names_enum.hasMoreElements()) {
                String key = (String)names_enum.nextElement();
                String value = record.getProperty(key);
                // Each property name is compared against the whole key list. For n properties and
                // k keys that costs n times k comparisons per record.
                keys_enum = keys.elements();
                while (keys_enum.hasMoreElements()) {
                    String tmp = (String)keys_enum.nextElement();
                    // The copy keeps the record's own spelling of the name, not the key's.
                    // Duplicate keys just write the same entry again.
                    if (!tmp.equalsIgnoreCase(key)) continue;
                    newRecord.setProperty(key, value);
                }
            }
            filteredRecords.addElement(newRecord);
        }
        return filteredRecords;
    }

    /**
     * Handles the export replies from the alert and event sessions. A leading int code picks the
     * case, and a UTF message follows it. Other codes are ignored, and read or display failures
     * are only printed.
     */
    public void receive(byte[] data) {
        ByteArrayInputStream bin = null;
        DataInputStream in = null;
        try {
            String msg;
            bin = new ByteArrayInputStream(data);
            in = new DataInputStream(bin);
            // The code is read before anything else. A buffer shorter than four bytes throws
            // EOFException, which is printed, and nothing is shown.
            int id = in.readInt();
            switch (id) {
                case ALS_EXPORT_SUCCESS: {
                    msg = in.readUTF();
                    // A blank message, for example only spaces, shows no dialog. A non-blank one
                    // goes to the client's information dialog.
                    if (msg == null || msg.trim().equals("")) break;
                    NmsClientUtil.showInfo(msg);
                    break;
                }
                // Error codes from either service show the server's text in the client's error
                // dialog.
                case ALS_EXPORT_ERROR: {
                    msg = in.readUTF();
                    if (msg == null || msg.trim().equals("")) break;
                    NmsClientUtil.showError(msg);
                    break;
                }
                case EAS_EXPORT_ERROR: {
                    msg = in.readUTF();
                    if (msg == null || msg.trim().equals("")) break;
                    NmsClientUtil.showError(msg);
                    break;
                }
                // The last case needs no break. Falling out of it leaves the switch, as every
                // other path does.
                case EAS_EXPORT_SUCCESS: {
                    msg = in.readUTF();
                    if (msg == null || msg.trim().equals("")) break;
                    NmsClientUtil.showInfo(msg);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException ie) {}
        }
    }

    /**
     * Required by SocketConnection. Nothing is held to release.
     */
    public void close() {
    }
}
