/*
 * Builds and validates the class-details step of a trap filter wizard, where the user enters a
 * class name and picks an event class. The constructor runs init, which calls initVariables,
 * setUpGUI, setUpProperties and setUpConnections in that order, because each step uses the
 * components the earlier one created. The host calls initialize to pass in the existing class
 * names and the wizard status before calling isValidationSuccess, which reads both. The selected
 * event class is written to FilterVariables, and getResource hands the entered values back as a
 * Hashtable.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.utils.ScreenNameTextField;
import com.adventnet.builder.utils.general.GeneralUtility;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.utils.StatusLabel;
import com.sun.jimi.core.component.JimiCanvas;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TrapFilterClassInfo extends JPanel implements CardInterface
{

	/**
	 * Makes init run only once, although both constructors call it.
	 */
	private boolean initialized=false;
	private Applet applet = null;
	
	/**
	 * Only toggles the running flag, and the early return makes a repeated call do nothing; start
	 * mirrors it.
	 */
	public void stop()
	{
		if (!running)
		{
			return;
		}
		running = false;
	}
	
	public void start()
	{
		if (running)
		{
			return;
		}
		running = true;
	}
	
	private boolean running = false;
	
	public void init() {
		
			if(initialized) return;
			// Adds fixed offsets to whatever size the empty panel reports before any children are
			// added.
			this.setPreferredSize(new Dimension(686 + super.getPreferredSize().width,513 + super.getPreferredSize().height));
			this.setSize(this.getPreferredSize());
			Container container = this;
		container.setLayout(new BorderLayout());
		// An exception in any setup step is logged and stops the remaining steps, but initialized
		// is still set afterwards, so a later init call will not retry.
		try
		{
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
			
		}
		catch(Exception ex)
		{
				showStatus("Error in init method",ex);
		}
		initialized = true;
	}
	
	/**
	 * Looks up a parameter from the applet, or from the utility parameters when there is no applet.
	 * @param input the parameter name
	 * @return the parameter value
	 */
	public String getParameter(String input)
	{
		// With an applet the lookup goes through Applet.getParameter, and otherwise through
		// Utility.getParameter, so the same key works both embedded and standalone.
		String value = null;
		if(applet != null)
			value = applet.getParameter(input);
		else
			value =  (String) Utility.getParameter(input);
		return value;
	}
	
	JPanel Top = null;
	
	JPanel JPanel6 = null;
	
	JLabel ImageLabel = null;
	JPanel JPanel3 = null;
	JPanel JPanel5 = null;
	JTextField packageTextField = null;
	JLabel JLabel1 = null;
	JLabel classNameLabel = null;
	ScreenNameTextField classTextField = null;
	JLabel eventLabel = null;
	JComboBox eventComboBox = null;
	TitleSeparator TitleSeparator1 = null;
	DescriptionPanel DescriptionPanel1 = null;

	/**
	 * Sets the properties of the visuals.
	 */
	public void setUpProperties() {
		
		// The image is loaded relative to this class's package and then wrapped as the icon shown
		// in the west panel.
		canvas.setImageLocation(this.getClass().getResource("images/trapfilter1.png"));
		ImageLabel.setIcon(new ImageIcon(canvas.getImage()));
		
		try
		{
			packageTextField.setEditable(false);
			// The package is fixed and not editable, so getResource always returns this value
			// unless setFilterSpecificScreenInfo replaces it.
			packageTextField.setText ("com.demo"); 
		}
		catch(Exception ex)
		{
				showStatus("Exception while setting properties for bean "+packageTextField,ex);
		}
		packageTextField.setName ("Package_Name"); 
		try
		{
			JLabel1.setText ("Package name"); 
		}
		catch(Exception ex)
		{			
				showStatus("Exception while setting properties for bean "+JLabel1,ex);
		}
		// Each hard-coded default set in the try block above is then overwritten by a localized
		// string from BuilderUtils, so the resource text is what appears.
		JLabel1.setText (BuilderUtils.getString("TrapFilter.FilterDetails.PackageNameLabel.text")); 
		JLabel1.setLabelFor(packageTextField);
		try
		{
			classNameLabel.setText("Class name"); 
			classNameLabel.setDisplayedMnemonic('1');
			classNameLabel.setLabelFor (classTextField); 
		}
		catch(Exception ex)
		{
				showStatus("Exception while setting properties for bean "+classNameLabel,ex);
		}
		classNameLabel.setText (BuilderUtils.getString("TrapFilter.FilterDetails.ClassNameLabel.text")); 
		classNameLabel.setDisplayedMnemonic('c');
		try
		{
			classTextField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
			classTextField.setText ("SampleTrapFilter"); 
		}
		catch(Exception ex)
		{			
				showStatus("Exception while setting properties for bean "+classTextField,ex);}
		classNameLabel.setLabelFor(classTextField);
		classTextField.setName ("Trap_Class_Name"); 
		try{
			eventLabel.setText("Event class"); 
			eventLabel.setLabelFor(eventComboBox);
			
		}
		catch(Exception ex){
				showStatus("Exception while setting properties for bean "+eventLabel,ex);
		}
		eventLabel.setText (BuilderUtils.getString("TrapFilter.FilterDetails.EventClassLabel.text")); 
		eventLabel.setDisplayedMnemonic('e');
		try{
		
		eventComboBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		}catch(Exception ex){
				showStatus("Exception while setting properties for bean "+eventComboBox,ex);
			}
		eventLabel.setLabelFor(eventComboBox);
		eventComboBox.setName("Trap_Event_Class");
		// The base event class is added before the extended ones, so it is the first entry and is
		// selected by default.
		eventComboBox.addItem("com.adventnet.nms.eventdb.Event");
		updateExtendedEvents();
		try
		{
			TitleSeparator1.setText ("Filter Details"); 
			TitleSeparator1.setFont(new Font("sansserif", Font.BOLD, 12));		}
		catch(Exception ex)
		{
				showStatus("Exception while setting properties for bean "+TitleSeparator1,ex);
		}
		TitleSeparator1.setText (BuilderUtils.getString("TrapFilter.FilterDetails.headertext")); 
		
		
		
		
		try
		{
			DescriptionPanel1.setText (" Furnish the Class name for the Filter. All the created Extended events will be listed here along with com.adventnet.nms.eventdb.Event. Specify the Event class you would like to use."); 
		}
		catch(Exception ex)
		{
				showStatus("Exception while setting properties for bean "+DescriptionPanel1,ex);
		}
	DescriptionPanel1.setText (BuilderUtils.getString("TrapFilter.FilterDetails.description")); 
	
	this.DescriptionPanel1.setPreferredSize(new Dimension(51 + this.DescriptionPanel1.getPreferredSize().width,0 + this.DescriptionPanel1.getPreferredSize().height));
	// The panels are widened by fixed amounts on top of their computed preferred sizes.
	this.JPanel3.setPreferredSize(new Dimension(2694 + this.JPanel3.getPreferredSize().width,207 + this.JPanel3.getPreferredSize().height));
	this.JPanel6.setPreferredSize(new Dimension(4 + this.JPanel6.getPreferredSize().width,4 + this.JPanel6.getPreferredSize().height));
	
	}
    
    // Adds the names of the extended event classes to the event combo box.
    private void updateExtendedEvents(){
    	// Hashtable key enumeration has no defined order, so the extended events can appear in any
    	// order after the base class; a null table adds nothing.
    	Hashtable extendedEvent = FilterVariables.getExtendedEvents();
    	if(extendedEvent != null){
    		Enumeration enumeration = extendedEvent.keys();
    		while(enumeration.hasMoreElements()){
    			eventComboBox.addItem(enumeration.nextElement());
    		}
    	}
    
    }
	Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Instantiate and initialize the variables
	 */
	public void initVariables() 
	{
            Top = new JPanel();
            JPanel6 = new JPanel();
            ImageLabel = new JLabel();
            JPanel3 = new JPanel();
            JPanel5 = new JPanel();
            packageTextField = new JTextField();
            JLabel1 = new JLabel();
            classNameLabel = new JLabel();
            classTextField = new ScreenNameTextField();
            eventLabel = new JLabel();
            eventComboBox = new JComboBox();
            TitleSeparator1 = new TitleSeparator(applet);
            DescriptionPanel1 = new DescriptionPanel(applet);
	
	}
	
	/**
	 * A single constraints object is shared by all the adds; reusing it works because
	 * GridBagLayout copies the constraints when a component is added.
	 */
	JimiCanvas canvas = new JimiCanvas();
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	/**
	 * Add the visuals to the respective Panel
	 * @param container is the container for all the visuals.
	 */
	public void setUpGUI(Container container) 
	{
		// Column 0 holds the labels and column 1 the fields. Rows run 1 = class, 2 = package, 3 =
		// event, and the title separator spans row 0.
		container.add (Top,"Center");
		Top.setLayout(new BorderLayout(5, 5));

				Top.add (JPanel6,"West");
				JPanel6.setLayout (new GridBagLayout());
					inset = new Insets (0, 0, 0, 0);
					// The image label is anchored to the top and stretched vertically in its own
					// column, west of the form.
					setConstraints(0,0,1,1,0.0,0.1,GridBagConstraints.NORTH,GridBagConstraints.VERTICAL,inset,0,0);
					JPanel6.add (ImageLabel,cons);
				Top.add (JPanel3,"Center");
				JPanel3.setLayout (new BorderLayout(5, 5));
					JPanel3.add (JPanel5,"Center");
					JPanel5.setLayout (new GridBagLayout());
						inset = new Insets (5, 5, 5, 5);
						setConstraints(1,2,1,1,0.1,0.0,GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,inset,0,0);
						JPanel5.add (packageTextField,cons);
						inset = new Insets (5, 5, 5, 5);
						setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,inset,0,0);
						JPanel5.add (JLabel1,cons);
						inset = new Insets (5, 5, 5, 5);
						setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,inset,0,0);
						JPanel5.add (classNameLabel,cons);
						inset = new Insets (5, 5, 5, 5);
						setConstraints(1,1,1,1,0.1,0.0,GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,inset,0,0);
						JPanel5.add (classTextField,cons);
						inset = new Insets (5, 5, 5, 5);
						setConstraints(0,3,1,1,0.0,0.1,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
						JPanel5.add (eventLabel,cons);
						inset = new Insets (5, 5, 5, 5);
						setConstraints(1,3,1,1,0.0,0.1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,inset,0,0);
						JPanel5.add (eventComboBox,cons);
						inset = new Insets (0, 0, 0, 0);
						// REMAINDER makes the title separator span every column of row 0, above
						// the label and field columns.
						setConstraints(0,0,GridBagConstraints.REMAINDER,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
						JPanel5.add (TitleSeparator1,cons);
					JPanel3.add (DescriptionPanel1,"South");
	}
	
	/**
	 * Sets up the connections between the visuals; there are none.
	 */
	public void setUpConnections() 
	{
	}
	
  
	/**
	 * @param str is the message that is to be displayed
	 */
	public void showStatus(String str)
	{
			System.out.println("Internal Error :" + str);
	}
	
	/**
	 * @param str is the message that is to be displayed
	 * @param ex is the exception object thrown.
	 */
	public void showStatus(String str,Exception ex)
	{
			System.out.println("Internal Error :" + str);
			ex.printStackTrace();
	}
	
	/**
	 * constructor
	 */
	public TrapFilterClassInfo()
	{
		init();
	}
	
	
	
	/**
	 * 
	 * @param v the applet this panel belongs to
	 */
	public TrapFilterClassInfo(Applet v)
	{
		applet = v ;
		init();
	}
	
	
	/**
	 * The cfill argument is stored as the anchor and fi as the fill, so callers pass the anchor
	 * seventh and the fill eighth.
	 */
	public void setConstraints(int gx, int gy, int gw, int gh, double wx, double wy, int cfill, int fi, Insets inset, int ix, int iy)
	{
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = cfill;
		cons.fill = fi;
		cons.insets = inset;
		cons.ipadx = ix;
		cons.ipady = iy;
	}
    
    
	private String className = null;
	private String packageName = null;
	/**
	 * Holds the existing class names and is set only in initialize, so isValidationSuccess needs
	 * initialize to have run when the class field is enabled.
	 */
	private ArrayList classNameList = null;
	/**
	 * 
	 * @return whether the entered class name and the selected event class are valid
	 */
	public boolean isValidationSuccess()
	{
	       
		// The class name checks run only while the field is enabled; initialize disables it when
		// the wizard status is true, and then only the event class is checked.
		if(classTextField.isEnabled()){
            className = classTextField.getText().trim();
            if (className == null || className.equals("")){
            	String msg = BuilderUtils.getString("TrapFilter.FilterDetails.statusLabelMessage3");
            	StatusLabel.showMessage(msg,true);
            	classTextField.requestFocus();
            	return false ;
            }
            // A Java keyword cannot be a class name, so for example "class" is rejected with a
            // formatted status message.
            if (GeneralUtility.isJavaKeyWord(className)){
            	String msg=MessageFormat.format(BuilderUtils.getString("TrapFilter.FilterDetails.statusLabelMessage1"),new String[]{className});
            	
            	StatusLabel.showMessage(msg,true);
			
            	classTextField.requestFocus();
            	return false;
            }
            int length = classNameList.size();
            // The comparison ignores case, so entering "MyFilter" when the list holds "myfilter"
            // is rejected, and the message shows the stored name.
            for (int i = 0; i < length; i++){
                String name = (String)classNameList.get(i);
                if ( name != null && name.equalsIgnoreCase(className) ){
                	String msg =MessageFormat.format(BuilderUtils.getString("TrapFilter.FilterDetails.statusLabelMessage2"),new String[]{name.trim()});
                	
                    StatusLabel.showMessage(msg,true);
                    classTextField.requestFocus();
                    return false;
                }
            }
		}
		// The event class must be loadable through FilterVariables; otherwise an error dialog is
		// shown over the filter frame and focus moves to the combo box.
		String selectedClassName =(String) eventComboBox.getSelectedItem();
		boolean classAvailable =isClassAvailable(selectedClassName);
		if(!classAvailable){
			JOptionPane.showMessageDialog(FilterFrame.parentFrame,MessageFormat.format(BuilderUtils.getString("TrapFilter.FilterDetails.ErrorLoadingClassDlg.text"),new String[]{selectedClassName}),
			BuilderUtils.getString("TrapFilter.FilterDetails.ErrorLoadingClassDlg.title"),JOptionPane.ERROR_MESSAGE);
			eventComboBox.requestFocus();
			return false;
		}
		// Stores the selection in shared static state, and this happens only after every check has
		// passed.
		FilterVariables.eventClassName=selectedClassName;
		
		return true;
	}

	/**
	 * @param selectedClassName
	 * @return whether the class could be loaded
	 */
	private boolean isClassAvailable(String selectedClassName)
	{
		Class cls = null;
		try
		{
			// A ClassNotFoundException and a null result both count as unavailable.
			cls = FilterVariables.getLoadedClass(selectedClassName);
		}
		catch(ClassNotFoundException e)
		{
			return false;
		}
		if(cls == null)
			return false;
		return true;
	}

	/**
	 * @return Hashtables
	 */
	public Hashtable getResource()
	{
		packageName=packageTextField.getText();
		// Hashtable rejects null values, which is why the package name is stored only when it is
		// non-null.
		Hashtable resourceHash =new Hashtable(3);
		resourceHash.put("CLASS_NAME",classTextField.getText().trim());
		if(packageName!=null)
		{
			resourceHash.put("PACKAGE_NAME",packageName);
		}
		String eventClassName=(String)eventComboBox.getSelectedItem();
		resourceHash.put("EVENT_CLASSNAME",eventClassName);
		return resourceHash;
	}

	/**
	 * @param filterSpecific holds the class name, package name and event class name
	 */
	public void setFilterSpecificScreenInfo(String[] filterSpecific)
	{
		// The array must hold at least three entries, in the order class name, package name, event
		// class; a non-editable combo box ignores an event class it does not list.
		classTextField.setText(filterSpecific[0]);
		packageTextField.setText(filterSpecific[1]);
		eventComboBox.setSelectedItem(filterSpecific[2]);
	}

	/**
	 * 
	 */
	public void initialize(Object[] initParamsArg)
	{
		// Element 0 must be an ArrayList of the class names already in use, and these are the
		// names the duplicate check compares against.
		classNameList = (ArrayList)initParamsArg[0];
		boolean wizardStatus =new Boolean(FilterVariables.filterWizardStatus).booleanValue();
		classTextField.setEnabled(!wizardStatus);
	}

	/**
	 * These CardInterface callbacks have no work to do in this panel.
	 */
	public void show(Object[] arg)
	{
	}

	public void disappear()
	{
	}

	public void destroy()
	{
	}

	public void setProperties(Properties prop)
	{
	}
}
