/*
 * Runs a modal Swing dialog that asks for a hierarchy name and whether the level is modeled, and
 * if so whether it has a single type or multiple types. Most constructors call init, which builds
 * the components, lays them out, sets their properties and wires their listeners in that order;
 * setVisible(true) calls init again, but the initialized flag makes later calls return at once. A
 * key listener on the name field and an action listener on the check box enable or disable the
 * choices as the user types and toggles. OK validates the name, records success and disposes;
 * callers then read the result through getAllValues as a name plus a code "0", "1" or "2", and
 * populateData fills the dialog from the same pair.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.utils.ScreenNameTextField;
import com.adventnet.nms.tools.utils.StudioUtility;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public class HierarchyNodeDialog extends JDialog implements ActionListener, ParameterChangeListener {

  /**
   * Guards init; it is set even when a step of init throws, so a failed build is not retried.
   */
  private boolean initialized = false;
  private Applet applet = null;
  /**
   * Toggled only by start and stop; nothing else in this class reads it.
   */
  private boolean running = false;

  JPanel Top = null;
  JPanel JPanel3 = null;
  JPanel JPanel1 = null;
  JPanel JPanel4 = null;
  JRadioButton single_type = null;
  JRadioButton multiple_type = null;
  JCheckBox modeled_Check = null;
  JLabel nameLabel = null;
  ScreenNameTextField nameTextField = null;
  JLabel JLabel1 = null;
  JPanel JPanel2 = null;
  JButton okButton = null;
  JButton cancelButton = null;
  ButtonGroup ButtonGroup1 = null;

  private ParameterObject po = null;
  /**
   * One constraints object is shared by every add in setUpGUI; setConstraints overwrites each
   * field before each add, and GridBagLayout keeps its own copy, so reuse does not disturb
   * components already added.
   */
  GridBagConstraints cons = new GridBagConstraints();
  Insets inset;
  /**
   * Filled by isValidationSuccess on failure and shown by okAction in the error dialog.
   */
  private String message = "";
  /**
   * Becomes true only after a successful validation and is never reset, so a caller can tell OK
   * from Cancel or window close.
   */
  private boolean allValuesSet = false;
  /**
   * When true, the name field's key listener leaves the enabled state of the choices untouched.
   */
  private boolean rootNode = false;


  //Method to stop the dialog

  public void stop() {
    if (!running) {
      return;
    }
    running = false;
  }


  //Method to start the dialog

  public void start() {
    if (running) {
      return;
    }
    running = true;
  }


  //Method to initialise the dialog

  public void init() {

    if (initialized) {
      return;
    }
    // Computed before any component is added, so the base preferred size is that of the empty
    // dialog; the default constructor's later pack replaces this size, while the JFrame
    // constructor keeps it.
    this.setSize(getPreferredSize().width + 414, getPreferredSize().height + 302);
    this.setTitle("Hierarchy Information");
    Container container = getContentPane();
    container.setLayout(new BorderLayout());
    // Order matters: initVariables creates the components the next three steps dereference, and
    // setUpGUI must put okButton into the dialog before setUpProperties asks for its root pane.
    // Any exception skips the remaining steps and is only logged.
    try {
      initVariables();
      setUpGUI(container);
      setUpProperties();
      setUpConnections();
    } catch (Exception ex) {
      showStatus("Error in init method", ex);
    }
    initialized = true;
    // Replaces the literal title set above with the localized one.
    this.setTitle(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.screenTitle"));
  }


  //Method to get the value of a parameter

  public String getParameter(String param) {
    // Lookup order is the ParameterObject first, then the applet if one was given, then Utility; a
    // null from the ParameterObject falls through to the next source.
    if (po != null && po.getParameter(param) != null) {
      return (String) po.getParameter(param);
    }
    String value = null;
    if (applet != null) {
      value = applet.getParameter(param);
    } else {
      value = (String) Utility.getParameter(param);
    }

    return value;
  }


  //Method to set the properties of the components

  public void setUpProperties() {

    try {
      Top.setPreferredSize(new Dimension(350, 300));

    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + Top, ex);
    }
    try {
      JPanel3.setPreferredSize(new Dimension(254, 271));

    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + JPanel3, ex);
    }
    try {
      JPanel1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + JPanel1, ex);
    }

    // Outside any try, so a failure here propagates to init's catch and skips everything after it.
    JPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.borderTitle")));

    try {
      single_type.setLabel("Single Type");
      single_type.setMnemonic('S');
      // Both radio buttons and the check box start disabled; the listeners wired in
      // setUpConnections enable them once a name is typed.
      single_type.setEnabled(false);
    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + single_type, ex);
    }
  
    // Each literal label above is immediately overwritten by a localized string looked up with the
    // same mnemonic character.
    single_type.setLabel(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label1", 'S'));
    try {
      multiple_type.setLabel("Multiple Types");
      multiple_type.setMnemonic('M');
      multiple_type.setEnabled(false);
    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + multiple_type, ex);
    }
   
    multiple_type.setLabel(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label2", 'M'));
    try {
      modeled_Check.setText("Hierarchy Level Modeled");
      // The check box starts ticked, so getAllValues yields "1" if the user never touches the
      // choices.
      modeled_Check.setSelected(true);
      modeled_Check.setEnabled(false);
      modeled_Check.setMnemonic('L');
    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + modeled_Check, ex);
    }

 
    modeled_Check.setText(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label3", 'L'));
    try {
      nameLabel.setLabelFor(nameTextField);
      nameLabel.setText("Hierarchy Name");

    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + nameLabel, ex);
    }
  
    nameLabel.setText(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label4"));
    JLabel1.setVisible(false);
    try {
      okButton.setText("OK");

    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + okButton, ex);
    }
  
    okButton.setText(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label5"));
    okButton.addActionListener(this);
    // The root pane exists only because setUpGUI has already added okButton to the dialog; making
    // it the default button lets Enter trigger OK.
    JRootPane rp = okButton.getRootPane();
    rp.setDefaultButton(okButton);
    try {
      cancelButton.setText("Cancel");

    } catch (Exception ex) {
      showStatus("Exception while setting properties for bean " + cancelButton, ex);
    }
  
    cancelButton.setText(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.label6"));
    cancelButton.addActionListener(this);
    // Grouping makes the two radio buttons mutually exclusive.
    ButtonGroup1.add(single_type);
    ButtonGroup1.add(multiple_type);

    cancelButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width + 4,
            cancelButton.getPreferredSize().height + 1));
    okButton.setPreferredSize(new Dimension(okButton.getPreferredSize().width + 18,
            okButton.getPreferredSize().height + 1));
    // Modal, so setVisible(true) blocks the caller until the dialog is disposed.
    this.setModal(true);
    single_type.setSelected(true);

  }


  //Method to intialize the components dynamically

  public void initVariables() {
    // Keeps a ParameterObject supplied through setParameterObject before init instead of replacing
    // it.
    if (po == null) {
      po = new ParameterObject();
    }
    Top = new JPanel();
    JPanel3 = new JPanel();
    JPanel1 = new JPanel();
    JPanel4 = new JPanel();
    single_type = new JRadioButton();
    multiple_type = new JRadioButton();
    modeled_Check = new JCheckBox();
    nameLabel = new JLabel();
    nameTextField = new ScreenNameTextField();
    JLabel1 = new JLabel();
    JPanel2 = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    ButtonGroup1 = new ButtonGroup();
    // Must follow the creation of po so the dialog registers with the object it will read from.
    initializeParameters();
  }


  //Method to add the componants to the container

  public void setUpGUI(Container container) {
    // Nesting: Top holds JPanel3; JPanel3 holds JPanel1 in row 1 and the button panel JPanel2 in
    // row 2; JPanel1 holds the name label and field in row 0, the hidden JLabel1 in row 1 and the
    // titled JPanel4 in row 2; JPanel4 holds the check box in row 1 and the two radio buttons in
    // row 2.
    container.add(Top, BorderLayout.CENTER);
    Top.setLayout(new GridBagLayout());
    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 0, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
    Top.add(JPanel3, cons);
    JPanel3.setLayout(new GridBagLayout());
    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 1, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
    JPanel3.add(JPanel1, cons);
    JPanel1.setLayout(new GridBagLayout());
    inset = new Insets(5, 5, 5, 5);
    // REMAINDER makes JPanel4 span the rest of its row, below both the label and the text field.
    setConstraints(0, 2, GridBagConstraints.REMAINDER, 1, .1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel1.add(JPanel4, cons);
    JPanel4.setLayout(new GridBagLayout());
    inset = new Insets(5, 5, 5, 0);
    setConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
    JPanel4.add(single_type, cons);
    inset = new Insets(5, 5, 5, 0);
    setConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
    JPanel4.add(multiple_type, cons);
    inset = new Insets(5, 5, 5, 5);
    setConstraints(0, 1, 2, 1, .1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
    JPanel4.add(modeled_Check, cons);
    inset = new Insets(5, 10, 10, 0);
    setConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
    JPanel1.add(nameLabel, cons);
    inset = new Insets(5, 10, 10, 10);
    setConstraints(1, 0, 1, 1, .1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel1.add(nameTextField, cons);
    inset = new Insets(5, 5, 5, 10);
    setConstraints(0, 1, 2, 1, .1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel1.add(JLabel1, cons);
    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 2, 1, 1, .1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel3.add(JPanel2, cons);
    JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    JPanel2.add(okButton);
    JPanel2.add(cancelButton);
  }

  //Method to set the connection between the components

  public void setUpConnections() {
    modeled_Check_modeled_Check_conn modeled_Check_modeled_Check_conn;
    modeled_Check_modeled_Check_conn = new modeled_Check_modeled_Check_conn();
    modeled_Check.addActionListener(modeled_Check_modeled_Check_conn);
    nameTextField_nameTextField_conn nameTextField_nameTextField_conn;
    nameTextField_nameTextField_conn = new nameTextField_nameTextField_conn(this);
    nameTextField.addKeyListener(nameTextField_nameTextField_conn);
    // The supplied listener routes to cancel, the same path as the Cancel button.
    StudioUtility.setCancelAction(this, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancel();
      }
    });
  }

  //Method for logging error

  public void showStatus(String msg) {
    System.out.println("Internal Error :" + msg);
  }


  //Method to log an error with its exception

  public void showStatus(String msg, Exception ex) {
    System.out.println("Internal Error :" + msg);
    ex.printStackTrace();
  }


  //Method to set the poperties

  public void setProperties(Properties prop) {
    // Ignored when no ParameterObject exists yet.
    if (po != null) {
      po.setParameters(prop);
    }
  }


  //Method to set the ParameterObject

  public void setParameterObject(ParameterObject parObj) {
    // Only an object set before init gets this dialog registered as its listener; replacing it
    // later leaves the registration on the earlier object.
    po = parObj;
  }


  //Method to register this dialog with the ParameterObject

  private void initializeParameters() {
    if (po != null) {
      po.addParameterChangeListener(this);
    }
  }


  //Method to unregister this dialog from the ParameterObject

  public void destroy() {
    if (po != null) {
      po.removeParameterChangeListener(this);
    }
  }

  /**
   * Parameter changes are received but have no effect.
   */
  public void parameterChanged(ParameterObject parObj) {

  }


  //Method to set the grid bag constraints

  public void setConstraints(int col, int row, int width, int gheight, double w1, double w2, int anchor, int fill, Insets ins, int ipadx, int ipady) {
    cons.gridx = col;
    cons.gridy = row;
    cons.gridwidth = width;
    cons.gridheight = gheight;
    cons.weightx = w1;
    cons.weighty = w2;
    cons.anchor = anchor;
    cons.fill = fill;
    cons.insets = ins;
    cons.ipadx = ipadx;
    cons.ipady = ipady;
  }


  //Method to set the visibility of the dialog

  public void setVisible(boolean visibility) {
    // Every show calls init and start; init returns early after the first time, so components are
    // built once.
    if (visibility) {
      init();
      start();
    } else {
      stop();
    }
    // Called after init so a dialog built by the applet constructor has its components before it
    // appears.
    super.setVisible(visibility);
  }

  //Method to perform the specified action

  public void actionPerformed(ActionEvent e) {

    Object source = e.getSource();
    // Only the two buttons are handled; events from any other source are ignored.
    if (source.equals(okButton)) {
      okAction();
    } else if (source.equals(cancelButton)) {
      cancel();
    }
  }

  void cancel() {

    // Shows a status message and closes without touching allValuesSet.
    StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.statusLabelMessage"), false);
    dispose();
  }

  private void okAction() {

    // On failure the dialog stays open and message holds the localized reason.
    boolean flag = isValidationSuccess();


    if (flag) {
      dispose();
    } else {
      JOptionPane.showMessageDialog(this, message, BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
    }
  }


  //Constructor with a parent frame

  public HierarchyNodeDialog(JFrame f) {
    super(f);
    init();
  }


  //Default constructor

  public HierarchyNodeDialog() {
    // pack after init sizes the dialog to its laid-out content, replacing the size set in init.
    init();
    pack();
  }


  //Constructor for use with an applet

  public HierarchyNodeDialog(Applet applet) {
    // init is not called here, so the components, and with them getAllValues and populateData,
    // exist only after the first setVisible(true).
    this.applet = applet;
    pack();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }


  //Method for cheking for duplication

  private boolean checkDuplication() {
    return true;
  }


  //Method to get the values of all the variables

  public String[] getAllValues() {
    // Encoding: "0" when the check box is clear, otherwise "2" for multiple types and "1" for
    // single. For example, name "Region" with the box ticked and Multiple Types chosen gives
    // {"Region", "2"}.
    String[] valueArray = new String[2];
    valueArray[0] = nameTextField.getText();
    if (!modeled_Check.isSelected()) {
      valueArray[1] = "0";
    } else {
      if (multiple_type.isSelected()) {
        valueArray[1] = "2";
      } else {
        valueArray[1] = "1";
      }
    }
    return valueArray;
  }

  public boolean isValidationSuccess() {
    String name = nameTextField.getText();
    // Whitespace-only names are rejected: "   " trims to "" and fails.
    if (name.trim().equals("")) {
      message = BuilderUtils.getString("DeepDiscovery.HierarchyInfoDialog.optionpaneMessage1");
      return false;
    }
    allValuesSet = true;
    return true;
  }

  public boolean isAllValuesSet() {
    return allValuesSet;
  }

  public void setRoot(boolean root) {
    rootNode = root;
  }

  public void populateData(String[] valueArray) {
    // Expects an array of at least two non-null strings in the getAllValues format.
    nameTextField.setText(valueArray[0]);
    // The check box is enabled for every code; only the "0" branch changes its selection.
    modeled_Check.setEnabled(true);

    // Codes are trimmed, so " 2 " matches the same branch as "2".
    if (valueArray[1].trim().equals("0")) {
      modeled_Check.setSelected(false);
      single_type.setEnabled(false);
      multiple_type.setEnabled(false);
    } else if (valueArray[1].trim().equals("2")) {
      // Selecting multiple_type makes the group deselect single_type, so the final
      // setSelected(false) on an already clear button changes nothing; the net result is Multiple
      // Types chosen.
      single_type.setSelected(true);
      multiple_type.setSelected(true);
      single_type.setEnabled(true);
      multiple_type.setEnabled(true);
      single_type.setSelected(false);
    } else {
      // Any code other than "0" or "2", such as "1" or "5", is treated as single type.
      single_type.setEnabled(true);
      multiple_type.setEnabled(true);
      single_type.setSelected(true);
      multiple_type.setSelected(false);
    }
  }

  /**
   * Holds the dialog explicitly to reach its package-level fields and rootNode.
   */
  static class nameTextField_nameTextField_conn extends KeyAdapter implements Serializable {
    private final HierarchyNodeDialog dialog;

    nameTextField_nameTextField_conn(HierarchyNodeDialog dialog) {
      this.dialog = dialog;
    }

    public void keyReleased(KeyEvent arg0) {
      if(dialog.rootNode) {
        return;
      }
      String hierarchyName = dialog.nameTextField.getText().trim();
      // Erasing the name to blank disables all three choices again.
      if (hierarchyName.equals("")) {
        dialog.single_type.setEnabled(false);
        dialog.multiple_type.setEnabled(false);
        dialog.modeled_Check.setEnabled(false);
      } else {
        // The radio buttons are enabled only while the check box is ticked, so typing never
        // re-enables them after the user has cleared it.
        if (dialog.modeled_Check.isSelected()) {
          dialog.single_type.setEnabled(true);
          dialog.multiple_type.setEnabled(true);
        }
        dialog.modeled_Check.setEnabled(true);
      }
    }
  }

  /**
   * Non-static, so it reads the enclosing dialog's fields directly.
   */
  class modeled_Check_modeled_Check_conn implements ActionListener, Serializable {
    public void actionPerformed(ActionEvent arg0) {
      // The radio buttons simply follow the check box: enabled when it is ticked, disabled when
      // cleared, with their selection kept.
      if (modeled_Check.isSelected()) {
        single_type.setEnabled(true);
        multiple_type.setEnabled(true);
      } else {
        single_type.setEnabled(false);
        multiple_type.setEnabled(false);
      }
    }
  }
}
