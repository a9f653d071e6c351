/*
 * Shows a modal dialog for picking a menu item's key bindings (Ctrl/Alt/Shift boxes, a shortcut
 * key, a mnemonic) and, when a second tab is shown, a secure flag, a no-privilege action and an
 * operation name. init builds the GUI once, in a fixed order: initVariables creates the
 * components, setUpGUI lays them out and wires listeners, and setUpProperties labels and fills
 * them. Each setVisible(true) reruns init, which does nothing after the first time, and then
 * start, which adds or removes the Security Info tab from the static newuser flag and saves the
 * current choices in selectionDetails. Cancel puts back those saved choices; OK copies the choices
 * into string fields that callers read through the getters.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own listener for the secure checkbox and both buttons.
 */
public class OperationTagScreen extends JDialog implements ActionListener
{
    //component declarations 
    private boolean initialized = false;
    /**
     * Stays null unless the Applet constructor is used; getParameter picks its source from this.
     */
    private Applet applet = null;
    JPanel Top = null;
    JPanel butPanel = null;
    JButton okButton = null;
    JButton cancelButton = null;
    JTabbedPane JTabbedPane1 = null;
    JPanel SecurityInfo = null;
    JCheckBox chBoxSecure = null; 
    JLabel lfTip = null;
    JPanel securityPanel = null;
    JLabel lfNoPrivelege = null;
    JLabel lfOperation = null;
    JComboBox comboNoPrivelege = null;
    JTextField  tfOperation = null;
    JPanel JPanel1 = null;
    JLabel JLabel2 = null;
    JPanel JPanel2 = null;
    JCheckBox controlCheck = null;
    JCheckBox altCheck = null;
    JCheckBox shiftCheck = null;
    JComboBox shortcutCombo = null;
    JComboBox mnemonicCombo = null;
    JLabel JLabel1 = null; 
    /**
     * One shared constraints object is reused for every add; setConstraints overwrites it before
     * each add, and GridBagLayout keeps its own copy, so later changes do not move components
     * already placed.
     */
    GridBagConstraints cons = new GridBagConstraints ();
    Insets inset ;
    /**
     * privelege and operation are set only by OK when the security tab is shown and secure is
     * ticked, and are cleared by OK when secure is unticked.
     */
    String privelege ="" ;
    String operation = "";
    /**
     * Static, so one value governs every instance; start reads it to decide whether the Security
     * Info tab is present.
     */
    public static boolean newuser;

    /**
     * The next three values are refreshed on every OK press, even when validation keeps the dialog
     * open.
     */
    String accModifier = "";
    String accKey = "";
    String shortKey = "";
    /**
     * Snapshot taken by start and read back by afterInvoking on Cancel; null until start has run.
     */
    Hashtable selectionDetails = null;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    

    public void init()
    {
        // setVisible(true) calls init on every show; without this guard the components would be
        // rebuilt and the combos would get duplicate items.
        if (initialized) return;
    
        // This provisional size is replaced by the fixed 490x285 size once the GUI is built.
        setSize(getPreferredSize().width + 495, getPreferredSize().height + 358);
        setTitle("new_screen1");
        Container container = getContentPane();
        container.setLayout(new BorderLayout ());
        try
        {    
    
            // Order matters: components must exist before they are laid out, and must be laid out
            // before their properties are set.
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        }
        catch (Exception exception)
        {
            showStatus(resBundle.getString("Error in init method"), exception);
        }

        // Set even when building failed, so a later show does not try again.
        initialized = true;
        setSize(490,285);
        Dimension dimension = (Toolkit.getDefaultToolkit()).getScreenSize();
        // Centres the dialog on an assumed 500x250 box rather than its real size; on a 1920x1080
        // screen it lands at (710, 415).
        setLocation((dimension.width - 500) / 2, (dimension.height - 250) / 2);

        // The security controls start disabled to match the unticked secure checkbox.
        lfNoPrivelege.setEnabled(false);
        comboNoPrivelege.setEnabled(false);
        lfOperation.setEnabled(false);
        tfOperation.setEditable(false);
         setTitle(resBundle.getString("Advanced Info"));
    }

    /**
     * Reads from the applet when one was given, otherwise from Utility.getParameter, whose result
     * is cast to String.
     */
    public String getParameter(String param)
    {
        String result = null;
        if (applet != null )
        {
            result = applet.getParameter(param);
        }
        else
        {
            result = (String) Utility.getParameter(param);
        }
        return result;
    }

    /**
     * Each component is set up in its own try, so a failure on one only prints a status line and
     * the rest are still configured.
     */
    public void setUpProperties()
    {
        try
        {
            butPanel.setBorder(new EtchedBorder(BevelBorder.RAISED));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ butPanel }), e);
        }

        try
        {
            okButton.setLabel(resBundle.getString("OK"));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ okButton }), e);
        }

        try
        {
            cancelButton.setLabel(resBundle.getString("Cancel"));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ cancelButton }), e);
        }


        try
        {
            SecurityInfo.setBorder(new TitledBorder(new EtchedBorder(BevelBorder.RAISED), "Security Info", TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 12), new Color(-10066279)));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ SecurityInfo }), e);
        }

        try
        {
            chBoxSecure.setText(resBundle.getString("Is Secure ?"));
            chBoxSecure.setSelected(false);
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ chBoxSecure }), e);
        }


        try
        {
            lfTip.setText(resBundle.getString("Specify security regarding this Menu Item by selecting Is Secure."));
            lfTip.setFont(new Font("Dialog", Font.PLAIN, 12));
            lfTip.setForeground(new Color(-16777216));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ lfTip }), e);
        }

        try
        {
            lfNoPrivelege.setForeground(new Color(-16777216));
            lfNoPrivelege.setText(resBundle.getString("Action On No Privelege"));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ lfNoPrivelege }), e);
        }

        try
        {
            lfOperation.setText(resBundle.getString("Operation Name"));
            lfOperation.setForeground(new Color(-16777216));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ lfOperation }), e);
        }


        try
        {
            comboNoPrivelege.setBorder(new EtchedBorder(BevelBorder.LOWERED));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ comboNoPrivelege }), e);
        }


        try
        {
            tfOperation.setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ tfOperation }), e);
        }


        try
        {
            JPanel1.setBorder(new TitledBorder(new EtchedBorder(BevelBorder.RAISED), "Key Info", TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 12), new Color(-10066279)));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ JPanel1 }), e);
        }


        try
        {
            JLabel2.setText(resBundle.getString("Mnemonics"));
            JLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ JLabel2 }), e);
        }


        try
        {
            controlCheck.setText("Ctrl");
            controlCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ controlCheck }), e);
        }


        try
        {
            altCheck.setText("Alt");
            altCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ altCheck }), e);
        }


        try
        {
            shiftCheck.setText("Shift");
            shiftCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ shiftCheck }), e);
        }


        try
        {
            JLabel1.setText(resBundle.getString("ShortCut Key"));
            JLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            showStatus(MessageFormat.format(resBundle.getString("Exception while setting properties for bean {0}"), new String [] { ""+ JLabel1 }), e);
        }
        // The empty first entry means no action on missing privilege; it is also the default
        // selection, so setPrivelege yields "" unless the user picks HIDE or DISABLE.
        comboNoPrivelege.addItem("");
        comboNoPrivelege.addItem("HIDE");
        comboNoPrivelege.addItem("DISABLE");

        // shortcutCombo ends up with "none", A to Z, then F1 to F12 (39 items); mnemonicCombo gets
        // only "none" and A to Z (27 items).
        addAlphabets(shortcutCombo);
        addKeys(shortcutCombo);
        addAlphabets(mnemonicCombo);
        
        // Replaces the title borders set earlier with localized titles and a different title
        // colour.
        JPanel1.setBorder(new TitledBorder(new EtchedBorder(BevelBorder.RAISED), resBundle.getString("Key Info"), TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 12), new Color(-16764109)));
        JPanel1.setForeground(new Color (-16777216));
        SecurityInfo.setBorder(new TitledBorder(new EtchedBorder(BevelBorder.RAISED), resBundle.getString("Security Info"), TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 12), new Color(-16764109)));
        SecurityInfo.setForeground(new Color (-16777216));
        lfNoPrivelege.setFont(new Font("Dialog", Font.PLAIN, 12));
        lfOperation.setFont(new Font("Dialog", Font.PLAIN, 12));
        chBoxSecure.setFont(new Font("Dialog", Font.PLAIN, 12));
        JLabel1.setForeground(new Color(-16777216));
        JLabel2.setForeground(new Color(-16777216));
        okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        okButton.setMnemonic('o');
        cancelButton.setMnemonic('c');
    }

    /**
     * Puts "none" first so it is the default selection; KeyEvent.VK_A is 65, the code of 'A', so
     * the loop adds the Characters 'A' to 'Z'. The letters are stored as Character, not String,
     * and toString later turns them into one-letter strings.
     */
    public void addAlphabets(JComboBox combo)
    {
        int j = KeyEvent.VK_A;
        combo.addItem("none");
        for(int i=j; i<j+26;i++)
        {
            combo.addItem(new Character((char)i));
        }
    }

    public void addKeys(JComboBox combo)
    {
        combo.addItem("F1");
        combo.addItem("F2");
        combo.addItem("F3");
        combo.addItem("F4");
        combo.addItem("F5");
        combo.addItem("F6");
        combo.addItem("F7");
        combo.addItem("F8");
        combo.addItem("F9");
        combo.addItem("F10");
        combo.addItem("F11");
        combo.addItem("F12");
    }

    /**
     * A tab count of 1 means only Key Info is present, so Security Info is added as tab index 1; a
     * count of 2 removes index 1 when newuser is false. The snapshot is taken afterwards, so
     * Cancel restores the state shown when the dialog opened.
     */
    public void start()
    {
        if( newuser )
        {
            if ( JTabbedPane1.getTabCount() == 1 )
            {   
                JTabbedPane1.addTab(resBundle.getString("Security Info"), null, SecurityInfo, 
                resBundle.getString("Security informations"));
            }
        }
        else
        {
            if ( JTabbedPane1.getTabCount() == 2 )
            {
                JTabbedPane1.removeTabAt (1);
            }
        }
        beforeInvoking();
    }

    public void stop()
    {
    }

    /**
     * Must run before setUpGUI and setUpProperties, because both dereference every field created
     * here.
     */
    public void initVariables()
    {
        Top = new JPanel ();
        butPanel = new JPanel ();
        okButton = new JButton ();
        cancelButton = new JButton ();
        JTabbedPane1 = new JTabbedPane ();
        SecurityInfo = new JPanel ();
        chBoxSecure = new JCheckBox ();
        lfTip = new JLabel ();
        securityPanel = new JPanel ();
        lfNoPrivelege = new JLabel ();
        lfOperation = new JLabel ();
        comboNoPrivelege = new JComboBox <String>  ();
        tfOperation = new JTextField ();
        JPanel1 = new JPanel ();
        JLabel2 = new JLabel ();
        JPanel2 = new JPanel ();
        controlCheck = new JCheckBox ();
        altCheck = new JCheckBox ();
        shiftCheck = new JCheckBox ();
        shortcutCombo = new JComboBox <String> ();
        mnemonicCombo = new JComboBox <String> ();
        JLabel1 = new JLabel ();

    }

    /**
     * Buttons go at the south of Top and the tabs in the centre. The Security Info panel is built
     * here but only added as a tab by start.
     */
    public void setUpGUI(Container container)
    {
        container.add(Top, "Center");
        Top.setLayout(new BorderLayout (5, 5));
        Top.add(butPanel, "South");
        butPanel.setLayout(new GridBagLayout ());
        inset = new Insets (10, 10, 10, 5);
        // Zero weights keep the two buttons at their preferred size, centred together in the
        // button bar.
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        butPanel.add(okButton, cons);
        inset = new Insets (10, 5, 10, 10);
        setConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        butPanel.add(cancelButton, cons);
        Top.add(JTabbedPane1, "Center");
        SecurityInfo.setLayout(new GridBagLayout ());
        inset = new Insets (5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
        SecurityInfo.add(chBoxSecure, cons);
        inset = new Insets (5, 5, 5, 5);
        // REMAINDER lets the tip label span the rest of the first row, after the checkbox.
        setConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        SecurityInfo.add(lfTip, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        SecurityInfo.add(securityPanel, cons);
        securityPanel.setLayout(new GridBagLayout ());
        inset = new Insets (5, 0, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
        securityPanel.add(lfNoPrivelege, cons);
        inset = new Insets (5, 0, 5, 5);
        setConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
        securityPanel.add(lfOperation, cons);
        inset = new Insets (5, 5, 5, 0);
        setConstraints(1, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        securityPanel.add(comboNoPrivelege, cons);
        inset = new Insets (5, 5, 5, 0);
        setConstraints(1, 1, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        securityPanel.add(tfOperation, cons);
        // Key Info is added first, so it is always tab index 0 and the optional Security Info tab
        // is index 1.
        JTabbedPane1.addTab(resBundle.getString("Key Info"), null, JPanel1, resBundle.getString("Key Informations"));
        JPanel1.setLayout(new GridBagLayout ());
        inset = new Insets (5, 5, 5, 5);
        // Key Info grid: row 0 holds JLabel1 and JPanel2 (modifier boxes plus shortcut combo); row
        // 1 holds JLabel2 and mnemonicCombo.
        setConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(JLabel2, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(1, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(JPanel2, cons);
        JPanel2.setLayout(new GridBagLayout ());
        inset = new Insets (5, 0, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(controlCheck, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(altCheck, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(shiftCheck, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(3, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel2.add(shortcutCombo, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(1, 1, 1, 1, 0.1D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(mnemonicCombo, cons);
        inset = new Insets (5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(JLabel1, cons);

        // All event wiring is done here; setUpConnections is empty.
        chBoxSecure.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

    }

    public void setUpConnections()
    {
    }

    public void showStatus(String s)
    {
        System.out.println("Internal Error :" + s);
    }

    /**
     * Prints the message and stack trace to the console instead of throwing, so init carries on
     * after a failure.
     */
    public void showStatus(String s, Exception exception)
    {
        System.out.println("Internal Error :" + s);
        exception.printStackTrace();
    }

    /**
     * A modal dialog owned by InstUninst.topFrame, built at once through init.
     */
    public OperationTagScreen()
    {
        super(InstUninst.topFrame,true);
        pack();
        setTitle("OperationTagScreen");
        init();
    }

    /**
     * Uses the no-owner JDialog constructor, which is not modal, and does not call init; the GUI
     * is built on the first setVisible(true).
     */
    public OperationTagScreen(Applet applet)
    {


        this.applet = applet;
        pack();
        setTitle("OperationTagScreen");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    }

    //setting GridBagConstraints.
    public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double 
            weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
    {
        // All eleven fields are assigned, so no setting from the previous add carries over to the
        // next.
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
     * The secure checkbox turns the dependent controls on or off. OK validates and stores the
     * values. Cancel restores the snapshot and hides the dialog.
     */
    public void actionPerformed(ActionEvent e)
    {

        if ((e.getSource() == chBoxSecure) && chBoxSecure.isSelected())
        {
                                              
            lfNoPrivelege.setEnabled(true);
            comboNoPrivelege.setEnabled(true);
            lfOperation.setEnabled(true);
            tfOperation.setEditable(true);
        }
        else if ((e.getSource() == chBoxSecure) && !chBoxSecure.isSelected())
        {
            lfNoPrivelege.setEnabled(false);
            comboNoPrivelege.setEnabled(false);
            lfOperation.setEnabled(false);
            tfOperation.setEditable(false);
        }
        
        if (e.getSource() == okButton)
        {
            boolean flag = true;
      
            // Validation applies only when the security tab is shown and secure is ticked; an
            // empty operation name shows a message and keeps the dialog open. If secure is ticked
            // but the tab is absent, neither branch runs and the earlier privelege and operation
            // are kept.
            if ( (JTabbedPane1.getTabCount() == 2 ) && chBoxSecure.isSelected())
            {
                if (tfOperation != null && !(tfOperation.getText()).equals(""))
                {                    
                    setPrivelege();
                    setOperationName();
                }
                else
                {
                    flag = false;
                    JOptionPane.showMessageDialog(null, resBundle.getString("Please give a operation name"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else if (!chBoxSecure.isSelected())
            {
                privelege = "";
                operation = "";
            }
            // The key values are stored before the flag is checked, so they change even when the
            // dialog stays open.
            setAccModifier();
            setAccKey();
            setShortKey();
            if (flag)
            {
                this.setVisible(false);
            }
        }
        else if (e.getSource() == cancelButton)
        {
          
            // Puts the controls back as they were when the dialog opened; the stored strings read
            // by the getters are untouched, because only OK sets them.
            afterInvoking();
            this.setVisible(false);
        }
    }

    /**
     * The modifier and secure flags are stored only when ticked, so a missing key means unticked.
     * Hashtable rejects null values; every combo got items in setUpProperties, which selects its
     * first item, so getSelectedItem is non-null here.
     */
    public void beforeInvoking()
    {
        selectionDetails = new Hashtable();
        if (controlCheck.isSelected())
            selectionDetails.put("control","yes");
        if (altCheck.isSelected())
            selectionDetails.put("alt","yes");
        if (shiftCheck.isSelected())
            selectionDetails.put("shift","yes");
        selectionDetails.put("shortcutkey", shortcutCombo.getSelectedItem());
        selectionDetails.put("mnemonics", mnemonicCombo.getSelectedItem());
        if(chBoxSecure.isSelected())
            selectionDetails.put("secure","yes");
        selectionDetails.put("operation", tfOperation.getText());
        selectionDetails.put("privilege", comboNoPrivelege.getSelectedItem());
    }

    public void afterInvoking()
    {

        // Each flag is ticked only if its key is present with "yes"; any other state unticks it.
        if (selectionDetails.containsKey("control") && ((selectionDetails.get("control")).toString()).equals("yes"))
            controlCheck.setSelected(true);
        else 
            controlCheck.setSelected(false);    
        if (selectionDetails.containsKey("alt") && (selectionDetails.get("alt").toString()).equals("yes"))
            altCheck.setSelected(true);
       else    
            altCheck.setSelected(false);    
        if (selectionDetails.containsKey("shift") && (selectionDetails.get("shift").toString()).equals("yes"))
            shiftCheck.setSelected(true);
       else 
            shiftCheck.setSelected(false);
        shortcutCombo.setSelectedItem(selectionDetails.get("shortcutkey"));
        mnemonicCombo.setSelectedItem(selectionDetails.get("mnemonics"));
        // Re-enables or disables the operation field and privilege combo to match the restored
        // secure flag.
        if (selectionDetails.containsKey("secure") && ((selectionDetails.get("secure")).toString()).equals("yes"))
        {
            chBoxSecure.setSelected(true);
            tfOperation.setEditable(true);
            comboNoPrivelege.setEnabled(true);
        }
        else
        {
            chBoxSecure.setSelected(false);
            tfOperation.setEditable(false);
            comboNoPrivelege.setEnabled(false);
        }
        // The text was saved from getText, so it is never null here and toString is safe to call.
        tfOperation.setText((selectionDetails.get("operation")).toString());
        comboNoPrivelege.setSelectedItem(selectionDetails.get("privilege"));
    }

    /**
     * Checks the fuller combinations first, so Ctrl+Alt+Shift gives "CNTRL-SHIFT-ALT" and not
     * "CNTRL-ALT". With nothing ticked, accModifier is cleared.
     */
    public void setAccModifier()
    {
            // For example, Alt+Shift gives "ALT-SHIFT" and Ctrl alone gives "CNTRL".
            if (controlCheck.isSelected() && altCheck.isSelected() && shiftCheck.isSelected())
                accModifier = "CNTRL-SHIFT-ALT";
            else if (controlCheck.isSelected() && altCheck.isSelected() )
                accModifier = "CNTRL-ALT";
            else if (controlCheck.isSelected() && shiftCheck.isSelected() )
                accModifier = "CNTRL-SHIFT";
            else  if (altCheck.isSelected() && shiftCheck.isSelected() )
                accModifier = "ALT-SHIFT";
            else if (controlCheck.isSelected() )
                accModifier = "CNTRL";
            else if (altCheck.isSelected() )        
                accModifier = "ALT";
            else if(shiftCheck.isSelected())      
                accModifier = "SHIFT";
            else
                accModifier = "";
    }

    public void setAccKey()
    {
            // Gives "none" when no key was chosen, otherwise the letter or the F-key name, such as
            // "F5".
            accKey = shortcutCombo.getSelectedItem().toString();
    }

    public void setShortKey()
    {
            // Gives "none" or a single letter such as "A".
            shortKey = mnemonicCombo.getSelectedItem().toString();
    }

    public String getAccModifier()
    {
        return accModifier;
    }

    public String getAccKey()
    {
        return accKey;
    }

    public String getShortKey()
    {
        return shortKey;
    }

    public void setPrivelege()
    {
            // Gives "", "HIDE" or "DISABLE".
            privelege = comboNoPrivelege.getSelectedItem().toString();
    }

    public void setOperationName()
    {
            operation = tfOperation.getText();
    }

    public String getPrivelege()
    {
        return privelege;
    }

    public String getOperationName()
    {
        return operation;
    }

    /**
     * Showing the dialog runs init and then start; start needs the tabs that init builds. With the
     * modal constructor, super.setVisible(true) blocks until OK or Cancel hides the dialog, so a
     * caller can read the getters right after it returns.
     */
    public void setVisible( boolean b )
    {
        if ( b )
        {
            init();
            start();
        }
        else
            stop();

        super.setVisible( b );
    }
}
