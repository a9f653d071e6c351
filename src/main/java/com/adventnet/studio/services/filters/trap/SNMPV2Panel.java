/*
 * Builds a Swing panel with a single text field labelled "Trap OID" and moves its value in and out
 * as a one-element string array. The constructors call init, which must create the components in
 * initVariables before setUpGUI and setUpProperties use them. Callers read and load the field with
 * getVersion2Properties and setVersion2Properties, reset it with clearFields, and check it with
 * isValidationSuccess.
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

public class SNMPV2Panel extends JPanel {
  
  private boolean initialized = false;
  private Applet applet = null;
  private boolean running = false;
  JPanel Top = null;
  JPanel JPanel1 = null;
  JLabel JLabel1 = null;
  JTextField trapOIDTextField = null;
  /**
   * This constraints object is reused for both adds; GridBagLayout copies it on add, so resetting
   * it for the text field does not change the label's placement.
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
    // Makes init idempotent, so a repeated call cannot add the components twice.
    if (initialized) return;
  
    // The size is grown from the current preferred size; a panel starting at 0x0 ends at 546x85.
    setPreferredSize(new java.awt.Dimension(getPreferredSize().width + 546, getPreferredSize().height + 85));
    setSize(getPreferredSize());

    Container container = this;
    cons = new GridBagConstraints();
    container.setLayout(new java.awt.BorderLayout());

    // The first exception skips the remaining steps and is only printed; initialized is still set
    // below, so init will not retry.
    try {
      initVariables();
      setUpGUI(container);
      setUpProperties();
      setUpConnections();
    }
    catch(Exception ex) {
      showStatus("Error in init method", ex);
    }
    initialized = true;
  }
  
  /**
   * An applet given to the constructor is asked first; otherwise the value comes from Utility and
   * is cast to String.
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
    try {
      JLabel1.setText("Trap OID");
    }
    catch(Exception ex) {
      showStatus("Exception while setting properties for bean " + JLabel1, ex); //NOI18N;
    }
    // This line is outside the try, so an exception here propagates to init's catch.
    JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 20,JPanel1.getPreferredSize().height + 39));
  }
  
  public void initVariables() {
    Top = new JPanel();
    JPanel1 = new JPanel();
    JLabel1 = new JLabel();
    trapOIDTextField = new JTextField();
  }
  
  public void setUpGUI(Container container) {
    container.add(Top, java.awt.BorderLayout.CENTER);
    Top.setLayout(new java.awt.BorderLayout(5, 5));
    Top.add(JPanel1, java.awt.BorderLayout.CENTER);
    JPanel1.setLayout(new java.awt.GridBagLayout());
    inset = new Insets(0,20,0,10);
    // The label sits in column 0 with weightx 0, while the field in column 1 has weightx 0.1 and
    // horizontal fill, so it takes all extra width; both get 4x5 internal padding.
    setConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, inset, 4, 5);
    JPanel1.add(JLabel1, cons);
    inset = new Insets(0,5,0,45);
    setConstraints(1, 0, 1, 1, 0.1, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, inset, 4, 5);
    JPanel1.add(trapOIDTextField, cons);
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
  
  public SNMPV2Panel() {
    init();
  }
  
  public SNMPV2Panel(Applet applet) {
    this.applet = applet;
    init();
  }
  
  /**
   * Overwrites every field of cons before each add, so no setting from the previous component
   * carries over.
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

  public void clearFields()
  {
    trapOIDTextField.setText("");
  }

  public void setProperties(Properties props)
  {
  }

  public String[] getVersion2Properties()
  {
    // A one-element array keeps the same array shape as getVersion1Properties in the other panel.
    String[] versionProperties = new String[1];
    versionProperties[0] = trapOIDTextField.getText();
    return versionProperties;
  }

  public void setVersion2Properties(String[] versionPropertiesArg)
  {
    // The array must have at least one element; only index 0 is read, and any extra elements are
    // ignored.
    if(versionPropertiesArg != null)
    {
      trapOIDTextField.setText(versionPropertiesArg[0]);
    }
  }

  public boolean isValidationSuccess(){
    // Blank or whitespace-only input, for example "   ", fails and shows message 6.
    String s = trapOIDTextField.getText();
    if (s == null){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage6"), true);
      return false;
    }else if (s.trim().equals("")){
      StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage6"), true);
      return false;
    }
    return true;
  }

}
