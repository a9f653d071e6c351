/*
 * Builds a Swing panel for editing a device hierarchy: a tree of hierarchy levels on the left, and
 * on the right three component checkboxes above a card panel that shows either a managed-resource
 * selector or a type table with name and value fields and Add, Modify and Delete buttons. The
 * constructors call init once, which creates the components, lays them out and then styles them,
 * registering the singleton DeviceHierarchyScreenActionHandler as listener on the tree,
 * checkboxes, combos, buttons, table and popup menu items. initializeUIWithData later reads an XML
 * DOM document, builds tree nodes from nested Hierarchy elements, passes a map of the components
 * to the handler, selects the root and expands every row. Parameters are looked up in a
 * ParameterObject first, then in the applet or Utility. The order matters: styling needs the
 * components from initVariables, and the handler map needs the tree model built from the document.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.filters.FilterVariables;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is Device hierarchy screen for DeviceDefinitionFilter
 *
 */
public class DeviceHierarchyScreen extends JPanel implements ParameterChangeListener {

    /**
     * Guards init so that repeated calls do nothing; it is set even when a setup step throws.
     */
    private boolean initialized = false;

    /**
     * Set only by the applet constructor; when null, getParameter falls back to Utility instead of
     * applet parameters.
     */
    private Applet applet = null;

    /**
     * Toggled only by start and stop; nothing else in this class reads it.
     */
    private boolean running = false;

    // internal properties
    JPanel Top = null;
    JPanel hiearchyTreePanel = null;
    JScrollPane hierarchyScrollPane = null;
    JTree hierarchyTree = null;
    JPanel deviceParametersPanel = null;
    JPanel componentCheckingPanel = null;
    JCheckBox noOfComponentCheckBox = null;
    JCheckBox multipleTypeComponentCheckBox = null;
    JCheckBox removableComponentCheckBox = null;
    JPanel deviceDetailsPanel = null;
    JPanel resourcePanel = null;
    JLabel resourceLabel = null;
    JComboBox resourceComboBox = null;
    JLabel fillLabel = null;
    JPanel deviceTypeDetailsPanel = null;
    JLabel typeNameLabel = null;
    JLabel typeValueLabel = null;
    JTextField typeValueTextField = null;
    JLabel managedResourceLabel = null;
    JComboBox managedResourceComboBox = null;
    JTextField typeNameTextField = null;
    JScrollPane deviceTableScrollPane = null;
    JTable deviceTable = null;
    JPanel buttonPanel = null;
    JButton addButton = null;
    JButton modifyButton = null;
    JButton deleteButton = null;
    /**
     * Source of parameters and of change events; initVariables creates an empty one if none was
     * given before init.
     */
    private ParameterObject po = null;

    // Layout Manager
    GridBagConstraints cons = new GridBagConstraints();
    /**
     * Reassigned before each grid add and stored into cons by setConstraints.
     */
    Insets inset;
    // JTree model....
    DefaultMutableTreeNode rootNode = null;
    /**
     * Three-column table model whose cells cannot be edited in place; created in setUpProperties.
     */
    DefaultTableModel deviceModel = null;
    /**
     * Tree model wrapping rootNode; it is null until initializeUIWithData runs, and
     * setValuesToHandler passes its current value on.
     */
    DefaultTreeModel dtm = null;
    DefaultComboBoxModel dcm = null;

    /**
     * Popup for tree nodes; it is not attached to the tree here and reaches the handler, the
     * tree's mouse listener, through the components map.
     */
    JPopupMenu deviceHierarchyMenu = null;

    JMenu createNodeMenu = null;
    JMenuItem createNodeMenuItem = null;
    JMenuItem createSubNodeMenuItem = null;
    JMenuItem modifyMenuItem = null;
    JMenuItem insertMenuItem = null;
    JMenuItem deleteMenuItem = null;

    /**
     * Model first set on resourceComboBox; populateComboWithMR swaps in a new model when any
     * managed resources exist, so this one then no longer backs the combo.
     */
    DefaultComboBoxModel dcbm = null;
    // DefaultComboBoxModel hcbm for hierarchyComboBox in the DHTCE
    DefaultComboBoxModel hcbm = null;

    // ComboBox created to show in DHTCE
    JComboBox hierarchyComboBox = null;
    ImageIcon treeIcon = null;
    int i = 0;
    // Own written TreeCellEditor
    DeviceHierarchyTreeCellEditor hierarchyCellEditor;

    /**
     * One list instance shared by the tree cell editor and, through the components map, by the
     * handler.
     */
    ArrayList treeNodeNames = null;
    // flag to indicate whether the dialog box is initialized with some data
    // or not.
    boolean initializedWithData = false;
    // wizard document on which initial population will happen
    Document wizardDoc = null;
    // used to count the no. of device nodes that have to be expanded.
    int count = 0;

    // HashMap of the bean objects shared with the action handler.
    HashMap componentsMap = null;

    /**
     * To check if the dialog box has been initialised with data or not.
     */
    public boolean isInitializedWithData() {
        // Nothing in this class sets the flag; it only changes through setInitializedWithData.
        return initializedWithData;
    }

    /**
     * This method is used to indicate that the dialog is initialised with
     * data.
     */
    public void setInitializedWithData(boolean iwd) {
        initializedWithData = iwd;
    }

    /**
     * Only clears the running flag; calling it when already stopped does nothing.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
    }

    /**
     * Only sets the running flag; calling it when already running does nothing.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
    }

    /**
     * Starts the bean initialization.
     */

    public void init() {
        // Runs the build only once per instance; both constructors call it.
        if (initialized) {
            return;
        }

        // Grows the current preferred size by 795 by 539; with the panel's default FlowLayout and
        // no children that size is the 10 by 10 gap border, giving 805 by 549.
        setPreferredSize(new Dimension(getPreferredSize().width + 795, getPreferredSize().height + 539));
        setSize(getPreferredSize());

        // The screen itself is the container, and BorderLayout lets the Top panel fill all of it.
        Container container = this;
        container.setLayout(new BorderLayout());
        // The order is required: initVariables creates every component and the popup menu,
        // setUpGUI places them, and setUpProperties then styles and wires those same objects. Any
        // exception is printed and the remaining steps are skipped, yet initialized still becomes
        // true, so a partly built screen is never rebuilt.
        try {
            initVariables();
            // adding the bean objects.
            setUpGUI(container);
            // setting the bean object properties.
            setUpProperties();
            // setting the listeners for the bean objects
            setUpConnections();
        } catch (Exception ex) {
            showStatus("Error in init method", ex);
        }

        initialized = true;
    }

    /**
     * Util to retrieve the attribute value from the appropriate parameter
     * object / applet parameters.
     */
    public String getParameter(String input) {
        // Lookup order: a value in the ParameterObject wins; otherwise the applet's parameter is
        // used when an applet was given, or else Utility.getParameter. A null result from the
        // fallback is returned as is.
        if (po == null || po.getParameter(input) == null) {
            String value = null;
            if (applet != null) {
                value = applet.getParameter(input);
            } else {
                value = (String) Utility.getParameter(input);
            }
            return value;
        } else {
            return (String) po.getParameter(input);
        }
    }

    /**
     * Sets the properties for the components on the GUI
     */
    public void setUpProperties() {
        try {
            // The tree panel starts at 218 by 106; the later grow step adds 10 to each side of
            // this set size, giving 228 by 116.
            hiearchyTreePanel.setPreferredSize(new Dimension(218, 106));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + hiearchyTreePanel, ex);
        }
        // The same image is used for leaf and open nodes, while collapsed nodes with children keep
        // the renderer's default closed icon.
        treeIcon = Utility.findImage("classes/com/adventnet/studio/services/filters/ddfe/images/hierarchyTreeIcon.png",
                                     null);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(treeIcon);
        renderer.setOpenIcon(treeIcon);
        hierarchyTree.setCellRenderer(renderer);
        // Root handles and a visible root let the top device node be expanded and selected like
        // any other node.
        hierarchyTree.setShowsRootHandles(true);
        hierarchyTree.setRootVisible(true);
        // Single selection means the handler sees at most one selected path at a time.
        hierarchyTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The handler singleton receives both selection changes and mouse events, such as the
        // clicks that may open the popup menu.
        hierarchyTree.addTreeSelectionListener(DeviceHierarchyScreenActionHandler.getInstance());
        hierarchyTree.addMouseListener(DeviceHierarchyScreenActionHandler.getInstance());

        try {
            componentCheckingPanel.setBorder(new TitledBorder(new LineBorder(new Color(-16777216), 1), "Device Parameters",
                                                              TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                                                              new Font("Dialog", Font.PLAIN, 12), new Color(-16777216)));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + componentCheckingPanel,
                       ex);
        }
        // Replaces the border set just above with an etched border whose title text and font
        // family come from localized resources.
        componentCheckingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                                          BuilderUtils.getString("DDFE.DeviceHierarchyScreen.componentCheckingPanel.titledBorder"),
                                                          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                                                          new Font(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.componentCheckingPanel.tiltleFont"),
                                                                   Font.PLAIN, 12), new Color(-16777216)));
        try {
            // Each try block in this method sets the font and an English default; a failure is
            // only printed, and the text is then overwritten with the localized string after the
            // block.
            noOfComponentCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
            noOfComponentCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
            noOfComponentCheckBox.setText("Is No. of Components >1 ?");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + noOfComponentCheckBox,
                       ex);
        }
        // Default checkbox states: single component, multiple type, not removable.
        noOfComponentCheckBox.setSelected(false);
        noOfComponentCheckBox.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        // MessageFormat fills any {0} placeholder in the localized pattern with "Component".
        noOfComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noOfComponentCheckBox.text"),
                                                           new String[] {"Component"}));
        try {
            multipleTypeComponentCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
            multipleTypeComponentCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
            multipleTypeComponentCheckBox.setText("Is Component MultipleType?");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + multipleTypeComponentCheckBox,
                       ex);
        }
        multipleTypeComponentCheckBox.setSelected(true);
        multipleTypeComponentCheckBox.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        multipleTypeComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.multipleTypeComponentCheckBox.text"),
                                                                   new String[] {"Component"}));
        try {
            removableComponentCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
            removableComponentCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
            removableComponentCheckBox.setText("Is Component Removable?");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + removableComponentCheckBox,
                       ex);
        }
        removableComponentCheckBox.setSelected(false);
        removableComponentCheckBox.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        removableComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.removableComponentCheckBox.text"),
                                                                new String[] {"Component"}));
        try {
            resourceLabel.setHorizontalAlignment(SwingConstants.LEFT);
            resourceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            resourceLabel.setForeground(new Color(-16777216));
            resourceLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            resourceLabel.setText("Managed Resource");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + resourceLabel,
                       ex);
        }
        resourceLabel.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.resourceLabel.text"));
        try {
            resourceComboBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + resourceComboBox,
                       ex);
        }
        dcbm = new DefaultComboBoxModel();
        resourceComboBox.setModel(dcbm);
        // Loads the managed-resource names before the handler is attached as action listener.
        populateComboWithMR(resourceComboBox);
        resourceComboBox.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());

        try {
            fillLabel.setHorizontalAlignment(SwingConstants.LEFT);
            fillLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            fillLabel.setForeground(new Color(-16777216));
            fillLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + fillLabel,
                       ex);
        }
        try {
            typeNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
            typeNameLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            typeNameLabel.setForeground(new Color(-16777216));
            typeNameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            typeNameLabel.setText("Type Name");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + typeNameLabel,
                       ex);
        }
        typeNameLabel.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.typeNameLabel.text"));
        try {
            typeValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
            typeValueLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            typeValueLabel.setForeground(new Color(-16777216));
            typeValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            typeValueLabel.setText("Type Value");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + typeValueLabel,
                       ex);
        }
        typeValueLabel.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.typeValueLabel.text"));
        try {
            typeValueTextField.setHorizontalAlignment(SwingConstants.LEFT);
            typeValueTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + typeValueTextField,
                       ex);
        }
        try {
            managedResourceLabel.setHorizontalAlignment(SwingConstants.LEFT);
            managedResourceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            managedResourceLabel.setForeground(new Color(-16777216));
            managedResourceLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            managedResourceLabel.setText("Managed Resource");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + managedResourceLabel,
                       ex);
        }
        managedResourceLabel.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.managedResourceLabel.text"));

        try {
            managedResourceComboBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + managedResourceComboBox,
                       ex);
        }
        dcm = new DefaultComboBoxModel();
        managedResourceComboBox.setModel(dcm);
        populateComboWithMR(managedResourceComboBox);
        managedResourceComboBox.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());

        try {
            typeNameTextField.setHorizontalAlignment(SwingConstants.LEFT);
            typeNameTextField.setFont(new Font("SansSerif", Font.PLAIN, 12));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + typeNameTextField,
                       ex);
        }
        try {
            addButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
            addButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            addButton.setText("Add");
            // Mnemonics give the buttons Alt+A, Alt+M and Alt+D shortcuts.
            addButton.setMnemonic(KeyEvent.VK_A);
            // Widens the button by 1 pixel over its computed size; the other buttons get 5 and 2.
            addButton.setPreferredSize(new Dimension(addButton.getPreferredSize().width + 1,
                                                     addButton.getPreferredSize().height + 0));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + addButton,
                       ex);
        }
        addButton.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        addButton.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.addButton.text"));
        try {
            modifyButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
            modifyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            modifyButton.setText("Modify");
            modifyButton.setMnemonic(KeyEvent.VK_M);
            modifyButton.setPreferredSize(new Dimension(modifyButton.getPreferredSize().width + 5,
                                                        modifyButton.getPreferredSize().height + 0));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + modifyButton,
                       ex);
        }
        modifyButton.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        modifyButton.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.modifyButton.text"));
        try {
            deleteButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
            deleteButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            deleteButton.setText("Delete");
            deleteButton.setMnemonic(KeyEvent.VK_D);
            deleteButton.setPreferredSize(new Dimension(deleteButton.getPreferredSize().width + 2,
                                                        deleteButton.getPreferredSize().height + 0));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + deleteButton,
                       ex);
        }
        deleteButton.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        deleteButton.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.deleteButton.text"));

        // These grow steps start from each component's current preferred size, which already
        // includes its children, so they add margins on top of the computed layout.
        componentCheckingPanel.setPreferredSize(new Dimension(componentCheckingPanel.getPreferredSize().width + 383,
                                                              componentCheckingPanel.getPreferredSize().height + 0));
        deviceParametersPanel.setPreferredSize(new Dimension(deviceParametersPanel.getPreferredSize().width + 10,
                                                             deviceParametersPanel.getPreferredSize().height + 10));
        hierarchyScrollPane.setPreferredSize(new Dimension(hierarchyScrollPane.getPreferredSize().width + 15,
                                                           hierarchyScrollPane.getPreferredSize().height + 15));
        // Starts from the 218 by 106 set earlier, so the tree panel ends at 228 by 116.
        hiearchyTreePanel.setPreferredSize(new Dimension(hiearchyTreePanel.getPreferredSize().width + 10,
                                                         hiearchyTreePanel.getPreferredSize().height + 10));

        // table modal and columns info
        Object[] header =
        {BuilderUtils.getString("DDFE.DeviceHierarchyScreen.tableHeaderColumn1"),
         BuilderUtils.getString("DDFE.DeviceHierarchyScreen.tableHeaderColumn2"),
         BuilderUtils.getString("DDFE.DeviceHierarchyScreen.tableHeaderColumn3")};
        // The table starts with no rows; rows come only through the model, since isCellEditable
        // returns false for every cell.
        deviceModel = new DefaultTableModel(header, 0) {
            public boolean isCellEditable(int row, int column) {
                // columns are not editable.
                return false;
            };
        };
        JTableHeader tableHeader = deviceTable.getTableHeader();
        // Fixed column order keeps view column indexes equal to model indexes.
        tableHeader.setReorderingAllowed(false);
        deviceTable.setModel(deviceModel);
        // The handler is told both when the selected row changes and when table data changes.
        deviceTable.getSelectionModel().addListSelectionListener(DeviceHierarchyScreenActionHandler.getInstance());
        deviceModel.addTableModelListener(DeviceHierarchyScreenActionHandler.getInstance());

        // setting properties
        try {
            // Sets the resource card to the same 218 by 106 that the tree panel started at.
            resourcePanel.setPreferredSize(new Dimension(218, 106));
        } catch (Exception e) {
            showStatus("Exception while setting properties for bean" + resourcePanel, e);
        }
        try {
            resourceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            resourceLabel.setText(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.resourceLabel.text"));
        } catch (Exception e) {
            showStatus("Exception while setting properties for bean" + resourceLabel, e);
        }
        try {
            resourceComboBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        } catch (Exception e) {
            showStatus("Exception while setting properties for bean" + resourceComboBox, e);
        }
        // Seven localized choices for the combo used inside the tree cell editor; the combo is
        // editable, so a typed value outside the list is also accepted.
        hcbm = new DefaultComboBoxModel();
        hierarchyComboBox.setModel(hcbm);

        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element1"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element2"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element3"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element4"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element5"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element6"));
        hcbm.addElement(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyComboBox.Element7"));

        hierarchyComboBox.setEditable(true);
        hierarchyTree.setCellEditor(hierarchyCellEditor);
        // On every key release in either text field, both fields re-set their own text while
        // keeping the caret and selection.
        typeNameTextField.addKeyListener(new MyKeyAdapter(this));
        typeValueTextField.addKeyListener(new MyKeyAdapter(this));

        // keyTyped listeners run before the field inserts the character, so the handler's
        // validateInputChars sees each character first.
        typeNameTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
                DeviceHierarchyScreenActionHandler.getInstance().validateInputChars(ke);
            }
        });

        typeValueTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
                DeviceHierarchyScreenActionHandler.getInstance().validateInputChars(ke);
            }
        });

        // Component names act as lookup identifiers; both managed-resource combos get the same
        // name, so a name alone does not tell them apart.
        hierarchyTree.setName("Hierarchy_tree");
        noOfComponentCheckBox.setName("No_of_device");
        multipleTypeComponentCheckBox.setName("Multiple_Type");
        removableComponentCheckBox.setName("Removable");
        typeValueTextField.setName("Type_value");
        managedResourceComboBox.setName("ManagedResource_selection");
        typeNameTextField.setName("Type_name");
        resourceComboBox.setName("ManagedResource_selection");
    }

    /**
     * Initializes the java bean parameters with default values.
     */

    public void initVariables() {
        // Creates the ParameterObject only when none was given, so one set beforehand is kept.
        if (po == null) {
            po = new ParameterObject();
        }
        Top = new JPanel();
        hiearchyTreePanel = new JPanel();
        hierarchyScrollPane = new JScrollPane();
        hierarchyTree = new JTree();
        deviceParametersPanel = new JPanel();
        componentCheckingPanel = new JPanel();
        noOfComponentCheckBox = new JCheckBox();
        multipleTypeComponentCheckBox = new JCheckBox();
        removableComponentCheckBox = new JCheckBox();
        deviceDetailsPanel = new JPanel();
        resourcePanel = new JPanel();
        resourceLabel = new JLabel();
        resourceComboBox = new JComboBox();
        fillLabel = new JLabel();
        deviceTypeDetailsPanel = new JPanel();
        typeNameLabel = new JLabel();
        typeValueLabel = new JLabel();
        typeValueTextField = new JTextField();
        managedResourceLabel = new JLabel();
        managedResourceComboBox = new JComboBox();
        typeNameTextField = new JTextField();
        deviceTableScrollPane = new JScrollPane();
        deviceTable = new JTable();
        buttonPanel = new JPanel();
        addButton = new JButton();
        modifyButton = new JButton();
        deleteButton = new JButton();

        // Registers the screen with po, which must already exist, and builds the popup before
        // setUpProperties and the handler map need it.
        initializeParameters();
        createMenu();

        // initializing the ComboBox and TreeCellEditor
        hierarchyComboBox = new JComboBox();
        // The editor wraps the shared hierarchyComboBox and gets the same tree and name list that
        // the handler receives later.
        hierarchyCellEditor = new DeviceHierarchyTreeCellEditor(hierarchyComboBox);
        treeNodeNames = new ArrayList();
        hierarchyCellEditor.setTreeNodeNames(treeNodeNames);
        hierarchyCellEditor.setHierarchyTree(hierarchyTree);
    }

    /**
     * Adds the java beans to the applet and sets the layout.
     */

    public void setUpGUI(Container container) {
        // Top fills the screen: the tree panel sits WEST and the parameters panel CENTER.
        container.add(Top, BorderLayout.CENTER);

        Top.setLayout      (new BorderLayout (5, 5));
        Top.add            (hiearchyTreePanel, BorderLayout.WEST);

        hiearchyTreePanel.setLayout      (new BorderLayout (5, 5));

        hiearchyTreePanel.add         (hierarchyScrollPane, BorderLayout.CENTER);

        hierarchyScrollPane.getViewport().add(hierarchyTree);

        Top.add          (deviceParametersPanel, BorderLayout.CENTER);

        deviceParametersPanel.setLayout      (new BorderLayout (5, 5));

        // Checkboxes go in rows 0 to 2 of a grid at the top; the card panel below takes the
        // remaining height.
        deviceParametersPanel.add(componentCheckingPanel, BorderLayout.NORTH);

        componentCheckingPanel.setLayout          (new GridBagLayout());

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        componentCheckingPanel.add(noOfComponentCheckBox, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        componentCheckingPanel.add(multipleTypeComponentCheckBox, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        componentCheckingPanel.add(removableComponentCheckBox, cons);

        deviceParametersPanel.add(deviceDetailsPanel, BorderLayout.CENTER);

        // Cards are keyed "b" for resourcePanel and "a" for deviceTypeDetailsPanel, and any show
        // call must use these keys; CardLayout shows the first card added, "b", until switched.
        deviceDetailsPanel.setLayout(new CardLayout(5, 5));
        deviceDetailsPanel.add(resourcePanel, "b");

        resourcePanel.setLayout(new GridBagLayout());

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        resourcePanel.add(resourceLabel, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        resourcePanel.add(resourceComboBox, cons);

        inset = new Insets(0, 0, 0, 0);
        // This empty label spans the rest of its row; with weight in both
        // directions absorbs the spare space so the label and combo stay at the top.
        setConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        resourcePanel.add(fillLabel, cons);

        deviceDetailsPanel.add(deviceTypeDetailsPanel, "a");
        deviceTypeDetailsPanel.setLayout(new GridBagLayout());

        // Labels sit in column 0 with no weight, while the fields in column 1 take all spare width
        // with weightx 0.1.
        inset = new Insets(5, 5, 5, 0);
        setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        deviceTypeDetailsPanel.add(typeNameLabel, cons);

        inset = new Insets(5, 5, 5, 0);
        setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        deviceTypeDetailsPanel.add(typeValueLabel, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        deviceTypeDetailsPanel.add(typeValueTextField, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        deviceTypeDetailsPanel.add(managedResourceLabel, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        deviceTypeDetailsPanel.add(managedResourceComboBox, cons);

        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        deviceTypeDetailsPanel.add(typeNameTextField, cons);

        inset = new Insets(0, 0, 0, 0);
        // The device table spans the whole of row 0, above the name, value and
        // resource rows 1 to 3, with the button panel in row 4.
        setConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        deviceTypeDetailsPanel.add(deviceTableScrollPane, cons);

        deviceTableScrollPane.getViewport().add(deviceTable);

        inset = new Insets(5, 5, 5, 0);
        setConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        deviceTypeDetailsPanel.add(buttonPanel, cons);

        // Right-aligned flow keeps the three buttons at the right edge with 5 pixel gaps.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        buttonPanel.add(addButton);

        buttonPanel.add(modifyButton);

        buttonPanel.add(deleteButton);

    }

    /**
     * Allocates listeners for java beans.
     */
    public void setUpConnections() {
    }

    /**
     * To display the javabean status on System.out.
     */
    public void showStatus(String message) {
        // Prints only to standard output; nothing is shown in the UI.
        System.out.println("Internal Error :" + message);
    }

    /**
     * To display the javabean status on System.out with the exception.
     */

    public void showStatus(String message, Exception ex) {
        // Prints the message and then the stack trace; ex must not be null.
        System.out.println("Internal Error :" + message);
        ex.printStackTrace();
    }

    /**
     * To set the parameters on the parameter object.
     */

    public void setProperties(Properties props) {
        // Forwards the properties to po when it exists; before init with no object given this does
        // nothing.
        if (po != null) {
            po.setParameters(props);
        }
    }

    /**
     * To register this screen as listener of the parameter object.
     */

    private void initializeParameters() {
        // Adds this screen as listener on the current po; every call adds it again.
        if (po != null) {
            po.addParameterChangeListener(this);
        }
    }

    /**
     * To unregister this screen from the parameter object.
     */

    public void destroy() {
        // Removes this screen from po's listeners; the components stay in place.
        if (po != null) {
            po.removeParameterChangeListener(this);
        }
    }

    /**
     * Registers this screen on the new object; when called before init, that object is kept
     * instead of a fresh one.
     */
    public void setParameterObject(ParameterObject paramObj) {
        po = paramObj;
        initializeParameters();
    }

    /**
     * Invoked when the parameter associated with ParameterObject changes.
     */

    public void parameterChanged(ParameterObject paramObj) {

    }

    /**
     * Sets the values of a GridBagConstraints object.
     */

    public void setConstraints(int x, int y, int width, int height, double wtX, double wtY, int anchor, int fill,
                               Insets inset, int padX, int padY) {
        // cons is one shared object, but GridBagLayout stores a clone, insets included, on each
        // add, so rewriting it for the next component does not change earlier ones.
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
     * Creates and initializes the screen.
     */
    public DeviceHierarchyScreen() {
        // Builds the screen with no applet, so parameter lookup falls back to Utility.
        init();
    }

    /**
     * Creates and initializes the screen for the given applet.
     */
    public DeviceHierarchyScreen(Applet applet) {
        // The applet is stored before init so getParameter can use its parameters during the
        // build.
        this.applet = applet;
        init();
    }

    /**
     * This method is used to create popup menu for the nodes of the JTree.
     */
    public void createMenu() {
        // Built once; later calls keep the existing popup. The Create submenu holds the node and
        // sub-node items, followed by Modify, Insert and Delete, and every item reports to the
        // handler singleton.
        if (deviceHierarchyMenu == null) {
            deviceHierarchyMenu = new JPopupMenu();

            createNodeMenu = new JMenu(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.createMenu"));
            deviceHierarchyMenu.add(createNodeMenu);

            createNodeMenuItem =
                    new JMenuItem(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.createNodeMenuItem"));
            createNodeMenuItem.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
            createNodeMenu.add(createNodeMenuItem);

            createSubNodeMenuItem =
                    new JMenuItem(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.createSubNodeMenuItem"));
            createSubNodeMenuItem.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
            createNodeMenu.add(createSubNodeMenuItem);

            modifyMenuItem = new JMenuItem(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.modifyMenuItem"));
            deviceHierarchyMenu.add(modifyMenuItem);
            modifyMenuItem.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());

            insertMenuItem = new JMenuItem(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.insertMenuItem"));
            deviceHierarchyMenu.add(insertMenuItem);
            insertMenuItem.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());

            deleteMenuItem = new JMenuItem(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.hierarchyTree.deleteMenuItem"));
            deviceHierarchyMenu.add(deleteMenuItem);
            deleteMenuItem.addActionListener(DeviceHierarchyScreenActionHandler.getInstance());
        }
    }

    /**
     * Key listener that, on each release, re-sets the text of both the type name and type value
     * fields of the given screen.
     */
    static class MyKeyAdapter extends KeyAdapter {
        private final DeviceHierarchyScreen screen;

        MyKeyAdapter(DeviceHierarchyScreen screen) {
            this.screen = screen;
        }

        /**
         * Both fields are reset whichever one the key was released in.
         */
        public void keyReleased(KeyEvent ke) {
            resetText(screen.typeNameTextField);
            resetText(screen.typeValueTextField);
            super.keyReleased(ke);
        }

        /**
         * Setting the same text replaces the document content, which can move the caret, so mark
         * and dot are read first. Restoring the mark and then moving to the dot keeps the
         * selection's direction: a backward drag over 5 to 2 gives mark 5 and dot 2, and the caret
         * ends at 2 with 2 to 5 selected.
         */
        private static void resetText(JTextField field) {
            int mark = field.getCaret().getMark();
            int dot = field.getCaret().getDot();
            field.setText(field.getText());
            field.setCaretPosition(mark);
            field.moveCaretPosition(dot);
        }
    };


    /**
     * This is used to create and add the tree nodes to the root node. This is
     * used to populate the tree.
     */
    public void createAndAddTreeNodes(DefaultMutableTreeNode rootNode, Element levelElement) {
        // Adds a tree node only for direct child elements named Hierarchy, in document order, and
        // skips text, comments and other tags. It recurses into each one that has Hierarchy
        // elements below it, so nested levels become nested nodes.
        NodeList childNodesList = levelElement.getChildNodes();
        int length = childNodesList.getLength();
        for (int i = 0; i < length; i++) {
            if (childNodesList.item(i).getNodeType() == Node.ELEMENT_NODE &&
                    childNodesList.item(i).getNodeName().equals("Hierarchy")) {
                Element childElement = (Element) childNodesList.item(i);
                HierarchyTreeUserObject htu = new HierarchyTreeUserObject(childElement);
                // creating the new node.
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(htu);
                rootNode.add(childNode);
                // check for the child levels.
                if (hasChildLevels(childElement)) {
                    createAndAddTreeNodes(childNode, childElement);
                }
            }
        }
    }

    /**
     * This method is used to check if a level element has any level nodes under
     * it or not.
     */
    public boolean hasChildLevels(Element elt) {
        // getElementsByTagName searches all descendants, not only direct children, so true means a
        // Hierarchy exists somewhere below elt.
        NodeList hierarchyNodes = elt.getElementsByTagName("Hierarchy");
        if (hierarchyNodes.getLength() == 0) {
            return false;
        }
        return true;
    }

    /**
     * This method is used to populate the combos which has elements with
     * manged resources...
     */
    public void populateComboWithMR(JComboBox jcomboBox) {
        // A null or empty classes table leaves the combo's current model unchanged. Otherwise the
        // keys become items in the table's enumeration order, which is not sorted, and a new model
        // replaces the old one.
        Hashtable managedResourceHashHt = FilterVariables.getClassesList();
        if(managedResourceHashHt == null || managedResourceHashHt.isEmpty()) {
            return;
        }
        Object[] value = new Object[managedResourceHashHt.size()];
        int i = 0;
        // i advances together with the enumeration, so each of the size() keys fills the next
        // array slot.
        for(Enumeration enumeration = managedResourceHashHt.keys();enumeration.hasMoreElements();i++) {
            value[i] = enumeration.nextElement();
        }
        DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(value);
        jcomboBox.setModel(defaultComboBoxModel);
    }

    /**
     * This method is used to populate the tree with the given nodes.
     */
    public void initializeUIWithData(Document doc) {
        // Returns early, leaving the tree unchanged, when the document has no HierarchyBlock or no
        // Hierarchy inside it; item(0) gives null when the list is empty. The first Hierarchy in
        // document order becomes the root, and other top-level Hierarchy siblings are not read.
        wizardDoc = doc;
        Element hierarchyBlock = (Element) doc.getElementsByTagName("HierarchyBlock").item(0);
        if (hierarchyBlock == null) {
            return;
        }
        // Get the root node.
        Element deviceElement = (Element) hierarchyBlock.getElementsByTagName("Hierarchy").item(0);
        if (deviceElement == null) {
            return;
        }
        HierarchyTreeUserObject htu = new HierarchyTreeUserObject(deviceElement);
        rootNode = new DefaultMutableTreeNode(htu);
        // A new model replaces any earlier one, and the handler is registered on it for node
        // inserts, removals and changes.
        dtm = new DefaultTreeModel(rootNode);
        // Adding the listeners
        dtm.addTreeModelListener(DeviceHierarchyScreenActionHandler.getInstance());
        // Setting the model with the tree.
        hierarchyTree.setModel(dtm);

        // creating the child nodes
        createAndAddTreeNodes(rootNode, deviceElement);
        // Runs after dtm exists so the handler's map holds this model, and before the selections
        // below, so the handler already has the components when their events arrive.
        setValuesToHandler();
        // select the root node by default and set its values
        TreePath tp = new TreePath(rootNode.getPath());
        hierarchyTree.setSelectionPath(tp);
        
        // use the stored modeledMR, or store the first managed resource as default
        if(htu.getElement().hasAttribute("modeledMR")) {
        	resourceComboBox.setSelectedItem(htu.getModeledMR());
        } else if(resourceComboBox.getItemCount() > 0) {
            resourceComboBox.setSelectedIndex(0);
            htu.setModeledMR((String)resourceComboBox.getSelectedItem());
        }
        if(managedResourceComboBox.getItemCount() > 0) {
            managedResourceComboBox.setSelectedIndex(0);
        }
        expandTree();
    }

    /**
     * Builds a new map on each call and replaces the handler's copy; the string keys are what the
     * handler looks components up by.
     */
    public void setValuesToHandler() {
        componentsMap = new HashMap();
        componentsMap.put("hierarchyTree", hierarchyTree);
        componentsMap.put("deviceDetailsPanel", deviceDetailsPanel);
        componentsMap.put("typeNameTextField", typeNameTextField);
        componentsMap.put("typeValueTextField", typeValueTextField);
        componentsMap.put("resourceComboBox", resourceComboBox);
        componentsMap.put("noOfComponentCheckBox", noOfComponentCheckBox);
        componentsMap.put("multipleTypeComponentCheckBox", multipleTypeComponentCheckBox);
        componentsMap.put("removableComponentCheckBox", removableComponentCheckBox);
        componentsMap.put("managedResourceComboBox", managedResourceComboBox);
        componentsMap.put("deviceTable", deviceTable);
        componentsMap.put("addButton", addButton);
        componentsMap.put("modifyButton", modifyButton);
        componentsMap.put("deleteButton", deleteButton);
        componentsMap.put("deviceHierarchyMenu", deviceHierarchyMenu);
        componentsMap.put("treeNodeNames", treeNodeNames);
        componentsMap.put("deviceTypeDetailsPanel", deviceTypeDetailsPanel);
        componentsMap.put("resourcePanel", resourcePanel);
        componentsMap.put("hierarchyComboBox", hierarchyComboBox);
        componentsMap.put("deviceHierarchyScreen", this);

        componentsMap.put("deviceModel", deviceModel);
        componentsMap.put("dtm", dtm);
        componentsMap.put("dhtce", hierarchyCellEditor);
        componentsMap.put("deviceParametersPanel", deviceParametersPanel);
        componentsMap.put("componentCheckingPanel", componentCheckingPanel);

        componentsMap.put("createNodeMenuItem", createNodeMenuItem);
        componentsMap.put("createSubNodeMenuItem", createSubNodeMenuItem);
        componentsMap.put("modifyMenuItem", modifyMenuItem);
        componentsMap.put("insertMenuItem", insertMenuItem);
        componentsMap.put("deleteMenuItem", deleteMenuItem);
        componentsMap.put("fillLabel", fillLabel);
        DeviceHierarchyScreenActionHandler.getInstance().setComponentsHash(componentsMap);
    }

    /**
     * This method is used to expand tree so as to indicate that the tree is having some
     * information.
     */
    public void expandTree() {
        // count ends as the number of nodes below the root. Expanding rows 0 to count-1 in order
        // reaches every node with children, because expanding row j only adds rows after j, and
        // the last row of a fully expanded tree is a leaf. Example: root with children A and B,
        // and A with one child: count is 3, so row 0 opens the root, row 1 opens A, and row 2 is
        // A's leaf. rootNode must be set.
        count = 0;
        for(int i=0; i< rootNode.getChildCount(); i++) {
            count++;
            countTreeNodes(rootNode.getChildAt(i));
        }
        for(int j=0; j < count; j++) {
            if(!hierarchyTree.isExpanded(j)) {
                hierarchyTree.expandRow(j);
            }
        }
    }

    /**
     * This method is used to count the number of tree nodes.
     */
    public void countTreeNodes(TreeNode node) {
        // Adds one to count for each node below node, depth first; count is not reset here.
        for(int j=0; j < node.getChildCount(); j++) {
            count++;
            countTreeNodes(node.getChildAt(j));
        }
    }
    
        /**
         * Delegates to the handler with a null argument and returns its result unchanged.
         */
        public boolean validateForMultipleType() {
		return DeviceHierarchyScreenActionHandler.getInstance().validateForMultipleType(null);
	}
}
