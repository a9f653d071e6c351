/*
 * Wizard page where the user lists miscellaneous files and directories to bundle, using an
 * EditableList placed next to an image and a bold description. init builds it once by calling
 * initVariables, setUpGUI and setUpProperties in order. An exception in any step skips the rest
 * and prints a localized message.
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
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class MiscFiles extends CardPanel {
    private boolean initialized = false;
    JPanel Top = null;
    JPanel instDetails = null;
    JTextArea customDesr = null;
    JLabel image9 = null;
    JPanel CustomDirPanel = null;
    EditableList list = null;
    /**
     * Filled by getConstraints before each add, and GridBagLayout copies it per component, so one
     * object serves every add.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public MiscFiles() {
        init();
    }

    public void initVariables() throws Exception {
        Top = new JPanel();
        instDetails = new JPanel();
        customDesr = new JTextArea();
        image9 = new JLabel();
        CustomDirPanel = new JPanel();
        list = new EditableList(resBundle.getString("Miscellaneous Files"));
    }


    public void setUpGUI(Container cont) throws Exception {
        cont.add("Center", Top);
        Top.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        // A fill of 1 is GridBagConstraints.BOTH, so the panel stretches both ways.
        cons = getConstraints(0, 0, 1, 1, 0.1, 0.1, java.awt.GridBagConstraints.NORTH, 1, inset, 0, 0);
        Top.add(instDetails, cons);
        instDetails.setLayout(new BorderLayout(5, 5));
        instDetails.add(image9, "West");
        instDetails.add(CustomDirPanel, "Center");

        CustomDirPanel.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description spans to the end of
        // its row, and it gets no vertical weight.
        cons = getConstraints(0, 0, 0, 1, 0.1, 0.0, java.awt.GridBagConstraints.WEST, 1, inset, 0, 0);
        CustomDirPanel.add(customDesr, cons);
        inset = new Insets(5, 5, 5, 5);
        // A width and height of 0 are both REMAINDER, so the list takes the rest of the row and
        // the column, and its weighty of 0.1 gives it the extra height.
        cons = getConstraints(0, 1, 0, 0, 0.1, 0.1, java.awt.GridBagConstraints.WEST, 1, inset, 0, 0);
        CustomDirPanel.add(list, cons);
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
        instDetails.setBorder(new TitledBorder(resBundle.getString("Miscellaneous File Information")));
        customDesr.setWrapStyleWord(true);
        customDesr.setLineWrap(true);
        customDesr.setEditable(false);
        customDesr.setBackground(instDetails.getBackground());
        customDesr.setFont(new java.awt.Font(resBundle.getString("SansSerif"), java.awt.Font.BOLD, 15));
        customDesr.setText(resBundle.getString("Please Select all the Miscellaneous files and directories which have to be bundled. Please see to that all the files and directories have path relative to Web NMS Home Directory"));
        // The Class object is looked up once and cached in classMiscFilesClass. If the image is
        // missing, iURL is null and the next line throws, so the border and list setup below never
        // run.
        URL iURL = ((classMiscFilesClass == null) ? (classMiscFilesClass = classForName("com.adventnet.nms.tools.deployment.MiscFiles")) : classMiscFilesClass).getResource("images/screen6.jpg");
        image9.setIcon(new ImageIcon(ImgConv.getImage(iURL.toString())));
        CustomDirPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        list.setClasspathEditable();
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Only the current size is set, grown by 553 by 479 from the preferred size.
        this.setSize((getPreferredSize().width) + 553, (getPreferredSize().height) + 479);
        Container cont = (Container) this;
        cont.setLayout(new BorderLayout());
        try {
            initVariables();
            setUpGUI(cont);
            setUpProperties();
        } catch (Exception res) {
            System.out.println(resBundle.getString("Error in init method"));
        }
        // Set even after a failed step, so init is not retried.
        initialized = true;
    }

    static Class classMiscFilesClass;

    /**
     * Method which is called internally to convert a String into the Class it represents.
     */
    static Class classForName(String name) {
        // Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the cached
        // lookup can stay a single expression.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
