/*
 * Presents a wizard step in which the user reviews object fields in a table, reorders them with up
 * and down buttons, edits alias names and marks primary-key rows. The table model, the parallel
 * fieldDatatypes array and the model's non-editable row indices are all kept in step whenever a
 * row moves. On next, the checked rows are collected into primaryKeyIndex. Each field's data type
 * code is then turned into a name and a length through the JAVADBMAP component, and the result
 * fills Screen3's table. setFieldDataTypes and addTransverseContainer must be called before any
 * row move or next, since those methods dereference both fields.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Class To Generate the GUI Representation of the 2nd Screen for the Object To Relational generation.
 */
public class Screen2 extends JPanel implements ActionListener,TransverseListener{

    JButton up = null;
    JButton down = null;
    JTable AttribTable = null;
    JScrollPane AttribTableScroller = null;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    /**
     * Column 0 holds the field number, 1 the property name, 2 the alias and 3 a Boolean
     * primary-key flag. getAliasNames and nextActionPerformed read these columns by position.
     */
    Object TableHeader[] = { resBundle.getString("Field Number"), resBundle.getString("Property Name"), resBundle.getString("Alias Name"), resBundle.getString("Primary Key")};
    AttributeTableModel atm = null;
    GridLayout gl = null;
    JPanel buttonPanel = null;
    TransverseContainer TransCon = null ;
    JTextArea instruction = null;

    String[] aliasNames = null;
    /**
     * One data type code per table row. Entry k must describe row k, so the up and down handlers
     * swap entries whenever they swap rows.
     */
    int[] fieldDatatypes=null;
    /**
     * Row indices whose primary-key box was checked when next was last pressed; null until then.
     */
    int[] primaryKeyIndex = null;
    /**
     * Row 1 holds data type names and row 2 holds lengths, each indexed by a fieldDatatypes code.
     */
    private String[][] javaDBMap = null;
    Screen3 scr3  = null;

    /**
     * constructor of Screen2
     * Creates the GUI for Screen2 
     */
    public Screen2(){

        GridBagLayout gbl1 = new GridBagLayout();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        up = new JButton(resBundle.getString("UP"));
        down = new JButton(resBundle.getString("DOWN"));

        AttribTable = new JTable();
        AttribTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        atm = new AttributeTableModel(TableHeader,0);
        AttribTableScroller = new JScrollPane(AttribTable);
        buttonPanel = new JPanel();

        instruction = new JTextArea();
        instruction.setWrapStyleWord(true);
        instruction.setLineWrap(true);
        instruction.setEditable(false);
        instruction.setBackground(getBackground());
        instruction.setFont(new Font(resBundle.getString("SansSerif"), Font.BOLD, 16));
        instruction.setText(resBundle.getString("Please select the PRIMARY KEY fields. Please edit the Alias name for the Field Name by double clicking on the Alias Name."));

        up.addActionListener(this);
        down.addActionListener(this);
        // Gives UP the same size as DOWN so the two buttons stack as an even column.
        up.setPreferredSize(down.getPreferredSize());

        AttribTable.setModel(atm);

        buttonPanel.setLayout(gbl1);
        setLayout(gbl);

        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        gbl1.setConstraints(up, cons);
        buttonPanel.add(up);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        gbl1.setConstraints(down, cons);
        buttonPanel.add(down);

        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(instruction, cons);
        add(instruction);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        // RELATIVE lets the scroller fill every column but the last in row 1, which leaves gridx 1
        // for the button panel.
        cons.gridwidth = GridBagConstraints.RELATIVE;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(AttribTableScroller, cons);
        add(AttribTableScroller);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(buttonPanel, cons);
        add(buttonPanel);


        // The panel's preferred size is the table's size plus one button's size. For example, a
        // 300x160 table and an 80x26 button give 380x186.
        Dimension panePrefs = AttribTable.getPreferredSize();
        Dimension buttonPrefs = down.getPreferredSize();

        setPreferredSize(new Dimension((int) panePrefs.getWidth() + (int) buttonPrefs.getWidth(), (int) panePrefs.getHeight() + (int) buttonPrefs.getHeight()));
        validate();

    }

    /** To populate the table with the given rows, marking the non editable rows as primary key
    */
    public void populateTable(Object rows[][]){
        Object tempList[][] = null;
        // Rows are removed from the last index down, so the indices still to be removed stay
        // valid.
        int rowCount = AttribTable.getModel().getRowCount() ;
        for(int i= rowCount - 1 ; i >=0 ; i--)
            ((DefaultTableModel)AttribTable.getModel()).removeRow(i);

        int nonEditableRows[] = ((AttributeTableModel)AttribTable.getModel()).getNonEditableRows();
        for(int i=0; i<rows.length; i++){
            // Column 3 of each caller row is overwritten in place, so each row needs at least four
            // elements. With non-editable rows {0,2} and three rows, the flags become true, false,
            // true.
            rows[i][3] = new Boolean(false);
            if(nonEditableRows != null){
                if(findIndexOfNonEditableRow(nonEditableRows,i) != -1)
                    rows[i][3] = new Boolean(true);
            }
            else
                rows[i][3] = new Boolean(false);
            ((DefaultTableModel)AttribTable.getModel()).addRow(rows[i]);
        }
    }

    /**
     * Linear search that returns the position of i within the array, or -1 when i is absent.
     */
    private int findIndexOfNonEditableRow(int nonEditableRows[],int i){

        for(int j=0; j<nonEditableRows.length;j++)
            if(nonEditableRows[j] == i)
                return j;
        return -1;
    }


    public void actionPerformed(ActionEvent event){
        if (event.getSource() == up)
            up_Clicked(event);
        else if (event.getSource() == down)
            down_Clicked(event);
    }

    String[] getAliasNames(){

        int nonPrimaryCount = 0;

        // Builds a new array on each call from the alias column, so edits made since the last call
        // are included.
        aliasNames = new String[AttribTable.getRowCount()];
        for (int i = 0; i < AttribTable.getRowCount(); i++)
            aliasNames[i] = (String) AttribTable.getValueAt(i, 2);

        return aliasNames;
    }

    public void addTransverseContainer(TransverseContainer TransCon)throws NullPointerException{

        // A null container is rejected at once, because nextActionPerformed later dereferences it.
        if (TransCon == null)
            throw new NullPointerException("Trying to add a null TransverseContainer");
        this.TransCon = TransCon;
        return;
    }

    /** Method Which Gets Invoked when the "UP" button is clicked 
    */
    void up_Clicked(ActionEvent event){

        int fromIndex = 0;
        int toIndex = 0;

        int selectedIndex = AttribTable.getSelectedRow();

        // Nothing happens when the first row or no row is selected.
        if (selectedIndex == 0 || selectedIndex == -1)
            return;
        ((DefaultTableModel)AttribTable.getModel()).moveRow(selectedIndex, selectedIndex, selectedIndex - 1);
        ((DefaultTableModel)AttribTable.getModel()).fireTableDataChanged();
        // moveRow carries the field number with the row. Swapping column 0 back keeps the numbers
        // in order. With numbers 1,2,3 and row 2 moved up, column 0 still reads 1,2,3.
        Object temp = AttribTable.getValueAt(selectedIndex-1,0);
        Object temp1 = AttribTable.getValueAt(selectedIndex,0);
        AttribTable.setValueAt(temp,selectedIndex,0);
        AttribTable.setValueAt(temp1,selectedIndex-1,0);
        // The two type codes are swapped without a temporary. With 5 and 3: 8,3 then 8,5 then 3,5.
        // Int overflow wraps, so the swap still holds.
        fieldDatatypes[selectedIndex] = fieldDatatypes[selectedIndex] + fieldDatatypes[selectedIndex - 1];
        fieldDatatypes[selectedIndex - 1] = fieldDatatypes[selectedIndex] - fieldDatatypes[selectedIndex - 1];
        fieldDatatypes[selectedIndex] = fieldDatatypes[selectedIndex] - fieldDatatypes[selectedIndex - 1];
        // If either swapped row is listed as non-editable, its index is exchanged so the marking
        // follows the moved row.
        if(((AttributeTableModel)AttribTable.getModel()).getNonEditableRows() != null){
            int []nonEditableRows = ((AttributeTableModel)AttribTable.getModel()).getNonEditableRows();
            for(int i=0; i < nonEditableRows.length;i++){
                if(nonEditableRows[i] == selectedIndex-1)
                    nonEditableRows[i] = selectedIndex;
                else if(nonEditableRows[i] == selectedIndex)
                    nonEditableRows[i] = selectedIndex - 1;
            }
            ((AttributeTableModel)AttribTable.getModel()).setNonEditableRows(nonEditableRows);
        }

        // The selection follows the moved row, so repeated clicks keep moving the same row.
        AttribTable.getSelectionModel().setSelectionInterval(selectedIndex-1,selectedIndex-1);
    }

    public void cancelActionPerformed(String srcScreen){
        // Only a cancel from this screen is handled. showConfirmDialog returns 0 (YES_OPTION) when
        // the user confirms, and the enclosing dialog is then disposed.
        if (srcScreen.equals("Screen2")) {
            if (JOptionPane.showConfirmDialog(null, resBundle.getString("Generation is not completed !! Do you really want to quit ??"), resBundle.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == 0) {
                ((JDialog) getParentContainer(this)).dispose();
            }
		}
    }

    public Container getParentContainer(Container comp) {
        String className = " ";
        // Climbs the parent chain to the nearest JDialog. If no dialog encloses the component,
        // getParent eventually returns null and the call throws NullPointerException.
        while (!(comp instanceof JDialog)) {
            comp = comp.getParent();
            className = comp.getClass().getName();
        }
        return comp;
    }

    public boolean finishActionPerformed(){
        return true;
    }

    public void closeActionPerformed(){
    }

    public void setFieldDataTypes(int[] params){
        fieldDatatypes = params;
    }

    public int nextActionPerformed(String srcScreen){

        int transverseCount = 0;

        // Requests meant for other screens return -1 without reading the table.
        if(!srcScreen.trim().equals("Screen2"))
            return -1;
        javaDBMap = (String[][])TransCon.getTransverseComponent("JAVADBMAP");
        int i=0;
        // A first pass counts the checked rows to size the array, and a second pass fills it. With
        // checks on rows 0 and 3 of five, primaryKeyIndex becomes {0,3}.
        while(i<AttribTable.getRowCount()){
            if((Boolean)AttribTable.getModel().getValueAt(i++,3))
                transverseCount++;
        }

        primaryKeyIndex = new int[transverseCount];
        transverseCount = 0;

        for(int j=0; j<AttribTable.getRowCount(); j++){
            if((Boolean)AttribTable.getModel().getValueAt(j,3))
                primaryKeyIndex[transverseCount++] = j;
        }

        // Builds Screen3 rows of number, property name, type name and type length. fieldDatatypes
        // must have at least as many entries as the table has rows.
        Object[][] tempObject = new Object[AttribTable.getRowCount()][4];
        for(int k=0; k< AttribTable.getRowCount(); k++){
            tempObject[k][0] = AttribTable.getValueAt(k,0);
            tempObject[k][1] = AttribTable.getValueAt(k,1);
            tempObject[k][2] = (Object)getDataTypeName(fieldDatatypes[k]);
            tempObject[k][3] = (Object)getDataTypeLength(fieldDatatypes[k]);
        }
        // Screen3 is looked up by name in the container, and its table is replaced with these
        // rows.
        scr3 = (Screen3)TransCon.getTransverseComponent("Screen3");
        scr3.populateTable(tempObject);
        return 0;        
    }

    int[] getPrimaryKeyIndex(){
        return primaryKeyIndex;
    }

    int[] getFieldDataTypes(){
        return fieldDatatypes;
    }

    /**
     * Depends on javaDBMap, which is loaded only by nextActionPerformed.
     */
    String getDataTypeLength(int i){
        return javaDBMap[2][i];
    }

    String getDataTypeName(int i){
        return javaDBMap[1][i];
    }

    public int previousActionPerformed(String srcScreen){
        return 0;
    }

    /**
     * Method for when the "DOWN" button is clicked
     */
    void down_Clicked(ActionEvent event){

        int fromIndex = 0;
        int selectedIndex = AttribTable.getSelectedRow();

        // Nothing happens when the last row or no row is selected.
        if ((selectedIndex == (((DefaultTableModel)AttribTable.getModel()).getRowCount() - 1)) || selectedIndex == -1)
            return;
        ((DefaultTableModel)AttribTable.getModel()).moveRow(selectedIndex, selectedIndex, selectedIndex + 1);
        // After moveRow, swapping column 0 back keeps the field numbers in ascending order.
        Object temp = AttribTable.getValueAt(selectedIndex,0);
        Object temp1 = AttribTable.getValueAt(selectedIndex+1,0);
        AttribTable.setValueAt(temp,selectedIndex+1,0);
        AttribTable.setValueAt(temp1,selectedIndex,0);
        // Swaps the type codes of the two rows with the same addition and subtraction trick as
        // up_Clicked.
        fieldDatatypes[selectedIndex] = fieldDatatypes[selectedIndex] + fieldDatatypes[selectedIndex + 1];
        fieldDatatypes[selectedIndex + 1] = fieldDatatypes[selectedIndex] - fieldDatatypes[selectedIndex + 1];
        fieldDatatypes[selectedIndex] = fieldDatatypes[selectedIndex] - fieldDatatypes[selectedIndex + 1];
        // Exchanges any non-editable index that refers to either swapped row.
        if(((AttributeTableModel)AttribTable.getModel()).getNonEditableRows() != null){
            int []nonEditableRows = ((AttributeTableModel)AttribTable.getModel()).getNonEditableRows();
            for(int i=0; i < nonEditableRows.length;i++){
                if(nonEditableRows[i] == selectedIndex)
                    nonEditableRows[i] = selectedIndex + 1;
                else if(nonEditableRows[i] == selectedIndex + 1)
                    nonEditableRows[i] = selectedIndex;
            }
            ((AttributeTableModel)AttribTable.getModel()).setNonEditableRows(nonEditableRows);
        }
        // Moves the selection to the row's new position.
        AttribTable.getSelectionModel().setSelectionInterval(selectedIndex+1,selectedIndex+1);
    }

    /**
     * populateTable reads these indices to pre-check the primary-key column, so they must be set
     * before populateTable is called.
     */
    void setNonEditableRows(int nonEditableRows[]){
        ((AttributeTableModel)AttribTable.getModel()).setNonEditableRows(nonEditableRows);
    }

    public JTable getScr2Table(){
        return AttribTable;
    }

}
