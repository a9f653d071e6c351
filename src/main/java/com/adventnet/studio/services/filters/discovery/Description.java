package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Description extends JPanel implements ParameterChangeListener {
  private boolean initialized = false;
  private Applet applet = null;
  private boolean running = false;
  //All GUI Variables which are defined as fields here
        JPanel Top = null;
        JLabel JLabel1 = null;
  private ParameterObject po = null;
  //Non-GUI Variables
        String htmlText = "";
  public void setHtmlText(String htmlValue) {
     this.htmlText = htmlValue;
     // The text is placed inside HTML without escaping, so markup in htmlValue is rendered;
     // calling this before init has built JLabel1 throws NullPointerException.
     JLabel1.setText("<html><font face=dialog color=#000000 size=-1>" + this.htmlText + "</font></html>");
  }
  public String getHtmlText() {
      return this.htmlText;
  }
/**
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
  // The preferred size is fixed before the layout and children exist, so it stays about 530 x 47
  // and does not follow the label contents.
  setPreferredSize(new Dimension(this.getPreferredSize().width+530,this.getPreferredSize().height+47));
  setSize(this.getPreferredSize());

    Container contentPane = this;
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
    // Set even if a step failed, so init never retries; the constructors call it at once, so the
    // panel is built during construction.
    initialized = true;
  }
  /**
   * This method returns the Value Corresponding to the Parameter Name specified.
   * @param parameter The Name of the Parameter whose value is to be got.
   */
  public String getParameter (String parameter) {
    // A value in the parameter object takes priority over the applet or utility lookup and is cast
    // to String.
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
    // The icon is found relative to the applet when one was given; with the no-argument
    // constructor applet is null here.
    JLabel1.setIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/description2.png",applet,true));

  }
/**
 * This method is called for initializing all Instance Variables.
 */
  public void initVariables() {
        if(po==null){
                po = new ParameterObject();
        }
                Top = new JPanel();
                JLabel1 = new JLabel();
    initializeParameters();
  }
/**
 * This method is called for creating all GUI components and add them to the main Container.
 */
  public void setUpGUI(Container contentPane) {
    contentPane.add(Top,"Center");
        Top.setLayout(new BorderLayout(5,5));
        Top.add(JLabel1,"Center");
  }
  public void setUpConnections() {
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
 * This method is a normal constructor.
 */
  public Description() {
   init();
  }
/**
 * This method is a normal constructor with Applet support.
 */
  public Description(Applet applet) {
    this.applet = applet;
    init();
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
      po = paramobj;
          // Each call registers again without removing this panel from any earlier parameter
          // object, so an earlier object keeps its listener until destroy is called on it.
          initializeParameters();
  }

/**
 * Registers this object as a listener on the parameter object; called during initialisation and when a new parameter object is set.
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
}
