/*
 * Keeps a Swing tree of device hierarchy levels and an XML DOM in step, and edits each level's
 * settings through checkboxes, combo boxes and a three-column table. One shared instance receives
 * its widgets through setComponentsHash, which must run before any event arrives, and then handles
 * menu, button, mouse, tree-selection, tree-model and table-selection events. Each tree node holds
 * a HierarchyTreeUserObject that wraps an Element, and the structural node commands change the
 * tree model and the matching Element together so both keep the same child order. On a selection
 * change, the previous node's settings are written from the UI into its user object before the new
 * node's settings are loaded into the UI. The shared treeNodeNames list is refilled before each
 * name edit and read afterward to reject names already used elsewhere in the tree.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements every listener interface itself so one object can be registered on all of the
 * screen's widgets; handlers tell widgets apart by comparing the event source with the stored
 * fields.
 */
public class DeviceHierarchyScreenActionHandler implements ActionListener,
														TreeModelListener,
														MouseListener,
														ListSelectionListener,
														TreeSelectionListener,
														TableModelListener
{
	/**
	 * Tree whose last selected node is the target of nearly every command; most handlers read it
	 * without a null check and so assume a node is selected.
	 */
	private JTree hierarchyTree = null;
	private JPanel deviceDetailsPanel = null;
	private JTextField typeNameTextField = null, typeValueTextField = null;
	private JComboBox resourceComboBox = null;
	private JCheckBox noOfComponentCheckBox = null;
	private JCheckBox multipleTypeComponentCheckBox = null;
	private JCheckBox removableComponentCheckBox = null;
	private JComboBox managedResourceComboBox = null;
	private JTable deviceTable = null;
	private JButton addButton = null;
	private JButton modifyButton= null;
	private JButton deleteButton = null;
	private JMenuItem createNodeMenuItem = null;
	private JMenuItem createSubNodeMenuItem = null;
    private JMenuItem modifyMenuItem = null;
	private JMenuItem insertMenuItem = null;
	private JMenuItem deleteMenuItem = null;
	private JPopupMenu deviceHierarchyMenu = null;
	/**
	 * Lower-cased names of other tree nodes, refilled just before a node name is edited and read
	 * by treeNodesChanged to reject duplicates; it is supplied by the caller through
	 * setComponentsHash and only cleared, never replaced.
	 */
	private ArrayList treeNodeNames = null;
	private JPanel deviceTypeDetailsPanel = null;
	private JPanel resourcePanel = null;
	private JComboBox hierarchyComboBox = null;
	private JPanel deviceHierarchyScreen = null;
	/**
	 * Table rows of type name, type value and managed resource; they show the type details of the
	 * selected node when that node is multiple-type.
	 */
	private DefaultTableModel deviceModel = null;
	/**
	 * Tree model whose nodes each carry a HierarchyTreeUserObject; node commands change it through
	 * insertNodeInto or direct removal followed by reload.
	 */
	private DefaultTreeModel dtm = null;
	private JPanel componentCheckingPanel = null;
	private JPanel deviceParametersPanel = null;
	private DeviceHierarchyTreeCellEditor dhtce = null;
	private JLabel fillLabel = null;
	private String managedResource = "";
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static DeviceHierarchyScreenActionHandler dhsah = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterward, so every
	 * caller shares one set of widget references.
	 */
	public static DeviceHierarchyScreenActionHandler getInstance()
	{
		if(dhsah == null){
			dhsah = new DeviceHierarchyScreenActionHandler();
		}
		return dhsah;
	}
	
	/**
	 * Looks up each widget under a fixed key; a missing key leaves that field null, and a value of
	 * the wrong type throws ClassCastException at its cast.
	 */
	public void setComponentsHash(HashMap componentMap)
	{
		hierarchyTree = (JTree) componentMap.get("hierarchyTree");
		deviceDetailsPanel = (JPanel) componentMap.get("deviceDetailsPanel");
		typeNameTextField = (JTextField) componentMap.get("typeNameTextField");
		typeValueTextField = (JTextField) componentMap.get("typeValueTextField");
		resourceComboBox = (JComboBox) componentMap.get("resourceComboBox");
		noOfComponentCheckBox = (JCheckBox) componentMap.get("noOfComponentCheckBox");
		multipleTypeComponentCheckBox = (JCheckBox) componentMap.get("multipleTypeComponentCheckBox");
		removableComponentCheckBox = (JCheckBox) componentMap.get("removableComponentCheckBox");
		managedResourceComboBox = (JComboBox) componentMap.get("managedResourceComboBox");
		deviceTable = (JTable) componentMap.get("deviceTable");
		addButton = (JButton) componentMap.get("addButton");
		modifyButton = (JButton) componentMap.get("modifyButton");
		deleteButton = (JButton) componentMap.get("deleteButton");
		deviceHierarchyMenu = (JPopupMenu) componentMap.get("deviceHierarchyMenu");
		treeNodeNames = (ArrayList) componentMap.get("treeNodeNames");
		deviceTypeDetailsPanel = (JPanel) componentMap.get("deviceTypeDetailsPanel");
		resourcePanel = (JPanel) componentMap.get("resourcePanel");
		hierarchyComboBox = (JComboBox)componentMap.get("hierarchyComboBox");
		deviceHierarchyScreen = (JPanel) componentMap.get("deviceHierarchyScreen");
		deviceModel = (DefaultTableModel) componentMap.get("deviceModel");
		dtm = (DefaultTreeModel) componentMap.get("dtm");
		dhtce = (DeviceHierarchyTreeCellEditor) componentMap.get("dhtce");
		deviceParametersPanel = (JPanel) componentMap.get("deviceParametersPanel");
		componentCheckingPanel = (JPanel) componentMap.get("componentCheckingPanel");
		createNodeMenuItem = (JMenuItem) componentMap.get("createNodeMenuItem");
		createSubNodeMenuItem = (JMenuItem) componentMap.get("createSubNodeMenuItem");
		modifyMenuItem = (JMenuItem) componentMap.get("modifyMenuItem");
		insertMenuItem = (JMenuItem) componentMap.get("insertMenuItem");
		deleteMenuItem = (JMenuItem) componentMap.get("deleteMenuItem");
		fillLabel = (JLabel) componentMap.get("fillLabel");
	}

	/**
	 * Checkbox and combo sources write straight into the selected node's Element attributes, while
	 * menu items and buttons delegate to the node and row commands below.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		// Switching multiple-type on drops the single modeled MR, because each table row carries
		// its own managed resource, and shows the type-details card; switching it off shows the
		// resource card and empties the type details.
		if(source == multipleTypeComponentCheckBox){
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
			HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
			htu.getElement().setAttribute("multipleType",String.valueOf(multipleTypeComponentCheckBox.isSelected()));

			if(multipleTypeComponentCheckBox.isSelected()){
				if(htu.getElement().hasAttribute("modeledMR")){
					htu.getElement().removeAttribute("modeledMR");
				} // No need to save the modeled MR since the multipleType node individual values are to be considered

				showPanel(1);
				deviceHierarchyScreen.repaint();

				// Copies the table rows into the user object only when there are some, so an empty
				// table leaves any earlier type details untouched.
				if(deviceTable.getRowCount() != 0){
					htu.setTypeDetails(deviceModel.getDataVector());
				}
			}
			else{
				showPanel(2);
				htu.setModeledMR((String) resourceComboBox.getSelectedItem());
				htu.setTypeDetails(new Vector());
				deviceHierarchyScreen.repaint();
			}
		}
		else if(source.equals(createNodeMenuItem)){
			createNode();
		}
		else if(source.equals(createSubNodeMenuItem)){
			createSubNode();
		}
		else if(source.equals(modifyMenuItem)){
			modifyNode();
		}
		else if(source.equals(insertMenuItem)){
			insertNode();
		}
		else if(source.equals(deleteMenuItem)){
			deleteNode();
		}
		else if(source.equals(addButton)){
			addRow();
		}
		else if(source.equals(modifyButton)){
			modifyRow();
		}
		else if(source.equals(deleteButton)){
			deleteRow();
		}
		else if(source.equals(resourceComboBox)){
			// Combo changes are written to the modeledMR attribute at once, so the Element is
			// current even before the selection moves.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
			HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
			htu.getElement().setAttribute("modeledMR",(String) resourceComboBox.getSelectedItem());
		}
		else if(source.equals(noOfComponentCheckBox)){
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
			HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
			htu.getElement().setAttribute("multipleCardinal",String.valueOf(noOfComponentCheckBox.isSelected()));
		}
		else if(source.equals(removableComponentCheckBox)){
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
			HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
			htu.getElement().setAttribute("removable",String.valueOf(removableComponentCheckBox.isSelected()));
		}
	}

	/**
	 * Switches the CardLayout of deviceDetailsPanel: 1 shows card "a" and refreshes
	 * deviceTypeDetailsPanel, 2 shows card "b" and refreshes resourcePanel, and any other number
	 * changes nothing.
	 */
	private void showPanel(int num)
	{
		CardLayout c = (CardLayout)deviceDetailsPanel.getLayout();
		if(num == 1){
			c.show(deviceDetailsPanel,"a");
			deviceTypeDetailsPanel.updateUI();
		}
		else if(num == 2){
			c.show(deviceDetailsPanel,"b");
			resourcePanel.updateUI();
		}
	}

	/**
	 * Only right-clicks on the hierarchy tree open the popup menu; the menu acts on whatever node
	 * is already selected, not necessarily the node under the pointer.
	 */
	public void mouseClicked(MouseEvent me)
	{
		Object source = me.getSource();
		if(!source.equals(hierarchyTree)){
			return;
		}
		DefaultMutableTreeNode mselectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();

		if(SwingUtilities.isRightMouseButton(me)){
			if(hierarchyTree.isSelectionEmpty()){
				return;
			}
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
			if(selectedNode == null){
				return;
			}
			// The root has no parent, so commands that add beside it or remove it are disabled;
			// the root also takes the combo's current resource as its modeled MR here.
			if(selectedNode.isRoot()){
				deleteMenuItem.setEnabled(false);
				createNodeMenuItem.setEnabled(false);
				insertMenuItem.setEnabled(false);
				HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
				htu.setModeledMR((String)resourceComboBox.getSelectedItem());
			}
			else if(!selectedNode.isRoot()){
				deleteMenuItem.setEnabled(true);
				createNodeMenuItem.setEnabled(true);
				insertMenuItem.setEnabled(true);
			}
			// Shows the popup at the click position relative to the clicked component.
			deviceHierarchyMenu.show(me.getComponent(),me.getX(),me.getY());
		}
	}

	public void mouseExited(MouseEvent me){}

	public void mousePressed(MouseEvent me){}

	public void mouseEntered(MouseEvent me){}

	public void mouseReleased(MouseEvent me){}

	/**
	 * Recursively adds the lower-cased names of the node and its whole subtree, skipping empty
	 * names; a non-leaf child is added in this loop and again by its own recursive call, which
	 * does not change the contains check that reads the list.
	 */
	public void readTreeNodeNames(DefaultMutableTreeNode node)
	{
		if(!(node.toString().toLowerCase().length() == 0)){
			treeNodeNames.add(node.toString().toLowerCase());
		}

		Enumeration en = node.children();
		while(en.hasMoreElements()){
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) en.nextElement();
			if(!(childNode.toString().toLowerCase().length() == 0)){
				treeNodeNames.add(childNode.toString().toLowerCase());
			}
			if(!(childNode.isLeaf())){
				readTreeNodeNames(childNode);
			}
		}
	}

	/**
	 * Used by modifyNode and by the duplicate-name retry: fills the name list with every node
	 * except the one being edited, so keeping the same name passes, and then starts in-place
	 * editing on it.
	 */
	public void setEditable()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) hierarchyTree.getLastSelectedPathComponent();
		readOtherNodeNames(selectedNode);
		TreePath treePath = new TreePath(selectedNode.getPath());
		hierarchyTree.setEditable(true);
		hierarchyTree.setSelectionPath(treePath);
		hierarchyTree.startEditingAtPath(treePath);
	}

	/**
	 * Empties treeNodeNames and fills it with the lower-cased names of every node except skipNode.
	 */
	private void readOtherNodeNames(DefaultMutableTreeNode skipNode)
	{
		// removeAll with the list itself as argument empties it before the preorder walk refills
		// it.
		treeNodeNames.removeAll(treeNodeNames);
		Enumeration en = ((DefaultMutableTreeNode)dtm.getRoot()).preorderEnumeration();
		while(en.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			if(node != skipNode && node.toString().length() != 0){
				treeNodeNames.add(node.toString().toLowerCase());
			}
		}
	}

	/**
	 * Builds an unattached "Hierarchy" Element in the selected node's document, wrapped in a new
	 * tree node with all flags false and the combo's resource; callers must insert both the tree
	 * node and the Element themselves.
	 */
	DefaultMutableTreeNode getNewNode()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		HierarchyTreeUserObject selectedHtu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		Element selectedElement = selectedHtu.getElement();

		Document doc = selectedElement.getOwnerDocument();
		Element newElement = doc.createElement("Hierarchy");

		HierarchyTreeUserObject newHtu = new HierarchyTreeUserObject(newElement);

		newHtu.setModeledMR((String)resourceComboBox.getSelectedItem());
		newHtu.setMultipleType(false);
		newHtu.setMultipleCardinal(false);
		newHtu.setRemovable(false);
		// Level name is the selected name plus the next child number, for example "Slot" with 2
		// children gives "Slot_SubNode3", whichever branch runs.
		if(selectedNode == selectedNode.getRoot()){
			newHtu.setLevelName(selectedNode.toString() +"_SubNode"+String.valueOf(selectedNode.getChildCount()+1));
		}
		else{
			newHtu.setLevelName(selectedNode.toString() +"_SubNode"+String.valueOf(selectedNode.getChildCount()+1));
		}

		return new DefaultMutableTreeNode(newHtu);
	}

	/**
	 * Blocks adding nodes while the selected node is multiple-type but its table is empty; null
	 * selection fails silently, and a node that is not multiple-type always passes.
	 */
	private boolean validateForMultipleTypeData(DefaultMutableTreeNode selectedNode)
	{
		if(selectedNode == null){
			return false;
		}

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		if(!htu.isMultipleType()){
			return true;
		}

		// Checks the table rather than the stored type details because the table holds the
		// selected node's current, possibly unsaved, rows.
		if(deviceTable.getRowCount() == 0){
			JOptionPane.showMessageDialog(deviceHierarchyScreen,MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noMultipleTypeNodesProvided.text"),new String[]{selectedNode.toString()}),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Adds a sibling after the last child of the selected node's parent, then starts editing its
	 * name; the root has no parent, which is why mouseClicked disables this item for it.
	 */
	public void createNode()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();

		if(!validateForMultipleTypeData(selectedNode)){
			return;
		}

		// Names are collected before the new node is inserted, so the list holds every existing
		// name and the new node's edited name is checked against all of them.
		treeNodeNames.removeAll(treeNodeNames);
		readTreeNodeNames((DefaultMutableTreeNode)dtm.getRoot());

		HierarchyTreeUserObject childHtu = (HierarchyTreeUserObject)selectedNode.getUserObject();
		DefaultMutableTreeNode node = getNewNode();

		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
		HierarchyTreeUserObject parentHtu = (HierarchyTreeUserObject) parentNode.getUserObject();

		// The tree model and the DOM both append at the end, so the new node has the same position
		// in each.
		dtm.insertNodeInto(node,parentNode,parentNode.getChildCount()); //Insert (from its parent, basically appends to parent)
		dtm.reload();
		dtm.nodeChanged(parentNode);

		HierarchyTreeUserObject nodeHtu = (HierarchyTreeUserObject)node.getUserObject();
		parentHtu.getElement().appendChild(nodeHtu.getElement());

		// reload rebuilds the tree view, so the new node's path is made visible, selected and put
		// into editing; selecting it fires valueChanged, which first saves the previous node's UI
		// values.
		TreePath tp = new TreePath(node.getPath());
		hierarchyTree.scrollPathToVisible(tp);
		hierarchyTree.expandPath(tp);
		hierarchyTree.setSelectionPath(tp);
		hierarchyTree.setEditable(true);
		hierarchyTree.startEditingAtPath(tp);
	}

	/**
	 * Appends a child under the selected node, which may be the root, and starts editing its name.
	 */
	public void createSubNode()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();

		if(!validateForMultipleTypeData(selectedNode)){
			return;
		}

		treeNodeNames.removeAll(treeNodeNames);

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		DefaultMutableTreeNode childNode = getNewNode();
		HierarchyTreeUserObject childHtu = (HierarchyTreeUserObject)childNode.getUserObject();

		dtm.insertNodeInto(childNode,selectedNode,selectedNode.getChildCount());
		dtm.reload();
		dtm.nodeChanged(selectedNode);
		// Runs after insertion and skips the new child, so the list holds every other node's name
		// for the duplicate check after editing.
		readOtherNodeNames(childNode);
		// Appending to the selected node's Element keeps the DOM child order the same as the
		// tree's.
		htu.getElement().appendChild(childHtu.getElement());

		TreePath tp = new TreePath(childNode.getPath());
		hierarchyTree.scrollPathToVisible(tp);
		hierarchyTree.setSelectionPath(tp);
		hierarchyTree.setEditable(true);
		hierarchyTree.startEditingAtPath(tp);
	}

	public void modifyNode()
	{
		setEditable();
	}

	/**
	 * Inserts a new sibling just before the selected node in both the tree model and the DOM, then
	 * starts editing it.
	 */
	public void insertNode()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();

		if(!validateForMultipleTypeData(selectedNode)){
			return;
		}

		treeNodeNames.removeAll(treeNodeNames);
		readTreeNodeNames((DefaultMutableTreeNode)dtm.getRoot());

		HierarchyTreeUserObject selectedHtu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		Element selectedElement = selectedHtu.getElement();
		// Uses the DOM parent of the selected Element, which is expected to be the Element of the
		// selected node's tree parent.
		Element parentElement = (Element)selectedElement.getParentNode();

		DefaultMutableTreeNode childNode = getNewNode();
		HierarchyTreeUserObject childHtu = (HierarchyTreeUserObject)childNode.getUserObject();
		Element childElement  = childHtu.getElement();

		// The new node takes the selected node's index, for example siblings A, B, C with B
		// selected at index 1 become A, new, B, C.
		dtm.insertNodeInto(childNode,(DefaultMutableTreeNode)selectedNode.getParent(),selectedNode.getParent().getIndex(selectedNode));
		dtm.reload();
		// insertBefore places the new Element directly ahead of the selected one, matching the
		// tree position chosen above.
		parentElement.insertBefore(childElement,selectedElement);
		dtm.nodeChanged(selectedNode.getParent());

		TreePath tp = new TreePath(childNode.getPath());
		hierarchyTree.scrollPathToVisible(tp);
		hierarchyTree.expandPath(tp);
		hierarchyTree.setSelectionPath(tp);
		hierarchyTree.setEditable(true);
		hierarchyTree.startEditingAtPath(tp);
	}

	/**
	 * Removes the selected node and its whole subtree from both the DOM and the tree after a yes
	 * answer, then selects the parent.
	 */
	public void deleteNode()
	{
		int retVal = JOptionPane.showConfirmDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.deletenode.confirmMessage"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.deletenode.confirmMessageTitle"),JOptionPane.YES_NO_OPTION);

		if(retVal != JOptionPane.YES_OPTION){
			return;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
		HierarchyTreeUserObject parentHtu = (HierarchyTreeUserObject) parentNode.getUserObject();
		HierarchyTreeUserObject selectedHtu = (HierarchyTreeUserObject) selectedNode.getUserObject();

		Element parentElement = parentHtu.getElement();
		Element selectedElement = selectedHtu.getElement();

		// The Element is detached from the parent's Element first, then the tree node from its
		// parent; because the tree node is removed directly rather than through the model, reload
		// is what makes the view see the change.
		parentElement.removeChild(selectedElement);
		parentNode.remove(selectedNode);
		dtm.reload();

		dtm.nodeChanged(parentNode);
		// Selecting the parent moves the lead selection away from the removed node, so
		// valueChanged records into that removed node's user object before loading the parent.
		TreePath tp = new TreePath(parentNode.getPath());
		hierarchyTree.scrollPathToVisible(tp);
		hierarchyTree.expandPath(tp);
		hierarchyTree.setSelectionPath(tp);
	}

	/**
	 * Writes the current UI state into the selected node's user object after each table row
	 * change; device nodes keep only the modeled MR, while other nodes keep all three flags and
	 * either the table rows or the combo's resource.
	 */
	private void updateDataToUserObject()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) hierarchyTree.getLastSelectedPathComponent();

		if(selectedNode == null){
			return;
		}

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		if(htu.isDeviceNode()){
			htu.setModeledMR((String) resourceComboBox.getSelectedItem());
		}
		else{
			htu.setMultipleCardinal(noOfComponentCheckBox.isSelected());
			htu.setRemovable(removableComponentCheckBox.isSelected());
			// A multiple-type node stores the table's data vector and drops modeledMR; otherwise
			// the single resource is stored and the type details are emptied.
			if(multipleTypeComponentCheckBox.isSelected()){
				htu.setMultipleType(true);
				if(htu.getElement().hasAttribute("modeledMR")){
					htu.getElement().removeAttribute("modeledMR");
				} // No need to save the modeled MR since the multipleType node individual values are to be considered
				htu.setTypeDetails(deviceModel.getDataVector());
			}
			else{
				htu.setMultipleType(false);
				htu.setModeledMR((String) resourceComboBox.getSelectedItem());
				htu.setTypeDetails(new Vector());
			}
		}
	}

	/**
	 * Adds a row from the text fields and the managed-resource combo, then clears the fields and
	 * saves the rows into the selected node.
	 */
	public void addRow()
	{
		int rowSelected = deviceTable.getSelectedRow();
		String typeName = typeNameTextField.getText();
		// The duplicate check runs before the empty check, so a repeated name warns and returns
		// even when the value field is empty.
		boolean result = checkNameRepetition(typeName);

		if(result == false){
			return;
		}

		String typeValue = typeValueTextField.getText();

		// Both name and value must be non-empty; otherwise it beeps, shows a warning and adds
		// nothing.
		if(typeName.equals("") || typeValue.equals("")){
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage1.text"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"),JOptionPane.WARNING_MESSAGE);
		}
		else{
			String managedResource = (String) managedResourceComboBox.getSelectedItem();
			Object [] data = {typeName,typeValue,managedResource};
			deviceModel.addRow(data);
			typeNameTextField.setText("");
			typeValueTextField.setText("");
			updateDataToUserObject();
		}
	}

	/**
	 * Overwrites the three cells of the selected row from the editors; with no row selected it
	 * returns silently.
	 */
	public void modifyRow()
	{
		int rowSelected = deviceTable.getSelectedRow();
		if(rowSelected == -1){
			return;
		}
		String typeName = typeNameTextField.getText();
		String typeValue = typeValueTextField.getText();
		String managedResource = (String) managedResourceComboBox.getSelectedItem();

		if(typeName.equals("") || typeValue.equals("")){
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage2.text"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"),JOptionPane.WARNING_MESSAGE);
		}
		else{

			// Column indexes 0, 1 and 2 are type name, type value and managed resource, matching
			// the column order set in updateUIWithNodeData.
			deviceTable.setValueAt(typeName,rowSelected,0);
			deviceTable.setValueAt(typeValue,rowSelected,1);
			deviceTable.setValueAt(managedResource,rowSelected,2);
			typeNameTextField.setText("");
			typeValueTextField.setText("");
			updateDataToUserObject();
		}
	}

	/**
	 * Removes the selected row and saves the remaining rows into the selected node; with no
	 * selection it beeps and warns instead.
	 */
	public void deleteRow()
	{
		int rowSelected = deviceTable.getSelectedRow();
		if(rowSelected == -1){
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage3.text"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"),JOptionPane.WARNING_MESSAGE);
		}
		else{
			deviceModel.removeRow(rowSelected);
			typeNameTextField.setText("");
			typeValueTextField.setText("");
			updateDataToUserObject();
		}
	}

	/**
	 * Compares the name with column 0 of every row, ignoring case, so "fan" matches an existing
	 * "Fan"; on the first match it shows a warning and returns false.
	 */
	private boolean checkNameRepetition(String typeName)
	{
		int rowCount = deviceModel.getRowCount();
		for(int i=0; i<rowCount; i++){
			String tableValue = deviceTable.getValueAt(i,0).toString();
			if(typeName.equalsIgnoreCase(tableValue)){
				JOptionPane.showMessageDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage4.text"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"),JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles a change of tree selection: saves the old node's UI values, switches the layout for
	 * a root or non-root node, loads the new node's values and relabels the checkboxes with its
	 * name.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		// Must run first, because updateUIWithNodeData overwrites the checkboxes, combo and table
		// that still hold the old node's values.
		recordValuesFromUI(tse);
		
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		
		if(selectedNode == null){
			return;
		}
		// The root has no component options, so the checkbox panel is removed and the resource
		// card shown; for any other node the panel is added back at NORTH and the type-details
		// card shown, though updateUIWithNodeData may then switch the card again.
		if(selectedNode.isRoot()){
			deviceParametersPanel.remove(componentCheckingPanel);
			showPanel(2);
			deviceHierarchyScreen.repaint();
			ImageIcon icon = Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/devicescreen.jpg",null,true);
			if (icon != null){
			    fillLabel.setIcon(icon);
			}
		}
		else{
			deviceParametersPanel.add(componentCheckingPanel,BorderLayout.NORTH);
			showPanel(1);
			deviceHierarchyScreen.repaint();
			ImageIcon icon = Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/deviceparameters.jpg",null,true);
			if (icon != null){
			    fillLabel.setIcon(icon);
			}
		}

		// Each label pattern is filled with the node name as its single argument through
		// MessageFormat.
		updateUIWithNodeData(tse);
		noOfComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noOfComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		multipleTypeComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.multipleTypeComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		removableComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.removableComponentCheckBox.text"),new String[]{selectedNode.toString()}));
	}

	/**
	 * Saves the UI state into the node that was selected before the change; without an old lead
	 * path, as on the first selection, nothing is saved.
	 */
	void recordValuesFromUI(TreeSelectionEvent tse)
	{
		TreePath oldTp = tse.getOldLeadSelectionPath();
		if(oldTp == null){
			return;
		}

		DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) oldTp.getLastPathComponent();
		if(oldNode == null){
			return;
		}

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) oldNode.getUserObject();
		// Non-device nodes take the three checkbox flags, and device nodes take only the combo's
		// modeled MR.
		if(!htu.isDeviceNode()){
			htu.setMultipleCardinal(noOfComponentCheckBox.isSelected());
			htu.setMultipleType(multipleTypeComponentCheckBox.isSelected());
			htu.setRemovable(removableComponentCheckBox.isSelected());
		}
		else{
			htu.setModeledMR((String)resourceComboBox.getSelectedItem());
		}

		// With multiple-type checked, the table rows replace the stored details and modeledMR is
		// removed, then set again from the combo for a device node; otherwise the details are
		// emptied and the combo's resource stored.
		if(multipleTypeComponentCheckBox.isSelected()){
			if(htu.getElement().hasAttribute("modeledMR")){
					htu.getElement().removeAttribute("modeledMR");
			}
			htu.setTypeDetails(deviceModel.getDataVector());

			if(htu.isDeviceNode()){ // Updating for the multipleType parameters
				htu.setModeledMR((String)resourceComboBox.getSelectedItem());
			}
		}
		else{
			htu.setTypeDetails(new Vector());
			htu.setModeledMR((String) resourceComboBox.getSelectedItem());
		}

		// Stores the node's current display text as its level name, so a rename is kept even if
		// treeNodesChanged did not run.
		htu.setLevelName(oldNode.toString());
	}

	/**
	 * Loads the newly selected node's saved values into the checkboxes, combo and table;
	 * valueChanged calls it only after confirming a node is selected, so the new lead path is
	 * present.
	 */
	void updateUIWithNodeData(TreeSelectionEvent tse)
	{
		DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) tse.getNewLeadSelectionPath().getLastPathComponent();

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) newNode.getUserObject();

		Vector columnData = new Vector();
		columnData.add("Type Name");
		columnData.add("Type Value");
		columnData.add("Managed Resource");

	    // The root always shows cleared checkboxes and an empty table, and only its modeled MR is
	    // restored.
	    if(newNode.isRoot()){

			noOfComponentCheckBox.setSelected(false);
			multipleTypeComponentCheckBox.setSelected(false);
			removableComponentCheckBox.setSelected(false);
			deviceModel.setDataVector(new Vector(),columnData);
			resourceComboBox.setSelectedItem(htu.getModeledMR());
		}
		else{
			noOfComponentCheckBox.setSelected(htu.isMultipleCardinal());
			multipleTypeComponentCheckBox.setSelected(htu.isMultipleType());
			removableComponentCheckBox.setSelected(htu.isRemovable());

			// A multiple-type node's stored vector becomes the table data and the type card is
			// shown; otherwise the combo shows its single resource, the table is emptied and the
			// resource card is shown.
			if(htu.isMultipleType()){
				Vector rowData = htu.getTypeDetails();
				deviceModel.setDataVector(rowData, columnData);
				showPanel(1);
			}
			else{
				resourceComboBox.setSelectedItem(htu.getModeledMR());
				deviceModel.setDataVector(new Vector(),columnData);
				showPanel(2);
			}
		}
	}

	/**
	 * Fires after an in-place edit. treeNodeNames was filled before the edit, so a new name
	 * matching any other node's name, ignoring case, triggers a warning and restarts editing. The level
	 * name is updated either way.
	 */
	public void treeNodesChanged(TreeModelEvent tme)
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		if(selectedNode == null){
			return;
		}
		if(treeNodeNames.contains(selectedNode.toString().toLowerCase())){ // Validation for Modify method
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(deviceHierarchyScreen,BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage5.text"),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"),JOptionPane.WARNING_MESSAGE);
			setEditable();
		}
		noOfComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noOfComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		multipleTypeComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.multipleTypeComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		removableComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.removableComponentCheckBox.text"),new String[]{selectedNode.toString()}));

		HierarchyTreeUserObject htu = (HierarchyTreeUserObject) selectedNode.getUserObject();
		htu.setLevelName(selectedNode.toString());
	}

	/**
	 * Refreshes the checkbox labels with the selected node's name after an insertion; with nothing
	 * selected it does nothing.
	 */
	public void treeNodesInserted(TreeModelEvent tme)
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		if(selectedNode == null){
			return;
		}
		noOfComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noOfComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		multipleTypeComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.multipleTypeComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		removableComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.removableComponentCheckBox.text"),new String[]{selectedNode.toString()}));
	}

	/**
	 * Same label refresh after a structure change, such as the one that reload reports.
	 */
	public void treeStructureChanged(TreeModelEvent tme)
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)hierarchyTree.getLastSelectedPathComponent();
		if(selectedNode == null){
			return;
		}
		noOfComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noOfComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		multipleTypeComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.multipleTypeComponentCheckBox.text"),new String[]{selectedNode.toString()}));
		removableComponentCheckBox.setText(MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.removableComponentCheckBox.text"),new String[]{selectedNode.toString()}));
	}

	public void treeNodesRemoved(TreeModelEvent tme){}

	/**
	 * Reacts only to selection changes in the device table, copying the selected row into the
	 * editors.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		Object source = e.getSource();
		if(source == deviceTable.getSelectionModel()){
			getValuesFromTable();
		}
	}

	public void tableChanged(TableModelEvent tme){}

	/**
	 * Copies the selected row's three cells into the text fields and combo so they can be changed
	 * with modifyRow or removed with deleteRow; with no row selected it does nothing.
	 */
	public void getValuesFromTable()
	{
		int rowSelected = deviceTable.getSelectedRow();
		if(rowSelected == -1){
			return;
		}

		String typeName = deviceTable.getValueAt(rowSelected,0).toString();
		String typeValue = deviceTable.getValueAt(rowSelected,1).toString();
		String managedResource = (String) deviceTable.getValueAt(rowSelected,2);

		typeNameTextField.setText(typeName);
		typeValueTextField.setText(typeValue);
		managedResourceComboBox.setSelectedItem(managedResource);
	}

	/**
	 * Filters keys typed into the type-name field only: a key that fails the checks beeps and is
	 * consumed, so the field never receives that character.
	 */
	public void validateInputChars(KeyEvent ke)
	{
		JTextField tf = (JTextField) ke.getSource();
		if(tf == typeNameTextField){
			// A field holding only spaces counts as empty after trim, so the first-character rule
			// applies again.
			if(((tf.getText()).trim()).length() == 0){ // first character must be a letter A-Z or a-z
				if( ((int)ke.getKeyChar() >= 97 && (int)ke.getKeyChar() <= 122) || ((int)ke.getKeyChar() >= 65 && (int)ke.getKeyChar() <= 90) ){
					return;
				}
				Toolkit.getDefaultToolkit().beep();
				ke.consume();
			}
			else{
				// After the first character, a key is kept only if its char code falls in one of
				// the listed ranges or values.
				if( ((int)ke.getKeyChar() != 37) && ( ((int)ke.getKeyChar() >= 97 && (int)ke.getKeyChar() <= 122) || ((int)ke.getKeyChar() >= 65 && (int)ke.getKeyChar() <= 90) || ((int)ke.getKeyChar() >= 48 && (int)ke.getKeyChar() <= 57) || ((int)ke.getKeyChar() == 95) || ((int)ke.getKeyChar() == 8) || ((int)ke.getKeyChar() == 37) || ((int)ke.getKeyChar() == 39) )){
					return;
				}
				Toolkit.getDefaultToolkit().beep();
				ke.consume();
			}
		}
	}

	/**
	 * Walks the tree depth first from the given node, or from the root when null, and returns
	 * false at the first multiple-type node that has no stored type details; the start node itself
	 * is not checked, only its descendants.
	 */
	public boolean validateForMultipleType(DefaultMutableTreeNode rootNode)
	{
		if(rootNode == null){
			rootNode = (DefaultMutableTreeNode) dtm.getRoot();
		}

		Enumeration en = rootNode.children();
		while(en.hasMoreElements()){
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)en.nextElement();
			if(!validateNodeForMultipleTypeData(childNode)){
				return false;
			}

			int childCount = childNode.getChildCount();
			// Leaf children need no recursive call once they have passed their own check.
			if(childCount == 0){
				continue;
			}

			boolean validate = validateForMultipleType(childNode);
			if(!validate){
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks a node's stored type details rather than the table, so it works for nodes that are
	 * not selected; an empty list shows a warning naming the node and returns false.
	 */
	private boolean validateNodeForMultipleTypeData(DefaultMutableTreeNode node)
	{
		HierarchyTreeUserObject htu = (HierarchyTreeUserObject)node.getUserObject();
		if(!htu.isMultipleType()){
			return true;
		}

		if(htu.getTypeDetails().size()==0){
			JOptionPane.showMessageDialog(deviceHierarchyScreen,MessageFormat.format(BuilderUtils.getString("DDFE.DeviceHierarchyScreen.noMultipleTypeNodesProvided.text"),new String[]{node.toString()}),BuilderUtils.getString("DDFE.DeviceHierarchyScreen.warningMessage.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
