/*
 * Builds a Swing form with a combo of managed resources, filled from the keys of
 * FilterVariables.getClassesList(), plus an optional index identifier that is picked through a
 * SelectIdentifier dialog and shown in a read-only field. Constructing the panel runs init, which
 * creates the widgets, lays them out, sets their texts and attaches the checkbox listener, in that
 * order. updateComponentStatus enables parts of the form, setRequiredData loads saved values,
 * isValidationSuccess checks them, and getRequiredData reads them back and then resets the form.
 * The identifier's text, URL and name are kept in identifierDetail, but the field shows only the
 * text, and whether the field is empty decides whether the URL and name are used.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.protocol.xml.XmlTreeUtility;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SingleType_Hierarchy extends JPanel implements ActionListener,TypeInterface,ParameterChangeListener  { 
    /**
     * Set at the end of init even when a setup step threw, so a second init call never rebuilds
     * the widgets.
     */
    private boolean initialized = false;
    private Applet applet = null;
    private boolean running = false;
    JPanel Top = null;
    JPanel JPanel1 = null;
    JTextField identifierField = null;
    JButton selectButton = null;
    JCheckBox identifierLabel = null;
    JComboBox managedResourceCombo = null;
    JLabel JLabel2 = null;
    private com.adventnet.apiutils.ParameterObject po = null;
    /**
     * One constraints object is shared by every add in setUpGUI; setConstraints overwrites it each
     * time, and reuse works because GridBagLayout copies the constraints when a component is
     * added.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;

    /**
     * Must be supplied through setSelectIdentifierInstance before the select button is clicked,
     * because actionPerformed dereferences it without a null check.
     */
    com.adventnet.studio.filters.SelectIdentifier selectIdentifier = null;

    // identifier, its url and its name
    private String[] identifierDetail = {"","",""};
    private int Index = 1; 
    private Hashtable userCodeHash = null;

    /**
     * start and stop only flip running, and nothing else in the class reads it; each returns early
     * when the flag already has the target value.
     */
    public void stop() {
        if(! running) return;
        
        running = false;
    }

    public void start() {
        if(running) return;

        running = true;
    }

    public void init() { 
        if(initialized) return;

        // Adds 479 by 368 pixels to whatever preferred size the empty panel reports, then makes
        // that the current size.
        this.setPreferredSize(new Dimension(479+this.getPreferredSize().width, 368+this.getPreferredSize().height));
        this.setSize(this.getPreferredSize());
        Container container = this;
        BorderLayout borderlayout = new BorderLayout();
        container.setLayout(borderlayout);
        // Order matters: setUpProperties and setUpConnections use widgets that initVariables
        // creates and setUpGUI places, and an exception in any step is printed and skips the steps
        // after it.
        try {
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        }catch(Exception exp) {
            showStatus("Error in init method", exp);
        }

        initialized = true;
    }

    /**
     * The parameter object is asked first; only when it has no value does the lookup fall back to
     * the applet's parameters, or to Utility.getParameter when no applet was given.
     */
    public String getParameter(String str) {
        if(po != null) {
            if(po.getParameter(str) != null) {
                return (String)po.getParameter(str);
            }
        }
        String ret= null;
        if(applet != null) {
            ret = applet.getParameter(str);
        } else {
            ret = (String)Utility.getParameter(str);
        }
        return ret;
    }

    /** setUpProperties */ 
    public void setUpProperties() {
        // The field is filled only by the select dialog or setRequiredData, never by typing.
        identifierField.setEditable(false);

        try {
            selectButton.setText("Select");
        } catch(Exception exp) {
            showStatus(("Exception while setting properties for bean "+selectButton), exp);
        }
        // The literal set inside the try above is replaced here by the localized text; the same
        // pattern repeats for the checkbox and the label.
        selectButton.setText(BuilderUtils.getString("DeepDiscovery.SingleType.selectBtn",'S'));
        selectButton.addActionListener(this);
        selectButton.setMnemonic('s');
        try {
            identifierLabel.setText("Index identifier");
            identifierLabel.setSelected(true);
            identifierLabel.setMnemonic(KeyEvent.VK_I);
        } catch(Exception exp) {
            showStatus(("Exception while setting properties for bean "+identifierLabel), exp);
        }

        identifierLabel.setText(BuilderUtils.getString("DeepDiscovery.SingleType.label1",'I'));

		// Combo entries are the table's keys in its enumeration order; a null table leaves the
		// combo with its empty default model, which isValidationSuccess rejects while the combo is
		// enabled.
		Hashtable managedResourceHash = FilterVariables.getClassesList();
        if(managedResourceHash!=null){
            Object value[] =  new Object[managedResourceHash.size()];
            int i = 0;
            for(Enumeration enu = managedResourceHash.keys();enu.hasMoreElements();){
                    value[i] = enu.nextElement();
                    i++;
            }
            DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel<>(value);
            managedResourceCombo.setModel(defaultComboBoxModel);
        }
        
        try {
            JLabel2.setText("Managed resource");
            JLabel2.setDisplayedMnemonic(KeyEvent.VK_M);
			JLabel2.setLabelFor(managedResourceCombo);
        } catch(Exception exp) {
            showStatus(("Exception while setting properties for bean "+JLabel2), exp);
        }

        JLabel2.setText(BuilderUtils.getString("DeepDiscovery.SingleType.label2",'M'));
        // The checkbox starts checked, but its listener is attached later in setUpConnections, so
        // no item event fires; the field stays disabled until updateComponentStatus(1) or a toggle
        // of the checkbox enables it.
        identifierField.setEnabled(false);
		JLabel2.setName("Managed_resource");
        managedResourceCombo.setName("Managed_resource");
		identifierLabel.setName("Index_Identifier_single");
		identifierField.setName("Index_Identifier_single");
		selectButton.setName("Index_Identifier_single");
    }

    /** initVariables */
    public void initVariables() {
        // A parameter object given earlier is kept, and a new one is created only when none
        // exists.
        if(po == null) {
            po = new com.adventnet.apiutils.ParameterObject();
        }
        Top = new JPanel();
        JPanel1 = new JPanel();
        identifierField = new JTextField();
        selectButton = new JButton();
        identifierLabel = new JCheckBox();
        managedResourceCombo = new JComboBox<>();
        JLabel2 = new JLabel();
        initializeParameters();
    }

    /** setUpGUI */
    public void setUpGUI(Container container) { 
        container.add(Top, BorderLayout.CENTER);
        BorderLayout TopBorderLayout = new BorderLayout();
        TopBorderLayout.setHgap(5);
        TopBorderLayout.setVgap(5);
        Top.setLayout(TopBorderLayout);
        Top.add(JPanel1, BorderLayout.NORTH);
        GridBagLayout JPanel1GridBagLayout = new GridBagLayout();
        JPanel1.setLayout(JPanel1GridBagLayout);

        // Row 0 holds the label and combo; row 1 holds the checkbox, identifier field and select
        // button in columns 0 to 2. Only the combo and the field have weight and horizontal fill,
        // so they take any extra width.
        inset = new Insets(5,5,0,15);
        setConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 3, 4);
        JPanel1.add(identifierField, cons);

        inset = new Insets(5,5,0,10);
        setConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(selectButton, cons);

        inset = new Insets(5,10,0,5);
        setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 4, 4);
        JPanel1.add(identifierLabel, cons);

        inset = new Insets(10,5,10,15);
        setConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(managedResourceCombo, cons);

        inset = new Insets(10,10,10,5);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 4, 4);
        JPanel1.add(JLabel2, cons);
    }

    /** setUpConnections */    
    public void setUpConnections() {
        identifierLabel_identifierLabel_conn identifierLabel_identifierLabel_conn1 = new identifierLabel_identifierLabel_conn();
        identifierLabel.addItemListener(identifierLabel_identifierLabel_conn1);
    }

    /**
     * Errors are only printed to standard output.
     */
    public void showStatus(String status) {
        System.out.println("Internal Error :"+status);
    }

    public void showStatus(String status, Exception exp) {
        System.out.println("Internal Error :"+status);
        exp.printStackTrace();
    }

    public void setProperties(Properties po) {
        // Without a parameter object the properties are dropped.
        if(this.po != null) {
            this.po.setParameters(po);
        }
    }

    public void setParameterObject(com.adventnet.apiutils.ParameterObject newParameterObject) {
        this.po = newParameterObject;
        initializeParameters();
    }
    private void initializeParameters() {
        if(po != null) {
            po.addParameterChangeListener(this);
        }
    }
    public void destroy() {
        if(po != null) {
            po.removeParameterChangeListener(this);
        }
    }
    public void parameterChanged(ParameterObject pchange) {
    }

    /**
     * Every field of the shared cons is written on each call, so nothing from the previous
     * component's constraints carries over.
     */
    public void setConstraints(int gx, int gy, int gwidth, int gheight, double wtx, double wty, int anchor, int fill, Insets inset, int ipadx, int ipady) {
        cons.gridx = gx;
        cons.gridy = gy;
        cons.gridwidth = gwidth;
        cons.gridheight = gheight;
        cons.weightx = wtx;
        cons.weighty = wty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = inset;
        cons.ipadx = ipadx;
        cons.ipady = ipady;
    }
    
    public SingleType_Hierarchy() {
        init();
    }
    /**
     * The applet given here becomes the fallback source for getParameter.
     */
    public SingleType_Hierarchy(Applet applet) {
        this.applet = applet;
        init();
    }
    /** Handles action events from the select button and lets the user
     * choose the index identifier.
     * @param ae
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source.equals(selectButton)) {
            // The stored URL is passed only when the field shows an identifier; an empty field
            // sends null instead.
            selectIdentifier.setRequiredIdentifier(0);
            if (!identifierField.getText().trim().equals("")) {
                selectIdentifier.setURLString(identifierDetail[1]);
            }else {
                selectIdentifier.setURLString(null);
            }
            selectIdentifier.setVisible(true);
            // isOkClicked is read as soon as setVisible returns. On OK the whole detail array is
            // replaced by the dialog's array, and its first entry is shown.
            if (selectIdentifier.isOkClicked()) {
                identifierDetail = selectIdentifier.getIdentifierDetails();
                identifierField.setText(identifierDetail[0]);
            }
        }
    }
    
    // This method is called to clear the values that are set to GUI components
    void clearComponents() {
        identifierField.setText("");
        // With the combo disabled, the selection is cleared and the method returns before
        // userCodeHash is reset.
        if (!managedResourceCombo.isEnabled()){
            managedResourceCombo.setSelectedIndex(-1);  
            return;
        }
        // Moves the selection one item forward. With nothing selected, index -1 gives item 0; with
        // 3 items and index 1 selected, item 2 is chosen; from the last item getItemAt returns
        // null, so the selection stays.
        Object obj = managedResourceCombo.getItemAt(managedResourceCombo.getSelectedIndex()+ 1);
        if (obj != null) {
            managedResourceCombo.setSelectedItem(obj.toString());
        }
        // Already cleared the IDENTIFIER fields
        // Now clear the USERCODE fields
        
        userCodeHash = null;
    }
    /**
     * This method is called to get the details of components that are added
     * for this Type of Topology.
     */
    
    public Vector getRequiredData() {
        // Returns a one-element vector. The resource is an empty string when the combo is
        // disabled, and the cast needs the combo items to be Strings.
        Vector data = new Vector(1);
        SingleTypeData singleTypeData = new SingleTypeData();
        String managedResource = "";
        if (managedResourceCombo.isEnabled()) {
            managedResource =(String)managedResourceCombo.getSelectedItem();
        }
        singleTypeData.setManagedResource(managedResource);
        // setIndex(0) marks an unchecked box; a checked box leaves SingleTypeData's own index
        // value.
        if (!identifierLabel.isSelected()) {
            singleTypeData.setIndex(0);
        }
        // The URL and name are sent only when the field shows an identifier, so details left over
        // after unchecking the box are not sent.
        if (!identifierField.getText().trim().equals("")) {
            singleTypeData.setIndexIdentifierName(identifierDetail[2]);
            singleTypeData.setIndexIdentifierUrl(identifierDetail[1]);
        }
        singleTypeData.setBeforeTopoAddCode(userCodeHash);
        data.add(singleTypeData);
        // Reading the data resets the form, so calling this twice in a row can give different
        // results.
        clearComponents();
        return data;
    }
    /*
     * Displays the previously stored values for this type, or clears the
     * components when there are none.
     */   
    public void setRequiredData(Vector dataArg) {
        Vector data = dataArg;
        if (data == null || data.isEmpty()) {
            clearComponents();
        }else {
            // Only the first element is read; any others are ignored.
            SingleTypeData singleTypeData = (SingleTypeData)data.elementAt(0);
            String managedResource = singleTypeData.getManagedResource();
            if (managedResource == null || managedResource.equals("")) {
                managedResourceCombo.setSelectedIndex(-1);
            }else{
                managedResourceCombo.setSelectedItem(managedResource);
            }
            
            String url = singleTypeData.getIndexIdentifierUrl();
            // The shown identifier is looked up again from the URL instead of coming from the
            // stored data; it is null when the URL is empty or the lookup fails.
            String identifier = getIndexIdentifierForUrl(url);
            String identifierName = singleTypeData.getIndexIdentifierName();
            // The checkbox is set before the field text, because unchecking fires the item
            // listener, which empties the field; the other order would wipe the restored
            // identifier.
            if (singleTypeData.getIndex() <= 0) {
                identifierLabel.setSelected(false);
            }else {
                identifierLabel.setSelected(true);
            }
            identifierField.setText(identifier);
            identifierDetail[0] = identifier;
            identifierDetail[1] = url;
            identifierDetail[2] = identifierName;
            userCodeHash = singleTypeData.getBeforeTopoAddCode();
        }
    }
    /*
     * This method is called to Enable or disable the components.
     */  
    
    public void updateComponentStatus(int status) {
        // Below 0 turns the identifier controls off and the combo on; 0 also turns the combo off
        // and clears its selection; 1 turns everything on; any value above 1 changes nothing.
        if (status <= 0) {
            identifierField.setEnabled(false);
            // Unchecking fires the item listener, which also empties the field.
            identifierLabel.setSelected(false);
            identifierLabel.setEnabled(false);
            selectButton.setEnabled(false);
            managedResourceCombo.setEnabled(true);
            JLabel2.setEnabled(true);
        }
        if (status == 0) {
            managedResourceCombo.setSelectedIndex(-1);
            managedResourceCombo.setEnabled(false);
            JLabel2.setEnabled(false);
        }else if (status == 1){
            identifierField.setEnabled(true);
            identifierLabel.setEnabled(true);
            // Checking fires the listener only if the box was unchecked, so the field and button
            // are also enabled here for the already-checked case.
            identifierLabel.setSelected(true);
            selectButton.setEnabled(true);
            managedResourceCombo.setEnabled(true);
            JLabel2.setEnabled(true);
        }
    }
    
    /*
     * This method returns the Identifier that is based on the url.
     */	
    
    private String getIndexIdentifierForUrl(String url) {
        // Null is returned for a null or empty URL, when no XML node is found, or when the lookup
        // or the Element cast throws.
        String identifier = null;
        if (url == null || url.length() == 0) {
            return identifier;
        }
        try {
            Node node = XmlTreeUtility.getXmlElementForStudio(url);
            if (node == null) {
                return identifier;
            }
            Element element = (Element)node;
            identifier = XmlTreeUtility.getIdentifier(element);
        }catch (Exception e) {
            System.out.println("Exception while getting Identifier from URL");
            e.printStackTrace();
        }
        return identifier;
    }
    
    /*
     * This method checks that the values entered in this panel are valid.
     */	
    
    public boolean isValidationSuccess() {
        // A disabled combo needs no checks; getRequiredData then sends an empty resource.
        if (!managedResourceCombo.isEnabled()){
            return true;
        }
        int itemCount = managedResourceCombo.getItemCount();
        if (itemCount > 0) {
            Object selectedValue = managedResourceCombo.getSelectedItem();
            if (selectedValue == null) {
                StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.SingleType.statusLabelMessage1"),true);
                return false;
            }
            // A blank identifier fails only while the field is enabled and the box is checked;
            // with the box unchecked or the field disabled, an empty field passes.
            if (identifierField.getText() == null ||
                            (identifierField.getText().trim().equals("")
                            && identifierField.isEnabled() && identifierLabel.isSelected())) {
                StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.SingleType.statusLabelMessage3"),true);
                return false;
            }
        }else {
            // An enabled combo with no items always fails.
            StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.SingleType.statusLabelMessage2"),true);
            return false;
        }
        return true;
    }
    
    /*
     * This method is used to get the Identifier instance as the parameter.
     */	
    
    void setSelectIdentifierInstance(com.adventnet.studio.filters.SelectIdentifier identifierInstance) {
        // The parameter already has this type, so the test only rejects null, and a null argument
        // keeps the previous dialog.
        if (identifierInstance instanceof com.adventnet.studio.filters.SelectIdentifier) {
            selectIdentifier = identifierInstance;
        }
    }
    
    /**
     * Keeps the identifier field and select button in step with the checkbox; unchecking empties
     * the field but leaves identifierDetail as it was.
     */
    class identifierLabel_identifierLabel_conn implements ItemListener, Serializable {
        
        public void itemStateChanged(ItemEvent event) {
            if (identifierLabel.isSelected()) {
                identifierField.setEnabled(true);
                selectButton.setEnabled(true);
            }
            else {
                identifierField.setText("");
                identifierField.setEnabled(false);
                selectButton.setEnabled(false);
            }
        }
    }
}
