/*
 * Frame that lets the logged-in user change their password and set a password expiry duration.
 * Widgets are built lazily: the first setVisible(true) calls init, which creates the components,
 * lays them out, styles them and wires the OK and Cancel listeners, in that order, since each step
 * uses what the one before made. OK runs okButtonActionPerformed, which checks the three password
 * fields and the expiry field and, if all pass, sends a Properties bundle to
 * NmsClientUtil.changePassword and reports the outcome. Password fields use LimitDocument to
 * refuse typing past eight characters.
 */
package com.adventnet.nms.config;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PasswordField;
import com.adventnet.security.AuthUtil;
import com.adventnet.utils.NumericTextField;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Used to change the password of user *
 */
public class PasswordConfigurator extends JFrame implements NmsFrame {





  /**
   * Sets the applet this frame belongs to.
   */
  public void init(JApplet Applet) {
    // Only stores the applet; it does not build the UI, which the no-argument init does.
    this.applet = Applet;
  }
  /**
    * Sets the constraints used for addition of components to the Container
	*/
  public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight,
                      double weightx, double weighty,
                      int anchor, int fill, Insets inset , int ipadx , int ipady) {
    // Mutates the one shared cons object; reusing it for every add works because GridBagLayout
    // keeps its own copy of the constraints for each component.
    cons.gridx = gridx;
    cons.gridy = gridy;
    cons.gridwidth = gridwidth;
    cons.gridheight = gridheight;
    cons.weightx = weightx;
    cons.weighty = weighty;
    cons.anchor = anchor;
    cons.fill = fill;
    cons.insets = inset;
    cons.ipadx = ipadx;
    cons.ipady = ipady;
  } // end of setConstraints
  /**
   * Shows a status line
   */
  public void showStatus(String s) {
    // Reports to standard output, not to a status bar.
    System.out.println("Internal Error :" + s);
  }

  public void showStatus(String s, Exception e) {
    System.out.println("Internal Error :" + s);
    e.printStackTrace();
  }
  //Setting the conditions for Password configurator
  public PasswordConfigurator() {
    // pack() runs before any child component exists; the frame's working size is set later in
    // init.
    pack();
    setTitle(NmsClientUtil.GetString("PasswordConfigurator"));
    setIconImage(com.adventnet.nms.util.NmsClientUtil.getFrameIcon());
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
  }

  /**
   * Unlike the no-argument constructor, this one sets no frame icon.
   */
  public PasswordConfigurator(Applet App) {
    applet = App;
    pack();

    setTitle(NmsClientUtil.GetString("PasswordConfigurator"));
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


  }
  /**
   * For setting a new password. It validates the input and then sends the new password to the server
   */
  private void okButtonActionPerformed() {
    // Reads the current, new and confirm passwords as char arrays and turns them into Strings for
    // comparison and for sending.
    char charArray[]=JPasswordField3.getPassword();
    String curpasswd=new String(charArray);
    char pwd[] = JPasswordField1.getPassword();
    String password = new String(pwd);
    char pwd1[] = JPasswordField2.getPassword();
    String confirmpwd = new String(pwd1);
    // Expiry duration text from the numeric field, which may be empty.
    String curpwd = ((JTextComponent)NumericTextField1).getText();
        // Checks run in this order. The first failure shows an error dialog and returns, leaving
        // the frame open for correction.
        if(curpasswd.equals("")) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.admin.modifyuserprofile.validation.currentpassword.empty"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Fails only when both new fields are empty. If just one is empty, the equality test below
        // reports it: new "abc" with confirm "" passes here and stops there.
        if(password.equals("") && confirmpwd.equals("")){
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.admin.modifyuserprofile.validation.newpassword.empty"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both the local isValid and AuthUtil.isValid must accept the string.
        if(!isValid(curpasswd) || !AuthUtil.isValid(curpasswd)){
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Illegal character in current password \nEnglish character and Numeric only allowed"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(!isValid(password) || !AuthUtil.isValid(password)){
          JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Illegal character in password \nEnglish character and Numeric only allowed"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
          return;
        }
        // LimitDocument checks only the insertion offset, so pasting "abcdefghij" at offset 0
        // still puts all ten characters in the field. These length checks catch such input; a
        // nine-character password is rejected.
        if (curpasswd.length() > 8) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.login.password.maxlength.message"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (password.length() > 8) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.login.password.maxlength.message"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(!password.equals(confirmpwd)){
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.login.passwordexpiry.passwordvalidate.message"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        // With an empty expiry the user is asked to confirm. Only an explicit No aborts; Yes, or
        // closing the dialog, carries on.
        if((curpwd == null || curpwd.equals("")) && (JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("javaui.common.changepassword.emptypasswordage"),NmsClientUtil.GetString("javaui.common.changepassword.emptypasswordage.title"),JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)){
            return;
        }
        Properties props = new Properties();
        boolean result;

        // The server receives the user name, the current and new passwords and the expiry text
        // under these keys.
        props.setProperty("userName",NmsClientUtil.getUserName());
        props.setProperty("curpassword",curpasswd);
        props.setProperty("password",password);
        props.setProperty("age",curpwd);

        // Whether the change succeeds or fails, the frame is hidden and disposed after the
        // message.
        result =  NmsClientUtil.changePassword(props);
        if(result){
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.admin.changepassword.succes"),NmsClientUtil.GetString("javaui.common.changepassword.title"),
                                              JOptionPane.INFORMATION_MESSAGE);
        }
        else{
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("webclient.admin.changepassword.failure"),NmsClientUtil.GetString("javaui.common.changepassword.errortitle"),
                                              JOptionPane.ERROR_MESSAGE);
        }
        // Goes through the overriding setVisible, which calls stop before hiding.
        setVisible(false);
        dispose();
  }
    /**
     * Method used to determine whether all chars of a string are printable ASCII characters other than space.
     * @param str The string to be checked
     * @return boolean
     */
    public boolean isValid(String str){
        // Accepts only characters 33 to 126, so space (32), control characters, DEL and any
        // non-ASCII letter fail. An empty string passes because the loop never runs, which is why
        // okButtonActionPerformed tests emptiness separately.
        int len = str.length();
        char ch;

        for(int i=0; i<len ; i++){
            ch=str.charAt(i);
            if(!((ch > 32)&&(ch < 127))){
                return false;
            }
       }
       return true;
    }

  /**
   * Closes without contacting the server.
   */
  private void cancelButtonActionPerformed() {
    setVisible(false);

    dispose();
  }


  public void setUpProperties() {
    // Each component is styled in its own try, so one failure does not stop the rest; failures are
    // only logged through showStatus.
    try {
      JPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JPanel1,
                 _setPropertieshJComerr);
    }
    try {
      JLabel2.setText(NmsClientUtil.GetString("Password Configurator"));
      JLabel2.setFont(NmsClientUtil.getFont());
      JLabel2.setForeground(new Color(0xff003333));
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JLabel2,
                 _setPropertieshJComerr);
    }
    try {
      JPanel2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JPanel2,
                 _setPropertieshJComerr);
    }
    try {
      // Swaps in a document capped at 8, matching the eight-character maximum checked on OK.
      JPasswordField1.setDocument(new LimitDocument(this, 8));

      JLabel1.setText(NmsClientUtil.GetString("New Password"));
      JLabel1.setForeground(new Color(0xff003333));
      JLabel1.setFont(NmsClientUtil.getFont());
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JLabel1,
                 _setPropertieshJComerr);
    }
    try {
      JPasswordField2.setDocument(new LimitDocument(this, 8));

      JLabel3.setText(NmsClientUtil.GetString("Confirm Password"));
      JLabel3.setForeground(new Color(0xff003333));
      JLabel3.setFont(NmsClientUtil.getFont());
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JLabel3,
                 _setPropertieshJComerr);
    }
    try {
      JLabel4.setText(NmsClientUtil.GetString("Password Expiry duration"));
      JLabel4.setFont(NmsClientUtil.getFont());
      JLabel4.setForeground(new Color(0xff003333));
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JLabel4,
                 _setPropertieshJComerr);
    }
    try {
      JButton1.setText(NmsClientUtil.GetString("OK"));
      JButton1.setFont(NmsClientUtil.getFont());
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JButton1,
                 _setPropertieshJComerr);
    }
    try {
      JButton2.setText(NmsClientUtil.GetString("Cancel"));
      JButton2.setFont(NmsClientUtil.getFont());
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JButton2,
                 _setPropertieshJComerr);
    }

  // Widens OK by 22 pixels. This sits outside the try blocks, so an exception here propagates to
  // init's catch.
  JButton1.setPreferredSize(new Dimension(  JButton1.getPreferredSize().width + 22 ,   JButton1.getPreferredSize().height + 0));

    try {
      JPasswordField3.setDocument(new LimitDocument(this, 8));
      JLabel5.setText(NmsClientUtil.GetString("webclient.admin.modifyuserprofile.currentpassword"));
      JLabel5.setForeground(new Color(0xff003333));
      JLabel5.setFont(NmsClientUtil.getFont());
    }
    catch (Exception _setPropertieshJComerr) {
      showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ")+JLabel1,
                 _setPropertieshJComerr);
    }

  }
  /**
   * Initializes the Panel, Label, Button and text field variables.
   */
  public void initVariables() {
    // Must run before setUpGUI and setUpProperties, which dereference every one of these fields.
    Top = new JPanel();
    JPanel1 = new JPanel();
    JLabel2 = new JLabel();
    JPanel2 = new JPanel();
    JLabel1 = new JLabel();
    JLabel3 = new JLabel();
    JLabel4 = new JLabel();
    NumericTextField1 = new NumericTextField(19);
    JPanel3 = new JPanel();
    JButton1 = new JButton();
    JButton2 = new JButton();
    JPasswordField1 = new PasswordField();
    JPasswordField2 = new PasswordField();
    JPasswordField3 = new PasswordField();
    JLabel5 = new JLabel();
  }

  /**
   * Sets the properties for the displaying the container in the frame
   ***/
  public void setUpGUI(Container ContentPane) {
    // Top is a vertical stack of three rows: the title panel at gridy 0, the form panel at gridy 1
    // and the button panel at gridy 2.
    ContentPane.add(Top, BorderLayout.CENTER);
    Top.setLayout(new GridBagLayout());
    inset = new Insets( 5 , 5,5,5);
    setConstraints(0,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
    Top.add(JPanel1,cons);
    JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    JPanel1.add(JLabel2);
    inset = new Insets( 5 , 5,5,5);
    // Only the form panel gets vertical weight and BOTH fill, so extra height goes to it.
    setConstraints(0,1,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
    Top.add(JPanel2,cons);
    JPanel2.setLayout(new GridBagLayout());
    inset = new Insets( 5 , 5,5,5);
    // The form is a two-column grid. Labels in column 0 have no weight or fill, and fields in
    // column 1 fill horizontally with weightx 0.1. Rows hold the current password, new password,
    // confirm password and expiry.
    setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
    JPanel2.add(JLabel5,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(1,0,1,1,0.1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,inset,0,0);
    JPanel2.add(JPasswordField3,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
    JPanel2.add(JLabel1,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(1,1,1,1,0.1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,inset,0,0);
    JPanel2.add(JPasswordField1,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
    JPanel2.add(JLabel3,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(1,2,1,1,0.1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,inset,0,0);
    JPanel2.add(JPasswordField2,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
    JPanel2.add(JLabel4,cons);
    inset = new Insets( 5 , 5,5,5);
    setConstraints(1,3,1,1,0.1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,inset,0,0);
    JPanel2.add(NumericTextField1,cons);

    inset = new Insets( 5 , 5,5,5);
    // Button row goes in Top's third row, with the buttons right-aligned.
    setConstraints(0,2,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
    Top.add(JPanel3,cons);
    JPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    JPanel3.add(JButton1);
    JPanel3.add(JButton2);
  }
  public void setUpConnections() {
    // Cancel is wired to JButton2 and OK to JButton1.
    JButton2_JButton2_conn1 lJButton2_JButton2_conn1;
    lJButton2_JButton2_conn1 = new JButton2_JButton2_conn1();
    JButton2.addActionListener(lJButton2_JButton2_conn1);
    JButton1_JButton1_conn1 lJButton1_JButton1_conn1;
    lJButton1_JButton1_conn1 = new JButton1_JButton1_conn1();
    JButton1.addActionListener(lJButton1_JButton1_conn1);
  }
  /**
   * @see com.adventnet.nms.startclient.NmsFrame setVisible(boolean)
   */
  public void setVisible(boolean show) {
    // Showing runs init (a no-op after the first build), start, and centering. Hiding runs stop.
    // The superclass call comes last in both cases.
    if(show){
      init();
      start();
      NmsClientUtil.centerWindow(this);
    } else {
      stop();
    }
    super.setVisible(show);
  }

  public void init() {
    // The guard keeps the components from being created and added twice.
    if (initialized) {
      return;
    }
 // Size is the preferred size plus fixed extra width and height, taken before any content is
 // added.
 setSize(  getPreferredSize().width + 427 ,getPreferredSize().height + 261);
    Container ContentPane = getContentPane();
    ContentPane.setLayout(new BorderLayout());
    try {
      initVariables();
      setUpGUI(ContentPane);
      setUpProperties();
      setUpConnections();
    }
    catch (Exception _inithJComerr) {
      showStatus(NmsClientUtil.GetString("Error in init method"),_inithJComerr);
    }
    // Set even if a step threw, so a partly built frame is not rebuilt on a later show.
    initialized = true;
  }
  /**
   * Empty hooks called by setVisible.
   */
  public void start() {
  }
  public void stop() {
  }

  /**
   * Referencing the variables
   */
  JPanel Top = null;
  JPanel JPanel1 = null;
  JLabel JLabel2 = null;
  JPanel JPanel2 = null;
  JLabel JLabel1 = null;
  JPasswordField JPasswordField1 = null;
  JLabel JLabel3 = null;
  JPasswordField JPasswordField2 = null;
  JLabel JLabel4 = null;
  NumericTextField NumericTextField1 = null;
  JPanel JPanel3 = null;
  JButton JButton1 = null;
  JButton JButton2 = null;

  JPasswordField JPasswordField3 = null ;
  JLabel JLabel5 = null;

  private Applet applet = null;
  private boolean initialized = false;
  GridBagConstraints cons = new GridBagConstraints();
  /**
   * Reassigned before each setConstraints call and stored into cons.insets.
   */
  Insets inset;
  //Inner Classes

  class JButton2_JButton2_conn1 implements ActionListener,
                                           Serializable {
    /**
     * Routes the Cancel click to cancelButtonActionPerformed.
     */
    public void actionPerformed(ActionEvent e) {
      cancelButtonActionPerformed();
    }

  }
  class JButton1_JButton1_conn1 implements ActionListener,
                                           Serializable {
    /**
     * Routes the OK click to validation and submission.
     */
    public void actionPerformed(ActionEvent e) {
      okButtonActionPerformed();
    }

  }
  /**
   * An inner Class which limits the size of the password field
   */
  public static class LimitDocument extends PlainDocument {

    /**
     * LimitDocument class constructor.
     *
     * @param passconfigurator the <code>PasswordConfigurator</code> object.
     * @param i the max number of characters allowed inside the <code>PasswordConfigurator</code>
     * object.
     */
    public LimitDocument(PasswordConfigurator passconfigurator, int i) {
      owner = passconfigurator;
      setLimit(i);
    }
    /**
     * Method which allows the maximum number of characters.
     *
     * @return Returns the limit <code>int</code> of the characters.
     */
    public final int getLimit() {
      return limit;
    }

    /**
     * Inserts the string only when the insert offset is below the limit.
     *
     * @param i the offset at which to insert.
     * @param s the string to insert into the <code>Document</code> object.
     * @param attributeset the attribute set assigned to the text/characters inserted
     * into the <code>Document</code> text object.
     */
    public void insertString(int i, String s, AttributeSet attributeset) {
      // Accepts an insert only when its offset is below the limit. With limit 8, typing a ninth
      // character at offset 8 is dropped, but a whole string inserted at a lower offset goes in
      // entirely. Insert exceptions are swallowed.
      if(i < limit) {
        try {
          super.insertString(i, s, attributeset);
        } catch (Exception err) {
        }
      }
    }

    /**
     * Method which sets the maximum number of characters allowed inside the password component.
     * @param limit the limit, in terms of total number of characters.
     */
    public final void setLimit(int limit) {
      // Affects only later inserts; text already in the document is not trimmed.
      this.limit = limit;
    }

    private int limit;
    private final PasswordConfigurator owner;
  } //LimitDocument
}
