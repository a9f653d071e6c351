package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.StudioUtility;
import com.adventnet.studio.filters.Conditioner;
import com.adventnet.studio.filters.MatchParenthesis;
import com.adventnet.studio.services.filters.FilterUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.SoftBevelBorder;

public class CriteriaFrame extends JDialog implements java.awt.event.ActionListener,ParameterChangeListener {
  private boolean initialized = false;
  private Applet applet = null;
  private boolean running = false;
  //All GUI Variables which are defined as fields here
        JPanel Top = null;
        JPanel criteriaPanel = null;
        JPanel buttonPanel = null;
        JButton okButton = null;
        JButton cancelButton = null;
  private ParameterObject po = null;
  //Non-GUI Variables
  GridBagConstraints cons = new GridBagConstraints();
  Insets inset;
  private Conditioner conditioner = null;
  private Object criteriaValue = null;
  /**
   * Starts true, so a dialog closed without going through cancel() still reports an OK action.
   */
  private boolean isOkAction = true;
/**.
 * Overrides the standard setVisible method.
 */
  public void setVisible(boolean val) {
    if(val) {
      // init runs only on the first showing; later calls return at once because initialized is
      // set, so the components are built once per dialog.
      init();
      start();
    }
    else {
      stop();
    }
    super.setVisible(val);
  }
/**.
 * This method is called to stop the running of this class.
 */
  public void stop () {
    if (!running)
     return;
    running = false;
  }
/**
 * This method is called to start the running of this class.
 */
  public void start () {
    if (running)
     return;
    running = true;
  }
/**
 * This method is called while initializing the GUI.
 */
  public void init() {
    if(initialized)
     return;
  // The preferred size is taken before any component is added, so the dialog size is mostly the
  // fixed 602 x 473 offset.
  setSize(this.getPreferredSize().width+602,this.getPreferredSize().height+473);
    this.setTitle("ScreenTitle");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    try {
      // This method is called for initializing all Instance Variables
      initVariables();
      // This method is called for creating all GUI components and add them to the main Container
      setUpGUI(contentPane);
      // This method is called for initializing all GUI components
      setUpProperties();
      // This method is called for attaching all the Action Listeners, Item Change Listeners and KeyListeners to the appropriate GUI Components
      setUpConnections();
    }catch(Exception e) {
      showStatus("Error in init method", e);
    }
    // Set even when a step above threw, so a partly built dialog is never initialised again.
    initialized = true;
  }
  /**
   * This method returns the Value Corresponding to the Parameter Name specified.
   * @param parameter The Name of the Parameter whose value is to be got.
   */
  public String getParameter (String parameter) {
    // The parameter object wins over the applet or utility lookup; its value is cast, so a
    // non-String value there throws ClassCastException.
    if ((po != null) && (po.getParameter(parameter) != null))
        return (String) po.getParameter(parameter);
    String s_Param1 = null;
    if(applet != null) {
      s_Param1 = applet.getParameter(parameter);
    }
    else {
      s_Param1 = (String)Utility.getParameter(parameter);
    }
    return s_Param1;
  }
/**
 * This method is called for initializing all GUI components.
 */
  public void setUpProperties() {
    try{
      criteriaPanel.setBorder(new SoftBevelBorder(0));
    }catch (Exception e){
      showStatus("Exception while setting properties for bean "+criteriaPanel,e);
    }
    try{
	 	okButton.setText("OK");
                okButton.setMaximumSize(new Dimension (72,26));
                okButton.setMinimumSize(new Dimension (72,26));
                okButton.setPreferredSize(new Dimension(72,26));
    }catch (Exception e){
      showStatus("Exception while setting properties for bean "+okButton,e);
    }
	// This replaces the literal "OK" set inside the try above, so the localised label is the one
	// that shows.
	okButton.setText(BuilderUtils.getString("DeepDiscovery.UserCriteria.okBtn"));
        okButton.addActionListener(this);
        // The root pane exists only once the dialog is built, so this must run after setUpGUI has
        // added the button; run earlier, getRootPane returns null and this line throws.
        JRootPane rp = okButton.getRootPane();
        rp.setDefaultButton(okButton);

    try{
	 	cancelButton.setText("Cancel");
                cancelButton.setMinimumSize(new Dimension(72,26));
                cancelButton.setMaximumSize(new Dimension(80,26));
                cancelButton.setPreferredSize(new Dimension(80,26));
    }catch (Exception e){
      showStatus("Exception while setting properties for bean "+cancelButton,e);
    }
	cancelButton.setText(BuilderUtils.getString("DeepDiscovery.UserCriteria.cancelBtn"));
        cancelButton.addActionListener(this);
         // Adds 4 pixels in each direction so the bevel border does not crowd the conditioner, for
         // example 300x200 becomes 304x204.
         criteriaPanel.setPreferredSize(new Dimension(criteriaPanel.getPreferredSize().width+4,criteriaPanel.getPreferredSize().height+4));
        this.setTitle(BuilderUtils.getString("DeepDiscovery.UserCriteria.screenTitle"));
        // Modal, so setVisible(true) blocks the caller until OK or cancel disposes the dialog;
        // isOkAction and getCriteriaTableModel are meant to be read after that.
        this.setModal(true);
  }
/**
 * This method is called for initializing all Instance Variables.
 */
  public void initVariables() {
	if(po==null){
		po = new ParameterObject();
	}
		Top = new JPanel();
		criteriaPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
    initializeParameters();
    conditioner = new Conditioner();
  }
/**
 * This method is called for creating all GUI components and add them to the main Container.
 */
  public void setUpGUI(Container contentPane) {
    contentPane.add(Top,"Center");
	Top.setLayout(new BorderLayout(0,0));
	Top.add(criteriaPanel,"Center");
	criteriaPanel.setLayout(new BorderLayout(5,5));
	Top.add(buttonPanel,"South");
	buttonPanel.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,5);
		// The OK button gets 9 pixels of extra internal width padding, which Cancel does not.
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,9,0);
	buttonPanel.add(okButton,cons);
		inset = new Insets(5,5,5,5);
		setConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
	buttonPanel.add(cancelButton,cons);
    criteriaPanel.add(conditioner,"Center");
  }
  public void setUpConnections() {
      // Set Connection for Cancel Button
      StudioUtility.setCancelAction(this, new ActionListener()
      {
      public void actionPerformed(ActionEvent ae){
         cancel();
       }
      });
  }
  /**
   * For debug purpose : Status will be shown.
   */
   public void showStatus( String msg) {
   System.out.println("Internal Error :" + msg);
   }
  /**
   * This method will be called during debug to show exceptions.
   */
   public void showStatus( String msg , Exception exp) {
   System.out.println("Internal Error :" + msg);
   exp.printStackTrace();
   }
/**
 * This method is accepts the JFrame ref value as Constructor Argument
 */
   public CriteriaFrame(JFrame frame) {
    super(frame);
    pack();
  }
/**
 * This method is a normal constructor.
 */
  public CriteriaFrame() {
    pack();
  }
/**
 * This method is a normal constructor with Applet support.
 */
  public CriteriaFrame(Applet applet) {
    this.applet = applet;
    pack();
    this.setDefaultCloseOperation(this.DISPOSE_ON_CLOSE);
  }
/**
 * This method takes paramObj as parameter.
 */
  public void setProperties(Properties paramObj) {
	if(po !=null){
		po.setParameters(paramObj);
	}
  }
/**
 * This method takes a ParameterObject as parameter.
 */
  public void setParameterObject(ParameterObject paramobj) {
      // Unlike Description, no listener is registered here; a parameter object set after init
      // never notifies this dialog.
      po = paramobj;
  }

/**
 * Registers this object as a listener on the parameter object.
 */
  private void initializeParameters() {
	if(po != null){
	   po.addParameterChangeListener(this);
	}
  }
/**
 * Unregisters this object from the parameter object.
 */
  public void destroy() {
	if(po != null){
	    po.removeParameterChangeListener(this);
	}
  }
/**
 * This method is called when any of the parameter is changed outside of this class.
 */
  public void parameterChanged(ParameterObject paramobj) {
  }
/**
 * This method is called for every contraints variables both index sensative.
 */
 public void setConstraints(int col, int row, int width, int height, double weightx, double weighty,int anchor,int fill,Insets insets,int padx,int pady) {
    cons.gridx = col;
    cons.gridy = row;
    cons.gridwidth = width;
    cons.gridheight = height;
    cons.weightx = weightx;
    cons.weighty = weighty;
    cons.anchor = anchor;
    cons.fill = fill;
    cons.insets = insets;
    cons.ipadx = padx;
    cons.ipady = pady;
  }
  public Object getCriteriaTableModel(){
    return criteriaValue;
  }
  public boolean isOkAction(){
    return isOkAction;
  }

/**
 * This method handles all events for this applet/application.
 */
  public void actionPerformed(ActionEvent actionEvent) {
	Object object = actionEvent.getSource();
	// Any source other than the OK button, including the default button triggered by Enter, is
	// handled as a cancel, so only an OK click with balanced parentheses stores criteria.
	if (object.equals(okButton)) {
         Vector criteriaVect = conditioner.getCriteriaData();
         String criteriaStr = new FilterUtil().getCriteriaAsString(criteriaVect);
         MatchParenthesis matchParenthesis =new MatchParenthesis();
         // The criteria list is rendered to a string only so that parentheses can be checked; the
         // stored result is still the original vector, not this string.
         boolean isCriteriaValid = matchParenthesis.matchParenthesis(this,criteriaStr);
         // On invalid criteria the dialog stays open and no field changes, so the user can correct
         // the input and press OK again.
         if(!isCriteriaValid){ //Criteria is not valid selection
          String message = matchParenthesis.getMessage();
          JOptionPane.showMessageDialog(this, message,BuilderUtils.getString("DeepDiscovery.UserCriteria.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
         }
        else{ // Criteria is Valid
          criteriaValue = criteriaVect;
          isOkAction    = true;
          this.dispose();
        }

     }else {
      cancel();
     }
  }
  void cancel() {
    // Cleared before dispose so a caller blocked on the modal dialog sees the cancel once it
    // resumes.
    this.isOkAction = false;
    this.dispose();
  }
  public void populateData(Object criteriaArg) {
    // Anything that is not a Vector, including null, is ignored without an error.
    if(criteriaArg instanceof Vector){
      Vector data = (Vector)criteriaArg;
      // An empty vector is ignored, so the conditioner keeps whatever criteria it already shows
      // rather than being cleared.
      if(!data.isEmpty() && data.size()>0){
        conditioner.setCriteriaData(data);
      }
    }
  }
}
