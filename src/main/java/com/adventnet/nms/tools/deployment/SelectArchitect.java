/*
 * Wizard card panel that offers three deployment modes as radio buttons in one ButtonGroup, next
 * to an image and a read-only description. init runs once, guarded by initialized, and calls
 * initVariables, setUpGUI and setUpProperties in that order, because components must exist before
 * they are laid out and styled. Single Server Architecture is preselected, and the action commands
 * "FE", "BE" and "CLIENT" identify the selected mode. Any exception during setup is caught and
 * only printed, and initialized is still set to true.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Displays the UI for Selecting the architecture of deployment
 *
 **/
public class SelectArchitect extends CardPanel {

    /**
     * Makes init idempotent, so a second call does not rebuild or re-add the components.
     */
    private boolean initialized = false;
    JPanel Top = null;
    JPanel detailsPanel = null;
    JLabel image2 = null;
    JTextArea arcDesr = null;
    JPanel infoPanel = null;
    JPanel archPanel = null;
    JPanel options = null;
    JRadioButton feServer = null;
    JRadioButton beServer = null;
    JRadioButton appClient = null;
    ButtonGroup archGroup = null;
    /**
     * Shared by every layout call; getConstraints changes it and hands it back.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;

    // Resource bundle for the UI strings
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public SelectArchitect() {
        init();
    }

    public void initVariables() throws Exception {
        Top = new JPanel();
        detailsPanel = new JPanel();
        image2 = new JLabel();
        arcDesr = new JTextArea();
        infoPanel = new JPanel();
        archPanel = new JPanel();
        options = new JPanel();
        feServer = new JRadioButton();
        beServer = new JRadioButton();
        appClient = new JRadioButton();
        archGroup = new ButtonGroup();
    }

    /**
     * Top fills the center. Inside it, detailsPanel shows image2 on the west and infoPanel in the
     * center. infoPanel's north area holds options, with the description in row 0 and archPanel in
     * row 1.
     */
    public void setUpGUI(Container container) throws Exception {
        container.add("Center", Top);
        Top.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);

        cons = getConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                inset, 0, 0);
        Top.add(detailsPanel, cons);
        detailsPanel.setLayout(new BorderLayout(5, 5));
        detailsPanel.add(image2, BorderLayout.WEST);
        detailsPanel.add(infoPanel, BorderLayout.CENTER);
        infoPanel.setLayout(new BorderLayout());
        infoPanel.add(options, BorderLayout.NORTH);
        options.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                inset, 0, 0);
        options.add(arcDesr, cons);
        inset = new Insets(10, 5, 5, 5);
        cons = getConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                inset, 0, 0);
        options.add(archPanel, cons);
        archPanel.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                inset, 0, 0);
        // The radio buttons are stacked in rows 0, 1 and 2 as Single Server, Distributed and
        // Application Client, which differs from the order they are added to the group.
        archPanel.add(beServer, cons);
        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                inset, 0, 0);
        archPanel.add(feServer, cons);
        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                inset, 0, 0);
        archPanel.add(appClient, cons);

    }

    /**
     * Returns the same shared object each time. This works because GridBagLayout copies the
     * constraints when a component is added, so later calls do not disturb earlier components.
     */
    public GridBagConstraints getConstraints(int gr, int gc, int gw, int gh,
            double wx, double wy, int anchor,
            int fill, Insets insets, int ix, int iy)
    {
        cons.gridx = gr;
        cons.gridy = gc;
        cons.gridwidth = gw;
        cons.gridheight = gh;
        cons.weightx = wx;
        cons.weighty = wy;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = insets;
        cons.ipadx = ix;
        cons.ipady = iy;
        return cons;
    }

    public void setUpProperties() throws Exception {
        detailsPanel.setBorder(new TitledBorder(new LineBorder(new Color(0), 1),
                resBundle.getString("Architecture"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font(
                "Dialog", Font.PLAIN, 12), new Color(0)));
        arcDesr.setWrapStyleWord(true);
        arcDesr.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        arcDesr.setLineWrap(true);
        arcDesr.setEditable(false);
        arcDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        // Uses archPanel's background so the read-only text area blends into the panel instead of
        // looking like an input box.
        arcDesr.setBackground(archPanel.getBackground());
        arcDesr.setText(resBundle.getString("Select the mode of deployment.")
                + "\n"
                + resBundle.getString("Single Server Architecture is a combination of BE FE and Client.")
                + "\n"
                + resBundle.getString("Distributed Server Architecture refers to WebNMS FE alone")
                + "\n"
                + resBundle.getString("Application client refers to the stand alone WebNMS Client"));

        infoPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        infoPanel.setBackground(new java.awt.Color(204, 204, 204));
        archPanel.setBorder(new TitledBorder(new LineBorder(new Color(0), 1),
                resBundle.getString("Architecture"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font(
                "Dialog", Font.PLAIN, 12), new Color(0)));
        feServer.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        feServer.setText(resBundle.getString("Distributed Server Architecture ( FE alone )"));
        beServer.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        beServer.setText(resBundle.getString("Single Server Architecture"));
        appClient.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        appClient.setText(resBundle.getString("Application Client"));
        // The image path is resolved relative to the Architecture class's package, and the Class
        // object is cached after the first lookup.
        String request = "images" + "/" + "screen2.jpg";
        if (architectureClass == null) {
            architectureClass = loadClass("com.adventnet.nms.tools.deployment.Architecture");
        }
        java.net.URL resource = architectureClass.getResource(request);
        image2.setIcon(new ImageIcon(ImgConv.getImage(resource.toString())));

        // Grouping makes the three buttons mutually exclusive, so exactly one mode is selected
        // once the default is set below.
        archGroup.add(feServer);
        archGroup.add(beServer);
        archGroup.add(appClient);

        // The default choice, plus the action commands a reader of the group's selection uses to
        // tell the modes apart.
        beServer.setSelected(true);
        feServer.setActionCommand("FE");
        beServer.setActionCommand("BE");
        appClient.setActionCommand("CLIENT");
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Adds a fixed 689 by 406 to whatever preferred size the still-empty panel reports. For
        // example, 10 by 10 would become 699 by 416.
        setPreferredSize(new Dimension(689 + getPreferredSize().width, 406 + getPreferredSize().height));
        setSize(getPreferredSize());
        Container container = this;
        // BorderLayout is needed because setUpGUI adds Top under the "Center" constraint.
        container.setLayout(new BorderLayout());

        try {
            initVariables();
            setUpGUI(container);
            setUpProperties();
        } catch (Exception e) {
            // Any setup failure is only reported on standard output, leaving a partly built panel.
            System.out.println("Error in init method");
        }
        initialized = true;
    }

    public static void main(String args[]) {
        JFrame wizardFr = new JFrame();
        SelectArchitect arc = new SelectArchitect();
        // Adding Top to the frame moves it out of this panel, since a Swing component can have
        // only one parent.
        wizardFr.getContentPane().add(arc.Top);
        wizardFr.setBounds(200, 200, 400, 400);
        wizardFr.setVisible(true);

    }
    /**
     * Cached so the Architecture class is looked up only once, for the image in setUpProperties.
     */
    static Class architectureClass = null;

    /**
     * Converts a missing class into the unchecked NoClassDefFoundError, so setUpProperties needs
     * no handler of its own for it.
     */
    static Class loadClass(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException fcnfe) {
            throw new java.lang.NoClassDefFoundError(fcnfe.getMessage());
        }
    }
}
