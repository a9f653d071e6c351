/*
 * Builds a Swing panel with three text fields labelled "Generic type", "Specific type" and
 * "Enterprise OID", and moves their values in and out as a three-element string array. The
 * constructors call init, which must run initVariables before setUpGUI and setUpProperties,
 * because both of those dereference the components it creates. Callers use getVersion1Properties
 * and setVersion1Properties to read and load the fields, clearFields to reset them, and
 * isValidationSuccess to check them before use. The running flag, start and stop only toggle state
 * that nothing else here reads.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SNMPV1Panel extends JPanel {
  
  private boolean initialized = false;
  private Applet applet = null;
  private boolean running = false;
  JPanel Top = null;
  JPanel JPanel2=null;
  JTextField genericTypeField = null;
  JLabel JLabel12 = null;
  JLabel JLabel11 = null;
  JTextField specificTypeField = null;
  JLabel JLabel1 = null;
  JTextField enterpriseOIDField = null;
  /**
   * One constraints object is shared by every add in setUpGUI; GridBagLayout copies the
   * constraints when a component is added, so overwriting cons for the next component leaves
   * earlier ones unchanged.
   */
  GridBagConstraints cons;
  Insets inset;

  public void stop() {
    if (!running) return;
    running = false;
  }
  
  public void start() {
    if (running) return;
    running = true;
  }
  
  public void init() {
    // Makes init idempotent, so a repeated call cannot add a second set of components.
    if (initialized) return;

    // The size is grown relative to the current preferred size; for an empty panel reporting 0x0,
    // the result is 632x85.
    setPreferredSize(new Dimension(getPreferredSize().width + 632, getPreferredSize().height + 85));
    setSize(getPreferredSize());

    Container container = this;
    cons = new GridBagConstraints();
    container.setLayout(new java.awt.BorderLayout());

    // Any exception in these steps skips the remaining steps and is only printed, so the panel can
    // end up partly built.
    try {
      initVariables();
      setUpGUI(container);
      setUpProperties();
      setUpConnections();
    }
    catch(Exception ex) {
      showStatus("Error in init method", ex); // NOI18n
    }
    // This is set even after a failure, so a later init call will not retry the setup.
    initialized = true;
  }
  
  /**
   * An applet passed to the constructor takes precedence; otherwise the lookup goes to Utility,
   * and its result is cast, so a non-String value there would throw ClassCastException.
   */
  public String getParameter(String input) {
    String value = null;
    if (applet != null) {
      value = applet.getParameter(input);
    }
    else {
      value = (String)Utility.getParameter(input);
    }
    return value;
  }

  public void setUpProperties() {
    // Each setting has its own try, so one failing component does not stop the others from being
    // configured.
    try {
      JPanel2.setBorder(
               new javax.swing.border.EmptyBorder(0,15,0,15));
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + JPanel2, ex); //NOI18N;
    }
    try {
      genericTypeField.setToolTipText("Value for 'Generic type'");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + genericTypeField, ex); //NOI18N;
    }
    try {
      JLabel12.setText("Generic type");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + JLabel12, ex); //NOI18N;
    }
    try {
      JLabel11.setText("Specific type");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + JLabel11, ex); //NOI18N;
    }
    try {
      specificTypeField.setToolTipText("Value for 'Specific type'");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + specificTypeField, ex); //NOI18N;
    }
    try {
      JLabel1.setText("Enterprise OID");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + JLabel1, ex); //NOI18N;
    }
    // This line is outside any try, so an exception here goes to init's catch.
    JPanel2.setPreferredSize(new Dimension(JPanel2.getPreferredSize().width + 42,JPanel2.getPreferredSize().height + 0));
  }
  
  public void initVariables() {
    Top = new JPanel();
    JPanel2=new JPanel();
    genericTypeField = new JTextField();
    JLabel12 = new JLabel();
    JLabel11 = new JLabel();
    specificTypeField = new JTextField();
    JLabel1 = new JLabel();
    enterpriseOIDField = new JTextField();
  }
  
  public void setUpGUI(Container container) {
    container.add(Top, java.awt.BorderLayout.CENTER);
    Top.setLayout(new java.awt.BorderLayout(5, 5));
    Top.add(JPanel2,java.awt.BorderLayout.CENTER);
    JPanel2.setLayout(new java.awt.GridBagLayout());
    inset = new Insets(0,5,0,20);
    // Row 0 holds label, field, label, field in columns 0 to 3; only the two fields have weightx
    // 0.1, so they split any extra width equally and stretch horizontally.
    setConstraints(1, 0, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel2.add(genericTypeField, cons);
    inset = new Insets(0,5,0,5);
    setConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, inset, 0, 0);
    JPanel2.add(JLabel12, cons);
    inset = new Insets(0,5,0,5);
    setConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, inset, 0, 0);
    JPanel2.add(JLabel11, cons);
    inset = new Insets(0,5,0,20);
    setConstraints(3, 0, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel2.add(specificTypeField, cons);
    // Row 1 starts with the OID label; the 10-pixel top inset on it and on the OID field separates
    // the two rows.
    inset = new Insets(10,5,0,0);
    setConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, inset, 0, 0);
    JPanel2.add(JLabel1, cons);
    inset = new Insets(10,5,0,20);
    // The OID field runs to the end of its row rather than filling a single cell.
    setConstraints(1, 1, java.awt.GridBagConstraints.REMAINDER, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, inset, 0, 0);
    JPanel2.add(enterpriseOIDField, cons);
  }
  
  public void setUpConnections() {
  }
  
  public void showStatus(String message) {
    System.out.println("Internal Error :"+message);
  }
  
  public void showStatus(String message, Exception ex) {
    System.out.println("Internal Error :"+message);
    ex.printStackTrace();
  }
  
  public SNMPV1Panel() {
    init();
  }
  
  public SNMPV1Panel(Applet applet) {
    this.applet = applet;
    init();
  }
  
  /**
   * Overwrites all eleven fields of cons, so no value leaks from the previous component; cons must
   * already exist, which init ensures before setUpGUI.
   */
  public void setConstraints(int x, int y,int width,int height,double wtX,double wtY,int anchor,int fill,Insets inset,int padX,int padY) {
    cons.gridx = x;
    cons.gridy = y;
    cons.gridwidth = width;
    cons.gridheight = height;
    cons.weightx = wtX;
    cons.weighty = wtY;
    cons.anchor = anchor;
    cons.fill = fill;
    cons.insets = inset;
    cons.ipadx = padX;
    cons.ipady = padY;
  }

  public String[] getVersion1Properties()
  {
    // The order generic, specific, OID matches the indices that setVersion1Properties reads.
    String[] versionProperties = new String[3];
    versionProperties[0] = genericTypeField.getText();
    versionProperties[1] = specificTypeField.getText();
    versionProperties[2] = enterpriseOIDField.getText();
    return versionProperties;
  }

  public boolean isValidationSuccess(){
    // The generic type field is not checked, so it may be left blank; the checks stop at the first
    // failure, so only one message shows.
    String s = specificTypeField.getText();
    if (s == null){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage4"), true);
      return false;
    }else if (s.trim().equals("")){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage4"), true);
      return false;
    }
    s = enterpriseOIDField.getText();
    if (s == null){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage5"), true);
      return false;
    }else if (s.trim().equals("")){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage5"), true);
      return false;
    }
    return true;
  }

  public void clearFields(){
    genericTypeField.setText("");
    specificTypeField.setText("");
    enterpriseOIDField.setText("");
  }

  public void setProperties(Properties props)
  {
  }

  public void setVersion1Properties(String[] versionPropertiesArg)
  {
    // An array of any other length, or null, leaves all three fields unchanged.
    if((versionPropertiesArg != null) && (versionPropertiesArg.length == 3))
    {
      if((versionPropertiesArg[0] == null) || (versionPropertiesArg[0].trim().equals("")))
      {
        genericTypeField.setText("");
      }
      else
      {
        genericTypeField.setText(versionPropertiesArg[0]);
      }
      specificTypeField.setText(versionPropertiesArg[1]);
      enterpriseOIDField.setText(versionPropertiesArg[2]);
    }
  }
}
