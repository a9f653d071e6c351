/*
 * Builds the Swing panel for one step of a discovery filter setup: a class and package name plus
 * the device identification criteria, given either as an identifier typed into a field or as a
 * user-defined criteria built in a CriteriaFrame dialog. Either constructor calls init, which
 * creates the components, lays them out, then sets texts, defaults and listeners, in that order.
 * The identifier field, the criteria button and the radio buttons write the shared criteriaValue,
 * criteriaString and isIdentifier state, and setFilterSpecificScreenInfo reloads it. getResource
 * reads that state back out. initialize must run before isValidationSuccess, because validation
 * reads the class name list it stores.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.utils.ScreenNameTextField;
import com.adventnet.builder.utils.general.GeneralUtility;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.services.filters.FilterUtil;
import com.adventnet.studio.utils.StatusLabel;
import com.sun.jimi.core.component.JimiCanvas;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The panel is its own listener for the radio buttons, the identifier field (action and focus),
 * the criteria button and its parameter object.
 */
public class DiscoveryFilterInfo extends JPanel implements ItemListener, ActionListener, CardInterface, FocusListener, ParameterChangeListener
{
    /**
     * Set once init has run, so later init calls return at once even if setup threw.
     */
    private boolean initialized = false;
    private Applet applet = null;
    /**
     * Toggled only by start and stop; each call returns early when the flag already has the target
     * state.
     */
    private boolean running = false;
    JPanel     Top = null;
    JPanel     JPanel11 = null;
    JLabel     ImageLabel = null;
    JPanel     JPanel2 = null;
    JPanel     JPanel1 = null;
    JPanel     JPanel8 = null;
    JLabel     identifier_Label = null;
    JTextField identifier_Field = null;
    JRadioButton identifierRadioButton = null;
    JPanel     JPanel9 = null;
    JLabel criteriaDisplayLabel = null;
    JLabel     JLabel2 = null;
    JButton    criteriaButton = null;
    JRadioButton editorRadioButton = null;
    JPanel     JPanel10 = null;
    JLabel     classNameLabel = null;
    JLabel     packageNameLabel = null;
    JTextField packageTextField = null;
    ScreenNameTextField classTextField = null;
    TitleSeparator TitleSeparator1 = null;
    TitleSeparator TitleSeparator11 = null;
    DescriptionPanel DescriptionPanel1 = null;
    ButtonGroup ButtonGroup1 = null;
    /**
     * First source checked by getParameter; initVariables creates an empty one when none was
     * supplied before.
     */
    private ParameterObject po = null;
    /**
     * One constraints object is reused for every grid add; setConstraints overwrites all its
     * fields before each add, and GridBagLayout keeps its own copy of the constraints passed in.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;  
    /**
     * Text form of the current criteria, shown in criteriaDisplayLabel or the identifier field;
     * criteriaValue below is either the identifier String or the object taken from the criteria
     * dialog's table model.
     */
    private String criteriaString = null;
    private Object criteriaValue = null;
    /**
     * True while the identifier option is active; itemStateChanged flips it and getResource
     * reports it as "true" or "false".
     */
    private boolean isIdentifier = true;
    /**
     * Names already in use, stored by initialize; isValidationSuccess rejects a class name
     * matching any of them, ignoring case.
     */
    private ArrayList classNameList = null;
    private String identifierLabelText = "Identifier value";
    private String criteriaLabelText = "Criteria value";
    /**
     * Localized text shown whenever no criteria has been defined or the defined one converts to
     * blank text.
     */
    private String defaultCriteriaText =BuilderUtils.getString("DeepDiscovery.FilterDetails.label1"); 
    Font font = new Font("SansSerif",Font.PLAIN,12);
    /**
     * Read from FilterVariables in initialize; when true the class field is disabled and blank
     * incoming values clear the stored criteria.
     */
    private boolean wizardStatus = false;
    public void stop() 
    {
        if (!running) {
           return;
        }
        running = false;
     }
    
    public void start() 
    {
        if (running) {
           return;
        }
        running = true;
     }
    
    /**
     * The order matters: initVariables creates every component that setUpGUI and setUpProperties
     * dereference. An exception from any step is only printed, and initialized is still set to
     * true.
     */
    public void init() 
    {
        if (initialized) {
           return;
        }
        // Grows the preferred size by fixed amounts over the computed one, then sizes the panel to
        // it.
        setPreferredSize(new Dimension(getPreferredSize().width+655,
                                       getPreferredSize().height+512) );
        setSize(getPreferredSize());
        Container container = this;
        container.setLayout(new BorderLayout());
        try {
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        }
        catch(Exception ex) {
            showStatus("Error in init method",ex);
          }
        initialized = true;
     }
    
    /**
     * Looks a key up in the parameter object first; only when that gives null does it fall back to
     * the applet, or to Utility when no applet was given. For example, with no applet and the key
     * absent from po, Utility's value is returned.
     */
    public String getParameter(String input) 
    {
        if ( po != null && po.getParameter(input) != null){
            return (String)po.getParameter(input);
        }
        String value = null;
        if ( applet != null ) {
            value = applet.getParameter(input);
        }
        else {
            value = (String)Utility.getParameter(input);
        }
        return value;
     }
    
    public void setUpProperties() 
    {
       JimiCanvas canvas1 = new JimiCanvas();
       // Loads the image from a resource path relative to this class and shows it through an
       // ImageIcon on ImageLabel.
       canvas1.setImageLocation(getClass().getResource("images/discovery.png"));
       
       ImageLabel.setIcon( new ImageIcon(canvas1.getImage()) );       
       // Each try block sets a literal text that the line after the block replaces with a
       // localized string from BuilderUtils; an exception inside a block is printed and setup goes
       // on with the next component.
       try {
               identifier_Label.setHorizontalAlignment(JLabel.LEFT);
               identifier_Label.setFont(new Font("SansSerif",Font.PLAIN,12));
               identifier_Label.setForeground(new Color(-16777216));
               identifier_Label.setHorizontalTextPosition(JLabel.RIGHT);
               identifier_Label.setDisplayedMnemonic('E');
               // Links the label to the field, so its mnemonic moves focus into the identifier
               // field.
               identifier_Label.setLabelFor(identifier_Field);
               identifier_Label.setText("Enter the Identifier      ");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+identifier_Label,ex);
         }
       identifier_Label.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label2",'E'));
       try {
               identifier_Field.setHorizontalAlignment(JTextField.LEFT);
               identifier_Field.setFont(new Font("SansSerif",Font.PLAIN,12));
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+identifier_Field,ex);
         }
       try {
               identifierRadioButton.setFont(new Font("SansSerif",Font.PLAIN,12));
               identifierRadioButton.setHorizontalTextPosition(JButton.RIGHT);
               identifierRadioButton.setHorizontalAlignment(JButton.LEFT);
               identifierRadioButton.setVerticalAlignment(JButton.CENTER);
               identifierRadioButton.setVerticalTextPosition(JButton.CENTER);
               identifierRadioButton.setEnabled(true);
               identifierRadioButton.setText("Based on Device Identifier");
               identifierRadioButton.setMnemonic('B');
               // The identifier option starts selected, matching isIdentifier being true, so the
               // criteria label, heading and button are set disabled below. The item listener is
               // added only afterwards, so this selection fires no itemStateChanged.
               identifierRadioButton.setSelected(true);
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+identifierRadioButton,ex);
         }
       identifierRadioButton.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label3",'B'));
       identifierRadioButton.addItemListener(this);
       try {
               criteriaDisplayLabel.setHorizontalAlignment(JLabel.LEFT);
               criteriaDisplayLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
               criteriaDisplayLabel.setForeground(new Color(-16777216));
               criteriaDisplayLabel.setHorizontalTextPosition(JLabel.RIGHT);
               criteriaDisplayLabel.setPreferredSize( new Dimension(20,20) );
               criteriaDisplayLabel.setMinimumSize( new Dimension(2, 20) );
               criteriaDisplayLabel.setEnabled(false);
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+criteriaDisplayLabel,ex);
         }
       try {
               JLabel2.setHorizontalAlignment(JLabel.LEFT);
               JLabel2.setFont(new Font("SansSerif",Font.PLAIN,12));
               JLabel2.setForeground(new Color(-16777216));
               JLabel2.setHorizontalTextPosition(JLabel.RIGHT);
               JLabel2.setEnabled(false);
               JLabel2.setText("Selected Criteria:");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+JLabel2,ex);
         }
       JLabel2.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label4"));
       try {
               criteriaButton.setFont(new Font("SansSerif",Font.PLAIN,12));
               criteriaButton.setHorizontalTextPosition(JButton.RIGHT);
               criteriaButton.setMinimumSize( new Dimension(133, 23) );
               criteriaButton.setPreferredSize( new Dimension(133, 23) );
               criteriaButton.setEnabled(false);
               criteriaButton.setText("Define Criteria...");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+criteriaButton,ex);
         }
       criteriaButton.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label5",'S'));
       // Both Enter in the field and leaving it copy its text into criteriaValue and
       // criteriaString.
       identifier_Field.addActionListener(this);
       identifier_Field.addFocusListener(this);
       criteriaButton.addActionListener(this);
       // itemStateChanged later switches this mnemonic to 'd' when the user-defined option is
       // chosen.
       criteriaButton.setMnemonic('s');
       criteriaDisplayLabel.setText(defaultCriteriaText);
       try {
               editorRadioButton.setFont(new Font("SansSerif",Font.PLAIN,12));
               editorRadioButton.setHorizontalTextPosition(JButton.RIGHT);
               editorRadioButton.setHorizontalAlignment(JButton.LEFT);
               editorRadioButton.setVerticalAlignment(JButton.CENTER);
               editorRadioButton.setVerticalTextPosition(JButton.CENTER);
               editorRadioButton.setMnemonic('U');
               editorRadioButton.setText("User Defined Criteria");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+editorRadioButton,ex);
         }
       editorRadioButton.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label6",'U'));
       editorRadioButton.addItemListener(this);
       try {
               classNameLabel.setHorizontalAlignment(JLabel.LEFT);
               classNameLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
               classNameLabel.setForeground(new Color(-16777216));
               classNameLabel.setHorizontalTextPosition(JLabel.RIGHT);
               classNameLabel.setText("Class Name");
               classNameLabel.setLabelFor(classTextField);
               classNameLabel.setDisplayedMnemonic('C');
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+classNameLabel,ex);
         }
       classNameLabel.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label7",'C'));
       try {
               packageNameLabel.setHorizontalAlignment(JLabel.LEFT);
               packageNameLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
               packageNameLabel.setForeground(new Color(-16777216));
               packageNameLabel.setHorizontalTextPosition(JLabel.RIGHT);
               packageNameLabel.setText("Package Name");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+packageNameLabel,ex);
         }
       packageNameLabel.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.label8"));
       try {
               packageTextField.setHorizontalAlignment(JTextField.LEFT);
               packageTextField.setFont(new Font("SansSerif",Font.PLAIN,12));
               // Default package name; the field is made read-only below, so only
               // setFilterSpecificScreenInfo can change it.
               packageTextField.setText("test.demo");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+packageTextField,ex);
         }
       packageTextField.setEditable(false);
       try {
               classTextField.setHorizontalAlignment(JTextField.LEFT);
               classTextField.setFont(new Font("SansSerif",Font.PLAIN,12));
               // Default class name, later checked by isValidationSuccess when the field is
               // enabled.
               classTextField.setText("TestDiscovery");
           }
       catch (Exception ex) {
           showStatus("Exception while setting properties for bean "+classTextField,ex);
         }
       try {
               TitleSeparator1.setForeground(new Color(-16777216));
               TitleSeparator1.setFont(new Font("sansserif",Font.BOLD,12));
               TitleSeparator1.setText("Filter Details");
            }
        catch (Exception ex) {
            showStatus("Exception while setting properties for bean "+TitleSeparator1,ex);
          }
        TitleSeparator1.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.separatorTitle1"));
        try {
                TitleSeparator11.setForeground(new Color(-16777216));
                TitleSeparator11.setFont(new Font("sansserif",Font.BOLD,12));
                TitleSeparator11.setText("Device Identification Criteria");
            }
        catch (Exception ex) {
            showStatus("Exception while setting properties for bean "+TitleSeparator11,ex);
          }
        TitleSeparator11.setText(BuilderUtils.getString("DeepDiscovery.FilterDetails.separatorTitle2"));
        DescriptionPanel1.setDescription(BuilderUtils.getString("DeepDiscovery.FilterDetails.description"));
        // Grouping makes the two options exclusive: selecting one fires DESELECTED on the other
        // and SELECTED on itself, and itemStateChanged acts only on SELECTED.
        ButtonGroup1.add(identifierRadioButton);
        ButtonGroup1.add(editorRadioButton);
        JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width+10827,JPanel1.getPreferredSize().height+245) );
        JPanel2.setPreferredSize(new Dimension(JPanel2.getPreferredSize().width+10,JPanel2.getPreferredSize().height+10) );
        JPanel11.setPreferredSize(new Dimension(JPanel11.getPreferredSize().width+6,JPanel11.getPreferredSize().height+6) );
        //Checks whether the Device OID is available
        String oid = FilterVariables.getDeviceOID();
        // The identifier option is selected at this point, so a non-blank device OID fills the
        // field and both criteria values; an OID of only spaces trims to "" and is ignored.
        if( (oid != null) && (!oid.trim().equals("")) && (!editorRadioButton.isSelected()) ) {
            criteriaValue = oid;
            criteriaString = oid;
            identifier_Field.setText(criteriaString);
         }
        // Each option's label, field and button share one component name, and so do the class and
        // package label/field pairs.
        classNameLabel.setName("Class_Name");
        classTextField.setName("Class_Name");
        packageNameLabel.setName("Package_Name");
        packageTextField.setName("Package_Name");
        identifierRadioButton.setName("Basedon_deviceidentifier");
        identifier_Field.setName("Basedon_deviceidentifier");
        identifier_Label.setName("Basedon_deviceidentifier");
        editorRadioButton.setName("Userdefined_criteria");
        criteriaButton.setName("Userdefined_criteria");
     }
    
    /**
     * Components are built here so setUpGUI and setUpProperties can use them. The separators and
     * description panel get the applet, which is null after the no-argument constructor.
     * initializeParameters must come last, because it hands po to those components.
     */
    public void initVariables() 
    {
        if( po == null ) {
            po = new ParameterObject();
         }
        Top = new JPanel();
        JPanel11 = new JPanel();
        ImageLabel = new JLabel();
        JPanel2 = new JPanel();
        JPanel1 = new JPanel();
        JPanel8 = new JPanel();
        identifier_Label = new JLabel();
        identifier_Field = new JTextField();
        identifierRadioButton = new JRadioButton();
        JPanel9 = new JPanel();
        criteriaDisplayLabel = new JLabel();
        JLabel2 = new JLabel();
        criteriaButton = new JButton();
        editorRadioButton = new JRadioButton();
        JPanel10 = new JPanel();
        classNameLabel = new JLabel();
        packageNameLabel = new JLabel();
        packageTextField = new JTextField();
        classTextField = new ScreenNameTextField();
        TitleSeparator1 = new TitleSeparator(applet);
        TitleSeparator11 = new TitleSeparator(applet);
        DescriptionPanel1 = new DescriptionPanel(applet);
        ButtonGroup1 = new ButtonGroup();
        initializeParameters();
     }
    
    /**
     * Builds the tree: Top holds the image panel WEST and JPanel2 CENTER, and JPanel2 holds
     * JPanel1 CENTER with the description SOUTH. JPanel1 is a grid whose rows are 0 first
     * separator, 1 class/package panel, 2 second separator, 3 identifier panel and 4 criteria
     * panel.
     */
    public void setUpGUI(Container container) 
    {
        container.add(Top,BorderLayout.CENTER);
        Top.setLayout(new BorderLayout(5,5));
        Top.add(JPanel11,BorderLayout.WEST);
        JPanel11.setLayout(new GridBagLayout());
        inset = new Insets(0,0,0,0);
        // Vertical weight with vertical fill lets the image column stretch to the panel height.
        setConstraints(0,0,1,1,0.0,0.1,GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,inset,0,0);
        JPanel11.add(ImageLabel,cons);
        Top.add(JPanel2,BorderLayout.CENTER);
        JPanel2.setLayout(new BorderLayout(5,5));
        JPanel2.add(JPanel1,BorderLayout.CENTER);
        JPanel1.setLayout(new GridBagLayout());
        inset = new Insets(0,0,0,0);
        setConstraints(0,3,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel1.add(JPanel8,cons);
        JPanel8.setLayout(new GridBagLayout());
        inset = new Insets(5,20,5,5);
        setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
        JPanel8.add(identifier_Label,cons);
        inset = new Insets(5,15,5,5);
        // Internal padding of 150 pixels widens the text field, which would otherwise be as narrow
        // as its empty text.
        setConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,150,0);
        JPanel8.add(identifier_Field,cons);
        inset = new Insets(0,5,0,0);
        // The radio button spans both columns, above the label and field row.
        setConstraints(0,0,2,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
        JPanel8.add(identifierRadioButton,cons);
        inset = new Insets(0,0,0,0);
        // The only row of JPanel1 with vertical weight, so the criteria panel takes all extra
        // height and fills it both ways.
        setConstraints(0,4,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
        JPanel1.add(JPanel9,cons);
        JPanel9.setLayout(new GridBagLayout());
        inset = new Insets(5,20,5,5);
        // The criteria text spans both columns under the "selected criteria" heading in row 1,
        // with the radio button and criteria button on row 0.
        setConstraints(0,2,2,1,0.1,0.1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel9.add(criteriaDisplayLabel,cons);
        inset = new Insets(5,20,0,5);
        setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
        JPanel9.add(JLabel2,cons);
        inset = new Insets(5,5,5,5);
        setConstraints(1,0,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
        JPanel9.add(criteriaButton,cons);
        inset = new Insets(5,5,5,5);
        setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
        JPanel9.add(editorRadioButton,cons);
        inset = new Insets(0,0,0,0);
        setConstraints(0,1,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel1.add(JPanel10,cons);
        JPanel10.setLayout(new GridBagLayout());
        inset = new Insets(5,5,5,5);
        setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel10.add(classNameLabel,cons);
        inset = new Insets(5,5,5,5);
        setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel10.add(packageNameLabel,cons);
        inset = new Insets(5,5,5,5);
        setConstraints(1,1,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel10.add(packageTextField,cons);
        inset = new Insets(5,5,5,5);
        setConstraints(1,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel10.add(classTextField,cons);
        inset = new Insets(0,0,5,0);
        setConstraints(0,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel1.add(TitleSeparator1,cons);
        inset = new Insets(10,0,5,0);
        setConstraints(0,2,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel1.add(TitleSeparator11,cons);
        JPanel2.add(DescriptionPanel1,BorderLayout.SOUTH);
     }
    
    public void setUpConnections() 
    {
     }
    
    public void showStatus(String message) 
    {
        System.out.println("Internal Error :" +message);
     }
    
    /**
     * Like the one-argument form, but also prints the exception's stack trace.
     */
    public void showStatus(String message, Exception ex) 
    {
        System.out.println("Internal Error :" +message);
        ex.printStackTrace();
     }
    
    /**
     * Passes the properties to the parameter object; does nothing when none is set.
     */
    public void setProperties(Properties props) 
    {
        if( po != null ) {
            po.setParameters(props);
         }
     }
    
    /**
     * Replaces the parameter object and registers this panel and its child components with the new
     * one.
     */
    public void setParameterObject(ParameterObject paramObj) 
    {
        po = paramObj;
        initializeParameters();
     }
    
    /**
     * Registers this panel as listener and shares po with both separators and the description
     * panel; with a null po nothing happens.
     */
    private void initializeParameters() 
    {
        if( po != null ) {
            po.addParameterChangeListener(this);
            TitleSeparator1.setParameterObject(po);
            TitleSeparator11.setParameterObject(po);
            DescriptionPanel1.setParameterObject(po);
         }
     }
    
    /**
     * Stops this panel from receiving changes from the current parameter object.
     */
    public void destroy() 
    {
        if( po != null ) {
            po.removeParameterChangeListener(this);
         }
     }
    
    public void parameterChanged(ParameterObject paramObj) 
    {
     }
    
    /**
     * Writes every field of the shared constraints object, so it must be called right before each
     * add that should use these values.
     */
    public void setConstraints(int x,int y,int width, int height, double wtX, double wtY,int anchor, int fill, Insets inset, int padX, int padY) 
    {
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
    
    /**
     * Builds the whole panel at once; the applet form stores the applet first, so initVariables
     * can pass it to the separators and description panel.
     */
    public DiscoveryFilterInfo() 
    {
        init();
     }
    
    public DiscoveryFilterInfo(Applet applet) 
    {
        this.applet=applet;
        init();
     }
    
     /**
      * Checks only while the class field is enabled, which initialize ties to wizard mode being
      * off. A class name is rejected when blank, when it is a Java keyword, or when it matches a
      * listed name ignoring case. For example, "Test" against a list holding "test" shows a
      * message naming "test", returns focus to the field and yields false.
      */
     public boolean isValidationSuccess()
     {
         if(classTextField.isEnabled() )
         {
             String className = (classTextField.getText()).trim();
             if( (className == null) || (className.equals("")) ) {
                  StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.FilterDetails.statusLabelMessage3"),true);
                 return false;
             }
             if( GeneralUtility.isJavaKeyWord(className) ) {
                  String message = MessageFormat.format(BuilderUtils.getString("DeepDiscovery.FilterDetails.statusLabelMessage1"),new String[] {className});
                  StatusLabel.showMessage(message,true);
                 return false;
             }
             int length = this.classNameList.size();
             for(int i=0;i<length;i++) {
                 String name = (String) classNameList.get(i);
                 // Null entries in the list are skipped, not compared.
                 if( name == null ) {
                     continue;
                 }
                 if( name.equalsIgnoreCase(className) ) {
                      StatusLabel.showMessage(MessageFormat.format(BuilderUtils.getString("DeepDiscovery.FilterDetails.statusLabelMessage2"),new String[] {name.trim()}),true);
                     classTextField.requestFocus();
                     return false;
                 }
             }
         }
         return true;
     }
     
     /**
      * Keys: CLASS_NAME (trimmed text), PACKAGE_NAME (untrimmed), IS_IDENTIFIER ("true" or
      * "false") and CRITERIA_VALUE. Hashtable rejects null values, so the optional entries are put
      * only when present. After focus leaves an empty identifier field, criteriaValue is "" and is
      * still included.
      */
     public Hashtable getResource()
     {
         Hashtable resourceHash = new Hashtable(3);
         resourceHash.put("CLASS_NAME",(classTextField.getText()).trim() );
         String packageName = packageTextField.getText();
         if(packageName != null) {
             resourceHash.put("PACKAGE_NAME",packageName);
          }
         resourceHash.put("IS_IDENTIFIER",(new Boolean(isIdentifier)).toString());
         if( criteriaValue != null ) {
             resourceHash.put("CRITERIA_VALUE",criteriaValue);
          }
         return resourceHash;
     }
     
     /**
      * Expects screenInfo[0] class name, [1] package name, [2] a boolean text, [3] the identifier
      * text or a criteria object. Only "true" in any case parses as true for [2]. Selecting a
      * radio button here fires itemStateChanged like a user click.
      */
     public void setFilterSpecificScreenInfo(Object[] screenInfo)
     {
         String className = screenInfo[0].toString();
         classTextField.setText(className);
         String packageName = screenInfo[1].toString();
         packageTextField.setText(packageName);
         String identifierOption = screenInfo[2].toString();
         boolean identifier = new Boolean(identifierOption).booleanValue();
         if ( identifier ) {
             identifierRadioButton.setSelected(true);
          } else {
            // The field is emptied before the user-defined option is selected, so the confirmation
            // in itemStateChanged, which tests for non-empty field text, is not shown.
            identifier_Field.setText("");
            // An identifier set earlier (the device OID) is no criteria of the user-defined option.
            if( criteriaValue instanceof String ) {
                criteriaValue = null;
                criteriaString = null;
             }
             editorRadioButton.setSelected(true);
          }
         // In identifier mode, a non-blank [3] fills the field and both criteria values; a blank
         // one clears them only in wizard mode and otherwise keeps the earlier values.
         if ( identifier ) {
             if( (screenInfo[3] != null) && (! screenInfo[3].toString().trim().equals("")) ) {
                 String value = screenInfo[3].toString();
                 identifier_Field.setText(value);
                 criteriaValue = value;
                 criteriaString = value;
              } else if(wizardStatus){
                    identifier_Field.setText("");
                    criteriaValue = null;
                    criteriaString = null;
               }
          } else if ((screenInfo[3] != null)) {
             // In user-defined mode the object is turned into text by FilterUtil; non-blank text
             // is shown and stored with the object, otherwise the default text is shown and the
             // stored values are cleared only in wizard mode.
             String criteria = (new FilterUtil()).getCriteriaAsString(screenInfo[3] );
             if( (criteria != null) && (! criteria.trim().equals("")) ) {
             criteriaDisplayLabel.setText(getAsHtml(criteria));
             criteriaValue = screenInfo[3];
             criteriaString = criteria;
          } else {
                     criteriaDisplayLabel.setText(getAsHtml(defaultCriteriaText));
                     if( wizardStatus ) {
                         criteriaValue = null;
                         criteriaString = null;
                      }
                   }
           } 
          else  {
                 // User-defined mode with a null [3] shows the default text and leaves the stored
                 // values alone.
                 criteriaDisplayLabel.setText(getAsHtml(defaultCriteriaText));
              }
      }
      
      private String getAsHtml(String value) {
          // JLabel renders text beginning with "<html>" as HTML, here in the dialog font at a
          // smaller size.
          return "<html><font face=dialog color=#000000 size=-1>"+value+"</html>" ;
       }
      /**
       * Runs on every focus loss, so an empty field stores "" in both values rather than null.
       */
      public void focusLost(FocusEvent fe) {
          criteriaValue = identifier_Field.getText();
          criteriaString = identifier_Field.getText();
       }
      
      public void focusGained(FocusEvent fe) {
       }
    
     /**
      * The criteria button opens a CriteriaFrame, preloaded with any current criteria, and reads
      * its result as soon as setVisible returns. On OK the dialog's table model becomes
      * criteriaValue; otherwise the text is recomputed from the value kept before. In both cases
      * blank text falls back to the default, and the label is updated at the end.
      */
     public void actionPerformed(ActionEvent ae)
     {
         Object source = ae.getSource();
         if( source.equals(criteriaButton) )
         {
             String tempValue = null;
             CriteriaFrame criteriaFrame = new CriteriaFrame(FilterFrame.parentFrame);
             criteriaFrame.init();
             if( criteriaValue != null ) {
                 criteriaFrame.populateData(criteriaValue);
              }
             WindowUtil.positionWindow(criteriaFrame,4);
             criteriaFrame.setVisible(true);
             if( criteriaFrame.isOkAction() )
             {
                 criteriaValue = criteriaFrame.getCriteriaTableModel();
                 tempValue = (new FilterUtil()).getCriteriaAsString(criteriaValue );
                 if( (tempValue == null) || (tempValue.trim().equals("")) ) {
                     criteriaString = defaultCriteriaText;
                  } else {
                        criteriaString = tempValue;
                   }
              }
             else if( criteriaValue == null ) {
                criteriaString = defaultCriteriaText;
              } else {
                      tempValue = (new FilterUtil()).getCriteriaAsString(criteriaValue );
                      if(tempValue.toString().trim().equals("")) {
                         criteriaString = defaultCriteriaText;                                             
                       } else {
                             criteriaString = tempValue;
                         }
                    }
             criteriaDisplayLabel.setText("<html><font face=dialog color=#000000 size=-1>"+criteriaString+"</html>");
          }
        else if( source.equals(identifier_Field) ) {
                // Enter in the identifier field stores its text as both the value and its display
                // text.
                criteriaValue = identifier_Field.getText(); 
                criteriaString = identifier_Field.getText(); 
            }   
      }
     /*
      * Method to check whether the criteria has been changed when the user changes the radio button
      */
    
     public void itemStateChanged(ItemEvent ie)
     {
        // Only SELECTED events act. Choosing user-defined while the identifier field holds text
        // asks for confirmation; No reselects the identifier option and returns. That reselection
        // reaches the identifier branch while isIdentifier is still true, so no second dialog
        // appears. Choosing the identifier option while a criteria string exists asks likewise,
        // and No reselects the user-defined option.
        Object source = ie.getSource();
        int state = ie.getStateChange();
        if( source.equals(editorRadioButton))
        {
            if( state == ItemEvent.SELECTED )
            {
                if( (isIdentifier) && (!(identifier_Field.getText()).equals("")) ) {
                      String message = "<html><font face =dialog size=-1 color=#000000>" +MessageFormat.format(BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneMessage1"),new String[]{identifierRadioButton.getText()})+"</font></html>";
                     int option  = JOptionPane.showConfirmDialog(this, message,BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"),JOptionPane.YES_NO_OPTION);
                    if( option == JOptionPane.NO_OPTION) {
                        identifierRadioButton.setSelected(true);
                        return;
                     } else {
                        // Yes discards the identifier: both values are cleared and the field and
                        // label reset.
                        criteriaValue = null;
                        criteriaString = null;
                      identifier_Field.setText(criteriaString);
                      criteriaDisplayLabel.setText(defaultCriteriaText);
                     }
                 }
                criteriaButton.setMnemonic('d');
                identifier_Label.setEnabled(false);
                identifier_Field.setEnabled(false);
                criteriaButton.setEnabled(true);
                JLabel2.setEnabled(true);
                criteriaDisplayLabel.setEnabled(true);
                // Set only after the dialog, so an identifier reselection triggered from the No
                // answer above still sees the old value.
                isIdentifier = false;
             }
         }
         else if( source.equals(identifierRadioButton) )
         {
             if( state == ItemEvent.SELECTED )
             {
                if( (!isIdentifier) && (criteriaString != null) )
                 { 
                      String message = "<html><font face =dialog size=-1 color=#000000>" +MessageFormat.format(BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneMessage1"),new String[]{editorRadioButton.getText()})+"</font></html>";
                     int option  = JOptionPane.showConfirmDialog(this,message,BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"),JOptionPane.YES_NO_OPTION);
                    if( option == JOptionPane.NO_OPTION) {
                     editorRadioButton.setSelected(true);
                     return;
                  }
                    else {
                        // Yes discards the user-defined criteria before the identifier controls
                        // are enabled.
                        criteriaValue = null;
                        criteriaString = null;
                      }
                  }
                isIdentifier = true;
                identifier_Label.setEnabled(true);
                identifier_Field.setEnabled(true);
                criteriaButton.setEnabled(false);
                JLabel2.setEnabled(false);
                criteriaDisplayLabel.setEnabled(false);
                // The criteria label is reset to the default text while any text in the identifier
                // field is kept.
                criteriaDisplayLabel.setText(defaultCriteriaText);
            }
        }
    }
    
     /**
      * initParamsArg[0] must be an ArrayList of the class names already in use. The wizard flag is
      * parsed from its text form, and in wizard mode the class field is disabled, which also makes
      * isValidationSuccess skip every check.
      */
     public void initialize(Object[] initParamsArg)
     {
         classNameList = (ArrayList)initParamsArg [0];
         wizardStatus = new Boolean(FilterVariables.filterWizardStatus).booleanValue();
         classTextField.setEnabled(!wizardStatus);
     }
     
     public void show(Object[] showParamsArg)
     {
      }
     public void disappear()
     {
      }
}
