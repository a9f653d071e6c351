/*
 * Modal dialog that asks the user to pick one of three discovery types (shallow, deep or enhanced)
 * and reports the choice and whether OK was pressed. The first setVisible(true) builds the
 * components once through init, which creates them, lays them out, sets their text, icons and
 * listeners, then wires the shallow and deep buttons to a shared listener. Each selection stores
 * an option code in optionType and swaps the description panel's text. OK, Cancel and closing the
 * window set isOkAction before disposing. Because init marks the dialog modal before it is shown,
 * the caller's setVisible(true) returns only after the dialog closes, when isOkAction and
 * getSelectedOptionStatus can be read.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.utils.browser.BrowserControl;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.filters.FilterFrameInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.border.SoftBevelBorder;

/*
 * This is the Dialog which consists of three filter option radio buttons.
 *
 */

public class DiscoveryFilterDialog extends JDialog implements ActionListener, ParameterChangeListener
{
    /**
     * Guards init so the components are built only on the first call to setVisible(true).
     */
    private boolean initialized = false;
    private Applet applet = null;
    /**
     * Toggled only by start and stop.
     */
    private boolean running = false;
    JPanel Top = null;
    JPanel JPanel1 = null;
    JPanel projTypePanel = null;
    JRadioButton shallow_Radio = null;
    JRadioButton deep_Radio = null;
    JRadioButton enhanced_Radio = null;

    DescriptionPanel DescriptionPanel1 = null;
    JPanel JPanel3 = null;
    JButton helpButton = null;
    JButton okButton = null;
    JButton cancelButton = null;
    ButtonGroup discovery_group = null;
    /**
     * Parameter source for lookups and the description panel; created in initVariables unless one
     * was supplied earlier through setParameterObject.
     */
    private ParameterObject po = null;
    /**
     * Shared constraints object that setConstraints rewrites before every add; reuse is possible
     * because GridBagLayout copies the constraints when a component is added.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    /**
     * True only after OK is pressed; Cancel and closing the window both leave it false.
     */
    boolean isOkAction = false;
    private FilterFrameInterface filterFrameInterface = null;

    /**
     * Codes returned by getSelectedOptionStatus.
     */
    public final int SHALLOW_DISCOVERY =0;
    public final int DEEP_DISCOVERY =1;
    public final int ENHANCED_DISCOVERY =2;

    /**
     * Starts as shallow, matching the radio button that ends up selected when the group is built.
     */
    private int optionType =SHALLOW_DISCOVERY;
    
  public void stop()
  {
      if (!running) return;
      running = false;
  }

  public void start()
  {
      if (running) return;
      running = true;
  }

  /**
   * The build steps run only once; later calls return immediately.
   */
  public void init() {
      if (initialized) return;
      // The content pane is still empty here, so the size is the empty dialog's preferred size
      // plus fixed offsets of 505 by 352 pixels.
      setSize (getPreferredSize().width+505,getPreferredSize().height+352);
      setTitle("Select Discovery Type");
      Container container = getContentPane();
      container.setLayout(new BorderLayout());
      try {
          // Order matters: initVariables creates every component the later steps use, and setUpGUI
          // must come before setUpProperties, because okButton.getRootPane() only finds the
          // dialog's root pane once the button is inside it.
          initVariables();
          setUpGUI(container);
          setUpProperties();
          setUpConnections();
      }
      catch (Exception ex)
      {
          // A failure is printed but not rethrown, so the dialog may still be shown partly built.
          showStatus("Error in init method", ex);
      }
      // Set even when a step failed, so a failed build is not retried on the next show.
      initialized = true;
      // Replaces the literal title with the localized one.
      this.setTitle(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.screenTitle"));
  }

    /**
     * Lookup order: a non-null value from the parameter object wins; otherwise the applet's
     * parameter is used, or Utility's when there is no applet.
     */
    public String getParameter(String name) {
        if (po!=null && po.getParameter(name)!=null)
                return (String) (po.getParameter(name));
        String temp = null;
        if (applet !=null) temp = applet.getParameter(name);
        else temp = (String) Utility.getParameter(name);

        return temp;
    }

    // This method sets the properties of each of the components
    public void setUpProperties()
    {
      // Set up the border for the bean .
      try  {
            JPanel1.setBorder(new SoftBevelBorder(javax.swing.border.BevelBorder.RAISED    ));
      }
      catch (Exception ex)
      {
            showStatus("Exception while setting properties for bean " + JPanel1,ex);
      }
      try  {
          projTypePanel.setPreferredSize(new Dimension(374, 75));
          projTypePanel.setName("<html> <a href = 'xyz' > How to choose the correct discovery filter </a> </html>");
      }
      catch (Exception ex)
      {
          showStatus("Exception while setting properties for bean " + projTypePanel,ex);
      }
     // Set up the border for the bean .
      projTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BuilderUtils.getString("Discovery.DiscoveryTypeDialog.borderTitle")));
      // Put in the text for the shallow_Radio button
      try {
          shallow_Radio.setFont(new java.awt.Font ("SansSerif",java.awt.Font.PLAIN,12));
          shallow_Radio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT );
          shallow_Radio.setVerticalAlignment(javax.swing.SwingConstants.CENTER );
          shallow_Radio.setText("Shallow");
          shallow_Radio.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
          shallow_Radio.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM );
          // Shallow starts selected; enhanced is also marked selected below, but the grouping step
          // resolves this in favour of shallow.
          shallow_Radio.setSelected(true);
          shallow_Radio.setBorderPainted(false);
          shallow_Radio.setIcon(Utility.findImage("classes/com/adventnet/studio/services/filters/discovery/images/simple_disc.png", applet, true));
          shallow_Radio.setSelectedIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/simple_disc_sel.png", applet, true)); 
      }
      catch (Exception ex)
      {
          showStatus("Exception while setting properties for bean " + shallow_Radio,ex);
      }

      // Localized text replaces the literal text set in the try block; the mnemonic lets the
      // keyboard select the button.
      shallow_Radio.setText(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.text1",'S'));
      shallow_Radio.setFocusPainted(false);
      shallow_Radio.setMnemonic('S');

      try  {
          deep_Radio.setFont(new java.awt.Font ("SansSerif",java.awt.Font.PLAIN,12));
          deep_Radio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT );
          deep_Radio.setText("Deep");
          deep_Radio.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
          deep_Radio.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
          deep_Radio.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
          deep_Radio.setSelected(false);
          deep_Radio.setSelectedIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/deep_disc_sel.png", applet, true)); 
          deep_Radio.setIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/deep_disc.png", applet, true)); 
      }
      catch (Exception ex)
      {
         showStatus("Exception while setting properties for bean " + deep_Radio,ex);
      }

      deep_Radio.setText(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.text2",'D'));
      deep_Radio.setFocusPainted(false);
      deep_Radio.setMnemonic('D');

     // Put in the text for the enhanced_Radio_button
      try
      {
          enhanced_Radio.setFont(new java.awt.Font("sansserif",java.awt.Font.PLAIN,12));
          enhanced_Radio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
          enhanced_Radio.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
          enhanced_Radio.setLabel("Enhanced");
          enhanced_Radio.setSelected(true);
          enhanced_Radio.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
          enhanced_Radio.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
          enhanced_Radio.setIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/custom_desc.png", applet, true)); 
          enhanced_Radio.setSelectedIcon(Utility.findImage("com/adventnet/studio/services/filters/discovery/images/custom_desc_sel.png", applet, true));  
      }
      catch (Exception ex)
      {
          showStatus("Exception while setting properties for bean " + enhanced_Radio,ex);
      }
      enhanced_Radio.setText(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.text3",'C'));
      enhanced_Radio.setFocusPainted(false);
      enhanced_Radio.setMnemonic('C');
      // Enhanced is handled by the dialog's own actionPerformed, not by the listener shared by
      // shallow and deep.
      enhanced_Radio.addActionListener(this);
      
      
      try {
          DescriptionPanel1.setPreferredSize(new Dimension(554, 35));
      }
      catch (Exception ex)
      {
         showStatus("Exception while setting properties for bean " + DescriptionPanel1,ex);
      }

      // Initial description matches the default shallow choice.
      DescriptionPanel1.setText(BuilderUtils.getString("Discovery.DiscoveryDialog.ShallowDescription"));

      try {
          helpButton.setLabel("Help");
          helpButton.setPreferredSize(new Dimension(80, 27));
      }
      catch (Exception ex)
      {
         showStatus("Exception while setting properties for bean " + helpButton,ex);
      }
        helpButton.setText(BuilderUtils.getString("FilterScreen.helpButton"));
        helpButton.addActionListener(this);

      try {
          okButton.setText("OK");
          okButton.setPreferredSize(new Dimension(80, 27));
      }
      catch (Exception ex)
      {
          showStatus("Exception while setting properties for bean " + okButton,ex);
      }
        okButton.setText(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.okBtn"));
        okButton.addActionListener(this);
        //Set the okButton as default button
        JRootPane rp = okButton.getRootPane();
        // Makes Enter trigger OK; this needs the button already placed in the dialog, otherwise
        // getRootPane would return null.
        rp.setDefaultButton(okButton);
        
      try {
          cancelButton.setText("Cancel");
          cancelButton.setPreferredSize(new Dimension(80, 27));
      }
      catch (Exception ex)
      {
         showStatus("Exception while setting properties for bean " + cancelButton,ex);
      }

      cancelButton.setText(BuilderUtils.getString("Discovery.DiscoveryTypeDialog.cancelBtn"));
      cancelButton.addActionListener(this);

       //Group the discovery type radio buttons
       discovery_group.add(shallow_Radio);
       discovery_group.add(deep_Radio);

       // After content is set, the preferred sizes grow by fixed offsets, for example 27 pixels
       // wider for the button panel and 194 by 99 for the main panel.
       JPanel3.setPreferredSize(new Dimension(JPanel3.getPreferredSize().width + 27,
                      JPanel3.getPreferredSize().height + 0));
       JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 194,
                      JPanel1.getPreferredSize().height + 99));

       // Set before super.setVisible runs, so showing the dialog blocks the caller until it is
       // disposed.
       this.setModal(true);
       // Enhanced joins the group last: shallow is already the group's selection, so
       // ButtonGroup.add clears the selected flag set on enhanced earlier, leaving shallow alone
       // in step with optionType and the description.
       discovery_group.add(enhanced_Radio);
     }

    //This method initializes the various components
    public void initVariables(){
        // A parameter object supplied before init is kept; all components are created anew.
        if (po == null) po = new ParameterObject();
        Top = new JPanel();
        JPanel1 = new JPanel();
        projTypePanel = new JPanel();
        shallow_Radio = new JRadioButton();
        deep_Radio= new JRadioButton();
        enhanced_Radio = new JRadioButton();
        DescriptionPanel1 = new DescriptionPanel(applet);
        JPanel3 = new JPanel();
        helpButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        discovery_group = new ButtonGroup ();
        // Must follow the creation of DescriptionPanel1, since it hands the parameter object to
        // that panel.
        initializeParameters();
    }

  //Lays out the components using GridBagLayout.
  public void setUpGUI(Container parent_component){
    // Top holds the main panel in its centre and the button panel at the south; the main panel
    // stacks the radio panel over the description.
    parent_component.add(Top, "Center");
    Top.setLayout(new BorderLayout(5, 5));
    Top.add(JPanel1, "Center");
    JPanel1.setLayout(new GridBagLayout());
    inset = new Insets(0, 2, 2, 2);
    // The radio panel spans rows 0 and 1, so the description below it is placed at row 2.
    setConstraints(0, 0, 1, 2, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH , inset, 0, 0);
    JPanel1.add(projTypePanel, cons);
    projTypePanel.setLayout(new GridBagLayout());

    inset = new Insets(0, 10, 0, 10);
    setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    projTypePanel.add(shallow_Radio, cons);

    inset = new Insets(0, 10, 0, 10);
    setConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    projTypePanel.add(deep_Radio, cons);

    inset = new Insets(0, 10, 0, 10);
    setConstraints(2, 0, 1, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    projTypePanel.add(enhanced_Radio, cons);


    inset = new Insets(0, 2, 2, 2);
    setConstraints(0, 2, 1, 1, 0.1, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH , inset, 0, 0);
    JPanel1.add(DescriptionPanel1, cons);
    Top.add(JPanel3, "South");
    JPanel3.setLayout(new GridBagLayout());

    inset = new Insets(10, 10, 10, 0);
    // Columns, not add order, set the button order: OK at 0, Help at 1 and Cancel at 2, left to
    // right.
    setConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    JPanel3.add(helpButton, cons);


    inset = new Insets(10, 10, 10, 0);
    setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    JPanel3.add(okButton, cons);

    inset = new Insets(10, 10, 10, 10);
    setConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE , inset, 0, 0);
    JPanel3.add(cancelButton, cons);
  }

    /**
     * Shared by shallow and deep: it checks shallow first, then deep, and does nothing if neither
     * is selected, which leaves enhanced to actionPerformed.
     */
    class shallow_Radio_shallow_Radio_conn implements ActionListener, Serializable
    {
        public void actionPerformed(ActionEvent event) {
            if (shallow_Radio.isSelected()) {
             optionType = SHALLOW_DISCOVERY;
             DescriptionPanel1.setText(BuilderUtils.getString("Discovery.DiscoveryDialog.ShallowDescription"));
            }
            else if (deep_Radio.isSelected())
            {
             optionType = DEEP_DISCOVERY;
             DescriptionPanel1.setText(BuilderUtils.getString("Discovery.DiscoveryDialog.DeepDescription"));
            }
        }
    }


  public void setUpConnections(){
      // One instance serves both buttons.
      shallow_Radio_shallow_Radio_conn shallow_Radio_shallow_Radio_conn1 =  new shallow_Radio_shallow_Radio_conn();
      shallow_Radio.addActionListener(shallow_Radio_shallow_Radio_conn1);
      deep_Radio.addActionListener(shallow_Radio_shallow_Radio_conn1);

   }

    /**
     * Reports errors only on standard output.
     */
    public void showStatus(String message){
        System.out.println("Internal Error :"+message);
    }

    public void showStatus(String message,Exception ex){
        System.out.println("Internal Error :"+message);
        ex.printStackTrace();
    }

  /**
   * Owned by the given frame; no pack here. Closing the window counts as Cancel.
   */
  public DiscoveryFilterDialog(JFrame frame) {
    super(frame);
    addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent we) { isOkAction =false; dispose();}
      });

    }
  public DiscoveryFilterDialog() {
    // pack runs before init, on a still-empty dialog.
    pack();
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) { isOkAction =false; dispose(); }
    });
  }

  /**
   * The applet is used for parameter lookup, image loading and the description panel.
   */
  public DiscoveryFilterDialog(Applet applet) {
    this.applet=applet;
    pack();
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent we) { isOkAction =false;  dispose(); }
        });
    }

    public void setProperties(java.util.Properties inputProperties)
    {
      // Ignored while no parameter object exists, i.e. before init unless setParameterObject was
      // called.
      if(po !=null) po.setParameters(inputProperties);
    }

    public void setParameterObject(ParameterObject po) {
        // Listener registration and handing to the description panel happen inside init, so an
        // object set after the first show is not wired to either.
        this.po = po;
    }

    private void initializeParameters() {
        if(po != null) {
            po.addParameterChangeListener(this);
            DescriptionPanel1.setParameterObject(po);
        }
    }

    public void destroy() {
        // Undoes the registration made in initializeParameters.
        if(po != null) po.removeParameterChangeListener(this);
    }

    /**
     * Parameter changes have no effect on the dialog.
     */
    public void parameterChanged(ParameterObject po) {
    }

     /*
  This method is used to set the constraints for the given component
  which gets added to the layout.
  */
  public void setConstraints(int xVal,int yVal,int xCount,int yCount,double xWeight,double yWeight,int anchorVal,int fillVal,Insets insetVal,int ipadX,int ipadY){
     // Every field of the shared constraints is overwritten, so nothing carries over from the
     // previous add.
     cons.gridx = xVal;
     cons.gridy = yVal;
     cons.gridwidth = xCount;
     cons.gridheight = yCount;
     cons.weightx = xWeight;
     cons.weighty = yWeight;
     cons.anchor = anchorVal;
     cons.fill = fillVal;
     cons.insets = insetVal;
     cons.ipadx = ipadX;
     cons.ipady = ipadY;
 }

/**
 * Dispatches on the event source: OK and Cancel record the outcome and close, enhanced updates the
 * choice, and Help opens the help page.
 */
public void actionPerformed(ActionEvent e) {
    Object es = e.getSource();
    if (es.equals(okButton)) {
        isOkAction =true;
        // Disposing ends the modal show, returning control to the caller.
        dispose();
    }
    else if (es.equals(cancelButton)) {
        isOkAction=false;
        dispose();
    }
    else if (es.equals(enhanced_Radio))
    {
        optionType = ENHANCED_DISCOVERY;
        DescriptionPanel1.setText(BuilderUtils.getString("Discovery.DiscoveryDialog.CustomDescription"));
    }
    else if (es.equals(helpButton))
    {
         // The help file is resolved by key and opened in the browser.
         String filename = BuilderVariables.getHelpFile("discoveryselectionhelp");
          new BrowserControl();
          BrowserControl.displayURL(filename);
    }
}

  public boolean isOkAction() {
    return isOkAction;
  }

  /**
   * Returns one of the three option codes; meaningful once the dialog has closed.
   */
  public int getSelectedOptionStatus() {
    return optionType;
  }

    /**
     * The first show builds the dialog through init before it becomes visible; hiding only clears
     * the running flag.
     */
    public void setVisible(boolean v) {
	if(v) {
		init();
		start();
	}
	else {
		stop();
	}
	super.setVisible(v);
  }

    /**
     * Mouse listener that opens the same help page as the Help button.
     */
    static class HyperLinkLabel1_projTypePanel_conn extends MouseAdapter implements Serializable
    {
        private final DiscoveryFilterDialog dialog;

        HyperLinkLabel1_projTypePanel_conn(DiscoveryFilterDialog dialog)
        {
            this.dialog = dialog;
        }
        public void mouseClicked(MouseEvent e)
        {
            String filename = BuilderVariables.getHelpFile("discoveryselectionhelp");
            new BrowserControl();
            BrowserControl.displayURL(filename);
        }
    }

    public void turnOffDeepDiscoveryFilter()
    {
        // Needs init to have run, since deep_Radio is null before then; hiding the button does not
        // change the current selection or optionType.
        deep_Radio.setVisible(false);
    }

}
