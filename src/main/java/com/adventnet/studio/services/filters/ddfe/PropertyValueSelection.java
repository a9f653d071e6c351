/*
 * A Swing panel, usable as a wizard card, that lets the user pick a managed resource class from
 * the current project's components and edit its property values in a property sheet. init creates
 * the widgets and lays them out, then setUpProperties loads the class list into shared
 * FilterVariables state, fills the combo box and shows the sheet for the first class. Edits made
 * in the sheet are copied from its property maintainer into managedResource_PropHash, keyed by
 * class name, when the selection changes, when Modified is pressed and when getResource is called.
 * Each stored entry records the property name, its value converted for storage, an order index and
 * the property type.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.builder.property.BeanPropertyMaintainer;
import com.adventnet.builder.property.PropertyConvertor;
import com.adventnet.builder.property.PropertyMaintainer;
import com.adventnet.builder.property.UserDefPropValue;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.ObjectProperties;
import com.adventnet.studio.framework.StudioProjectInfo;
import com.adventnet.studio.property.PropertyPanel;
import com.adventnet.studio.services.filters.discovery.ModifiedPropertiesTable;
import com.adventnet.studio.services.property.PropertyErrorHandler;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropertyValueSelection extends JPanel implements ActionListener, CardInterface,
ItemListener, ParameterChangeListener {
	/**
	 * Guards init so that the widgets are built only once; a second call returns at once.
	 */
	private boolean initialized =false;
	private Applet applet = null;
	private boolean running =false;

	//for managed resources list and their property
	JPanel Top =null;
	JPanel JPanel6 =null;
	JPanel JPanel5 =null;
	JButton modifiedButton =null;
	DescriptionPanel DescriptionPanel1 =null;
	JPanel propertyFormPanel =null;
	JPanel mrSelectionPanel =null;
	JLabel selectMR =null;
	JComboBox managedResourceList_cmb =null;
	/**
	 * Shared constraint object that setConstraints fills before each GridBag add; reuse works
	 * because GridBagLayout copies the constraints when a component is added.
	 */
	GridBagConstraints cons =new GridBagConstraints() ;	Insets inset;
	private ParameterObject po = null;
	private PropertyPanel propertyPanel = null;
	private PropertyMaintainer propertyMaintainer = null;

	/**
	 * Maps a class name shown in the combo box to an ObjectProperties whose vector holds one
	 * {name, stored value, Integer order, property type} array per modified property.
	 */
	private Hashtable managedResource_PropHash = new Hashtable(3);
	private String selectedValue = null;
	/**
	 * Stays true until a sheet panel has actually been added to propertyFormPanel, so a failed
	 * first attempt is retried on the next refresh.
	 */
	private boolean firstTime = true;

	/**
	 * Passed to the property sheet's showing call on every refresh.
	 */
	private PropertyErrorHandler propertyErrorHandler = null;
	
	Font font=new Font("SansSerif", Font.PLAIN, 12);

	public void stop() {
		if (!running) {
			return;
		} else {
			running = false;
			return;
		}
	}

	public void start() {
		if (running) {
			return;
		} else {
			running = true;
			return;
		}
	}

	/**
	 * initVariables must run first because setUpGUI and setUpProperties use the widgets it
	 * creates; an exception skips the remaining steps, but initialized is still set to true.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		// initialize preferred size,size and layout.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width + 556, this.getPreferredSize().height + 460));
		this.setSize(this.getPreferredSize());
		Container cp = this;
		cp.setLayout(new BorderLayout());
		try {
			initVariables();
			setUpGUI(cp);
			setUpProperties();
			setUpConnections();
		} catch (Exception e) {
			showStatus("Error in init method", e);
		}
		initialized = true;
		propertyErrorHandler = new PropertyErrorHandler(FilterFrame.parentFrame);
	}

	/**
	 * Lookup order: the parameter object, then the applet or Utility when there is no applet, and
	 * finally "localhost" as the default for "Host" only; any other missing name returns null.
	 */
	public String getParameter(String name) {
		if (po != null && po.getParameter(name) != null) {
			return (String) po.getParameter(name);
		}
		String value = null;
		if (applet != null) {
			value = applet.getParameter(name);
		}
		else {
			value = (String)Utility.getParameter(name);
		}
		if (value == null && name.equals("Host")) {
			value = "localhost";
		}
		return value;
	}



	/**
	 * The property sheet for the first class is built here as well as the widget settings, so this
	 * must run after initVariables and setUpGUI.
	 */
	public void setUpProperties() {
		try {
			modifiedButton.setText("Modified...");
		} catch (Exception e) {
			showStatus("Exception while setting properties for bean " + modifiedButton, e);
		}
		//Setting Strings
		modifiedButton.setText(BuilderUtils.getString("DeepDiscovery.PropertyScreen.modifyBtn", 'M'));
		modifiedButton.addActionListener(this);
		modifiedButton.setMnemonic('m');
		DescriptionPanel1.setDescription(BuilderUtils.getString("DeepDiscovery.PropertyScreen.description"));
		try {
			propertyFormPanel.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), "Property Form", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("sansserif", Font.BOLD, 12), new Color(0x000000)));
		} catch (Exception e) {
			showStatus("Exception while setting properties for bean " + this.propertyFormPanel, e);
		}
		propertyFormPanel.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), BuilderUtils.getString("DeepDiscovery.PropertyScreen.borderTitle2"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("sansserif", Font.BOLD, 12), new Color(0x000000)));
		try {
			selectMR.setHorizontalAlignment(SwingConstants.LEFT);
			selectMR.setFont(new Font("SansSerif", Font.PLAIN, 12));	
			selectMR.setForeground(new Color(0x000000));
			selectMR.setHorizontalTextPosition(SwingConstants.RIGHT);
		} catch (Exception e) {
			showStatus("Exception while setting properties for bean " + this.selectMR, e);
		}
		selectMR.setText(BuilderUtils.getString("DDFE.PropertyValueSelection.JLabel1"));
		try {
			managedResourceList_cmb.setFont(new Font("SansSerif", Font.PLAIN, 12));		} catch (Exception e) {
			showStatus("Exception while setting properties for bean " + this.managedResourceList_cmb, e);
		}
		managedResourceList_cmb.setPreferredSize(new Dimension(managedResourceList_cmb.getPreferredSize().width + 145, managedResourceList_cmb.getPreferredSize().height + 0));
		selectMR.setPreferredSize(new Dimension(selectMR.getPreferredSize().width + 36, selectMR.getPreferredSize().height + 0));
		mrSelectionPanel.setPreferredSize(new Dimension(mrSelectionPanel.getPreferredSize().width + 257, mrSelectionPanel.getPreferredSize().height + 8));
		propertyFormPanel.setPreferredSize(new Dimension(propertyFormPanel.getPreferredSize().width + 461, propertyFormPanel.getPreferredSize().height + 249));
		JPanel6.setPreferredSize(new Dimension(JPanel6.getPreferredSize().width + 10559, JPanel6.getPreferredSize().height + 10));


		Hashtable managedResourceHash = null;

		// The cast assumes that the current project info is a StudioProjectInfo.
		StudioProjectInfo projInfo = (StudioProjectInfo)CommonProjectInfo.getCurrentProjectInfo();
		Document addlDoc = projInfo.getProjectComponents();

		/** Setting the segment's modify domElem's modify attribute = false **/
		Element domElem1 = addlDoc.getDocumentElement();
		// The root of the project components document is marked with modify "false" and an empty
		// javaFile before the document is handed to FilterVariables.
		domElem1.setAttribute("modify","false");
		domElem1.setAttribute("javaFile","");

		// These static FilterVariables assignments are made before getClassesList is read below.
		FilterVariables.setClassesList(addlDoc);
		FilterVariables.filterType = "EnhancedDiscoveryFilter"; // this is deepdiscovery
		FilterVariables.setURLClassLoader(projInfo.getClassLoader());

		Hashtable instanceHash = new Hashtable(1);
		instanceHash.put("managedObject", "com.adventnet.nms.topodb.ManagedObject");
		FilterVariables.isShowQueryDevice = true;
		FilterVariables.instanceHash  = instanceHash;
		managedResourceHash = FilterVariables.getClassesList();

		// The combo box is filled with the hash keys in Hashtable enumeration order, so the list
		// is not sorted; an empty or null hash leaves the combo box and the property form empty.
		if (managedResourceHash != null && managedResourceHash.size() != 0) {
			Object value[] = new Object[managedResourceHash.size()];
			Enumeration enum1 = managedResourceHash.keys();
			int i = 0;
			while (enum1.hasMoreElements()) {
				value[i] = enum1.nextElement();
				managedResourceList_cmb.addItem(value[i]); // add value to the list
				i++;
			}
			managedResourceList_cmb.setSelectedIndex(0);
			// The listener is attached only after the first item is selected, so filling the list
			// fires no itemStateChanged; the first sheet is shown by the explicit refresh below
			// instead.
			managedResourceList_cmb.addItemListener(this);
			// The cast assumes the class-list keys are Strings.
			selectedValue = (String) managedResourceList_cmb.getSelectedItem();
			if (selectedValue != null) {
				refreshPropertySheetForSelectedValue();
			}
		}

		managedResourceList_cmb.setName("Managed_resourcelist");
		propertyFormPanel.setName("Property_form");
		modifiedButton.setName("Modified");
	} // end of method

	/**
	 * A parameter object is created only when none was set; initializeParameters runs after
	 * DescriptionPanel1 exists because it passes the object to that panel.
	 */
	public void initVariables() {
		if (po == null) {
			po = new ParameterObject();
		}
		Top=new JPanel();
		JPanel6=new JPanel();
		JPanel5=new JPanel();
		modifiedButton=new JButton();
		DescriptionPanel1=new DescriptionPanel(applet);
		propertyFormPanel=new JPanel();
		mrSelectionPanel=new JPanel();
		selectMR=new JLabel();
		managedResourceList_cmb=new JComboBox();
		initializeParameters();

		propertyPanel = new PropertyPanel() ;
	}

	/**
	 * Nesting: Top fills this panel and JPanel6 fills Top. Inside JPanel6, the class selector is
	 * at the north, the property form in the center, and JPanel5 at the south, with the
	 * description in grid column 1 and the Modified button in column 2.
	 */
	public void setUpGUI(Container cp) {
		cp.add(Top,"Center");
		Top.setLayout(new BorderLayout(5,5));

		Top.add(JPanel6,"Center");
		JPanel6.setLayout(new BorderLayout(5,5));

		JPanel6.add(JPanel5,"South");
		JPanel5.setLayout(new GridBagLayout());

		inset=new Insets(5,5,5,5);
		setConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);

		JPanel5.add(modifiedButton,cons);

		inset=new Insets(0,0,0,0);
		setConstraints(1,0,1,1,0.03,0.01,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);

		JPanel5.add(DescriptionPanel1,cons);

		JPanel6.add(propertyFormPanel,"Center");
		propertyFormPanel.setLayout(new BorderLayout(5,5));

		JPanel6.add(mrSelectionPanel,"North");
		mrSelectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));

		mrSelectionPanel.add(selectMR);

		mrSelectionPanel.add(managedResourceList_cmb);


	}
	public void setUpConnections() {
	}

	public void showStatus(String string) {
		System.out.println("Internal Error :" + string);
	}

	public void showStatus(String string, Exception e) {
		System.out.println("Internal Error :" + string);
		e.printStackTrace();
	}
	public void setProperties(Properties properties) {
		if (po != null) {
			po.setParameters(properties);
		}
	}
	/**
	 * Registers this panel as a listener on the new object and passes the object to the
	 * description panel.
	 */
	public void setParameterObject(ParameterObject paramObj) {
		this.po = paramObj;
		initializeParameters();
	}
	private void initializeParameters() {
		if (po != null) {
			po.addParameterChangeListener(this);
			DescriptionPanel1.setParameterObject(po);
		}
	}

	public void destroy() {
		if (po != null) {
			po.removeParameterChangeListener(this);
		}
	}
	public void parameterChanged(ParameterObject paramObj) {
	}


	/**
	 * Overwrites every field of the shared cons object, so no value carries over from a previous
	 * add.
	 */
	public void setConstraints(int x,int y,int w,int h,double wtx,double wty,int anchor,int fill,Insets inset,int ipx,int ipy){
		cons.gridx=x;
		cons.gridy=y;
		cons.gridwidth=w;
		cons.gridheight=h;
		cons.weightx=wtx;
		cons.weighty=wty;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=inset;
		cons.ipadx=ipx;
		cons.ipady=ipy;
	}

	//For Showing Selected MR Property.
	private void refreshPropertySheetForSelectedValue() {
		// A new sheet is built on each refresh and seeded with any modifications already stored
		// for the selected class, so edits saved earlier are shown again.
		PropertyPanel propertyPanel = new PropertyPanel() ;

		//for the selected MR set the classname and get the vector from hash and give it
		propertyPanel.setClassName(selectedValue);
		// The instance name is the simple class name, for example
		// "com.adventnet.nms.topodb.ManagedObject" gives "ManagedObject".
		propertyPanel.setInstName(truncatePackageName(selectedValue));
		ObjectProperties objectProperties =  (ObjectProperties) managedResource_PropHash.get(selectedValue);
		if (objectProperties != null) {
			propertyPanel.setModifiedProps(objectProperties.getProperties());
		} else {
			propertyPanel.setModifiedProps(null) ;
		}
		if (firstTime) { // show for the first time, then set showMethods to false
			propertyPanel.showing(propertyErrorHandler);
			// adds to the panel. called only for the first MR selection
			JPanel propPanel = propertyPanel.getPanel() ;
			if (propPanel != null) {
				propertyFormPanel.add(propPanel, "Center") ;
				propertyFormPanel.updateUI();
				firstTime = false ;
			} else {
				// firstTime stays true here, so the next refresh tries again to add the panel.
				StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage1"),true);
			}
		} else { // show when the MR is changed.
			propertyPanel.showing(propertyErrorHandler);
		}
		/** Get the product property info and set it to the global set property info **/
		this.propertyMaintainer = propertyPanel.getPropertyMaintainer() ;
	}

	/**
	 * Returns how many properties are stored for the current selection, or 0 when there are none;
	 * updateManagedResource_PropHash uses this as the next free order index.
	 */
	private int getNumberOfPropertiesSet() {
		ObjectProperties objectProperties =   (ObjectProperties)managedResource_PropHash.get(selectedValue);
		if (objectProperties != null) {
			Vector propertiesVector = objectProperties.getProperties() ;
			if (propertiesVector != null) {
				return propertiesVector.size() ;
			}
		}
		return 0 ;
	}

	/**
	 * The stored vector is rebuilt from the changed list of the sheet last shown. Each reported
	 * name keeps its stored order if it has one; otherwise it gets the next index. For example,
	 * with A at order 0 and B at 1 stored, a report of B and C gives B order 1 and C order 2, and
	 * the new vector holding only B and C replaces the old one. A null or empty changed list
	 * leaves the hash as it is.
	 */
	private void updateManagedResource_PropHash() {
		if (propertyMaintainer == null) {
			return ; // no modification happened.
		}
		// Each element of the changed vector is an array whose first two slots are the property
		// name and its value.
		Vector modifiedVector = ((BeanPropertyMaintainer)propertyMaintainer).getPropertyChangedVec() ;
		if (modifiedVector != null && modifiedVector.size() != 0) {
			int numOfModifiedProperties = getNumberOfPropertiesSet() ;
			Vector propertiesVector = new Vector(3) ;
			Enumeration enum1 = modifiedVector.elements() ;
			Object [] receivedArray = null ;
			Object   propertyName = null, propertyValue = null ;
			// then get the vector for the selectedValue from PropertyHash and compare the names. If property name exists, 
			// copy the order. if not, create new order.
			while (enum1.hasMoreElements()) {
				receivedArray = (Object [])enum1.nextElement() ;
				propertyName = receivedArray[0] ;
				propertyValue = receivedArray[1];
				// The value is converted to its stored form before it is recorded.
				propertyValue = appendVariableTag(propertyName,propertyValue);
				int order = -1 ;
				order = getOrderIfPropertyExists(
			    (ObjectProperties) managedResource_PropHash.get(selectedValue), propertyName) ;
				if (order == -1) {
					order = numOfModifiedProperties ;
					numOfModifiedProperties++ ;
				}

				Object orderObj = new Integer(order);
				Object className = getClass(propertyName) ;
				Object [] toBeAddedArray = new Object[] {propertyName, propertyValue, orderObj, className } ;
				propertiesVector.addElement(toBeAddedArray) ;
			} // end of while

			ObjectProperties objectProperties = (ObjectProperties) managedResource_PropHash.get(selectedValue);
			if (objectProperties == null) {
				// Created with the selected class name when this class has no stored entry yet.
				objectProperties = new ObjectProperties() ;
				objectProperties.setClassName(selectedValue) ; // selectedvalue is the classname
			}
			objectProperties.setProperties(propertiesVector) ;
			managedResource_PropHash.put(selectedValue, objectProperties) ;

		} // end of outer if.
	} // end of method

	/**
	 * Returns the property's declared type from the sheet's class details; a missing descriptor
	 * throws, and the exception is printed and null is returned.
	 */
	private Object getClass(Object propertyName) {
		try {
			Hashtable classHash = propertyMaintainer.getWrapper().getClassDetails().getPropertyDescHt();
			PropertyDescriptor propertyDescriptor = (PropertyDescriptor) classHash.get(propertyName);
			return propertyDescriptor.getPropertyType();
		} catch (Exception e) {
			System.out.println("Exception while trying to get the Class type for the property: " + propertyName) ;
			e.printStackTrace() ;
		}
		return null ;
	}

	/**
	 * Returns the stored order of a property by parsing slot 2 of its array, or -1 when there is
	 * no entry or no name matches.
	 */
	private int getOrderIfPropertyExists(ObjectProperties objectProperties, Object propertyName) {
		if (objectProperties == null) {
			return -1 ;
		}
		Vector propertiesVector = objectProperties.getProperties();

		int size = propertiesVector.size() ;
		Object [] objectArray = null ;
		for (int i = 0 ; i < size ; i++) {
			objectArray = (Object [])propertiesVector.elementAt(i) ;
			if (objectArray[0].equals(propertyName)) {
				return new Integer(objectArray[2].toString()).intValue() ;
			}
		}
		return -1 ;
	}

	public void disappear() {
	}

	/** Method implemented from the CardInterface interface*/
	public void initialize(Object[] initParamsArg) {
	}
	/** Method implemented from the CardInterface interface*/
	public void show(Object[] showParamsArg) {

		// Selects the first entry only when the combo box holds at least one item.
		if (managedResourceList_cmb.getItemCount() > 0) {
			// Because the item listener is attached, moving the selection here fires
			// itemStateChanged, which saves pending edits and refreshes; the refresh below then
			// runs again for the same class.
			managedResourceList_cmb.setSelectedIndex(0);
		}

		selectedValue = (String) managedResourceList_cmb.getSelectedItem();
		if (selectedValue != null) {
			refreshPropertySheetForSelectedValue();
		}
	}

	/**
	 * Swing fires one event for the deselection and one for the selection, and this handler does
	 * not check which, so it runs for each.
	 */
	public void itemStateChanged(ItemEvent ie) {
		Object source = ie.getSource();
		if (source.equals(managedResourceList_cmb)) {
			if (selectedValue != null) {
				// Modifications are read from the maintainer of the sheet last shown, which still
				// belongs to the previous resource, and are stored under that resource's key
				// before the new selection is read.
				updateManagedResource_PropHash() ;
			}
			selectedValue = (String) managedResourceList_cmb.getSelectedItem();
			refreshPropertySheetForSelectedValue();
		}
	}

	/**
	 * Pending sheet edits are saved first so that the table shows them; isOkAction is read as soon
	 * as setVisible returns.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source.equals(modifiedButton)) {
			// show the modified properties list in new window
			updateManagedResource_PropHash() ;
			ModifiedPropertiesTable modifiedTable = new ModifiedPropertiesTable(FilterFrame.parentFrame);
			if (selectedValue != null) {
				// get the vector from the hash. if null, no modifications happened. donot show the dialog.
				ObjectProperties objectProperties = (ObjectProperties) managedResource_PropHash.get(selectedValue);
				if (objectProperties != null) {
					Vector modifiedPropertyVector = objectProperties.getProperties() ;
					if (modifiedPropertyVector == null || modifiedPropertyVector.size() <=0) {
						StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"),true);
					} else {
						modifiedTable.init() ;
						modifiedTable.setManagedResourceName(selectedValue);
						modifiedTable.setModifiedPropertiesVector(modifiedPropertyVector);
						WindowUtil.positionWindow(modifiedTable, 4);
						modifiedTable.setVisible(true);
						if (modifiedTable.isOkAction()) {
							Vector modifiedVector = modifiedTable.getPropertyVector() ;
							// On OK the table's vector replaces the stored one, and the sheet is
							// rebuilt so that it shows the edited values.
							objectProperties.setProperties(modifiedVector) ;
							managedResource_PropHash.put(selectedValue,objectProperties);
							refreshPropertySheetForSelectedValue();
						}
					}
				} else {
					// A class with no stored entry gets an error dialog, while an entry with an
					// empty vector gets only a status message.
					JOptionPane.showMessageDialog(this, BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"), BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
				}
			} else {
				StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.PropertyScreen.statusLabelMessage2"),true);
			}
		}
	}

	/** getResource returns a hash.
	 *  The MANAGEDRESOURCE hash has the below structure.
	 *  The Managed resource name HashKey propertyvectorArray objectProperties
	 *  where ObjectProperties bean contains the className and the modified properties vector for the managed resource) in it.
	 */
	public Hashtable getResource() {
		updateManagedResource_PropHash(); // if the modified property is allowed without modifiying the MR list.
		// The returned wrapper holds the panel's own map under a single key, so later edits here
		// change what the caller sees.
		Hashtable resourceHash = new Hashtable(2) ;
		resourceHash.put("MANAGEDRESOURCE_PROPERTY", managedResource_PropHash) ;
		return resourceHash;
	}

	/**
	 * Converts a value for storage using the property's declared type. A UserDefPropValue gives
	 * its config-file string. An array gives each element's string followed by "|". A scalar
	 * containing a $VARIABLE or $LITERAL_STRING marker together with a "|" keeps only the
	 * "|"-separated tokens that contain "$", so the eg 2 string below becomes "(2) $VARIABLE
	 * marshall$|(2) $LITERAL_STRING$". Any exception, including a missing descriptor, returns the
	 * raw value, even for a UserDefPropValue, because the descriptor lookup comes first.
	 */
	private Object appendVariableTag(Object name, Object value) {
		Object object = value;
		try {
			Hashtable hashdetails = propertyMaintainer.getWrapper().getClassDetails().getPropertyDescHt();
			PropertyDescriptor pd = (PropertyDescriptor) hashdetails.get(name);
			Class proType = pd.getPropertyType();
			if (value instanceof UserDefPropValue) {
				return ((UserDefPropValue) value).stringToStoreInConfigFile();
			}
			if (proType.isArray()) {
				int len = Array.getLength(value);
				Class elementType = proType.getComponentType();
				String valueStr = "";
				for (int k = 0; k < len; k++) {
					valueStr = valueStr + PropertyConvertor.getStringRepresentation(elementType, Array.get(value, k)) + "|";
				}
				return valueStr;
			} else {
				String valueStr = PropertyConvertor.getStringRepresentation(proType, value);
				// if the string contains $, it does not contain the value often.
				// eg 1: (2) $LITERAL_STRING$
				// eg 2: (2) $VARIABLE marshall$|(2) $LITERAL_STRING$|(1) public|(5) hello
				if ((valueStr.indexOf("$VARIABLE") != -1 || valueStr.indexOf("$LITERAL_STRING") != -1)
				    && (valueStr.indexOf("|") != -1)) { // it is possible to have only one $VARIABLE or only LITERAL_STRING
					StringTokenizer st = new StringTokenizer(valueStr, "|");
					valueStr = "";
					String str = "";
					while (st.hasMoreElements()) {
						str = (String) st.nextElement();
						if (str.indexOf("$") != -1) {
							if (valueStr.equals("")) {
								valueStr = str;
							} else {
								valueStr = valueStr + "|" + str;
							}
						}
					}
					return valueStr;
				} else {
					return valueStr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Keeps the text after the last dot, and leaves a name without dots unchanged.
	 */
	private String truncatePackageName(String fullClassName) {
		if (fullClassName.indexOf(".") != -1) {
			fullClassName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1, fullClassName.length());
		}
		return fullClassName;
	}

	public String getSelectedValue() {
		return selectedValue;
	}
	/**
	 * Builds the whole panel at once; with no applet, getParameter falls back to Utility.
	 */
	public PropertyValueSelection() {
		init();
	}
	public PropertyValueSelection(Applet ap) {
		// The applet is stored before init so that the description panel created there receives
		// it.
		applet = ap;
		init();
	}

}
