/*
 * Builds and runs the criteria step of a trap filter wizard as a Swing panel. The user fills in a
 * filter name, an enabled flag and an SNMP version, and a CardPanel shows the matching version
 * card. Add, Modify and Delete then write rows into a table. Each row is a Hashtable with the keys
 * FILTERNAME, STATUS, VERSIONTYPE and VERSIONPROPERTIES; getAllData builds it, and updateAllFields
 * and the table model read it back. The rows sit in the shared tableVector, which the model, the
 * button and key handlers, getResource and initialize all read or replace. The constructors call
 * init, which has to create components before it lays them out and styles them, and installs the
 * table model last.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.filters.RendererPanel;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The actual definition of the Criteria Panel of the trap filter wizard is done
 * in this class.
 *
 */

public class TrapFilterCriteria extends JPanel
        implements ItemListener, ActionListener, MouseListener, KeyListener, CardInterface  {

  //Panel specific initializations comes
  private boolean initialized = false;
  /**
   * When set, getParameter reads from this applet and the CardPanel is built with it; the
   * no-argument constructor leaves it null.
   */
  private Applet applet = null;
  /**
   * Toggled only by start and stop, which each return early when the flag already has the wanted
   * value.
   */
  private boolean running = false;
  /**
   * Top is the root grid: JPanel61 holds the image at column 0 and JPanel7 holds the whole editing
   * area at column 1.
   */
  JPanel Top = null;
  JPanel JPanel7 = null;
  JPanel JPanel12 = null;
  JPanel JPanel2 = null;
  JPanel JPanel10 = null;
  JPanel JPanel1 = null;
  JPanel JPanel4 = null;
  JLabel JLabel1 = null;
  JTextField nameTextField = null;
  JLabel JLabel2 = null;
  JRadioButton version1RadioButton = null;
  JRadioButton version2RadioButton = null;
  JPanel JPanel9 = null;
  JCheckBox statusCheckBox = null;
  JPanel JPanel5 = null;
  CardPanel CardPanel1 = null;
  JPanel JPanel3 = null;
  JButton addButton = null;
  JButton modifyButton = null;
  JButton deleteButton = null;
  JPanel JPanel6 = null;
  JScrollPane JScrollPane1 = null;
  JTable criteriaTable = null;
  JPanel JPanel61 = null;
  JLabel ImageLabel = null;
  ButtonGroup ButtonGroup1 = null;
  /**
   * Shared constraints object that setConstraints overwrites before every GridBag add; reusing it
   * works because GridBagLayout stores its own copy of the constraints passed to add.
   */
  GridBagConstraints cons = new GridBagConstraints();
  /**
   * Reassigned to a fresh Insets before each setConstraints call, because cons keeps the reference
   * and not a copy.
   */
  Insets inset;
  /**
   * Built during field initialisation with this panel as owner; it reads owner.tableVector on
   * every call, so it follows whichever Vector initialize installs.
   */
  private CriteriaTableModel criteriaTableModel = new CriteriaTableModel(this);
  /**
   * One Hashtable per table row, in display order; the row index in the table is the index in this
   * Vector.
   */
  private Vector tableVector = new Vector(3);

  private JComboBox propComboBox = new JComboBox();
  /**
   * Set by getAllData to 48 for a version 1 row and 16 otherwise.
   */
  private int height = 16;
  /**
   * Filled lazily from CardPanel1 by getV1Panel and getV2Panel and reused after the first lookup.
   */
  private SNMPV1Panel v1Panel = null;
  private SNMPV2Panel v2Panel = null;
  /**
   * Font used for the titled borders of the parameter and criteria table panels.
   */
  Font font = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Loads the wizard image that setUpProperties turns into the icon of ImageLabel.
   */
  JimiCanvas canvas = new JimiCanvas();

  /**
   * Marks the panel stopped; a second call does nothing.
   */
  public void stop() {
    if (!running) {
      return;
    }
    running = false;

  }

  /**
   * Marks the panel running; a second call does nothing.
   */
  public void start() {
    if (running) {
      return;
    }
    running = true;
  }

  /**
   * The guard makes repeated calls no-ops. The preferred size grows by 786 by 605 over whatever
   * the empty panel reports. initVariables must run first because the later steps dereference the
   * fields it creates. If any step throws, the remaining steps in the try are skipped and the
   * error is printed, but initialized is still set.
   */
  public void init() {
    if (initialized) {
      return;
    }
    setPreferredSize(new Dimension(getPreferredSize().width + 786,
                                   getPreferredSize().height + 605));
    setSize(getPreferredSize());
    Container container = this;
    container.setLayout(new BorderLayout());
    try {

      initVariables();
      setUpGUI(container);
      setUpProperties();
      setUpConnections();
    }
    catch (Exception ex) {
      showStatus("Error in init method", ex);
    }

    initialized = true;
    // Runs outside the try, so the table model is installed even when setup failed part way; it
    // needs criteriaTable from initVariables.
    setTableModel();
  }

  /**
   * Prefers the applet's parameter; without an applet it asks Utility and casts the result to
   * String.
   */
  public String getParameter(String input) {
    String value = null;
    if (applet != null)
      value = applet.getParameter(input);
    else {
      value = (String) Utility.getParameter(input);
    }
    return value;
  }

  /**
   * Graphical Properties of the fields are set here.
   */
  public void setUpProperties() {

    //                      Set properties for bean JPanel7[JPanel7]
    try {
      // Each bean gets its own try so that one failing property is logged and the rest are still
      // applied; the JPanel1 border below has no such guard.
      JPanel7.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JPanel7, ex);
    }

    //       Set properties for bean JPanel1[JPanel1]
    JPanel1.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        "Filter Params",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        font, Color.black));

 //   Set properties for bean JPanel4[JPanel4]
    try {
      // EmptyBorder takes top, left, bottom, right, so this keeps 5 pixels on the left and 30 on
      // the right of the field grid.
      JPanel4.setBorder(new EmptyBorder(0, 5, 0, 30));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JPanel4, ex);
    }

  //                      Set properties for bean JLabel1[JLabel1]
    try {
      JLabel1.setText("Trap filter name");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JLabel1, ex);
    }

    //    Set properties for bean JLabel2[JLabel2]
    try {
      JLabel2.setText("SNMP Version ");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JLabel2, ex);
    }

    //                      Set properties for bean version1RadioButton[version1RadioButton]
    try {
      version1RadioButton.setText("Version 1");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " +
          version1RadioButton, ex);
    }

    //                      Set properties for bean version2RadioButton[version2RadioButton]
    try {
      version2RadioButton.setText("Version 2/Version3");
      version2RadioButton.setSelected(false);
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " +
          version2RadioButton, ex);
    }

  //                      Set properties for bean statusCheckBox[statusCheckBox]
    try {
      statusCheckBox.setText("Enable Trap filter");
      statusCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
      statusCheckBox.setBorder(new EmptyBorder(10, 15, 0, 15));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + statusCheckBox, ex);
    }
    // New filters start as enabled; clearFields restores the same default.
    statusCheckBox.setSelected(true);
    //                      Set properties for bean CardPanel1[CardPanel1]
    try {
      CardPanel1.setBorder(new EmptyBorder(0, 3, 0, 15));
      // Each entry is card name, then "=", then class name. The card names are the ones showCard
      // and getCard use, and getV1Panel and getV2Panel cast the cards to SNMPV1Panel and
      // SNMPV2Panel, so these entries and those casts must agree.
      String[] CardPanel1cardAndClassNames_array = new String[2];
      CardPanel1cardAndClassNames_array[0] =
          "version1=com.adventnet.studio.services.filters.trap.SNMPV1Panel";
      CardPanel1cardAndClassNames_array[1] =
          "version2=com.adventnet.studio.services.filters.trap.SNMPV2Panel";
      CardPanel1.setCardAndClassNames(CardPanel1cardAndClassNames_array);
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + CardPanel1, ex);
    }

    //                      Set properties for bean addButton[addButton]
    try {
      addButton.setText("Add");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + addButton, ex);
    }

    //                      Set properties for bean modifyButton[modifyButton]
    try {
      modifyButton.setText("Modify");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + modifyButton, ex);
    }

    //                      Set properties for bean deleteButton[deleteButton]
    try {
      deleteButton.setText("Delete");
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + deleteButton, ex);
    }

    //                      Set properties for bean JPanel6[JPanel6]
    try {
      JPanel6.setMinimumSize(new Dimension(34, 62));
      JPanel6.setPreferredSize(new Dimension(35, 100));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JPanel6, ex);
    }
    JPanel6.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        "Filter Criteria Table",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        font, Color.black));

    //                      Set properties for bean JScrollPane1[JScrollPane1]
    try {
      JScrollPane1.setMinimumSize(new Dimension(22, 50));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JScrollPane1, ex);
    }

    //                      Set properties for bean criteriaTable[criteriaTable]
    try {
      criteriaTable.setMaximumSize(new Dimension(0, 60));
      criteriaTable.setMinimumSize(new Dimension(0, 45));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + criteriaTable, ex);
    }

    //                      Set properties for bean JPanel61[JPanel61]
    try {
      JPanel61.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
    catch (Exception ex) {
      showStatus(
          "Exception while setting properties for bean " + JPanel61, ex);
    }

    //Image content
    canvas.setImageLocation(getClass().getResource("images/trapfilter1.png"));
    // The icon is built from the image the canvas loaded from the location set on the previous
    // line.
    ImageLabel.setIcon(new ImageIcon(canvas.getImage()));

    //Buttongroup that wraps up version1 and version2 creation
    ButtonGroup1.add(version1RadioButton);
    // Grouping makes the radios exclusive, so choosing version 2 deselects version 1;
    // itemStateChanged relies on that deselect event to switch cards.
    ButtonGroup1.add(version2RadioButton);

    //Adding size constraints to mainPane & subPanes
    JPanel5.setPreferredSize(new Dimension(JPanel5.getPreferredSize().width +
        10,
        JPanel5.getPreferredSize().height + 15));
    JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width +
        10,
        JPanel1.getPreferredSize().height + 10));
    JPanel10.setPreferredSize(new Dimension(JPanel10.getPreferredSize().width +
        10,
        JPanel10.getPreferredSize().height + 37));
    JPanel2.setPreferredSize(new Dimension(JPanel2.getPreferredSize().width +
        10,
        JPanel2.getPreferredSize().height + 10));
    // The item listener is already registered, so selecting version 1 also fires itemStateChanged;
    // the explicit showCard makes the first card certain either way.
    version1RadioButton.setSelected(true);
    CardPanel1.showCard("version1");
    //Single selection of rows in criteriaTable
    criteriaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    //adding key listener to criteriaTable
    criteriaTable.addKeyListener(this);
    ((JComponent)CardPanel1).setMinimumSize(new Dimension(629, 140));
    // Delete starts disabled, but Modify is left enabled until updateButtonStatus runs after a
    // click, an add, a delete or initialize.
    deleteButton.setEnabled(false);
  }

  /**
   * Creates every component fresh and registers this panel as listener for the radios and buttons;
   * CardPanel1 receives the applet field, which may be null.
   */
  public void initVariables() {

    Top = new JPanel();
    JPanel7 = new JPanel();
    JPanel12 = new JPanel();
    JPanel2 = new JPanel();
    JPanel10 = new JPanel();
    JPanel1 = new JPanel();
    JPanel4 = new JPanel();
    JLabel1 = new JLabel();
    nameTextField = new JTextField();
    JLabel2 = new JLabel();
    version1RadioButton = new JRadioButton();
    version2RadioButton = new JRadioButton();
    JPanel9 = new JPanel();
    statusCheckBox = new JCheckBox();
    JPanel5 = new JPanel();
    CardPanel1 = new CardPanel(applet);
    JPanel3 = new JPanel();
    addButton = new JButton();
    modifyButton = new JButton();
    deleteButton = new JButton();
    JPanel6 = new JPanel();
    JScrollPane1 = new JScrollPane();
    criteriaTable = new JTable();
    JPanel61 = new JPanel();
    ImageLabel = new JLabel();
    ButtonGroup1 = new ButtonGroup();
    //Adding Listeners to components maintained in the Panel
    version1RadioButton.addItemListener(this);
    version2RadioButton.addItemListener(this);
    addButton.addActionListener(this);
    modifyButton.addActionListener(this);
    deleteButton.addActionListener(this);

  }

  /**
   * Builds the nested layout. JPanel7 holds JPanel12, which holds JPanel2. JPanel2 has the
   * criteria table panel JPanel6 in its centre and JPanel10 to the south. JPanel10 holds the
   * parameter panel JPanel1 and the button row JPanel3.
   */
  public void setUpGUI(Container container) {

    //Adding of every subpanes and other components goes here:

    container.add(Top, BorderLayout.CENTER);
    Top.setLayout(new GridBagLayout());
    inset = new Insets(3, 1, 5, 5);
    setConstraints(1, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
                   GridBagConstraints.BOTH, inset, 0, 0);
    Top.add(JPanel7, cons);
    JPanel7.setLayout(new GridBagLayout());

    inset = new Insets(5, 5, 5, 5);
    setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
                   GridBagConstraints.BOTH, inset, 0, 0);
    JPanel7.add(JPanel12, cons);
    JPanel12.setLayout(new BorderLayout(5, 5));
    JPanel12.add(JPanel2, BorderLayout.CENTER);
    JPanel2.setLayout(new BorderLayout(5, 5));
    JPanel2.add(JPanel10, BorderLayout.SOUTH);
    JPanel10.setLayout(new BorderLayout(5, 5));
    JPanel10.add(JPanel1, BorderLayout.CENTER);
    JPanel1.setLayout(new BorderLayout(5, 5));
    JPanel1.add(JPanel4, BorderLayout.NORTH);
    JPanel4.setLayout(new GridBagLayout());
    //Top panelpanel props
    inset = new Insets(2, 7, 2, 10);
    setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                   inset, 0, 0);
    JPanel4.add(JLabel1, cons);

    inset = new Insets(2, 2, 2, 2);
    setConstraints(1, 1, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.HORIZONTAL,
                   inset, 0, 0);
    JPanel4.add(nameTextField, cons);

    //lowerpanel layout props
    inset = new Insets(10, 5, 2, 2);
    setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                   inset, 0, 0);
    JPanel4.add(JLabel2, cons);

    inset = new Insets(10, 2, 2, 2);
    setConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.HORIZONTAL,
                   inset, 0, 0);
    JPanel4.add(version1RadioButton, cons);

    inset = new Insets(10, 2, 2, 2);
    setConstraints(2, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.HORIZONTAL,
                   inset, 0, 0);
    JPanel4.add(version2RadioButton, cons);

    //  Add bean JPanel9 to bean JPanel4
    inset = new Insets(2, 5, 0, 0);
    // This row 0 spans all three columns above
    // the name row.
    setConstraints(0, 0, 3, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
    JPanel4.add(JPanel9, cons);
    JPanel9.setLayout(new GridBagLayout());

    //Layout props of checkbox
    inset = new Insets(2, 2, 2, 2);
    setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
                   GridBagConstraints.HORIZONTAL,
                   inset, 0, 0);
    JPanel9.add(statusCheckBox, cons);

    //  Add bean JPanel5 to bean JPanel1
    JPanel1.add(JPanel5, BorderLayout.CENTER);
    JPanel5.setLayout(new GridBagLayout());

    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
                   GridBagConstraints.BOTH,
                   inset, 0, 0);
    // The card panel fills JPanel5, which sits in the centre of JPanel1 below the field grid.
    JPanel5.add(CardPanel1, cons);

    //  Add bean JPanel3 to bean JPanel10
    JPanel10.add(JPanel3, BorderLayout.SOUTH);
    JPanel3.setLayout(new GridBagLayout());
    //Add button prop in JPanel3
    inset = new Insets(2, 2, 2, 2);
    // The buttons are added in the order Add, Modify, Delete, but their gridx values of 0, 2 and 1
    // place them on screen as Add, Delete, Modify.
    setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                   inset, 0, 0);
    JPanel3.add(addButton, cons);

    inset = new Insets(2, 2, 2, 2);
    setConstraints(2, 0, 1, 1, 0.0, 0.0,
                   GridBagConstraints.CENTER, GridBagConstraints.NONE,
                   inset, 0, 0);
    JPanel3.add(modifyButton, cons);
    //  Add bean deleteButton to bean JPanel3
    inset = new Insets(2, 2, 2, 2);
    setConstraints(1, 0, 1, 1, 0.0, 0.0,
                   GridBagConstraints.CENTER, GridBagConstraints.NONE,
                   inset, 0, 0);
    JPanel3.add(deleteButton, cons);

    //  Add bean JPanel6 to bean JPanel2
    JPanel2.add(JPanel6, BorderLayout.CENTER);
    JPanel6.setLayout(new GridBagLayout());

    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 0, 1, 1, 0.1, 0.1,
                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                   inset, 0, 0);
    JPanel6.add(JScrollPane1, cons);
    //  Add bean criteriaTable to bean JScrollPane1
    JScrollPane1.getViewport().add(criteriaTable);

    //  Add bean JPanel61 to bean Top, then the image label to JPanel61

    inset = new Insets(5, 10, 5, 5);
    // Weight x of 0 on the image column leaves all extra width to JPanel7, whose weight x is 0.1.
    setConstraints(0, 0, 1, 1, 0.0, 0.1,
                   GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                   inset, 0, 0);
    Top.add(JPanel61, cons);
    JPanel61.setLayout(new GridBagLayout());

    inset = new Insets(0, 0, 0, 0);
    setConstraints(0, 0, 1, 1, 0.0, 0.1,
                   GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
                   inset, 0, 0);
    JPanel61.add(ImageLabel, cons);

  }

  /**
   * Has no body; init still calls it after setUpProperties.
   */
  public void setUpConnections() {
  }

  /**
   * Reports to standard output and does not show anything in the interface.
   */
  public void showStatus(String message) {
    System.out.println("Internal Error :" + message);
  }

  public void showStatus(String message, Exception ex) {
    System.out.println("Internal Error :" + message);
    ex.printStackTrace();

  }

  /**
   * utility method for setting gridbag
   * constraints
   * @param x ,y ,width ,height
   * @param wtX,wtY
   * @param anchor
   * @param fill
   * @param inset
   * @param padX,padY
   */
  public void setConstraints(int x, int y, int width, int height,
                             double wtX,
                             double wtY,
                             int anchor, int fill, Insets inset, int padX,
                             int padY) {
    // Copies all eleven arguments into the shared cons; inset is stored by reference.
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
   * Builds the panel with no applet, so parameters come from Utility.
   */
  public TrapFilterCriteria() {
    init();
  }

  /**
   * Stores the applet before init so that CardPanel1 and getParameter can use it.
   */
  public TrapFilterCriteria(Applet applet) {
    this.applet = applet;
    init();
  }
 /**
  * Item Listeners are used for Radio Buttons. This method handles both
  * version1 and Version2 creation
  *
  */

  public void itemStateChanged(ItemEvent ie) {
    // Only version 1 events are acted on. Because the two radios are grouped, picking version 2
    // fires DESELECTED on version 1, which shows the version2 card, so version 2's own events can
    // be ignored.
    Object source = ie.getSource();
    if (source.equals(version1RadioButton)) {
      if (ie.getStateChange() == ItemEvent.SELECTED) {
        CardPanel1.showCard("version1");
      }
      else {
        CardPanel1.showCard("version2");
      }
    }
  }

  /**
   * This class provides the custom table model for handling the trap filter criteria setup
   */
  static class CriteriaTableModel extends AbstractTableModel {
    /**
     * Column order Name, Version, Properties, Status; getValueAt maps these indexes to the row
     * keys.
     */
    String[] columnHeaders;
    private final TrapFilterCriteria owner;


    // Constructor
    CriteriaTableModel(TrapFilterCriteria owner) {
      this.owner = owner;
      columnHeaders = new String[] {"Name", "Version", "Properties", "Status"};
    }

    /**
     * Reads owner.tableVector each time, so a replacement by initialize shows up without creating
     * a new model.
     */
    public int getRowCount() {

      return owner.tableVector.size();
    }

    public int getColumnCount() {
      return columnHeaders.length;
    }

    public String getColumnName(int columnIndex) {
      return columnHeaders[columnIndex];
    }

    /**
     * Maps a column to a row key: 0 to FILTERNAME, 1 to VERSIONTYPE, 2 to VERSIONPROPERTIES and 3
     * to STATUS. For example, a version 1 row returns "v1" for column 1. Any other column index
     * yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

      Hashtable dataHash = (Hashtable) owner.tableVector.
                           elementAt(rowIndex);
      if (columnIndex == 0) {
        return dataHash.get("FILTERNAME");
      }
      if (columnIndex == 3) {
        return dataHash.get("STATUS");
      }
      if (columnIndex == 1) {
        return dataHash.get("VERSIONTYPE");
      }
      if (columnIndex == 2) {
        return dataHash.get("VERSIONPROPERTIES");
      }
      else {
        return null;
      }
    }

    /**
     * Ignores its arguments; rows change only through tableVector, followed by updateUI.
     */
    public void setValueAt(Object value, int row, int column) {

    }

  }

  /**
   * Used to set the custom table model to the user interface
   */
  private void setTableModel() {
    // The model has to be set first, because getColumn(2) and getColumn(3) only exist once its
    // four columns are installed. The mouse listener keeps the input fields in step with clicked
    // rows.
    criteriaTable.setModel(criteriaTableModel);
    criteriaTable.addMouseListener(this);
    // Column 2 holds the version properties array, which RendererPanel draws.
    criteriaTable.getColumnModel().getColumn(2).setCellRenderer(new
        RendererPanel());
    criteriaTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    TableColumn tableColumn1 = criteriaTable.getColumnModel().getColumn(1);
    // Version and Status are short strings, so LabelRenderer centres them and the maximum widths
    // of 65 and 85 keep those columns narrow.
    tableColumn1.setCellRenderer(new LabelRenderer(this));
    tableColumn1.setPreferredWidth(55);
    tableColumn1.setMaxWidth(65);
    TableColumn tableColumn3 = criteriaTable.getColumnModel().getColumn(3);
    tableColumn3.setCellRenderer(new LabelRenderer(this));
    tableColumn3.setPreferredWidth(75);
    tableColumn3.setMaxWidth(85);
    criteriaTable.updateUI();
  }
  /**
   * Enables the delete and modify buttons only while the table has rows
   */
  private void updateButtonStatus() {
    // Delete and Modify are enabled together when there is at least one row and disabled together
    // otherwise; for example, deleting the only row disables both.
    if (tableVector != null) {
      int rowCount = criteriaTableModel.getRowCount();

      if (rowCount >= 1) {
        enableButtonStatus(deleteButton, true);
        enableButtonStatus(modifyButton, true);

      }
      else {
        enableButtonStatus(deleteButton, false);
        enableButtonStatus(modifyButton, false);
      }

    }

  }
 /**
  * set the status of each UI button
  * @param buttonArg Button object
  * @param status Status object
  */
  private void enableButtonStatus(JButton buttonArg, boolean status) {
    // Calls setEnabled only when the state actually changes.
    if (status) {
      if (!buttonArg.isEnabled()) {
        buttonArg.setEnabled(status);
      }
    }
    else {
      if (buttonArg.isEnabled()) {
        buttonArg.setEnabled(status);
      }
    }
  }

  /**
   * Button Actions for Add,Modify and Delete comes here
   * @param ae Action event object
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    // The selection is read before any change, so Modify writes to the row the user had selected.
    int selectedRow = criteriaTable.getSelectedRow();
    if (source.equals(addButton)) {
      // Passing false means a name already present in any row is rejected. The new row's index is
      // the old size; for example, with 2 rows the new row is index 2, and that row is selected.
      boolean flag = isValidationSuccess(false);
      if (flag) {
        Hashtable dataHash = getAllData();
        int toBeSelected = tableVector.size();
        tableVector.add(dataHash);
        criteriaTable.setRowSelectionInterval(toBeSelected, toBeSelected);
        updateButtonStatus();
        criteriaTable.updateUI();
      }
    }
    else if (source.equals(modifyButton)) {
      // Modify without a selected row does nothing and shows no message.
      if (selectedRow == -1) {
        return;
      }
      // Passing true lets the row keep its own current name while still rejecting names used by
      // other rows.
      boolean flag = isValidationSuccess(true);
      if (flag) {
        // Replaces the whole row Hashtable with a fresh one built from the current fields.
        tableVector.setElementAt(getAllData(), selectedRow);
        criteriaTable.updateUI();
      }
    }
    else if (source.equals(deleteButton)) {
      deleteAction();
    }

  }
  /**
   * Common driver method for deleting a table row
   */
  private void deleteAction() {
    // Shared by the Delete button and the Delete key. After removing the row it selects the
    // previous row and loads that row's values into the fields. Deleting row 3 selects row 2;
    // deleting row 0 gives -1, so the fields are only cleared.
    int selectedRow = criteriaTable.getSelectedRow();
    if (selectedRow == -1) {
      return;
    }
    if (!tableVector.isEmpty()) {
      // The isEmpty check guards removeElementAt when the table still reports a selection but the
      // Vector has no rows.
      tableVector.removeElementAt(selectedRow);
    }
    updateButtonStatus();
    int toBeSelectedRow = selectedRow - 1;
    if (toBeSelectedRow >= 0) {
      criteriaTable.setRowSelectionInterval(toBeSelectedRow, toBeSelectedRow);
      clearFields();
      updateAllFields(toBeSelectedRow);
    }
    else {
      clearFields();
    }
    criteriaTable.updateUI();

  }
  /**
   * Swaps the values of two table rows and selects the second position
   * @param selectedRowPosition int value of present selected row position
   * @param toBeSelectedRowPosition int value of row selection that to be shifted
   */
  private void swapRows(int selectedRowPosition, int toBeSelectedRowPosition) {
    // Exchanges the two row Hashtables in place and moves the selection to the second position;
    // for example, swapRows(1, 0) moves row 1 to the top and selects it.
    Hashtable selectedHash = (Hashtable) tableVector.elementAt(
        selectedRowPosition);
    Hashtable toBeSelectedHash = (Hashtable) tableVector.elementAt(
        toBeSelectedRowPosition);
    tableVector.setElementAt(toBeSelectedHash, selectedRowPosition);
    tableVector.setElementAt(selectedHash, toBeSelectedRowPosition);
    criteriaTable.setRowSelectionInterval(toBeSelectedRowPosition,
                                          toBeSelectedRowPosition);
    criteriaTable.updateUI();
  }
  /**
   * Utility method for clearing UI fields upon action
   */
  private void clearFields() {
    // Resets the inputs to the same defaults a new panel has: empty name, enabled checked, and
    // both version cards cleared.
    nameTextField.setText("");
    statusCheckBox.setSelected(true);
    getV1Panel().clearFields();
    getV2Panel().clearFields();
  }

  /**
   * Responsible for validation for user entered value

   * @return boolean value if validation is ok or not ok.
   */
  private boolean isValidationSuccess(boolean isModify) {
    // Rejects a null or whitespace-only name with the statusLabelMessage4 text. The duplicate
    // check then compares the untrimmed text, so "a" and "a " count as different names.
    String name = nameTextField.getText();
    if (name == null) {
      StatusLabel.showMessage(BuilderUtils.getString(
          "TrapFilter.FilterDetails.statusLabelMessage4"), true);
      return false;
    }
    else if (name.trim().equals("")) {
      StatusLabel.showMessage(BuilderUtils.getString(
          "TrapFilter.FilterDetails.statusLabelMessage4"), true);
      return false;
    }
    boolean duplicationStatus =checkForDuplicationOfFilterName(name,
                                                               isModify); //passing true value while modify
    // A duplicate has already shown its message inside checkForDuplicationOfFilterName, so this
    // only reports failure.
    if (duplicationStatus) {
      return false;
    }
    return true;
  }
  /**
   * Get the user input value of fields and store it into hashtable
   * @return Hashtable object with stored key-values
   */
  private Hashtable getAllData() {
    // Builds a new Hashtable on every call, so each row owns its own map.
    Hashtable dataHash = new Hashtable(3);

    dataHash.put("FILTERNAME", nameTextField.getText());
    // The model's setValueAt has an empty body, so this call leaves the table unchanged.
    criteriaTableModel.setValueAt(nameTextField.getText(), 0,
                                  0);
    String filterStatus = null;

    // The status is stored as the text "Enabled" or "Disabled"; updateAllFields compares against
    // "Enabled" to restore the checkbox.
    if (statusCheckBox.isSelected()) {
      filterStatus = "Enabled";
    }
    else {
      filterStatus = "Disabled";
    }
    dataHash.put("STATUS", filterStatus);

    // VERSIONTYPE is "v1" or "v2/v3". updateAllFields treats anything other than "v1" as version 2
    // and casts VERSIONPROPERTIES back to String[].
    if (version1RadioButton.isSelected()) {
      dataHash.put("VERSIONTYPE", "v1");
      dataHash.put("VERSIONPROPERTIES", getV1Panel().getVersion1Properties());
      height = 48;
    }
    else {
      dataHash.put("VERSIONTYPE", "v2/v3");
      dataHash.put("VERSIONPROPERTIES", getV2Panel().getVersion2Properties());
      height = 16;
    }
    return dataHash;
  }
  /**
   * Checks for duplication of filter names in the list
   * @param currentName String object
   * @param isModify boolean value
   * @return boolean value
   */
  private boolean checkForDuplicationOfFilterName(String currentName,
      boolean isModify) {
    // Scans every row with case-sensitive equals and stops at the first clash. When modifying, a
    // match on the selected row is skipped. For example, with rows a and b and row 0 selected,
    // renaming row 0 to "a" passes and renaming it to "b" fails at row 1. On a clash it shows
    // statusLabelMessage5 with the name filled in and returns true.
    if (tableVector != null) {
      if (tableVector.size() > 0) {
        int size = tableVector.size();
        for (int i = 0; i < size; i++) {
          Hashtable data = (Hashtable)tableVector.elementAt(i);
          // Calls toString on the stored name, so every row needs a non-null FILTERNAME; rows
          // added here always have one because validation rejects a null name.
          String filterName = data.get("FILTERNAME").toString();
          if (filterName.equals(currentName)) {
            if (isModify && (i == criteriaTable.getSelectedRow())) {
              //means that in modify state old value of filter is allowed
              continue;
            }
            StatusLabel.showMessage(MessageFormat.format(
                BuilderUtils.getString(
                    "TrapFilter.FilterDetails.statusLabelMessage5"),
                new String[] {currentName}), true);
            return true;

          }

        }

      }else {
        return false;

      }

    }
    return false;

  }
  /**
   * updates filterDetail panel for the stored value
   * @param selectedRowArg int value holding the corresponding selected row
   */
  private void updateAllFields(int selectedRowArg) {
    // Ignores -1 and any index past the end; for example, Down on the last of 3 rows gives 3, and
    // the fields stay as they are.
    int selectedRow = selectedRowArg;
    if (selectedRow != -1) {
      if (selectedRow < tableVector.size()) {
        Hashtable data = (Hashtable) tableVector.elementAt(selectedRow);
        //Affect the changes in Filter Details frame...
        nameTextField.setText((String)data.get("FILTERNAME"));
        String statusString = (String) data.get("STATUS");
        // Any status text other than "Enabled" unchecks the box.
        if (statusString.equals("Enabled")) {
          statusCheckBox.setSelected(true);
        }
        else {
          statusCheckBox.setSelected(false);
        }
        String versionString = (String) data.get("VERSIONTYPE");
        if (versionString.equals("v1")) {
          // Selecting the radio fires itemStateChanged, which switches the visible card before the
          // properties are loaded into it.
          version1RadioButton.setSelected(true);
          getV1Panel().setVersion1Properties((String[]) data.get("VERSIONPROPERTIES"));
        }else {
          version2RadioButton.setSelected(true);
          getV2Panel().setVersion2Properties((String[])data.get("VERSIONPROPERTIES"));

        }
        return;
      }
    }
  }
  /**
   * Key Listeners comes for delete,up key and down key action.
   * @param ke Key event object
   */
  public void keyPressed(KeyEvent ke) {
    // Up and Down load the fields for the neighbour of the current selection, one row before or
    // after it. For example, Up with row 0 selected gives -1, which updateAllFields ignores.
    Object source = ke.getSource();
    if (source.equals(criteriaTable)) {
      int keyCode = ke.getKeyCode();
      if (keyCode == KeyEvent.VK_DELETE) {
        deleteAction();
      }
      else if (keyCode == KeyEvent.VK_UP) {
       int selectedRow =criteriaTable.getSelectedRow();
       --selectedRow;
       updateAllFields(selectedRow);
      }
      else if (keyCode == KeyEvent.VK_DOWN) {
        int selectedRow =criteriaTable.getSelectedRow();
        ++selectedRow;
        updateAllFields(selectedRow);
       }
    }
  }

  public void keyReleased(KeyEvent ke) {
  }

  public void keyTyped(KeyEvent ke) {
  }

  /**
   * Mouse click event for sync of user interface based on selected values
   * @param me MouseEvent object
   */
  public void mouseClicked(MouseEvent me) {
       // A click away from any row leaves the selection at -1, so the fields stay and only the
       // button states are refreshed.
       int selectedRow = criteriaTable.getSelectedRow();
       updateAllFields(selectedRow);
       updateButtonStatus();
  }

  public void mouseExited(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mousePressed(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {
  }

  /**
   * Casts the card registered as "version1" in setUpProperties and caches it for later calls.
   */
  private SNMPV1Panel getV1Panel() {
    if (v1Panel == null) {
      v1Panel = (SNMPV1Panel) CardPanel1.getCard("version1");
    }
    return v1Panel;
  }

  /**
   * Casts the card registered as "version2" in setUpProperties and caches it for later calls.
   */
  private SNMPV2Panel getV2Panel() {
    if (v2Panel == null) {
      v2Panel = (SNMPV2Panel) CardPanel1.getCard("version2");

    }
    return v2Panel;

  }

  /**
   * Custom centered label renderer for the version and status columns
   */
  static class LabelRenderer extends JLabel implements TableCellRenderer {
     private final TrapFilterCriteria owner;

    public LabelRenderer(TrapFilterCriteria owner) {
      this.owner = owner;
      setHorizontalAlignment(SwingConstants.CENTER);
      setFont(new Font("SansSerif", Font.PLAIN, 12));
      setOpaque(true);
    }

    /**
     * A single label is reused for every cell in its column. Its colours follow the table's
     * selection colours, and the value is cast to String, so the Version and Status columns must
     * hold String values.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
      if (isSelected) {
        super.setBackground(table.getSelectionBackground());
        super.setForeground(table.getSelectionForeground());
      }
      else {
        super.setBackground(table.getBackground());
        super.setForeground(table.getForeground());
      }
      setText( (String) value);
      return this;
    }
  }

/*
 * returns the Traps criteria table content to the external wizard
 */

public Vector getResource() {
   // Returns the same Vector the table reads, not a copy, so changes the caller makes show in the
   // table on its next repaint.
   return tableVector;
}
/*
 * initialize the bean to show the table content if any
 * @param initParamsArg object of inbuilt objects repeataed here for table
 */
public void initialize(Object[] initParamsArg) {
  // The first element must be a Vector of row Hashtables. A null keeps the current rows; otherwise
  // the caller's Vector becomes tableVector itself. A non-empty Vector gets its first row selected
  // and the buttons refreshed, while an empty one leaves the buttons unchanged.
  Vector trapCriteriaVector = (Vector)initParamsArg[0];
  if (trapCriteriaVector != null) {
     tableVector = trapCriteriaVector;
     if (tableVector.size() > 0) {
       criteriaTable.setRowSelectionInterval(0,0);
       updateButtonStatus();
       criteriaTable.updateUI();
     }

  }

}

 /**
  * These interface methods have empty bodies, so showing, hiding and destroying the card changes
  * no state here.
  */
 public void show(Object[] showParamsArg) {}
 public void disappear() {
 }
 public void destroy(){}
 public void setProperties(Properties props) {}

 /*
  * checks if table is a valid one with atleast one set up on Next button click
  * from card panel wizard container
  * @return boolean status object true or false
  */
  public boolean isContainsAtleastOneRow() {
     // Returns true when there is at least one row; otherwise it shows the message in the status
     // label and returns false.
     if(tableVector != null){
       if (tableVector.size() > 0) {
         return true;
       }
     }
    StatusLabel.showMessage("There must be atleast one row, please enter the required values and then proceed",true);
    return false;
  }



}
