/*
 * Builds a Swing wizard card that lists managed-resource class names and records, for each class,
 * the bean properties the user edits in a property sheet. The list entries are the keys of
 * FilterVariables.getClassesList(). Selecting an entry first saves the edits for the previous
 * class into managedResource_PropHash, then rebuilds the sheet for the new class, so edits survive
 * switching back and forth. show() can seed that table and the return type, the Modified button
 * opens a table dialog over the stored entries, and getResource() saves pending edits before
 * handing back the table and the chosen return type. Both constructors run init(), so every
 * component exists before any other method is called.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.property.BeanPropertyMaintainer;
import com.adventnet.builder.property.PropertyConvertor;
import com.adventnet.builder.property.PropertyMaintainer;
import com.adventnet.builder.property.UserDefPropValue;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.ObjectProperties;
import com.adventnet.studio.property.PropertyPanel;
import com.adventnet.studio.services.property.PropertyErrorHandler;
import com.adventnet.studio.utils.StatusLabel;
import com.sun.jimi.core.component.JimiCanvas;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManagedResource_PropertyInfo  extends JPanel implements ListSelectionListener, ActionListener, CardInterface, ParameterChangeListener
 {
    private boolean initialized = false;//To avoid re-initialization through the init method
    private Applet applet = null;
    /**
     * Toggled only by start() and stop(); nothing else in this class reads it.
     */
    private boolean running = false;

    JPanel Top = null;
    JPanel JPanel11 = null;
    JLabel ImageLabel = null;
    JPanel JPanel6 = null;
    JPanel JPanel5 = null;
    JPanel JPanel7 = null;
    JLabel JLabel1 = null;
    JComboBox comboReturnType = null;
    JButton modifiedButton = null;
    JPanel JPanel2 = null;
    JScrollPane JScrollPane1 = null;
    JList managedResourceList = null;
    JPanel propertyFormPanel = null;
    DescriptionPanel DescriptionPanel1 = null;
    /**
     * Parameter source checked before the applet or Utility in getParameter; this panel registers
     * itself as its change listener.
     */
    private ParameterObject po = null;
    /** Grid bag constraints for the panels **/
    GridBagConstraints cons = new GridBagConstraints();
    /** Insets for the components **/
    Insets inset;
    /** Property panel **/
    private PropertyPanel propertyPanel =  null;
    /** Maintains all the added Modified properties **/
    private PropertyMaintainer propertyMaintainer =  null;
    /** Hashtable which has the ManagedResource as the key and Modified properties (ObjectProperties) as the value **/
    private Hashtable managedResource_PropHash = new Hashtable(3);
    /** Currently selected value in the managedResourceList **/
    private String selectedValue = null;
    /** boolean which determines if the selecteValue is selected for the first time in the managedResourceList **/
    private boolean firstTime = true;
	/** Property Error handler	**/
	private PropertyErrorHandler propertyErrorHandler = null;
    /**Defines a font with name SanSerif, Style Plain and size 12.  **/
    Font font  = new Font("SansSerif", Font.PLAIN, 12);
    
    /**
     * Calling it twice is harmless, because the second call sees running already false and
     * returns.
     */
    public void stop()
    {
        if ( !running )
        {
            return;
        }
        running = false;
    }
    
    public void start()
    {
        if ( running )
        {
              return; 
        }
        running = true;
    }
    
    /**
     * The steps run in this order because setUpGUI and setUpProperties dereference the components
     * that initVariables creates.
     */
    public void init()
    {
        if ( initialized )
        {
            return;
        }
        // Grows the current preferred size, e.g. a 10x10 preferred size becomes 742x536.
        this.setPreferredSize( new Dimension( this.getPreferredSize().width + 732, this.getPreferredSize().height + 526 ) );
        this.setSize( this.getPreferredSize() );
        Container container = this;
        container.setLayout( new BorderLayout() );
        try
        {
			initVariables();
            setUpGUI( container );
            setUpProperties();
            setUpConnections();
        }
        catch ( Exception ex )
        {
            // Any setup failure is only printed, and construction goes on with a partly built
            // panel.
            showStatus( "Error in init method", ex );
        }
        // Set even after a failure, so a later init() call does not retry the setup.
        initialized = true;
		// Created after the setup steps and then passed to every PropertyPanel.showing call when a
		// sheet is refreshed.
		propertyErrorHandler = new com.adventnet.studio.services.property.PropertyErrorHandler(FilterFrame.parentFrame);
    }
    
    /**
     * Lookup order is the ParameterObject first, then the applet if one was given, else Utility;
     * e.g. with no applet and no entry in po, the value comes from Utility.getParameter.
     */
    public String getParameter( String input )
    {
        if ( po != null && po.getParameter(input) != null)
        {
            return (String)po.getParameter( input );
        }
        String value = null;
        if ( applet != null )
        {
            value = applet.getParameter( input );
        }
        else
        {
            value = (String)Utility.getParameter( input );
        }
        return value;
    }
    
    
    /**
     * Each literal text set inside a try block is replaced straight afterwards by the localized
     * BuilderUtils string, so the localized text is what the user sees.
     */
    public void setUpProperties()
    {
        JimiCanvas canvas1 = new JimiCanvas();
        canvas1.setImageLocation( this.getClass().getResource("images/discovery.png") );
        ImageLabel.setIcon( new ImageIcon( canvas1.getImage() ) );
        try
        {
            JLabel1.setText( "Select the value to be returned" );
        }
        catch ( Exception ex )
        {
            showStatus( "Exception while setting properties for bean "+JLabel1, ex );
        }
        
        JLabel1.setText( BuilderUtils.getString("DeepDiscovery.PropertyScreen.label") ); 
        
        // These two strings are the only choices; getReturnType returns the selected one's text,
        // and show/setReturnType select by equal string. JComboBox selects the first added item,
        // so the default return type is the string "null".
        comboReturnType.addItem( "null" );   
        comboReturnType.addItem( "managedObject" );   
        try
        {
            modifiedButton.setText( "Modified..." );
        }
        catch ( Exception ex )
        {
            showStatus( "Exception while setting properties for bean "+modifiedButton, ex );
        }
        
        modifiedButton.setText( BuilderUtils.getString("DeepDiscovery.PropertyScreen.modifyBtn", 'M') ); 
        modifiedButton.addActionListener(this);
        modifiedButton.setMnemonic('m');
        
        try
        {
            JPanel2.setBorder( new TitledBorder( new EmptyBorder( 2, 2, 2, 2 ), "Managed Resource List", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "sansserif", Font.BOLD, 12 ), new Color( -16777216 ) ) );
        }
        catch ( Exception ex )
        {
            showStatus( "Exception while setting properties for bean "+JPanel2, ex );
        }
        
        JPanel2.setBorder( new TitledBorder( new EmptyBorder( 2 ,2, 2, 2 ), BuilderUtils.getString("DeepDiscovery.PropertyScreen.borderTitle1"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        new Font( "sansserif", Font.BOLD, 12 ), new Color( -16777216 ) ) );
        try
        {
            JScrollPane1.setMinimumSize( new Dimension( 90, 22 ) );
            JScrollPane1.setPreferredSize( new Dimension( 90, 38 ) );
        }
        catch ( Exception ex )
        {
            showStatus( "Exception while setting properties for bean "+JScrollPane1, ex );
        }
        // The listener is registered before the list data is set, so the setSelectedIndex(0) call
        // below already reaches valueChanged and builds the first property sheet.
        managedResourceList.addListSelectionListener(this);
        // Single selection keeps selectedValue to one class name, which is the key for all reads
        // and writes of managedResource_PropHash.
        managedResourceList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION  );
        try
        {
            propertyFormPanel.setBorder( new TitledBorder( new EmptyBorder( 2, 2, 2, 2 ), "Property Form", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font( "sansserif", Font.BOLD, 12 ), new Color(-16777216) ) );
        }
        catch ( Exception ex )
        {
            showStatus( "Exception while setting properties for bean "+propertyFormPanel, ex );
        }
        
        propertyFormPanel.setBorder( new TitledBorder( new EmptyBorder( 2 ,2, 2, 2 ), BuilderUtils.getString("DeepDiscovery.PropertyScreen.borderTitle2"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        new Font( "sansserif", Font.BOLD, 12 ), new Color( -16777216 ) ) );
        DescriptionPanel1.setDescription( BuilderUtils.getString("DeepDiscovery.PropertyScreen.description") ); 
        DescriptionPanel1.setPreferredSize( new Dimension( DescriptionPanel1.getPreferredSize().width + 97, DescriptionPanel1.getPreferredSize().height  + 0) );
        JPanel5.setPreferredSize( new Dimension( JPanel5.getPreferredSize().width  + 4, JPanel5.getPreferredSize().height + 25) );
        JPanel6.setPreferredSize( new Dimension( JPanel6.getPreferredSize().width  + 10579, JPanel6.getPreferredSize().height + 41) );
        JPanel11.setPreferredSize( new Dimension( JPanel11.getPreferredSize().width  + 4, JPanel11.getPreferredSize().height + 4) );
        
        // The list shows the table's keys in Hashtable enumeration order, which is not sorted;
        // with a null or empty table the list stays empty and no sheet is built here.
        Hashtable managedResourceHash = FilterVariables.getClassesList();
        if( (managedResourceHash != null ) && (managedResourceHash.size() !=0))
        {
            Object[] value = new Object[managedResourceHash.size()];
            int i = 0;
            for(Enumeration enumeration = managedResourceHash.keys(); enumeration.hasMoreElements();)
            {
                value[i] = enumeration.nextElement();
                i++;
            }
            managedResourceList.setListData(value);
            // Selecting the first entry fires valueChanged, which sets selectedValue and attaches
            // the property sheet.
            managedResourceList.setSelectedIndex(0);
        }
        managedResourceList.setName("Managed_resourcelist");
        propertyFormPanel.setName("Property_form");
        modifiedButton.setName("Modified");
        // The label and the combo box share the component name "Return_Value".
        JLabel1.setName("Return_Value");
        comboReturnType.setName("Return_Value");
        
    }
    
    private void showProperties(String fullClassName)
    {
        if(propertyPanel.loadClassForShowing(fullClassName) != null)
        {
            ObjectProperties objectProperties = new ObjectProperties();
            objectProperties.setClassName(fullClassName);
        }
    }

    
    /**
     * Creates every component referenced by setUpGUI and setUpProperties; po is only replaced when
     * none has been set.
     */
    public void initVariables()
    {
        if ( po == null )
        {
            po = new ParameterObject();
        }
        Top = new JPanel();
        JPanel11 = new JPanel();
        ImageLabel = new JLabel();
        JPanel6 = new JPanel();
        JPanel5 = new JPanel();
        JPanel7 = new JPanel();
        JLabel1 = new JLabel();
        comboReturnType = new JComboBox();
        modifiedButton = new JButton();
        JPanel2 = new JPanel();
        JScrollPane1 = new JScrollPane();
        managedResourceList = new JList();
        propertyFormPanel = new JPanel();
        DescriptionPanel1 = new DescriptionPanel( applet );
        // Must follow the DescriptionPanel construction, because it hands po to DescriptionPanel1.
        initializeParameters();
            propertyPanel =  new PropertyPanel();
    }
    
    /**
     * Layout: image on the west; in JPanel5 the resource list sits at column 0 and the property
     * form at column 1 of row 0, the Modified button at column 1 of row 1, the return-type row
     * spans both columns in row 2; the description runs along the bottom.
     */
    public void setUpGUI( Container container )
    {
        container.add( Top, BorderLayout.CENTER );
        
        Top.setLayout( new BorderLayout( 5, 5 ) ); 
        Top.add( JPanel11, BorderLayout.WEST );
        
        
        JPanel11.setLayout( new GridBagLayout() );
        inset = new Insets( 0, 0, 0, 0 );
        // setConstraints rewrites the single shared cons object, so each add must come right after
        // its own setConstraints call; GridBagLayout copies the constraints when the component is
        // added.
        setConstraints( 0, 0, 1, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, inset, 0, 0 );
        JPanel11.add( ImageLabel, cons );
        
        Top.add( JPanel6, BorderLayout.CENTER );
        
        JPanel6.setLayout( new BorderLayout( 5, 5 ) );
        JPanel6.add( JPanel5, BorderLayout.CENTER );
        
        
        JPanel5.setLayout( new GridBagLayout() );
        inset = new Insets( 5, 5, 10, 5 );
        // Spans two columns in row 2, below both the list and the form.
        setConstraints( 0, 2, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
        JPanel5.add( JPanel7, cons );
        
        
        JPanel7.setLayout( new GridBagLayout() );
        inset = new Insets( 5, 5, 10, 5 );
        setConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
        JPanel7.add( JLabel1, cons );
        inset = new Insets( 5, 0, 10, 5 );
        setConstraints( 1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0 );
        JPanel7.add( comboReturnType, cons );
        inset = new Insets( 5, 5, 5, 5 );
        setConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0 );
        // Added to JPanel5 rather than JPanel7, so the button sits under the property form.
        JPanel5.add( modifiedButton, cons );
        inset = new Insets( 5, 5, 5, 5 );
        setConstraints( 0, 0, 1, 1, 0.2, 0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, inset, 0, 0 );
        JPanel5.add( JPanel2, cons );
        
        
        JPanel2.setLayout( new BorderLayout( 5, 5 ) );
        JPanel2.add( JScrollPane1, BorderLayout.CENTER );
        
        
        JScrollPane1.getViewport().add( managedResourceList );
        inset = new Insets( 5, 5, 5, 5 );
        setConstraints( 1, 0, 1, 1, 0.15, 0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, inset, 0, 0 );
        JPanel5.add( propertyFormPanel, cons );
        
        
        propertyFormPanel.setLayout( new BorderLayout( 5, 5 ) );
        JPanel6.add( DescriptionPanel1, BorderLayout.SOUTH );
        
    }
    
    public void setUpConnections()
    {
    }
    
    /**
     * Only prints to standard output; nothing is shown to the user.
     */
    public void showStatus( String message )
    {
        System.out.println( "Internal Error :" + message );
    }
    
    public void showStatus( String message,  Exception ex )
    {
        System.out.println( "Internal Error :"+message );
        ex.printStackTrace();
    }
    
    /**
     * Ignored while no ParameterObject is set.
     */
    public void setProperties( Properties props )
    {
        if ( po != null )
        {
            po.setParameters( props );
        }
    }
    
    /**
     * Registers this panel on the new object and passes it to DescriptionPanel1, so it needs
     * init() to have created that panel, which both constructors do.
     */
    public void setParameterObject( ParameterObject paramObj )
    {
        po = paramObj;
        initializeParameters();
    }
    
    private void initializeParameters()
    {
        if ( po != null )
        {
            po.addParameterChangeListener( this );
            DescriptionPanel1.setParameterObject( po );
        }
    }
    
    /**
     * Detaches this panel from the current ParameterObject's listeners.
     */
    public void destroy()
    {
        if ( po != null )
        {
            po.removeParameterChangeListener( this );
        }
    }

    public void parameterChanged( ParameterObject paramObj )
    {
    }
    
    /**
     * Overwrites all eleven fields of cons, so no value from an earlier component carries over.
     */
    public void setConstraints( int x, int y, int width, int height, double wtX, double wtY, int anchor, int fill, Insets inset, int padX, int padY )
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
     * Without an applet, getParameter falls back to Utility and DescriptionPanel1 is built with a
     * null applet.
     */
    public ManagedResource_PropertyInfo()
    {
         init();
    }
    
    /**
     * The applet is stored before init() so initVariables can pass it to DescriptionPanel.
     */
    public ManagedResource_PropertyInfo( Applet applet )
    {
        this.applet = applet;
        init();
    }
    
    /**
     * Refreshes the property panel for the selectedValue and updates the propertyMaintainer
     */
    private void refreshPropertySheetForSelectedValue()
    {
        // A new PropertyPanel is built on every call, filled with the class name, its short name
        // and any stored modified properties for selectedValue (null when there are none).
        PropertyPanel propertyPanel = new PropertyPanel();
        propertyPanel.setClassName(selectedValue);
        propertyPanel.setInstName(truncatePackageName(selectedValue));
        ObjectProperties objectProperties = (ObjectProperties)managedResource_PropHash.get(selectedValue);
        if(objectProperties != null)
        {
            propertyPanel.setModifiedProps(objectProperties.getProperties());
        }
        else
        {
            propertyPanel.setModifiedProps(null);
        }
        // The sheet component is attached to propertyFormPanel only on the first successful call;
        // firstTime stays true while getPanel() returns null, so the attach is retried on the next
        // refresh. Later calls only call showing on the new PropertyPanel.
        if(firstTime)
        {
            propertyPanel.showing(propertyErrorHandler);
            JPanel propPanel = propertyPanel.getPanel();
            if(propPanel != null)
            {
                propertyFormPanel.add(propPanel,BorderLayout.CENTER);
                propertyFormPanel.updateUI();
                firstTime = false;
            }
            else
            {
                StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage1"),true);
            }
        }
        else
        {
            propertyPanel.showing(propertyErrorHandler);
        }
        // Replaces the maintainer that updateManagedResource_PropHash reads, so edits must be
        // saved before the next refresh, as valueChanged and actionPerformed do.
        propertyMaintainer = propertyPanel.getPropertyMaintainer();
    }
    
    /**
     * Returns the number of properties for which values has been set
     * @return int the number of properties 
     */
    private int getNumberOfPropertiesSet()
    {
        // Counts the stored entries for selectedValue; 0 when the class has no entry or no
        // property vector.
        ObjectProperties objectProperties = (ObjectProperties)managedResource_PropHash.get(selectedValue);
        if(objectProperties != null)
        {
            Vector propertiesVector = objectProperties.getProperties();
            if(propertiesVector != null)
            {
                return propertiesVector.size();
            }
        }
        return 0;
    }
    
    /**
     * Updates the propertyMaintianer into managedResource_PropHash
     */
    private void updateManagedResource_PropHash()
    {
        // Leaves the table untouched when no sheet exists yet or nothing changed; otherwise the
        // stored vector for selectedValue is replaced by one built only from the maintainer's
        // changed-property vector.
        if(propertyMaintainer == null)
        {
            return;
        }
        Vector modifiedVector = ((BeanPropertyMaintainer)propertyMaintainer).getPropertyChangedVec();
        if( (modifiedVector == null) || (modifiedVector.size()  == 0) ) 
        {
            return;
        }
        // New properties are numbered from the current stored count; e.g. with two stored entries
        // (orders 0 and 1) where "a" has order 0, changing "a" and "c" gives a order 0 and c order
        // 2.
        int numOfModifiedProperties = getNumberOfPropertiesSet();
        Vector propertiesVector = new Vector(3);
		for(Enumeration e = modifiedVector.elements(); e.hasMoreElements();) {
			// Each changed entry is read as an Object array holding the property name and its
			// value.
			Object[] receivedArray = (Object[])e.nextElement();
			Object propertyName = receivedArray[0];
			Object propertyName1 = propertyName;
			Object propertyValue = receivedArray[1];
			// The value is stored in its converted form, not as the raw object.
			Object propertyValue1 = appendVariableTag(propertyName, propertyValue);
			int order = -1;
			order = getOrderIfPropertyExists((ObjectProperties)managedResource_PropHash.get(selectedValue),propertyName);
			if(order == -1) {
				order = numOfModifiedProperties;
				numOfModifiedProperties++;
			}
			Object order1 = new Integer(order);
			Object class1 = getClass(propertyName);
			// Stored layout of every entry: name, converted value, order as Integer, property type
			// (null if it could not be found).
			Object[] toBeAddedArray = { propertyName1, propertyValue1, order1, class1 };
			propertiesVector.addElement(toBeAddedArray);
		}
        ObjectProperties objectProperties = (ObjectProperties)managedResource_PropHash.get(selectedValue);
        // A class seen for the first time gets a new ObjectProperties named after it.
        if(objectProperties == null)
        {
            objectProperties = new ObjectProperties();
            objectProperties.setClassName(selectedValue);
        }
        objectProperties.setProperties(propertiesVector);
        managedResource_PropHash.put(selectedValue,objectProperties);
        
    }
    
    /**
     * Gets the Class type for the property
     * @param propertyName name of the property
     * @return the class type of the property
     */
    private Object getClass(Object propertyName)
    {
        // The type comes from the property descriptor in the current maintainer's class details; a
        // missing descriptor throws, is printed, and null is returned.
        try
        {
            Hashtable classHash  = propertyMaintainer.getWrapper().getClassDetails().getPropertyDescHt();
            java.beans.PropertyDescriptor propertyDescriptor = (java.beans.PropertyDescriptor)classHash.get(propertyName);
            Class propertyType = propertyDescriptor.getPropertyType();
            return (Object)propertyType;
        }
        catch (Exception e)
        {
            System.out.println("Exception while trying to get the Class type for the property: "+propertyName);//NO I18N
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns the order of the position at which the property has been added
     */
    private int getOrderIfPropertyExists(ObjectProperties objectProperties, Object propertyName)
    {
        // Scans the stored entries linearly, comparing element 0 with equals, and returns element
        // 2 as an int; -1 when there is no entry for the class or no match.
        if(objectProperties == null)
        {
            return -1;
        }
        Vector propertiesVector = objectProperties.getProperties();
        int size = propertiesVector.size();
        Object[] objectArray = null;
        for(int i = 0; i< size; i++)
        {
            objectArray = (Object[])propertiesVector.elementAt(i);
            if(objectArray[0].equals(propertyName))
            {
                // The order is parsed from its string form, so it works whether it was stored as
                // an Integer or as a String.
                return new Integer(objectArray[2].toString()).intValue();
            }
        }
        return -1;
    }
    
    /**
     * Implementation of CardInterface
     */
     public void disappear()
     {
         // Do nothing.
     }
     
     /**
     * Implementation of Cardinterface
     */
     public void initialize( Object[] initParamsArg )
     {
         // Do nothing.
     }
     
     /**
     * Implementation of Cardinterface
     */ 
    public void show( Object[] showParamsArg )
     {
        // Expects element 0 to be a Hashtable of class name to ObjectProperties and element 1 the
        // return type; arrays shorter than two are ignored.
        if((showParamsArg != null) && (showParamsArg.length > 1))
        {
            Hashtable paramHash = (Hashtable)showParamsArg[0];
            String returnType = (String)showParamsArg[1];
            if( returnType != null )
            {
                comboReturnType.setSelectedItem( returnType );
            }
            if ( (paramHash != null ) && ( paramHash.size() > 0) )
            {
                // The given table is stored as-is, so later edits are written into the caller's
                // Hashtable.
                managedResource_PropHash = paramHash;
                // setSelectedIndex fires valueChanged only if the selection actually changes, so
                // selectedValue is read and the sheet rebuilt explicitly here.
                managedResourceList.setSelectedIndex(0);
                selectedValue = (String)managedResourceList.getSelectedValue();
                if(selectedValue != null)
                    refreshPropertySheetForSelectedValue();
            }
        }
     }
    
     /**
      * Saves the edits for the previous class before switching; if the selection becomes empty,
      * the previous value is selected again, so the sheet always belongs to a listed class.
      */
     public void valueChanged(ListSelectionEvent lse)
     {
         Object source = lse.getSource();
         if(source.equals(managedResourceList))
         {
            if(selectedValue != null)
                updateManagedResource_PropHash();
            if(!managedResourceList.isSelectionEmpty())
                selectedValue = (String)managedResourceList.getSelectedValue();
            else
                managedResourceList.setSelectedValue(selectedValue, true);
            refreshPropertySheetForSelectedValue();
         }
     }
     
     /**
      * Saves pending edits first, so the dialog lists the latest values; the dialog opens only
      * when the selected class has at least one stored property, otherwise a status message is
      * shown.
      */
     public void actionPerformed(ActionEvent ae)
     {
         Object source = ae.getSource();
         if(source.equals(modifiedButton))
         {
             updateManagedResource_PropHash();
             ModifiedPropertiesTable modifiedTable = new ModifiedPropertiesTable(FilterFrame.parentFrame);
             if(selectedValue != null)
             {
                 ObjectProperties objectProperties = (ObjectProperties)managedResource_PropHash.get(selectedValue);
                 if(objectProperties != null)
                 {
                     Vector modifiedPropertyVector = objectProperties.getProperties();
                     if((modifiedPropertyVector != null) && (modifiedPropertyVector.size() > 0))
                     {
                         modifiedTable.init();
                         modifiedTable.setManagedResourceName(selectedValue);
                         modifiedTable.setModifiedPropertiesVector(modifiedPropertyVector);
                         WindowUtil.positionWindow(modifiedTable, 4);
                         modifiedTable.setVisible(true);
                         // isOkAction is read after setVisible returns; on OK the edited vector
                         // replaces the stored one and the sheet is rebuilt to show it.
                         if(modifiedTable.isOkAction())
                         {
                             Vector modifiedVector = modifiedTable.getPropertyVector();
                             objectProperties.setProperties(modifiedVector);
                             managedResource_PropHash.put(selectedValue,objectProperties);
                             refreshPropertySheetForSelectedValue();
                         }
                     }
                     else
                     {
                         StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"),true);
                     }
                 }
                 else
                 {
                     StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"),true);
                 }
             }
             else
             {
                 StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"),true);
             }
         }
     }
     
     
    /**
     * Saves pending sheet edits first, then returns the whole per-class table under
     * "MANAGEDRESOURCE_PROPERTY" and the combo text under "returnType".
     */
    public Hashtable getResource()
    {
        updateManagedResource_PropHash();
        Hashtable resourceHash = new Hashtable(2);
        resourceHash.put("MANAGEDRESOURCE_PROPERTY",managedResource_PropHash);
        resourceHash.put("returnType",getReturnType());
        return resourceHash;
    }
    
    /**
     * Never empty after init, because the combo box holds two items and the first one is selected
     * by default.
     */
    public String getReturnType()
    {
        return comboReturnType.getSelectedItem().toString();
    }
    
    public void setReturnType( String returnType )
    {
        comboReturnType.setSelectedItem( returnType );
    }
    
    /**
     * Converts a property value to the string form that is stored; e.g. an int[] {1,2} becomes
     * "1|2|". Any exception, including a missing descriptor, is printed and the original value is
     * returned unchanged.
     */
    private Object appendVariableTag(Object name,Object value) {
        Object object = value;
        java.beans.PropertyDescriptor pd; 
        try { 
            java.util.Hashtable hashdetails = propertyMaintainer.getWrapper().getClassDetails().getPropertyDescHt();
            pd	= (java.beans.PropertyDescriptor) hashdetails.get(name); 
            // Read before the UserDefPropValue check, so a property without a descriptor falls
            // back to the raw value even for UserDefPropValue values.
            Class proType = pd.getPropertyType(); 
            if(value instanceof UserDefPropValue) { 
                return ((UserDefPropValue)value).stringToStoreInConfigFile(); 
            } 
            else if(proType.isArray()) { 
                int len = java.lang.reflect.Array.getLength(value); 
            Class elementType = proType.getComponentType(); 
                String valueStr = ""; 
            for(int k = 0; k < len; k++) { 
                valueStr += PropertyConvertor.getStringRepresentation(elementType, java.lang.reflect.Array.get(value,k)) + "|"; 
                } 
            return valueStr; 
            } 
            else { 
                String valueStr = PropertyConvertor.getStringRepresentation(proType, value); 
            // When the string holds $VARIABLE or $LITERAL_STRING plus a "|", only the
            // "|"-separated pieces containing "$" are kept; e.g. "abc|$VARIABLE x" becomes
            // "$VARIABLE x".
            if((valueStr.indexOf("$VARIABLE") !=-1 || valueStr.indexOf("$LITERAL_STRING") !=-1) && valueStr.indexOf("|") !=-1) { 
                    java.util.StringTokenizer st = new java.util.StringTokenizer(valueStr,"|"); 
                valueStr = ""; 
                String str = ""; 
                while(st.hasMoreElements()) { 
                    str = (String) st.nextElement(); 
                // The else pairs with the inner if: the first kept piece starts the result, and
                // later ones are appended after "|".
                if(str.indexOf("$") !=-1) 
                    if(valueStr.equals("")) 
                        valueStr = str; 
                    else 
                    valueStr += "|"+str; 
                    } 
                    return valueStr; 
                } 
                else 
                    return valueStr; 
        } 
        } 
        catch(Exception e){ 
            e.printStackTrace(); 
        } 
        return object; 
    }
    
    /**
     * Truncates the package name and returns the other half i.e. name of the class <code>fullClassName</code>
     */
    private String truncatePackageName(String fullClassName)
    {
        // Keeps the text after the last dot, e.g. "com.a.Router" becomes "Router"; a name without
        // a dot is returned unchanged.
        if(fullClassName.indexOf(".") != -1)
        {
            fullClassName = fullClassName.substring(fullClassName.lastIndexOf(".")+1,fullClassName.length());
        }
        return fullClassName;
    }
    
}
