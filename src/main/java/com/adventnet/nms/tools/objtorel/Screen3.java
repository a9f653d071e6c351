package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/** 
 * GUI Representation of the Screen3 for the Object To Relational Generation.
 *it contains the table with the list of fields of the table and by default the Fieldsize is populated with default size.
 * These can be edited Accordingly .
 */
 
public class Screen3 extends JPanel implements ActionListener,TransverseListener{
	
	
	JTextArea instructions = null ; 
	JTable schemaTable = null;
	JScrollPane schemaTableScroller = null;
	TransverseContainer TransCon =  null;
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	Object Header [] = {resBundle.getString("Serial Number") , resBundle.getString("Field Name") , resBundle.getString("DataType"),resBundle.getString("Size of Field")};
	Hashtable fieldSize = null;
	String[] selectedFields = null ;

	 /** 
     * Constructor of Screen3 of ObjectToRelational Generator.	
     * The table contains the fields of the table and the size of the fields. Default values are provided , which can be edited.
     */
	public Screen3(){
		
		setLayout(new BorderLayout());
		// A fixed preferred size keeps the wrapped instruction text at a set height in the North
		// area.
		instructions = new JTextArea(resBundle.getString("Please edit/modify the size of datatypes for each row in the table if required"));
                instructions.setPreferredSize(new Dimension(580,50));
                instructions.setFont(new Font(resBundle.getString("SansSerif"), Font.BOLD, 18));
		instructions.setWrapStyleWord(true);
		instructions.setLineWrap(true);
		instructions.setEditable(false);
		instructions.setBackground(getBackground());
		schemaTable = new JTable();
		schemaTableScroller = new JScrollPane(schemaTable);
		schemaTable.setModel(new SchemaTableModel(Header,0));
		add(instructions,"North");
		
		add(schemaTableScroller,"Center");
		validate();
	}

	public void closeActionPerformed(){
	
	}
	
	public int previousActionPerformed(String srcScreen){
	
		return 0;
	
	}
	
	public boolean finishActionPerformed(){

		return true;

	}
	
	public void actionPerformed(ActionEvent ae){
		
	
	
	
	}
	
	/** 
     * To add the TransverseContainer
	 * @param TransCon TransCon to be added
	 * @exception NullPointerException TransCon should not be null
	 * @see TransverseContainer
     */
	public void addTransverseContainer(TransverseContainer TransCon) throws NullPointerException{
		
		if(TransCon == null)
			throw new NullPointerException("Trying to add a null TransverseContainer");
		this.TransCon = TransCon;
	
	}
	
	public int nextActionPerformed(String srcScreen){
		// Both fieldSize and selectedFields are rebuilt on each Next, so edits made after going
		// back are picked up.
		fieldSize = new Hashtable();
		selectedFields = new String[schemaTable.getRowCount()];
		int itemIndex =0;
		Object tempList[][] = null;
		((Screen4)TransCon.getTransverseComponent("Screen4")).setTemplateDir();
		if(schemaTable.isEditing()){
			schemaTable.getCellEditor().stopCellEditing();
		}
		
		for (int y = 0; y < selectedFields.length; y++) {
            selectedFields[y] = (String)schemaTable.getValueAt(y,1);
			// Column 3 is read as a String, so rows supplied to populateTable must hold String or
			// null there. A null value would throw on trim.
			String temp = (String)schemaTable.getValueAt(y,3);
			String fieldName = (String)schemaTable.getValueAt(y,1);
			// A blank size is left out of the map. Keys are upper-cased field names, so lookups
			// need to upper-case them as well.
			if(temp.trim().length() != 0){
				fieldSize.put(fieldName.toUpperCase(),temp);			
			}
        }
        return 0;
	}
	/**
     * To get the fieldsize required for the field entered by the user
	 @return Hashtable  holding the values of fieldsize specified by the user
     */    
	public Hashtable getFieldSize(){
		return fieldSize;
	}
	
	public void cancelActionPerformed(String srcScreen){
	    if(srcScreen.equals("Screen3")){
            if(JOptionPane.showConfirmDialog(null,resBundle.getString("Generation is not completed !! Do you really want to quit ??"),resBundle.getString("Warning"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE)==0){
                ((JDialog)getParentContainer(this)).dispose();
            }
        }
	}
	
	/**
	 * Climbs parents until it reaches a JDialog. With no dialog ancestor getParent returns null
	 * and the loop throws.
	 */
	public Container getParentContainer(Container comp){
        String className = " ";
        while(!(comp instanceof JDialog)){
            comp = comp.getParent();
            className = comp.getClass().getName();
        }
        return comp;
    }
	
	String[] getSelectedFields(){
	
		return selectedFields;
	}
	/**
     * To populate the inbuilt jtable with the given rows
     */    
	
	public void populateTable(Object rows[][]){
		// The existing rows are removed from the end first so that every index stays valid, then
		// the given rows are added in order.
		int rowCount= schemaTable.getRowCount();
		for(int i = rowCount -1 ; i >=0 ; i--){
          ((DefaultTableModel)schemaTable.getModel()).removeRow(i);
		
		}
		for(int i=0; i<rows.length; i++){
		((DefaultTableModel)schemaTable.getModel()).addRow(rows[i]);
		}
		validate();
	}
	public JTable getScr3Table(){
		return schemaTable;
	}

	/**
	 * Shows this screen by itself in a frame. No TransverseContainer is added, so Next and Cancel
	 * cannot work here.
	 */
	public static void main(String[] args) {
        Screen3 screen5 = new Screen3();
        JFrame jFrame = new JFrame("Testing Screen 5");
        jFrame.setSize(600, 400);
        jFrame.setLocation(400, 300);
        jFrame.getContentPane().add(screen5, BorderLayout.CENTER);
        jFrame.setVisible(true);
	}
}
