/*
 * Wizard page that shows the collected choices in a read-only text area under a short description,
 * with a progress bar and a status label below it. init builds it once by calling initVariables,
 * setUpGUI and setUpProperties in that order, and each step uses widgets the earlier one created.
 * All three run in one try block, so a failure stops the rest and only a fixed message is printed.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ListAll extends CardPanel {
    /**
     * Set true at the end of init whether or not setup worked, so later init calls return at once.
     */
    private boolean initialized = false;
    JPanel Top = null;
    JPanel option = null;
    JLabel image6 = null;
    JPanel optPanel = null;
    JTextArea selDesr = null;
    JTextArea selection = null;
    JScrollPane scroll = null;

    /**
     * Filled by getConstraints before each add. GridBagLayout keeps a copy per component, so
     * reusing this object does not disturb components already added.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    JProgressBar progressBar = null;
    JPanel rightPanel = null;
    JPanel bottomPanel = null;
    JLabel statusLabel = null;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public ListAll() {
        init();
    }

    public void initVariables() throws Exception {
        Top = new JPanel();
        option = new JPanel();
        image6 = new JLabel();
        optPanel = new JPanel();
        selDesr = new JTextArea();
        selection = new JTextArea();
        scroll = new JScrollPane();
        progressBar = new JProgressBar();
        rightPanel = new JPanel();
        bottomPanel = new JPanel();
        statusLabel = new JLabel();
    }


    /**
     * The image sits on the left of the titled option panel and rightPanel fills the rest, with
     * optPanel in its center and bottomPanel below. In optPanel the description is row 0 with no
     * vertical weight and the scroll pane is row 1 with weight 0.1, so the list takes the extra
     * height. The progress bar and status label are stacked in bottomPanel without vertical
     * weight.
     */
    public void setUpGUI(Container cont) throws Exception {
        cont.add("Center", Top);
        Top.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        // getConstraints changes the shared cons field and returns that same object.
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.1, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(option, cons);
        option.setLayout(new BorderLayout(5, 5));
        option.add("West", image6);
        option.add("Center", rightPanel);
        rightPanel.setLayout(new BorderLayout(5, 5));
        rightPanel.add("Center", optPanel);
        rightPanel.add("South", bottomPanel);

        optPanel.setLayout(new GridBagLayout());
        bottomPanel.setLayout(new GridBagLayout());

        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.BOTH, inset, 0, 0);
        optPanel.add(selDesr, cons);
        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 1, 1, 1, 0.1, 0.1, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.BOTH, inset, 0, 0);
        optPanel.add(scroll, cons);

        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.HORIZONTAL, inset, 0, 0);
        bottomPanel.add(progressBar, cons);

        inset = new Insets(5, 5, 5, 5);
        cons = getConstraints(0, 1, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH, inset, 0, 0);
        bottomPanel.add(statusLabel, cons);

        // The selection area becomes the scroll pane's view, so a long list can scroll.
        scroll.setViewportView(selection);
    }

    public GridBagConstraints getConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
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
        return cons;
    }



    public void setUpProperties() throws Exception {
        selDesr.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        selDesr.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 12));
        selDesr.setLineWrap(true);
        selDesr.setWrapStyleWord(true);
        selDesr.setEditable(false);
        // The text areas copy optPanel's background so they match the panel around them.
        selDesr.setBackground(optPanel.getBackground());
        selDesr.setText(resBundle.getString("The list shows all the selected options. Please click Back button to modify or click Finish to install"));
        selection.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 15));
        selection.append(resBundle.getString("This is to test Font"));
        selection.setBackground(optPanel.getBackground());
        selDesr.setBackground(optPanel.getBackground());

        // The Class object is looked up once and cached in the static field. The path is built
        // with a forward slash, and if the image is missing, iURL is null and the next line throws.
        URL iURL = ((classListAllClass == null) ? (classListAllClass = classForName("com.adventnet.nms.tools.deployment.ListAll")) : classListAllClass).getResource("images/screen8.jpg");
        image6.setIcon(new ImageIcon(ImgConv.getImage(iURL.toString())));
        option.setBorder(new TitledBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1), resBundle.getString("List of Selected Values"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 0, 0)));
        optPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        selection.setEditable(false);
        scroll.setBorder(new TitledBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1), resBundle.getString("List"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 0, 0)));
        statusLabel.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.PLAIN, 12));
        statusLabel.setForeground(new java.awt.Color(0, 0, 0));
        statusLabel.setText("         ");
        progressBar.setForeground(new java.awt.Color(0, 0, 102));
        progressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Only the current size is set here, grown by 513 by 444 from the preferred size.
        this.setSize((getPreferredSize().width) + 513, (getPreferredSize().height) + 444);
        Container cont = (Container) this;
        cont.setLayout(new BorderLayout());
        try {
            initVariables();
            setUpGUI(cont);
            setUpProperties();
        } catch (Exception res) {
            // Only this fixed text is printed; the exception and its stack trace are not shown.
            System.out.println("Error in init method");
        }
        initialized = true;
    }

    /**
     * Caches the Class object used to find the page image. It stays null until setUpProperties
     * first runs.
     */
    static Class classListAllClass;

    /**
     * Method which is called internally to convert a String into the Class it represents.
     */
    static Class classForName(String name) {
        // The checked ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so
        // callers can use this inside an expression without a try block.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
