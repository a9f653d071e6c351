/*
 * Swing panel for editing a list of entries, each pairing an optional index identifier and a type
 * identifier with a list of managed-resource/value pairs. The upper table shows stored entries:
 * column 0 is the index, column 1 the type, and column 2 a Vector of Object[] pairs drawn as a
 * nested table. The lower table offers candidate rows, with a Boolean tick in column 0, a managed
 * resource in column 1 and a value in column 2. Identifiers come from a SelectIdentifier dialog,
 * which must be supplied through setSelectIdentifierInstance before either Select button is
 * pressed; clicks go through actionPerformed and table selections through valueChanged. Entry
 * storage and both table models live in MultipleType_HierarchyHandler, and upper-table row indexes
 * are passed straight to it; setRequiredData loads entries, and getRequiredData returns them and
 * clears the panel.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.studio.filters.FilterFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class MultipleType_Hierarchy extends JPanel
    implements ActionListener,ListSelectionListener, com.adventnet.studio.services.filters.discovery.TypeInterface, ParameterChangeListener
{
    /**
     * Optional host applet. When it is set, getParameter reads names the parameter object does not
     * hold from the applet's parameters instead of from Utility.getParameter.
     */
    private Applet applet= null;
    
    /**
     * Only toggles the running flag. The early return makes a second stop a no-op, and start below
     * mirrors it.
     */
    public void stop()
    {
        if(!running) return;
        //Stop the execution of this Bean.
        running = false;
    }

    public void start()
    {
        if(running) return;
        //Start the execution of this Bean.
        running = true;
    }

    /**
     * Builds the panel with no host applet, so getParameter resolves names through the parameter
     * object and then through Utility.getParameter.
     */
    public MultipleType_Hierarchy()
    {
        init();
    }

    public MultipleType_Hierarchy(Applet applet)
    {
        // The applet is stored before init runs, so it is already in place for any later
        // getParameter call.
        this.applet = applet;
        init();
    }

    /**
     * Returns every row index of the lower table, ticked or not: {0, 1, 2} for three rows, and an
     * empty array for an empty table. The Delete action passes this whole range to the handler.
     */
    private int[] getRowsInBottomTable()
    {
        int rowsInTable = this.mr_value_Table.getRowCount();

        int[] tableRows = new int[rowsInTable];
        for(int i = 0; i < rowsInTable; i++)
        {
            tableRows[i] = i ;
        }

        return tableRows;

    }

    /**
     * Makes two passes over column 0. The first counts ticked rows so the array can be sized
     * exactly; the second fills it with their indexes in ascending order. With ticks true, false,
     * true the count is 2 and the result is {0, 2}. Every cell in column 0 must hold a Boolean,
     * because a null cell would fail on booleanValue.
     */
    private int[] getSelectedRowsInBottomTable()
    {
        int rowsInTable = this.mr_value_Table.getRowCount();
        int selectedRowNo = 0;
        for(int i = 0; i < rowsInTable; i++)
        {
            Boolean selectedValue = (Boolean)this.mr_value_Table.getValueAt(i,0);
            if(selectedValue.booleanValue() )
            {
                 selectedRowNo = selectedRowNo + 1 ;
            }
        }

        int[] selectedRows = new int[selectedRowNo];
        selectedRowNo = 0;
        for(int i = 0; i < rowsInTable; i++)
        {
            Boolean selectedValue = (Boolean)this.mr_value_Table.getValueAt(i,0);
            if(selectedValue.booleanValue() )
            {
                selectedRows[selectedRowNo++] = i ;
                
            }
        }

        return selectedRows;
    }

    // method to get count of no of selected rows in the table
    private int getSelectedRowCountInBottomTable()
    {
        // Same scan as the first pass of getSelectedRowsInBottomTable. The Add action uses it to
        // refuse when nothing is ticked, and the debug flag prints the count.
        int selectedRowNo = 0;
        for(int i = 0; i < this.mr_value_Table.getRowCount(); i++)
        {
            Boolean selectedValue = (Boolean)this.mr_value_Table.getValueAt(i,0) ;
            if(selectedValue.booleanValue() )
            {
                selectedRowNo = selectedRowNo + 1 ;
            }
        }
        if(this.debug)
            System.out.println("rows selected   "+ selectedRowNo );
        return selectedRowNo;
    }

    /**
     * Runs once per panel; the initialized flag makes repeat calls return at once. The steps must
     * run in this order: initVariables creates the components, handler, editors and renderers,
     * which setUpGUI then lays out and setUpProperties wires to the handler's table models. An
     * exception anywhere in the chain is only printed through showStatus, and the flag is still
     * set afterwards, so a later call does not rebuild a partly built panel.
     */
    public void init()
    {
        if(initialized)
        {
            return;
        }

        // Adds a fixed 606 by 490 pixels to the empty panel's preferred size, then sets the
        // current size to match. This gives the panel its starting dimensions before any child is
        // added.
        this.setPreferredSize(new java.awt.Dimension(this.getPreferredSize().width + 606,this.getPreferredSize().height + 490));

        setSize(getPreferredSize());
        // The panel itself serves as the container. BorderLayout lets the Top panel added in
        // setUpGUI fill the centre.
        Component cmp = this;
        Container cotainer = (Container)cmp;
        cotainer.setLayout(new BorderLayout());

        try {
            initVariables();
            setUpGUI(cotainer);
            setUpProperties();
            setUpConnections();

        } catch (Exception ex) 
        {
          showStatus("Error in init method",ex);
        }

        initialized = true;
    }

    /**
     * initialized guards init, and running is changed only by start and stop.
     */
    private boolean initialized = false;
    private boolean running = false;

    /**
     * The components below stay null until initVariables creates them. index_type_Table is the
     * upper table of stored entries and mr_value_Table the lower table of candidate rows.
     * index_Button1 and index_Button2 carry the help names Add_Type and Delete_Type, while
     * add_Button, modify_Button and delete_Button act on whole entries.
     */
    JPanel Top = null;
    JPanel main_Panel = null;
    JScrollPane JScrollPane1 = null;
    javax.swing.JTable mr_value_Table = null;
    javax.swing.JLabel index_Label = null;
    JTextField index_Text = null;
    JTextField type_Text = null;
    JButton index_Button = null;
    JButton type_Button = null;
    javax.swing.JLabel type_Label = null;
    javax.swing.JLabel type_Label1 = null;
    JScrollPane JScrollPane2 = null;
    javax.swing.JTable index_type_Table = null;
    JPanel JPanel1 = null;
    JButton index_Button1 = null;
    JButton index_Button2 = null;
    JPanel button_Panel = null;
    JButton add_Button = null;
    JButton modify_Button = null;
    JButton delete_Button = null;

    private com.adventnet.apiutils.ParameterObject po = null;
    /**
     * One constraints object is reused for every add, and setConstraints overwrites all of its
     * fields first. GridBagLayout keeps its own copy of the constraints passed with each
     * component, so later changes do not move components already added.
     */
    java.awt.GridBagConstraints cons = new java.awt.GridBagConstraints();
    /**
     * A fresh Insets is assigned before each setConstraints call rather than mutated, so no two
     * components share one Insets object.
     */
    java.awt.Insets inset;
    
    /**
     * The cell editor and the renderer for the lower table's columns 1 and 2 come from static
     * getInstance methods. The handler and the upper table's editor are created new for each
     * panel.
     */
    MultipleType_HierarchyEditor editor = null;
    MultipleType_HierarchyHandler handler = null;
    com.adventnet.studio.filters.SelectIdentifier select_identifier = null;
    MultipleType_HierarchyRenderer renderer1 = null;
    IndexTypeTableRenderer renderer2 = null;
    private boolean debug =false;
    /**
     * Draws column 2 of the upper table as a nested table. After Modify it is also handed the
     * handler's returned data directly.
     */
    private InnerTableRenderer innerTableRenderer = new InnerTableRenderer();
    
     /**
      * Detail arrays from the identifier dialog. Element 0 is the identifier text shown in the
      * text field, element 1 the URL stored against it in the maps below, and element 2 the
      * element name. Add and Modify pass them to the handler as they stand at that moment.
      */
     String [] index_Identifier_Details = null;
     String [] type_Identifier_Details = null;

     /**
      * Map identifier text to URL, so a Select button can reopen the dialog positioned on the URL
      * of the identifier currently shown. setRequiredData replaces both maps.
      */
     private Hashtable indexDetails = new Hashtable();
     private Hashtable typeDetails =  new Hashtable();
    ScrollTableEditor tableEditor = null;
     private Hashtable userCodeHash = new Hashtable(0);
     private String US = "_";

    /**
     * Creates a parameter object only when none is present, then every component, then registers
     * this panel as a listener on the parameter object. The handler must exist before
     * setUpProperties asks it for table models.
     */
    public void initVariables()
    {
        if(po == null)
        {
            po = new com.adventnet.apiutils.ParameterObject();
        }

        Top = new JPanel();
        main_Panel = new JPanel();
        JScrollPane1 = new JScrollPane();
        mr_value_Table = new javax.swing.JTable();
        index_Label = new javax.swing.JLabel();
        index_Text = new JTextField();
        type_Text = new JTextField();
        index_Button = new JButton();
        type_Button = new JButton();
        type_Label = new javax.swing.JLabel();
        type_Label1 = new javax.swing.JLabel();
        JScrollPane2 = new JScrollPane();
        index_type_Table = new javax.swing.JTable();
        JPanel1 = new JPanel();
        index_Button1 = new JButton();
        index_Button2 = new JButton();
        button_Panel = new JPanel();
        add_Button = new JButton();
        modify_Button = new JButton();
        delete_Button = new JButton();

        initializeParameters();
        handler  = new MultipleType_HierarchyHandler();
        editor = MultipleType_HierarchyEditor.getInstance();
        renderer1 = MultipleType_HierarchyRenderer.getInstance();
        renderer2 = new IndexTypeTableRenderer();
        tableEditor = new ScrollTableEditor();
    }

    /**
     * main_Panel uses a grid. Row 0 holds the upper table across all columns. Rows 1 and 2 hold
     * the label, read-only text field and Select button for the index and the type identifier. Row
     * 3 holds the component-list label, the lower table in column 1 spanning two rows, and the Add
     * Type and Delete Type panel in column 2. The Add, Modify and Delete buttons sit right-aligned
     * below, in Top.
     */
    public void setUpGUI(Container cotainer)
    {
        cotainer.add(Top,java.awt.BorderLayout.CENTER);

        Top.setLayout(new BorderLayout(5,5));

        Top.add(main_Panel,java.awt.BorderLayout.CENTER);

        main_Panel.setLayout(new java.awt.GridBagLayout());

        inset = new java.awt.Insets(5,5,5,5);
        // Arguments run x, y, width, height, weightx, weighty, anchor, fill, insets, ipadx, ipady.
        // Here the lower table sits at column 1, row 3, two rows high, and its 0.1 weights let it
        // grow in both directions.
        setConstraints(1,3,1,2,0.1,0.1,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.BOTH,inset,0,0);
        main_Panel.add(JScrollPane1,cons);

        JScrollPane1.getViewport().add(mr_value_Table);

        inset = new java.awt.Insets(5,5,5,5);
        setConstraints(0,1,1,1,0.0,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,inset,0,0);
        main_Panel.add(index_Label,cons);

        inset = new java.awt.Insets(5,5,5,5);
        // A 0.1 weightx with horizontal fill lets the index text field absorb spare width, while
        // the labels and buttons in columns 0 and 2 keep their natural size.
        setConstraints(1,1,1,1,0.1,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.HORIZONTAL,inset,0,0);
        main_Panel.add(index_Text,cons);

        inset = new java.awt.Insets(2,5,2,2);
        setConstraints(1,2,1,1,0.1,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.HORIZONTAL,inset,0,0);
        main_Panel.add(type_Text,cons);

        inset = new java.awt.Insets(5,5,5,5);
        setConstraints(2,1,1,1,0.0,0.0,java.awt.GridBagConstraints.EAST,java.awt.GridBagConstraints.NONE,inset,0,0);
        main_Panel.add(index_Button,cons);

        inset = new java.awt.Insets(5,5,5,5);
        setConstraints(2,2,1,1,0.0,0.0,java.awt.GridBagConstraints.EAST,java.awt.GridBagConstraints.NONE,inset,0,0);
        main_Panel.add(type_Button,cons);

        inset = new java.awt.Insets(5,5,5,5);
        setConstraints(0,2,1,1,0.0,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,inset,0,0);
        main_Panel.add(type_Label,cons);

        inset = new java.awt.Insets(5,5,5,5);
        setConstraints(0,3,1,1,0.0,0.0,java.awt.GridBagConstraints.NORTH,java.awt.GridBagConstraints.NONE,inset,0,0);
        main_Panel.add(type_Label1,cons);

        inset = new java.awt.Insets(0,0,0,0);
        // A REMAINDER width stretches the upper table across every column of row 0. Its 0.1
        // vertical weight shares spare height with the lower table.
        setConstraints(0,0,java.awt.GridBagConstraints.REMAINDER,1,0.1,0.1,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.BOTH,inset,0,0);
        main_Panel.add(JScrollPane2,cons);

        JScrollPane2.getViewport().add(index_type_Table);


        inset = new java.awt.Insets(5,5,5,5);
        // A REMAINDER height lets the Add Type and Delete Type panel run from row 3 to the last
        // row, beside the lower table.
        setConstraints(2,3,1,java.awt.GridBagConstraints.REMAINDER,0.0,0.1,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.BOTH,inset,0,0);
        main_Panel.add(JPanel1,cons);
        JPanel1.setLayout(new java.awt.GridBagLayout());


        inset = new java.awt.Insets(0,0,5,0);
        setConstraints(0,0,1,1,0.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.HORIZONTAL,inset,0,0);
        JPanel1.add(index_Button1,cons);

        inset = new java.awt.Insets(5,0,0,0);
        setConstraints(0,1,1,1,0.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.NONE,inset,0,0);
        JPanel1.add(index_Button2,cons);

        Top.add(button_Panel,BorderLayout.SOUTH);
        // Right-aligned flow with 5-pixel gaps keeps the three entry buttons grouped at the bottom
        // right, in the order they are added.
        button_Panel.setLayout(new FlowLayout(FlowLayout.RIGHT,5, 5));
        button_Panel.add(add_Button);
        button_Panel.add(modify_Button);
        button_Panel.add(delete_Button);
    }

    public void setUpConnections()
    {

    }
    /**
     * Reports only on standard output; no dialog is shown.
     */
    public void showStatus(String strMessage)
    {
        System.out.println("Internal Error :" + strMessage);
    }
    /**
     * Prints the message and the exception's stack trace. init and setUpProperties send their
     * failures here and carry on.
     */
    public void showStatus(String strMessage,Exception e)
    {
        System.out.println("Internal Error :" + strMessage);
        e.printStackTrace();
    }
    /**
     * Hands the properties to the parameter object, and does nothing while none exists.
     */
    public void setProperties(Properties props)
    {
        if(po !=null)
        {
            po.setParameters(props);
        }
    }
    /**
     * Looks a name up in three places, in order: the parameter object, then the host applet when
     * one was given, otherwise Utility.getParameter. For example, a name the parameter object
     * lacks is read from the applet if the panel was built with one. Returns null when no source
     * has it.
     */
    public String getParameter(String strValue)
    {
        if(po !=null && po.getParameter(strValue) != null)
        {
            return (String)po.getParameter(strValue);
        }
        String strGetValue = null;
        if(applet != null)
            strGetValue = applet.getParameter(strValue);
        else
        {
            strGetValue = (String) com.adventnet.apiutils.Utility.getParameter(strValue);
        }

        return strGetValue;
    }
    /**
     * Each block sets a fallback English text, then replaces it outside the try with a localized
     * string from BuilderUtils.getString. The localized lookup therefore runs even if setting the
     * fallback failed. The two-argument button lookups pass a letter matching that button's
     * mnemonic.
     */
    public void setUpProperties()
    {
        try {

            main_Panel.setBorder( new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED));

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + main_Panel,ex);
        }
        try {

            this.mr_value_Table.setRowHeight(22);
            this.mr_value_Table.setFont(new java.awt.Font("sansserif", java.awt.Font.PLAIN, 12));
            this.mr_value_Table.setForeground(new java.awt.Color(0));

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + mr_value_Table,ex);
        }
        try {
            index_Label.setText("Index Identifier");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +index_Label,ex);
        }
        index_Label.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.label1"));
        try {

            // Both identifier fields are read-only. Their text changes only through the Select
            // dialogs, table selection and the resets in this class.
            index_Text.setPreferredSize(new java.awt.Dimension(8,17));
            index_Text.setMinimumSize(new java.awt.Dimension(8,17));
            index_Text.setEditable(false);

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +index_Text,ex);
        }
        try {
            type_Text.setMinimumSize(new java.awt.Dimension(8,17));
            type_Text.setPreferredSize(new java.awt.Dimension(8,17));
            type_Text.setEditable(false);

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +type_Text,ex);
        }
        try {
            index_Button.setMnemonic('e');
            index_Button.setText("Select...");

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +index_Button,ex);
        }
        index_Button.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.selectBtn",'E'));
        try {
            type_Button.setMnemonic('S');
            type_Button.setText("Select...");

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +type_Button,ex);
        }
        type_Button.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.selectBtn",'S'));
        try {
            type_Label.setText("Type Identifier");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +type_Label,ex);
        }
        type_Label.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.label2"));
        try {
            type_Label1.setHorizontalTextPosition(SwingConstants.RIGHT);
            type_Label1.setText("Component List");

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +type_Label1,ex);
        }
        type_Label1.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.label3"));
        try {
            index_type_Table.setRowHeight(22);
            index_type_Table.setFont(new java.awt.Font("sansserif", java.awt.Font.PLAIN, 12));
            index_type_Table.setForeground(new java.awt.Color(0));

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + index_type_Table,ex);
        }
        // Add Type and Delete Type start disabled. valueChanged and the type Select action enable
        // them once an identifier is in place.
        try {
            index_Button1.setMnemonic('a');
            index_Button1.setEnabled(false);
            index_Button1.setText("Add...");

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +index_Button1,ex);
        }
        index_Button1.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.addBtn",'A'));
        try {

            index_Button2.setText("Delete");
            index_Button2.setMnemonic('t');
            index_Button2.setEnabled(false);

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " +index_Button2,ex);
        }
        index_Button2.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.deleteBtn",'T'));

        try
        {
            add_Button.setMnemonic('D');
            add_Button.setText("Add...");

        } catch (Exception ex)
        {
            showStatus("Exception while setting properties for bean " +add_Button,ex);
        }
        add_Button.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.addBtn",'D'));
        try
        {
            modify_Button.setMnemonic('M');
            // Modify and Delete also start disabled because no upper row is selected yet, while
            // Add stays enabled.
            modify_Button.setEnabled(false);
            modify_Button.setText("Modify...");

        } catch (Exception ex)
        {
            showStatus("Exception while setting properties for bean " + modify_Button,ex);
        }
        modify_Button.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.modifyBtn",'M'));

        try
        {
            delete_Button.setText("Delete");
            delete_Button.setEnabled(false);
            delete_Button.setMnemonic('L');

        } catch (Exception ex)
        {
            showStatus("Exception while setting properties for bean " +delete_Button,ex);
        }
        delete_Button.setText(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.deleteBtn",'L'));
        // Widens Delete by 2 pixels and Add by 4, and adds 82 pixels to the main panel's height.
        // This happens after the localized texts are set, so the extra space applies to the final
        // preferred sizes.
        delete_Button.setPreferredSize(new java.awt.Dimension(delete_Button.getPreferredSize().width + 2,delete_Button.getPreferredSize().height + 0));
        add_Button.setPreferredSize(new java.awt.Dimension(add_Button.getPreferredSize().width + 4,add_Button.getPreferredSize().height + 0));
        main_Panel.setPreferredSize(new java.awt.Dimension(main_Panel.getPreferredSize().width + 0,main_Panel.getPreferredSize().height + 82));

        // Table setup must follow setModel, because setting a model rebuilds the table's columns
        // and drops the renderers, editors and widths set on the old ones. clearAllData repeats
        // this block for the same reason.
        this.mr_value_Table.setModel(handler.getMrValueTableModel());
        this.mr_value_Table.setBackground(main_Panel.getBackground()); 
        mr_value_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mr_value_Table.getColumnModel().getColumn(1).setCellEditor(editor);
        mr_value_Table.getColumnModel().getColumn(2).setCellEditor(editor);
        // Column moves are disabled because the code reads cells by view column: getValueAt(i, 0)
        // for the tick, and columns 1 and 2 for resource and value. Reordering would shift those
        // indexes.
        mr_value_Table.getTableHeader().setReorderingAllowed(false);
             mr_value_Table.getColumnModel().getColumn(1).setCellRenderer(renderer1);
             mr_value_Table.getColumnModel().getColumn(2).setCellRenderer(renderer1);
             mr_value_Table.getTableHeader().setPreferredSize(new java.awt.Dimension(100,22));
        // Widths are applied to the columns the new model has just created, so this call must come
        // after setModel.
        setWidthsFormr_value_Table();

        this.index_type_Table.setModel(handler.getIndexTypeTableModel());
        this.index_type_Table.getTableHeader().setReorderingAllowed(false);
         index_type_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // Every Object-typed column of the upper table edits through ScrollTableEditor. It shows
         // a text field for columns 0 and 1 and a nested table for column 2.
         index_type_Table.setDefaultEditor(Object.class, tableEditor);

             index_type_Table.getColumnModel().getColumn(2).setCellRenderer(innerTableRenderer);
            index_type_Table.getColumnModel().getColumn(2).setPreferredWidth(100);
            // Rows are 70 pixels high so the nested table in column 2 has room for several pairs.
            index_type_Table.setRowHeight(70);
  
        index_type_Table.getTableHeader().setPreferredSize(new java.awt.Dimension(100,22));
        setWidthsForindex_type_Table();
        
        // All seven buttons report to actionPerformed, which tells them apart by event source.
        // Both selection models report to valueChanged.
        this.add_Button.addActionListener(this);
        this.delete_Button.addActionListener(this);
        this.modify_Button.addActionListener(this);
        this.index_Button.addActionListener(this);
        this.type_Button.addActionListener(this);
        this.index_Button1.addActionListener(this);
        this.index_Button2.addActionListener(this);
        this.index_type_Table.getSelectionModel().addListSelectionListener(this);
             this.mr_value_Table.getSelectionModel().addListSelectionListener(this);

        //-------------------------------- helpNames ----------------------------

        (index_Text).setName("Index_Identifier_multiple");
        // Help names group each field's label, text and button under one name; for example, all
        // three index components use Index_Identifier_multiple.
        index_Label.setName("Index_Identifier_multiple");
        index_Button.setName("Index_Identifier_multiple");
        type_Text.setName("Type_Identifier_multiple");
        type_Label.setName("Type_Identifier_multiple");
        type_Button.setName("Type_Identifier_multiple");
        JScrollPane1.setName("Component_list");
        mr_value_Table.setName("Component_list");
            add_Button.setName("Add");
            modify_Button.setName("Modify");
            delete_Button.setName("Delete");
            index_Button1.setName("Add_Type");
            index_Button2.setName("Delete_Type");
    }

    /**
     * Overwrites every field of the shared cons object. Call it right before each add so no
     * setting leaks over from the previous component.
     */
    public void setConstraints(int x, int y, int width, int height, double wtX, double wtY, int anchor, int fill,
            java.awt.Insets inset, int padX, int padY)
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
     * Handles selection in both tables. In the upper table, no selection returns the panel to add
     * mode, while a selected row loads its index and type into the text fields, switches to modify
     * mode and has the handler load that entry's data. In the lower table, selecting a row sets
     * its tick.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if(e.getSource() == this.index_type_Table.getSelectionModel())
        {
            int rowSelected = this.index_type_Table.getSelectedRow();
            if(rowSelected == -1)
            {
                this.add_Button.setEnabled(true);
                this.modify_Button.setEnabled(false);
                this.delete_Button.setEnabled(false);
                return;
            }
            // A missing index cell leaves the field empty. The type in column 1 must be non-null,
            // because toString is called on it directly.
            String indexOID = "";
            if(this.index_type_Table.getValueAt(rowSelected,0) != null)
            {
                indexOID = this.index_type_Table.getValueAt(rowSelected,0).toString();
            }
            String typeOID = this.index_type_Table.getValueAt(rowSelected,1).toString();
            this.modify_Button.setEnabled(true);
            this.delete_Button.setEnabled(true);
            this.add_Button.setEnabled(false);
            if(this.type_Text.getText() == null)
            {
                return;
            }
            MultipleTypeData mData = new MultipleTypeData();
            // The upper row index is used as an index into the handler's data vector, so the two
            // must stay in the same order. An out-of-range index would throw from elementAt.
            mData = (MultipleTypeData) handler.getAllData().elementAt(rowSelected);
            String tURL = mData.getTypeIdentifierUrl();
            mData.getIndexIdentifierUrl();
            this.index_Text.setText(indexOID);
            this.type_Text.setText(typeOID);
            this.index_Button1.setEnabled(true);
            Vector mrValueVect = mData.getManagedResource_ValueVector();
            // Delete Type stays enabled only while more than one entry remains
            if(mrValueVect.size() > 1)
            {
                this.index_Button2.setEnabled(true);
            }
            else
            {
                this.index_Button2.setEnabled(false);
            }
            handler.setTypeValuesInUI(tURL);
            handler.updateValuesWithSelectedTable(rowSelected);
        }
        else if(e.getSource() == this.mr_value_Table.getSelectionModel())
        {
            if(debug)
                System.out.println("LIST SELECTION  CALLED ::");
            int rowSelected = this.mr_value_Table.getSelectedRow();
            // Selection only ever sets the tick and never clears one, so unticking is left to the
            // check box cell.
            if(rowSelected == -1) return;
            // selecting a row also ticks its check box
            if(!((Boolean)this.mr_value_Table.getValueAt(rowSelected,0)).booleanValue())
            {
                this.mr_value_Table.setValueAt(new Boolean(true), rowSelected, 0);
            }
        }
    }

    /**
     * Returns true only when the dialog is confirmed with a non-blank identifier, and
     * select_identifier must already be set. Required identifier 1 asks the dialog for a type
     * identifier; the index dialog below uses 0. The result is read right after setVisible(true)
     * returns. A confirmed blank identifier is stored but disables Add Type and returns false. A
     * null identifier changes nothing. A cancelled dialog with an empty type field disables Add
     * Type.
     */
    private boolean typeIdentifierSelectButtonClicked()
    {/** TYPE BUTTON CLICKED */

        this.select_identifier.setRequiredIdentifier(1);
            // The dialog is positioned on the URL stored for the current type text, or given null
            // when the field is blank. Text that never came through the dialog finds no URL in the
            // map, so it also passes null.
            if (!(this.type_Text.getText().trim()).equals("")) {
                this.select_identifier.setURLString((String) typeDetails.get(type_Text.getText().trim()));
            } else {
                this.select_identifier.setURLString(null);
            }
        this.select_identifier.setVisible(true);

    if(this.select_identifier.isOkClicked())
    {
        String [] details = this.select_identifier.getIdentifierDetails();
        if(details[0] != null)
        {
         this.type_Text.setText(details[0]);
            
         if(details[0].toString().trim().equals("") ) // Adding a user Element or GlobalElement
         {
             this.type_Identifier_Details = details;
             // Even a blank identifier is stored and its URL sent to the handler. The two branches
             // differ only in whether Add Type is enabled and in the return value.
             typeDetails.put(details[0] , details[1]);
             handler.setTypeValuesInUI(details[1]);
             this.index_Button1.setEnabled(false);
             this.index_Button2.setEnabled(false);
             return false;
         }
         else
         {
          this.type_Identifier_Details = details;
          typeDetails.put(details[0] , details[1]);
          handler.setTypeValuesInUI(details[1]);
          this.index_Button1.setEnabled(true);
          this.index_Button2.setEnabled(false);
          return true;
         }            
        }
    }
    else if (this.type_Text.getText() == null || this.type_Text.getText().equals("") )
    {  /** OK clicked was False ..and Identifier URL is empty we set Add Type button as disabled */
         this.index_Button1.setEnabled(false);
    }
    return false;

    }
    
     /**
      * Mirrors the type dialog with required identifier 0, but returns nothing and leaves the
      * buttons alone. A confirmed non-null identifier records its details and the text-to-URL
      * mapping; otherwise the previous index stays in place.
      */
     private void indexIdentifierSelectButtonClicked()
    {        

        this.select_identifier.setRequiredIdentifier(0);               
            if(!(this.index_Text.getText().trim()).equals(""))
            {
                this.select_identifier.setURLString((String)indexDetails.get(index_Text.getText().trim()));
            }
            else
            {
              this.select_identifier.setURLString(null);
            }

         this.select_identifier.setVisible(true);


        if(this.select_identifier.isOkClicked())
        {
            String [ ] details = this.select_identifier.getIdentifierDetails();
            if(details[0] != null)//There is a valid Identifier ..OID not null
            {
                this.index_Identifier_Details = details;
                this.index_Text.setText(details[0]);
                indexDetails.put(details[0] , details[1]);
            }
            else if (debug)
            {
                System.out.println("  OID IS NULL ");
            }          
        }
        else if (debug)
        {
           System.out.println("OK clicked is FALSE   .");
        }


    }

     

    /**
     * Checks a new index/type pair against every upper row before Add, and an empty table passes.
     * The first loop rejects a type already present in any row. The second loop, over rows that
     * have an index, rejects a non-blank index already paired with a different type. With row (I1,
     * T1), adding (I2, T1) fails the type check and adding (I1, T2) fails the index check, each
     * with its own error dialog. Column 1 cells must be non-null.
     */
    private boolean doValidationForIndexTypeValues( String index, String type )
    {
        int rowCount=index_type_Table.getRowCount();        
        if(rowCount==0)
            return true;

        // Validation for same type
        for(int i=0;i<rowCount;i++)
        {
            if(( (index_type_Table.getValueAt(i,1).toString()).trim()).equals(type.trim()))
            {
             JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage1"),
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
             return false;
            }

        }
         // Validation for same index with different type
        for(int i=0;i<rowCount;i++)
        {
            if(( index_type_Table.getValueAt(i,0)) != null )
            {
                if(( ( (index_type_Table.getValueAt(i,0)).toString()).trim()).equals(index.trim())&&(!( ( (index_type_Table.getValueAt(i,1)).toString()).trim()).equals(type.trim()))&&(index!=null && index.trim().length()!=0))
                {
                    JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage2"),
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                if(!( ( (index_type_Table.getValueAt(i,0)).toString()).trim()).equals(index.trim())&&(( ( (index_type_Table.getValueAt(i,1)).toString()).trim()).equals(type.trim())))
                {
                    JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage3"),
                        com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Each branch is a separate if tested against the event source, so a click runs only the
     * branch for its own button.
     */
    public void actionPerformed( java.awt.event.ActionEvent ae )
    {
        Object source = ae.getSource();

        if(source.equals(this.index_Button1))/** AddType Button */
        {

            // Add Type enables Delete Type when the lower table already has rows, then leaves the
            // addition to the handler.
            int noOfRows  = this.mr_value_Table.getRowCount();
            if(noOfRows > 0)
            {
                this.index_Button2.setEnabled(true);
            }
            handler.addTypeValuesInTable();

        }
        if(source.equals(this.index_Button2))/** DeleteType Button */
        {
            // Delete Type acts only while the lower table has more than one row and a lower row is
            // selected. The handler gets both the selected lower row and the selected upper row.
            // With exactly two rows and a row selected, Delete Type is then switched off.
            int noOfRows  = this.mr_value_Table.getRowCount();
            if(noOfRows > 1)
            {
                int rowSelected = mr_value_Table.getSelectedRow();
                if(rowSelected == -1) return;
                int selectedIndexTypeRow = this.index_type_Table.getSelectedRow();
                handler.deleteTypeValuesFromTable(rowSelected,selectedIndexTypeRow);
            }
            if(noOfRows == 2 )
            {
              this.index_Button2.setEnabled(false);
            }
        }
        if(source.equals(this.index_Button))/** Identifier Select  Button */
        {
            indexIdentifierSelectButtonClicked();
        }
        if(source.equals(this.type_Button))
         {
            // A confirmed non-blank type puts the panel in add mode. Clearing the upper selection
            // afterwards fires valueChanged with no row whenever a row was selected, which also
            // enables Add and disables Modify and Delete.
            boolean isOkClicked = typeIdentifierSelectButtonClicked();
            if(isOkClicked)
            {
                this.add_Button.setEnabled(true);
                this.delete_Button.setEnabled(false);
                this.modify_Button.setEnabled(false);
            }
            this.index_type_Table.getSelectionModel().clearSelection();
        }
        // Add runs its checks in order and stops at the first failure, showing each as an error
        // dialog. The lower table must have rows and at least one row must be ticked. The index
        // and type must fit the existing entries, and the ticked rows must be complete and
        // distinct. None of their managed resources may already belong to a stored entry.
        if(source.equals(this.add_Button))
        {
        // Index Identifier  and Type Identifier String

           String indexOID = index_Text.getText();
           String typeOID =  type_Text.getText();

           /* VALIDATION 2 */

          if(this.mr_value_Table.getRowCount()==0)
          {
               JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                    com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage4"),
                    com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
             return;
          }

           /* VALIDATION 3 */

          if(this.getSelectedRowCountInBottomTable() == 0)
          {
            JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                                 com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage5"),
                                  com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
            return;
          }


        /* VALIDATION 4 */
          boolean result=doValidationForIndexTypeValues(indexOID,typeOID);                    
          if(result==false)
              return;

           int [] selectedRows  = this.getSelectedRowsInBottomTable();

           int no  = selectedRows.length;

           /* do validation with selected rows of bottom table */
           result = doValidationForSelectedRows();
           if(result == false)
           {
           return ;
           }

           /** Other than index and type there are MR and Value */
           Vector mr_value_vector = new Vector(no);
            for(int i = 0 ; i< no ; i++)
               {
                 String [] mr_value = new String[2];
                 try {
               mr_value[0] = (mr_value_Table.getValueAt(selectedRows[i],1).toString());
                mr_value[1] = (mr_value_Table.getValueAt(selectedRows[i],2).toString());
                      if ((mr_value[1].indexOf('('))!=-1){
                          mr_value[1]=mr_value[1].substring(0,(mr_value[1].indexOf('(')));
                      }
                 } catch (Exception Excp){
                     System.out.println("Exception while getting type value");
                     Excp.printStackTrace();
                 }
                   mr_value_vector.add(mr_value);
               }

           /* VALIDATION 5 */
           /* validation should be done for Entire data  MR and Value Selected So it should be done here */
           result = doValidationWithAdded(mr_value_vector);
           if(result == false)
           {
            return;
           }

// if Index is null...we just construct an index_Identifier_Details 
           if(indexOID==null || indexOID.trim().equals(""))
           {
               index_Identifier_Details = new String[3];
           }
    

        // The returned row is selected only when it is at least 0 and inside the table. An
        // IllegalArgumentException from the selection call is printed and ignored.
        int rSelect = handler.addRows(mr_value_vector ,index_Identifier_Details ,type_Identifier_Details) ;


                try {
                    if (rSelect > -1 && (index_type_Table.getRowCount()-1 >= rSelect)) {
                            index_type_Table.setRowSelectionInterval(rSelect, rSelect);
                    }
                 } catch (IllegalArgumentException Excp){
                    System.out.println(" :: IllegalArgumentException ::");
                 }
                 mr_value_Table.getSelectionModel().clearSelection();
                 // Selecting the last upper row fires valueChanged, which reloads the text fields
                 // from that row. The button states set below match what valueChanged sets for a
                 // selected row.
                 index_type_Table.setRowSelectionInterval(index_type_Table.getRowCount()-1, index_type_Table.getRowCount()-1);
                 this.add_Button.setEnabled(false);
                 this.modify_Button.setEnabled(true);
                 this.delete_Button.setEnabled(true);
               }
       // Modify applies the ticked lower rows to the selected upper entry. It reads the selected
       // upper row, so one must be selected, since getValueAt with -1 would throw. A mismatch
       // between the type field and the row's type is only logged in debug mode. A non-blank index
       // already used by another row, or an incomplete or repeated ticked row, stops it with an
       // error dialog.
       if(source.equals(this.modify_Button))
            {
             /* return the selected rows in the lower table */
             int[] rowsSelected = getSelectedRowsInBottomTable();

             String iOIDTF = (this.index_Text.getText());
             String tOIDinTF = (this.type_Text.getText());
             String tOIDinTopTable = ((this.index_type_Table.getValueAt(this.index_type_Table.getSelectedRow(),1)).toString());
             if (!tOIDinTopTable.equals(tOIDinTF)){
                 if (debug)
                 System.out.println(" IDENTIFIERS ARE NOT IN SYNC  ");
             }

             int selectedRow = this.index_type_Table.getSelectedRow();
          
         
           // Blank indexes are never checked for duplicates, so several entries may leave the
           // index empty.
           if(iOIDTF != null &&  !(iOIDTF.trim()).equals("") )  
            { // we don't have to check for "add a user element" if index    identifier is Null..
              if ( isIndexIdentifierDuplicated(iOIDTF,selectedRow)) 
              {
                  if (debug)
                System.out.println("Index Identifier ia already added");
                return ;
              }
            }  
            
            /** Validation */
            boolean result = doValidationForSelectedRows();
            
            if(result == false)
            {
              return ;
            }
            /** Validation Ends */
            if((this.index_Text.getText().trim()).equals(""))
            {
                 this.index_Identifier_Details = null;
            }
            else
            {
                 index_Identifier_Details = new String[3];
                 index_Identifier_Details[0] = ((this.index_Text.getText().trim()));
                    index_Identifier_Details[1] = (String) indexDetails.get(index_Identifier_Details[0]);
                    index_Identifier_Details[2]  = getElementNameForURL(index_Identifier_Details[1])  ;
            }
       
        // A null result from the handler ends Modify with nothing refreshed. Otherwise the row is
        // reselected, the nested renderer is given the returned pairs, the lower selection is
        // cleared and the nested row heights are reset to 15.
        Vector dataValue =  handler.modifyRows(rowsSelected,index_Identifier_Details , tOIDinTF ,selectedRow );
                if (dataValue == null)
                {
                    return ;
                }
                this.index_type_Table.setRowSelectionInterval(selectedRow, selectedRow);
                
                innerTableRenderer.setData(dataValue);
                this.index_type_Table.setRowHeight(70);
                this.mr_value_Table.getSelectionModel().clearSelection();
                innerTableRenderer.update();
                tableEditor.update();
            }
       // Delete hands every lower row index, ticked or not, to the handler, together with the
       // current identifiers and the selected upper row; an empty lower table stops it. When no
       // entries remain the panel returns to its starting state. Otherwise row 0 is selected,
       // which reloads the fields through valueChanged.
       if(source.equals(this.delete_Button))
            {
              int [] selectedRows = getRowsInBottomTable() ;
              if( selectedRows.length == 0)
              {
                if (debug)
                    System.out.println("SELECTE ROWS TO DELETE  ");
                return;
              }

              String indexOID = this.index_Text.getText();
              String typeOID = this.type_Text.getText();

             int selectedRowNo = this.index_type_Table.getSelectedRow();

              handler.deleteRows(selectedRows, indexOID, typeOID, selectedRowNo);
              if(this.index_type_Table.getRowCount() == 0)
              {
                this.modify_Button.setEnabled(false);
                this.delete_Button.setEnabled(false);
                this.add_Button.setEnabled(true);
                this.index_Button1.setEnabled(false);
                this.index_Button2.setEnabled(false);
                this.type_Text.setText("");
                this.index_Text.setText("");
              }
              else
              {
                  this.index_type_Table.setRowSelectionInterval(0,0);
              }

                this.index_type_Table.setRowHeight(70);
                innerTableRenderer.update();
                tableEditor.update();
                
            }
        }
        
    /**
     * Looks for iOID in column 0 of every upper row except selRow, comparing trimmed text and
     * ignoring null or blank cells. The first match shows an error naming the identifier and
     * returns true. With rows I1, blank, I2 and selRow 0, I1 gives false because its own row is
     * skipped, while I2 gives true at row 2.
     */
    private boolean isIndexIdentifierDuplicated(String iOID,int selRow)
    {
        int rowsInTopTable = this.index_type_Table.getRowCount();
        for(int i =0 ; i < rowsInTopTable ; i++)
        {
           if( i == selRow)
           { 
             if (debug)
                System.out.println("selected row in top table "+selRow);
             continue;
           }
          else if( ( this.index_type_Table.getValueAt(i,0)!=null ) && (!((this.index_type_Table.getValueAt(i,0).toString()).trim().equals(""))) && ( ( (this.index_type_Table.getValueAt(i,0).toString())).trim().equals(iOID.trim())) )
           {
                            JOptionPane.showMessageDialog(FilterFrame.parentFrame ,
                                java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage6"),new String[] {iOID} ),
                                com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),
                                JOptionPane.ERROR_MESSAGE);
                            return true;
           }                                   
        }
        return false;
    }
    /**
     * Sets preferred widths of 100, 100 and 150 for the first three columns and leaves any further
     * column alone. Because this runs after the 100 set on column 2 during setup, column 2 ends at
     * 150.
     */
    private void setWidthsForindex_type_Table()
    {

    javax.swing.table.TableColumn column = null;
    int num = index_type_Table.getColumnCount();
    for (int i = 0; i < num; i++)
        {
             column = index_type_Table.getColumnModel().getColumn(i);
             if (i == 0)
             {
                column.setPreferredWidth(100);
             }
             if (i == 1)
             {
                column.setPreferredWidth(100);
             }
             if (i == 2)
             {
                column.setPreferredWidth(150);
             }
        }
    }

    private boolean isValuePresentInTheSelectedRow(String value)
    {
    
    return false;
    }
    
    /**
     * Walks column 2 of every upper row, which must hold a Vector of Object[] pairs. Returns true
     * when a pair's trimmed first element equals mr exactly; mr itself is not trimmed here. An
     * entry holding ("ifA", "1") makes "ifA" match but not " ifA".
     */
    private boolean ismrPresentAtTheTopTable(String mr)
    {
      Vector fromTopTable = null;
      String mrInTop = null ;

      for(int i = 0 ; i < index_type_Table.getRowCount() ; i++)
      {
        fromTopTable = (Vector)index_type_Table.getValueAt(i, 2);
        for(int j = 0; j < fromTopTable.size() ; j++)
        {
              Object rowValues[] = (Object [])fromTopTable.elementAt(j);
              mrInTop = ((rowValues[0].toString()).trim());
              if(mrInTop.equals(mr))
              {
                return true;
              }
        }
      }

      return false;
    }

    /**
     * Checks each pair about to be added; a managed resource already held by any stored entry
     * stops the Add with an error naming it. Every element must be an Object array with at least
     * two entries.
     */
    private boolean doValidationWithAdded(Vector mrValue)
    {   
        String mr = null;
        String value = null;
        
        for(int i = 0; i < mrValue.size(); i++)
        {
          Object[] mrvalue = (Object [])mrValue.elementAt(i);
          
          mr = mrvalue [0].toString();
          if(ismrPresentAtTheTopTable(mr)) // mr is already present at the upper table
          {
                        
              JOptionPane.showMessageDialog(FilterFrame.parentFrame , java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage7"),new String[] {mr} ), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
              return false;
          }
          value  = mrvalue[1].toString();
          if(isValuePresentInTheSelectedRow(value)) // value  is already present at the selected row in the upper table
          {
             JOptionPane.showMessageDialog(FilterFrame.parentFrame , java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage8"),new String[] {value} ), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
          return false;
          }
        }
      return true;

    }

    private boolean doValidationWithTopTableModel()
    {
        String typeOID = (this.type_Text.getText()); 
        int [] selectedRows  = this.getSelectedRowsInBottomTable();
        int no = selectedRows.length;
        int rowsInTopTable = this.index_type_Table.getRowCount();
        for(int i = 0 ; i< no ; i++)
        {
            String mrBottomTable = ( mr_value_Table.getValueAt(selectedRows[i],1).toString() ).trim();

            for(int ii = 0 ; ii < rowsInTopTable  ; ii++)
            {
                String mrTopTable = (this.index_type_Table.getValueAt(ii,2).toString() ).trim();
                if( mrTopTable.equals( mrBottomTable) )
                {

                    JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                                         java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage9"),new String[] {mrBottomTable} ),
                                          com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
          
         for(int ii = 0 ; ii < rowsInTopTable  ; ii++)
            {    // validate the values of the same type identifier against the top table
                String tOIDinTable = ( this.index_type_Table.getValueAt(ii,1).toString() ).trim();
				
                if( tOIDinTable.equals(typeOID) )  // integerType has to be checked for value also 
                {
                    String valueTopTable = this.index_type_Table.getValueAt(ii,3).toString().trim();
                    String valueBottomTable = mr_value_Table.getValueAt(i,2).toString().trim();
                    if ((valueBottomTable.indexOf('('))!=-1){
                         valueBottomTable=valueBottomTable.substring(0,(valueBottomTable.indexOf('(')));
                    }
                    if ( valueTopTable.equals(valueBottomTable)   )
                    {
                        JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                                         java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage10"),new String[] {valueBottomTable} ),
                                         com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
             }

        }
        return true;

    }
    /**
     * Checks the ticked lower rows before Add or Modify. The first pass rejects a row whose
     * trimmed resource or value (cut at '(') is empty, with one message when both are empty and
     * others naming the filled side. The next three passes count distinct keys in a Hashtable;
     * fewer keys than rows means a combined resource_value, a resource alone, or a value alone
     * repeats. For ticked rows (a, 1) and (b, 1), the values give one key for two rows, so the
     * last check fails.
     */
    private boolean doValidationForSelectedRows()
    {
           Hashtable hashT = new Hashtable();

           int [] selectedRows  = this.getSelectedRowsInBottomTable();

           int no = selectedRows.length;
           for(int i = 0 ; i < no ; i++)
           {
            String  mrName = (mr_value_Table.getValueAt(selectedRows[i],1).toString() ).trim();
            String  value = (mr_value_Table.getValueAt(selectedRows[i],2).toString() ).trim();
            if ((value.indexOf('('))!=-1){
                        value=value.substring(0,(value.indexOf('(')));
            }
            if((mrName.equals("") ) )
            {
              if(value.equals("") )
              {
              JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                                 com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage11"),
                                 com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),
                                 JOptionPane.ERROR_MESSAGE);
              return false;
              }
              else
              {
                JOptionPane.showMessageDialog(FilterFrame.parentFrame ,
                                              java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage12"),new String[] {value} ),

                                              com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
              }


            }
            else if(value.equals("") )
            {
              JOptionPane.showMessageDialog(FilterFrame.parentFrame ,java.text.MessageFormat.format(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage13"),new String[] {mrName} ), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
              return false;
            }

           }

           hashT.clear();
           for(int i = 0 ; i < no ; i++)
           {
             // These keys use the full trimmed value, so "x(1)" and "x(2)" count as different here
             // even though both are stored as "x".
             hashT.put(( ( (mr_value_Table.getValueAt(selectedRows[i],1).toString()).trim())+"_"+(mr_value_Table.getValueAt(selectedRows[i],2).toString() ).trim()),"i") ;
           }
           if( no !=  hashT.size() )
           {
              JOptionPane.showMessageDialog(FilterFrame.parentFrame ,com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage14"), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
              return false;
           }

           hashT.clear();
           for(int i = 0 ; i < no ; i++)
           {
             hashT.put(( (mr_value_Table.getValueAt(selectedRows[i],1).toString()).trim()),"i") ;
           }
           if( no !=  hashT.size() )
           {
             JOptionPane.showMessageDialog(FilterFrame.parentFrame ,com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage15"), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
             return false;
           }

           hashT.clear();
           for(int i = 0 ; i < no ; i++)
           {
             hashT.put(( (mr_value_Table.getValueAt(selectedRows[i],2).toString()).trim()),"i") ;
           }
           if( no !=  hashT.size() )
           {
            JOptionPane.showMessageDialog(FilterFrame.parentFrame ,com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage16"), com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"), JOptionPane.ERROR_MESSAGE);
            return false;
           }

      return true;
    }
    /**
     * Column 0, the tick, gets 30 pixels held between 20 and 40. Columns 1 and 2 get preferred
     * widths of 200 and 50.
     */
    private void setWidthsFormr_value_Table()
    {

    javax.swing.table.TableColumn column = null;
    int num = mr_value_Table.getColumnCount();
    for (int i = 0; i < num; i++)
        {
             column = mr_value_Table.getColumnModel().getColumn(i);
             if (i == 0)
             {
                column.setPreferredWidth(30);
                column.setMinWidth(20);
                column.setMaxWidth(40);
             }
             if (i == 1)
             {
                column.setPreferredWidth(200);
             }
             if (i == 2)
             {
                column.setPreferredWidth(50);
             }
        }
    }
 /**
  * Copies the handler's entries into a new vector before clearing, so the caller keeps them while
  * the panel and handler data are reset. Reading is therefore destructive: the panel is left
  * empty, with Add Type and Delete Type disabled. The returned clone is shallow, so its
  * MultipleTypeData objects are the same ones that were copied.
  */
 public  Vector getRequiredData()
    {
        Vector returnData=new Vector();
        MultipleTypeData mData;
        Vector vectData=handler.getAllData();
            for(int i=0 ; i < vectData.size() ; i++)
            {
                mData = (MultipleTypeData) vectData.elementAt(i) ;
                returnData.add(mData);
            }

        clearAllData();
        this.index_Button1.setEnabled(false);
        this.index_Button2.setEnabled(false);
        return (Vector)returnData.clone();
    }
    /**
     * Clears the handler's data and empties both text fields, then reinstalls both table models.
     * It repeats the full table setup from setUpProperties, since setModel rebuilds the columns
     * and drops their editors, renderers and widths.
     */
    private void clearAllData()
    {
        handler.clearDataVector();
        this.index_type_Table.setModel(handler.getIndexTypeTableModel());
        this.mr_value_Table.setModel(handler.getMrValueTableModel());
        this.index_Text.setText("");
        this.type_Text.setText("");
        this.mr_value_Table.setModel(handler.getMrValueTableModel());
         this.mr_value_Table.setBackground(main_Panel.getBackground());
         mr_value_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mr_value_Table.getColumnModel().getColumn(1).setCellEditor(editor);
        mr_value_Table.getColumnModel().getColumn(2).setCellEditor(editor);
        mr_value_Table.getTableHeader().setReorderingAllowed(false);
             mr_value_Table.getColumnModel().getColumn(1).setCellRenderer(renderer1);
             mr_value_Table.getColumnModel().getColumn(2).setCellRenderer(renderer1);
             mr_value_Table.getTableHeader().setPreferredSize(new java.awt.Dimension(100,22));
        setWidthsFormr_value_Table();

        this.index_type_Table.setModel(handler.getIndexTypeTableModel());
        this.index_type_Table.getTableHeader().setReorderingAllowed(false);
        index_type_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        index_type_Table.setDefaultEditor(Object.class, tableEditor);
            index_type_Table.getColumnModel().getColumn(2).setCellRenderer(innerTableRenderer);
            index_type_Table.getColumnModel().getColumn(2).setPreferredWidth(100);
            index_type_Table.setRowHeight(70);           

        index_type_Table.getTableHeader().setPreferredSize(new java.awt.Dimension(100,22));
        setWidthsForindex_type_Table();
    }

// Creates A Hashtable with MR names as Keys and Values as VAlues for the given Type Identifier
    private Hashtable getMrValueHash( String tOID)
    {
        Hashtable hTable = new Hashtable();
        for(int i = 0 ; i < index_type_Table.getRowCount() ; i++)
        {
          if( ( index_type_Table.getValueAt(i, 1).toString() ).equals(tOID) )
          {
              hTable.put( index_type_Table.getValueAt(i, 2).toString() , index_type_Table.getValueAt(i, 3).toString() );
          }
        }
      return hTable;
    }
// Creates A Hashtable with Type Identifier names as Keys and Index Identifier as Value 
    private Hashtable getTypeIndexOIDHash()
    {
        Hashtable hTable = new Hashtable();
        for(int i = 0 ; i < index_type_Table.getRowCount() ; i++)
        {
             hTable.put( index_type_Table.getValueAt(i, 1).toString() , index_type_Table.getValueAt(i, 0).toString() );
        }
      return hTable;
    }

    /**
     * A null vector clears the panel instead. Otherwise the identifier maps are rebuilt from the
     * given entries: each type URL is resolved to its identifier text through the XML lookup, the
     * index URL likewise when present, and the entry is handed to the handler. Entries are read
     * from a shallow clone of the vector.
     */
    public void setRequiredData(Vector dataArg)
    {
        if(dataArg==null){
        clearAllData();
        if (debug)
        System.out.println("Vector in setRequiredData is null");
        return;
        }
        MultipleTypeData typeData;
        // The same two arrays are refilled for every entry. After the loop they hold the last
        // entry's type details and the details of the last entry that had an index.
        this.type_Identifier_Details = new String[3];
        this.index_Identifier_Details = new String [3];
        
        indexDetails = new Hashtable();
        typeDetails = new Hashtable();    
        
        Vector cloneVect = (Vector) dataArg.clone();
        
        int size = cloneVect.size();
        for(int i = 0 ; i < size ; i++)
            {
                typeData = (MultipleTypeData) cloneVect.elementAt(i);

                type_Identifier_Details[1] = typeData.getTypeIdentifierUrl();
                this.type_Identifier_Details[2]  = typeData.getTypeIdentifierName();
                this.type_Identifier_Details[0] = getOIDForURL(this.type_Identifier_Details[1]);
                this.typeDetails.put(this.type_Identifier_Details[0], this.type_Identifier_Details[1]);
                
                if(typeData.getIndexIdentifierUrl() == null || typeData.getIndexIdentifierUrl().length() == 0 )                
                {
                    //FALL THROUGH
                }
                else /** this is not added a User Element*/
                {
                    index_Identifier_Details[1] = typeData.getIndexIdentifierUrl();
                    index_Identifier_Details[2]  = typeData.getIndexIdentifierName();
                    index_Identifier_Details[0] = getOIDForURL(this.index_Identifier_Details[1]);
                    indexDetails.put(this.index_Identifier_Details[0], this.index_Identifier_Details[1]);
                }
                handler.addRows(typeData);
           
                 
            }            
                 
                     this.index_type_Table.getColumnModel().getColumn(2).setCellRenderer(innerTableRenderer);
        if(this.index_type_Table.getRowCount() != 0 )
        {
            // Selecting the last row fires valueChanged, which fills the text fields and loads
            // that entry; the buttons then start in modify mode.
            this.index_type_Table.setRowSelectionInterval(this.index_type_Table.getRowCount() - 1 , this.index_type_Table.getRowCount() - 1);
        }
        this.add_Button.setEnabled(false);
        this.modify_Button.setEnabled(true);
        this.delete_Button.setEnabled(true);

    }
    /**
     * Returns "" for a null or empty URL, for a URL with no XML element, or when the lookup
     * throws; otherwise it returns the identifier read from the element. A node that is not an
     * Element fails the cast inside the try, so it also yields "".
     */
    private String getOIDForURL(String URL)
    {
        String OID = "";
        if(URL == null  || URL.length() == 0 )
        {
            return OID;
        }
        try
         {
             org.w3c.dom.Node node = com.adventnet.builder.protocol.xml.XmlTreeUtility.getXmlElementForStudio(URL);
             if(node == null)
             {
                return OID;
             }
             org.w3c.dom.Element ele = (org.w3c.dom.Element)node;
             OID = com.adventnet.builder.protocol.xml.XmlTreeUtility.getIdentifier(ele);

         }catch(Exception ex)
         {
             System.out.println("Exception while getting Identifier from URL");
             ex.printStackTrace();
         }
       return OID;
    }
    
    /**
     * Same lookup as getOIDForURL, but returns the element's name attribute, or "" when the
     * attribute is absent or any step fails.
     */
    private String getElementNameForURL(String URL)
    {
        String name = "";
        if(URL == null  || URL.length() == 0 )
        {
            return name;
        }
        try
         {
             org.w3c.dom.Node node = com.adventnet.builder.protocol.xml.XmlTreeUtility.getXmlElementForStudio(URL);
             if(node == null)
             {
                return name;
             }
             org.w3c.dom.Element ele = (org.w3c.dom.Element) node;
             
             if( ele.hasAttribute("name") ) 
             {
              name =  ele.getAttribute("name");
             }             
             
         }catch(Exception ex)
         {
             System.out.println("Exception while getting Identifier from URL");
             ex.printStackTrace();
         }
       return name;
    }

    /**
     * A null argument fails the instanceof test, so the current dialog is kept. The Select buttons
     * use whichever dialog this method last accepted.
     */
    void setSelectIdentifierInstance(com.adventnet.studio.filters.SelectIdentifier identifierInstance)
    {
        if(identifierInstance instanceof com.adventnet.studio.filters.SelectIdentifier)
        {
            this.select_identifier = identifierInstance;
        }
    }

    private String getInstanceName(String managedResourceName)
    {
        if(managedResourceName != null )
        {

            int index=managedResourceName.indexOf(".");
            if(index!=-1)
            {
                int lastIndex = managedResourceName.lastIndexOf(".");
                managedResourceName=managedResourceName.substring(lastIndex+1,managedResourceName.length());
            }

            String firstAlphabet = ( (managedResourceName.substring(0,1)).toLowerCase() );
            String instanceName = managedResourceName.substring(1);
            return firstAlphabet+instanceName+"_Inst";
        }
        return null;
    }


    /**
     * One renderer serves every cell of column 2. Each call rebuilds the inner model from the cell
     * value, which must be a non-null Vector of Object[] pairs, and returns the same scroll pane.
     * Column headers are fixed.
     */
    static class InnerTableRenderer extends javax.swing.JScrollPane implements javax.swing.table.TableCellRenderer{

            DefaultTableModel dataModel1;
            JTable in = null;
            String[] colnames = { "Manged Resource", "Value"};
            Vector headers = new Vector(Arrays.asList(colnames));

        public InnerTableRenderer()
        {
            in = new JTable();
            // Removing the default Object editor keeps the nested table from opening cell editors.
            in.setDefaultEditor(Object.class, null);
            // The starting model refuses edits, and setData replaces it with a plain model.
            dataModel1 = new DefaultTableModel( headers, 0){

                    public boolean isCellEditable(int row,int column) { return false;

                    }
                };
            in.setModel(dataModel1);
            in.getTableHeader().setReorderingAllowed(false);
            setViewportView(in);
        }
         /**
          * Selection and focus arguments are ignored, so a selected row's nested table looks the
          * same as any other.
          */
         public java.awt.Component getTableCellRendererComponent(JTable myTable,Object value , boolean isSelected , boolean hasFocus ,int row , int column)
        {
            setData((Vector)value);
            return this;
        }
        public void setData(Vector value)
        {
            Vector data = value;
            // One array is reused for every row because DefaultTableModel.addRow copies an
            // Object[] into a new row Vector. For data [("ifA","1"), ("ifB","2")] the model ends
            // with two rows.
            String[] mr_value = new String[2];
            dataModel1  = new DefaultTableModel( headers, 0);
            for(int i = 0 ; i < data.size() ; i++)
            {
                Object obj = data.elementAt(i);
                Object [] objArr = (Object[])obj;

                 mr_value[0] = objArr[0].toString();

                 mr_value[1] = objArr[1].toString();

                  dataModel1.addRow(mr_value);
            }
            in.setModel(dataModel1);
        }

        /**
         * Resets the nested table's row height to 15 pixels; the panel calls this after Modify and
         * Delete.
         */
        public void update()
        {
            in.setRowHeight(15);
        }

    }

        

         /**
          * Every cell counts as editable. Columns 0 and 1 get a text field showing the value's
          * text, column 2 gets a nested table with no default editor inside a scroll pane, and
          * other columns get no component. The value handed back is always the text field's
          * content.
          */
         static class ScrollTableEditor extends AbstractCellEditor implements TableCellEditor{

            JTextField field;
            JTable table;
            JScrollPane scrollPane;
            DefaultTableModel model;
            String[] header;
            boolean isScroll,isTextField;

        public ScrollTableEditor()
        {
            header = new String[]{"Manged Resource", "Value"};
            field = new JTextField();
            table = new JTable();
            table.setDefaultEditor(Object.class, null);
            table.getTableHeader().setReorderingAllowed(false);
            scrollPane = new JScrollPane(table);
        }
         public Object getCellEditorValue() {
            return field.getText();
        }
        public boolean isCellEditable( EventObject e ){
        return true;
        }
        public java.awt.Component getTableCellEditorComponent( JTable table , Object value , boolean isSelected , int row , int column ){
                        // The flags are set before setData so it knows which component to fill.
                        switch(column) {
                        case 0:
                        case 1:
                        isTextField = true;
                        isScroll = false;
                        setData(value);
                        return field;
                        case 2:
                        isTextField = false;
                        isScroll = true;
                        setData(value);
                        return scrollPane;
            }
            return null;
            }

        public void update(){
        table.setRowHeight(15);
        }
        private void setData(Object obj){
                      if(isTextField){
                // A null value shows as empty text.
                field.setText((obj!=null)?obj.toString():"");
            }
            else if(isScroll){
            try {
                Object data= obj;
                String[] mrValueData=new String[2];


                Object rowElement;
                Object[] objArr;
                Vector vData=(Vector)data;
                model = new DefaultTableModel( header, 0){

                public boolean isCellEditable() { return false; }
                };

            for(int i = 0 ; i < vData.size() ; i++)
                {
                rowElement = vData.elementAt(i);
                objArr = (Object[])rowElement;
                // The array is reused for the same reason as in InnerTableRenderer.setData: addRow
                // copies it.
                mrValueData[0] = objArr[0].toString();
                mrValueData[1] = objArr[1].toString();

                model.addRow(mrValueData);
                }

                table.setModel(model);
                }catch(Exception ex){
                       System.out.println(" Exception while setting values in the editor");ex.printStackTrace();
                      }
            }
        }

        }

   /**
    * Renders cells with the table's font and shows the cell text as a tooltip when it is
    * non-blank, clearing the tooltip otherwise.
    */
   static class IndexTypeTableRenderer extends DefaultTableCellRenderer {

      public Component getTableCellRendererComponent
        (JTable table,
         Object val,
         boolean isSelected,
         boolean hasFocus,
         int row,
         int column) {
             super.getTableCellRendererComponent(table,val,isSelected,hasFocus,row,column);
           this.setFont(table.getFont());
              if( val!=null && ! val.toString().trim().equals(""))
               {
                this.setToolTipText(val.toString());
               }
               else
               {
                this.setToolTipText(null);
               }
            this.setValue(val);
            return this;
        }
  }

        /**
         * Replaces the parameter object and registers this panel as its listener.
         */
        public void setParameterObject(com.adventnet.apiutils.ParameterObject paramObj)
        {
            this.po = paramObj;
            initializeParameters();
        }
        private void initializeParameters()
        {
            if(this.po !=null)
            {
                this.po.addParameterChangeListener(this);
            }
        }
        /**
         * Unregisters from the current parameter object, and does nothing when none is set.
         */
        public void destroy()
        {
            if(this.po != null)
            {
                this.po.removeParameterChangeListener(this);
            }
        }
        public void parameterChanged(com.adventnet.apiutils.ParameterObject paramObj)
        {

        }
        
          /** Functions For Validation */
    public boolean isValidationSuccess()
    {
          /**Validation for  Index type table to be not empty */
           if( this.index_type_Table.getRowCount() == 0 )
           {
            // The check fails only when the upper table has no entries. It then shows this fixed
            // message through StatusLabel with the second argument true and returns false; any
            // stored entry passes.
            String message = "Please give atleast one \"Type identifier \" and fill in the appropriate values in the table above";
            com.adventnet.studio.utils.StatusLabel.showMessage(message, true);
            return false;
           }
           return true;
    }
}
