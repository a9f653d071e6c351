package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This class adds version panel.
 */
public class VersionPanel extends JPanel implements TrapFilterEditorPanelInterface {
    //Flag to indicate that initialization is over.
    private boolean initialized = false;
    private Applet applet = null;
    //Flag to indicate that start method is already called.
    private boolean running = false;
    JPanel Top = null;
    JPanel JPanel1 = null;
    JComboBox versionComboBox = null;
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    Hashtable versionRendererMap = null;
    /**
     * The combo box items are these constant-name strings, not numeric version values. getValue
     * and setValue work with the same strings.
     */
    String[] versionList = {"SnmpAPI.SNMP_VERSION_1", "SnmpAPI.SNMP_VERSION_2", "SnmpAPI.SNMP_VERSION_2C", "SnmpAPI.SNMP_VERSION_3"};
    ComboRenderer renderer = null;

    /**
     * This function is for the initialization of the  bean.
     */
    public void init() {
        if (initialized) {
            return;
        }

        // The panel grows by 246 x 58 from its current preferred size, so the initialized flag
        // keeps repeated init calls from enlarging it again.
        this.setPreferredSize(new Dimension(this.getPreferredSize().width + 246,
                this.getPreferredSize().height + 58));
        this.setSize(this.getPreferredSize());
        this.setLayout(new BorderLayout());
        // initVariables must run first, because setUpProperties uses the map and renderer created
        // there. A failure is only logged, and the panel is still marked initialized.
        try {
            initVariables();
            setUpGUI(this);
            setUpProperties();
            setUpConnections();
        } catch (Exception ex) {
            showStatus("Error in init method", ex);
        }

        initialized = true;
    }

    /**
     * Returns the string value for corresponding parameter specified.
     */
    public String getParameter(String parameterName) {
        String value = null;
        if (applet != null) {
            value = applet.getParameter(parameterName);
        } else {
            value = (String) Utility.getParameter(parameterName);
        }
        return value;
    }

    /**
     * Function which will be called when the user moves from the  bean
     */
    public void stop() {

        if (running) {
            running = false;
        } else {
            return;
        }
    }

    /**
     * Function which will be called just before the user makes use of the bean
     */
    public void start() {

        if (running) {
            return;
        } else {
            running = true;
        }
    }

    /**
     * NotImplemented
     */
    public void setProperties(Properties properties) {
    }

    /**
     * This function will add the Items to the combo box and set the constants to string value.
     */
    public void setUpProperties() {
        // The items are added before the map is filled, but this causes no problem because the
        // renderer keeps the same map object that is filled below. A key missing from the map is
        // left to ComboRenderer to handle.
        this.addItems(versionComboBox);
        this.versionComboBox.setRenderer(renderer);
        versionRendererMap.put("SnmpAPI.SNMP_VERSION_1", "Version 1");
        versionRendererMap.put("SnmpAPI.SNMP_VERSION_2", "Version 2");
        versionRendererMap.put("SnmpAPI.SNMP_VERSION_2C", "Version 2C");
        versionRendererMap.put("SnmpAPI.SNMP_VERSION_3", "Version 3");
    }

    /**
     * initialize all the variable declared at the beginning
     */
    public void initVariables() {
        Top = new JPanel();
        JPanel1 = new JPanel();
        versionComboBox = new JComboBox();
        versionRendererMap = new Hashtable();
        // The renderer receives the map while it is still empty. setUpProperties fills that same
        // instance afterwards.
        renderer = new ComboRenderer(versionRendererMap);
    }

    /**
     * setup the GUI like dimension , layout etc.
     */
    public void setUpGUI(Container container) {
        container.add(Top, BorderLayout.CENTER);
        Top.setLayout(new BorderLayout(5, 5));
        Top.add(JPanel1, BorderLayout.CENTER);
        JPanel1.setLayout(new GridBagLayout());
        inset = new Insets(0, 0, 0, 0);
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(versionComboBox, cons);
    }

    /**
     * This function will set the connections between the components.
     */
    public void setUpConnections() {

    }

    /**
     * it will print the message passed in to the Java Console.
     */
    public void showStatus(String message) {
        System.out.println("Internal Error :" + message);
    }

    /**
     * it will print the message passed in to the  Java Console and also give 
     * the Exception caught during the Runtime.
     */
    public void showStatus(String message, Exception ex) {
        System.out.println("Internal Error :" + message);
        ex.printStackTrace();
    }

    /**
     * Constructor for the VersionPanel object.
     */
    public VersionPanel() {
        init();
    }

    /**
     * Constructor for the VersionPanel object.
     */
    public VersionPanel(Applet applet) {
        this.applet = applet;
        init();
    }

    /**
     * Sets the grid bag constraints used for the next component.
     */
    public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        // The shared cons object is fully overwritten on every call, so it must be set right
        // before each add.
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.gridwidth = gridwidth;
        cons.gridheight = gridheight;
        cons.weightx = weightx;
        cons.weighty = weighty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = insets;
        cons.ipadx = ipadx;
        cons.ipady = ipady;
    }

    /**
     * Adds the items to the combo box.
     */
    private void addItems(JComboBox box) {
        for (int i = 0; i < versionList.length; i++) {
            box.addItem(versionList[i]);
        }
    }

    /**
     * Returns the value for th eselected Item in the combo box
     */
    public String getValue() {
        // This returns a constant-name string such as "SnmpAPI.SNMP_VERSION_2C", not the display
        // text "Version 2C".
        return (String) this.versionComboBox.getSelectedItem();
    }

    /**
     * Selects the given version in combo box.
     */
    public void setValue(String value) {

        // A null value is ignored, so the current selection stays as it is. A string that matches
        // no item is passed to setSelectedItem as it stands.
        if (value != null) {
            this.versionComboBox.setSelectedItem(value);
        }
    }
}
