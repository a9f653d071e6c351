package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.ObjectProperties;
import com.adventnet.studio.filters.PropertyForm;
import com.adventnet.studio.filters.PropertyFormInterface;
import com.adventnet.studio.services.filters.discovery.ModifiedPropertiesTable;
import com.adventnet.studio.utils.StatusLabel;
import com.sun.jimi.core.component.JimiCanvas;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter Property sheet for Trap Filter Service.
 */
public class TrapProperty extends JPanel implements PropertyFormInterface, ActionListener {
    //Flag to indicate that initialization is over.
    private boolean initialized = false;
    private Applet applet = null;
    //Flag to indicate that start method is already called.
    private boolean running = false;
    JPanel Top = null;
    JPanel JPanel4 = null;
    JPanel JPanel2 = null;
    JPanel JPanel1 = null;
    JPanel JPanel3 = null;
    JButton addPropertiesButton = null;
    JButton modifiedPropertiesButton = null;
    JPanel JPanel5 = null;
    JLabel JLabel1 = null;
    JComboBox returnComboBox = null;
    DescriptionPanel DescriptionPanel1 = null;
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    private PropertyForm propertyForm = null;
// Properties added through the Add Properties dialog
    private Object additionalPropertyData = null;
    JimiCanvas canvas = new JimiCanvas();

    /**
     * Function which will be called when the user moves from the bean
     */
    public void stop() {

        if (running) {
            running = false;
        } else {
            return;
        }
    }

    /**
     * Function which will be called just before the user makes use of the bean
     */
    public void start() {

        if (running) {
            return;
        } else {
            running = true;
        }
    }

    /**
     * Function which would be called to initialize the bean
     */
    public void init() {
        if (initialized) {
            return;
        }

        // The panel grows by 680 x 489 from its current preferred size, so calling this again
        // would keep enlarging it; the initialized flag guards against that.
        this.setPreferredSize(new Dimension(this.getPreferredSize().width + 680,
                this.getPreferredSize().height + 489));
        this.setSize(this.getPreferredSize());
        this.setLayout(new BorderLayout());
        
        // The four setup steps run in this order because setUpProperties and setUpGUI use the
        // components that initVariables creates. An exception in any step skips the rest, yet
        // initialized is still set to true, so init never retries.
        try {
            initVariables(); //Initializing all variables
            setUpGUI(this); //Initializing GUI components
            setUpProperties(); //Setting up the properties of the UI components
            setUpConnections(); //Setting up the connections/relationships
         } catch (Exception ex) {
            showStatus("Error in init method", ex);
        }
        initialized = true;
    }

    /**
     * This will return the parameter specified.
     */
    public String getParameter(String input) {

        String value = null;

        if (applet != null) {
            value = applet.getParameter(input);
        } else {
            value = (String) Utility.getParameter(input);
        }
        return value;
    }

    /**
     * This function will set component properties.
     */
    public void setUpProperties() {
        try {
            // The literal text set here is replaced a few lines later by the localized string.
            // Only this first assignment is guarded by a try, so a null button would still fail on
            // the unguarded calls that follow.
            addPropertiesButton.setText("Add Properties");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + addPropertiesButton, ex);
        }

        addPropertiesButton.setName("Trap_AddProperties");
        addPropertiesButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsButton.text"));
                addPropertiesButton.setMnemonic('a');
        addPropertiesButton.addActionListener(this);
        try {
            modifiedPropertiesButton.setText("Modified Properties");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + modifiedPropertiesButton, ex);
        }

        modifiedPropertiesButton.setName("Trap_ModifiedProperties");
        modifiedPropertiesButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.ModifiedPropsButton.text"));
                modifiedPropertiesButton.addActionListener(this);
        modifiedPropertiesButton.setMnemonic('m');
        try {
            JLabel1.setText("Select the value to be returned for this criteria");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + JLabel1, ex);
        }

        JLabel1.setText(BuilderUtils.getString("TrapFilter.PropertyForm.SelectReturnVal.text"));
                JLabel1.setDisplayedMnemonic('r');
        // The combo box is filled here during init. The no-argument constructor fills it a second
        // time, which replaces the model with a new one holding the same four entries.
        returnComboBox.setName("Return_Value");
        updateReturnComboBox();
        try {
            DescriptionPanel1.setText("The properties for the selected Event Object are listed. To define additional properties click 'Add Properties' button. To view the modified properties or to delete any of the properties click 'Modified Properties' button. Select the Return value for each Criteria.");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + DescriptionPanel1, ex);
        }

        DescriptionPanel1.setText(BuilderUtils.getString("TrapFilter.PropertyForm.description"));
    }

    /**
     * This function will initialize the neccessary variablesused.
     */
    public void initVariables() {
        Top = new JPanel();
        JPanel4 = new JPanel();
        JPanel2 = new JPanel();
        JPanel1 = new JPanel();
        JPanel3 = new JPanel();
        addPropertiesButton = new JButton();
        modifiedPropertiesButton = new JButton();
        JPanel5 = new JPanel();
        JLabel1 = new JLabel();
        returnComboBox = new JComboBox();
        // applet is still null here when the no-argument constructor is used, because only the
        // Applet constructor assigns it before init runs.
        DescriptionPanel1 = new DescriptionPanel(applet);
        propertyForm = new PropertyForm();
        propertyForm.getPanel().setName("Trap_Property_Form");
        // The instance list, delete button and return-value panel of the shared form are hidden.
        // This panel supplies its own return-value combo box and buttons instead.
        propertyForm.setVisible_InstanceList(false);
        propertyForm.setVisible_DeleteButton(false);
        propertyForm.setVisible_ReturnValuePanel(false);
    }

    /**
     * This function will set up GUI components to their positions.
     */
    public void setUpGUI(Container container) {
        // Start Expanding Container
        container.add(Top, BorderLayout.CENTER);

        Top.setLayout(new BorderLayout(5, 5));
// Start Expanding JPanel4
        Top.add(JPanel4, BorderLayout.CENTER);

        JPanel4.setLayout(new GridBagLayout());
        inset = new Insets(0, 0, 0, 0);
        setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        JPanel4.add(JPanel2, cons);
// Start Expanding JPanel2
        JPanel2.setLayout(new GridBagLayout());
        inset = new Insets(0, 0, 0, 0);
        setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        JPanel2.add(JPanel1, cons);
// Start Expanding JPanel1
        JPanel1.setLayout(new GridBagLayout());

        inset = new Insets(0, 0, 0, 0);
        // JPanel3 goes into JPanel2 at row 1, below JPanel1, even though this step sits under the
        // JPanel1 heading. Its weighty of 0.0 leaves all extra height to the form in row 0.
        setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel2.add(JPanel3, cons);
// Start Expanding JPanel3
        JPanel3.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 0);
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel3.add(addPropertiesButton, cons);
        inset = new Insets(5, 5, 5, 25);
        setConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel3.add(modifiedPropertiesButton, cons);
// End Expanding JPanel3
// End Expanding JPanel2
        inset = new Insets(0, 0, 0, 0);
        setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel4.add(JPanel5, cons);
// Start Expanding JPanel5
        JPanel5.setLayout(new GridBagLayout());
        inset = new Insets(10, 10, 10, 10);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel5.add(JLabel1, cons);
        inset = new Insets(10, 10, 10, 25);
        setConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel5.add(returnComboBox, cons);
// End Expanding JPanel5
// End Expanding JPanel4
        Top.add(DescriptionPanel1, BorderLayout.SOUTH);

// End Expanding Container
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        // The property form is placed in JPanel1 only at the end, reusing the shared cons object.
        // For that reason setConstraints must be called immediately before each add.
        JPanel1.add(propertyForm, cons);

    }

    /**
     * This function will set up the connections between the beans and services 
     */
    public void setUpConnections() {

    }

    /**
     * it prints the message passed in to the   Java Console.
     */
    public void showStatus(String message) {
        System.out.println("Internal Error :" + message);
    }

    /**
     * it prints the message passed in to the  Java Console and also prints the 
     * exception caught during the Runtime.
     */
    public void showStatus(String message, Exception ex) {
        System.out.println("Internal Error :" + message);
        ex.printStackTrace();
    }

    /**
     * This function will update the combo box.
     */
    public void updateReturnComboBox() {

        // The order of these entries fixes the order of the combo box. setReturnType only selects
        // a value that equals one of these four strings.
        Vector returnVector = new Vector(4);
        returnVector.add("none");
        returnVector.add("null");
        returnVector.add("event");
        returnVector.add("pdu");
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(returnVector);
        this.returnComboBox.setModel(comboBoxModel);
    }

    /**
     * Constructor for the TrapProperty object
     */
    public TrapProperty() {
        // init fills the combo box through setUpProperties, so this call rebuilds the model and
        // drops any selection made so far. The Applet constructor does not make this extra call.
        init();
        updateReturnComboBox();
    }

    /**
     * Constructor for the TrapProperty object
     */
    public TrapProperty(Applet applet) {
        this.applet = applet;
        init();
    }

    /**
     * This function will set the constraints for the component.
     */
    public void setConstraints(int x, int y, int width, int height,
            double wtX, double wtY, int anch, int fill,
            Insets ins, int padx, int pady) {
        // All fields of the single shared cons object are overwritten on every call, so no value
        // carries over from one component to the next.
        cons.gridx = x;
        cons.gridy = y;
        cons.gridwidth = width;
        cons.gridheight = height;
        cons.weightx = wtX;
        cons.weighty = wtY;
        cons.anchor = anch;
        cons.fill = fill;
        cons.insets = ins;
        cons.ipadx = padx;
        cons.ipady = pady;
    }

    /**
     * Returns the property form instance of the TrapProperty object
     */
    public PropertyForm getPropertyFormInstance() {
        return propertyForm;
    }

    /**
     * Sets the properties attribute of the TrapProperty object
     */
    public void setProperties(Properties props) {
    }

    /**
     * This function will add action for the buttons.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // Every source other than the add button is treated as the Modified Properties button.
        if (source.equals(addPropertiesButton)) {
            // Add properties action to be performed

            AddProperties addProperties = new AddProperties(FilterFrame.parentFrame);

            // The dialog starts from the data saved earlier. This assumes setVisible blocks until
            // the dialog closes; otherwise the canceled check would run before the user makes a
            // choice.
            addProperties.setAddedProperties(this.additionalPropertyData);
            addProperties.setSize(500, 400);
            WindowUtil.positionWindow(addProperties, 4);
            addProperties.setVisible(true);

            // Canceling keeps the previous data unchanged. Otherwise the dialog's result replaces
            // it, even if that result is null.
            if (!addProperties.isCanceled()) {
                this.additionalPropertyData = addProperties.getAddedProperties();
            }
        } else {
            // Modified properties action to be performed

            ModifiedPropertiesTable modifiedTable = new ModifiedPropertiesTable(FilterFrame.parentFrame);
            // Edits still pending in the form are pushed into its property hash before the
            // selected instance's properties are read.
            this.propertyForm.updateChangedProperties();
            String selectedValue = propertyForm.getSelectedInstanceName();
            Hashtable propertyHash = propertyForm.getObjectPropertyHash();
            // A null result here means no entry exists for the selected name, or nothing is
            // selected. Both cases, and an empty property list, show the same status message.
            ObjectProperties objectProperties = (ObjectProperties) propertyHash.get(selectedValue);
             if(objectProperties!=null){
            Vector modifiedPropertyVector = objectProperties.getProperties();

            if ((modifiedPropertyVector != null) && (modifiedPropertyVector.size() > 0)) {
                modifiedTable.init();
                modifiedTable.setManagedResourceName(selectedValue);

                modifiedTable.setModifiedPropertiesVector(modifiedPropertyVector);
                WindowUtil.positionWindow(modifiedTable, 4);
                modifiedTable.setVisible(true);
                if (modifiedTable.isOkAction()) {
                    Vector modifiedVector = modifiedTable.getPropertyVector();
                    objectProperties.setProperties(modifiedVector);
                    // The entry is put back under the same key, and the form is then refreshed so
                    // the edited list is shown.
                    propertyHash.put(selectedValue, objectProperties);

                    propertyForm.showPropertiesForSelectedInstance();
                }
            } else {
                StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.PropertyForm.statusLabelMessage1"), true);
            }
             }
             else {
                StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.PropertyForm.statusLabelMessage1"), true);
             }
        }
    }

    /**
     * This will return the Return type selected.
     */
    public String getReturnType() {
        // This returns null when nothing is selected.
        return (String) returnComboBox.getSelectedItem();
    }

    public void setReturnType(String returnType) {
        this.returnComboBox.setSelectedItem(returnType);
    }

    /**
     * This function sets the property data added for other components .
     */
    public void setAdditionalPropertyData(Object additionalPropertyDataArg) {
        this.additionalPropertyData = additionalPropertyDataArg;
    }

    /**
     * This function returns the property data of other components .
     */
    public Object getAdditionalPropertyData() {
        return this.additionalPropertyData;
    }
}
