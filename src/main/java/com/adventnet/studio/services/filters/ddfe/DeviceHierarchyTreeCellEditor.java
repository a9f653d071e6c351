/*
 * Edits tree node labels through a shared editable combo box. getTreeCellEditorComponent loads the
 * node's text into the combo's text field, and pressing Enter there calls stopEditing on the tree.
 * stopCellEditing accepts only non-blank text not already in the lowercase name list.
 * getCellEditorValue then writes the accepted name into the selected node's
 * HierarchyTreeUserObject. setHierarchyTree and setTreeNodeNames must be called before editing
 * ends, since both values are dereferenced there.
 */
package com.adventnet.studio.services.filters.ddfe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class DeviceHierarchyTreeCellEditor implements TreeCellEditor ,ActionListener {

	private JComboBox hierarchyComboBox = null;
	private JTree hierarchyTree = null;
	private ArrayList treeNodeNames = null ;
	private JTextField comboEditor; 
	private int clickCountToStart = 2;
	private String selectedLevelValue ; 

	public DeviceHierarchyTreeCellEditor(JComboBox hcb) {
		hierarchyComboBox = hcb;

		ComboBoxEditor cbe = hierarchyComboBox.getEditor();
		comboEditor = (JTextField)cbe.getEditorComponent();
		comboEditor.addActionListener(this);
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		String stringValue = tree.convertValueToText(value, isSelected, expanded, leaf, row, false);
		comboEditor.setText(stringValue);
		// Records the starting text, so an edit that ends without stopCellEditing keeps the node's
		// original name.
		selectedLevelValue = stringValue ;
		return hierarchyComboBox;
	}

	public void setHierarchyTree(JTree hTree){
		hierarchyTree = hTree;
	}

	public void setTreeNodeNames(ArrayList tnn){
		treeNodeNames = tnn;
	}

	/**
	 * Mouse events start editing only on a double click or more; any other event starts it at
	 * once.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
		}
		return true;
	}

	public boolean shouldSelectCell(EventObject obj) {
		return true;
	}

	public Object getCellEditorValue(){
		// Uses the tree's last selected node, so that selection must be the node being edited.
		// When the accepted name matches the node's current text ignoring case, that name's
		// lowercase form is removed from treeNodeNames.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		HierarchyTreeUserObject htu = (HierarchyTreeUserObject)node.getUserObject();
		if(selectedLevelValue.equalsIgnoreCase(node.toString()))
			treeNodeNames.remove(node.toString().toLowerCase());
		htu.setLevelName(selectedLevelValue);
		return htu;
	}

	/**
	 * Returning false keeps the editor open. A blank entry is refused, and so is any name whose
	 * lowercase form is listed; for example, "Slot" is refused when "slot" is in treeNodeNames.
	 */
	public boolean stopCellEditing(){
		String levelValue = comboEditor.getText();
		if(levelValue == null)
			return false;
		if( (levelValue.trim()).length() == 0 )
			return false;
		if(treeNodeNames.contains(levelValue.toLowerCase()))
			return false;
		selectedLevelValue = levelValue;
		return true;
	}

	public void cancelCellEditing(){
	}

	public void addCellEditorListener(CellEditorListener lis){ //do nothing
	}

	public void removeCellEditorListener(CellEditorListener lis){ //do nothing
	}

	public void actionPerformed(ActionEvent evt){
		hierarchyTree.stopEditing();
	}
}
