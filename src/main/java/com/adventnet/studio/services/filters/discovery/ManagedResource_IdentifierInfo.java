/*
 * A Swing panel for editing a device hierarchy: a tree of nodes on the left and, on the right, a
 * card panel that shows either a "single" or a "multiple" editor for the selected node. The
 * constructor calls init, which creates the components, lays them out, configures them and
 * registers this panel as the tree's selection and mouse listener. Each node carries a
 * HierarchialInfo holding its name, its number of types and a data vector. On each selection
 * change, the outgoing node's card data is saved (only if the card validates), then the incoming
 * node's card is shown and filled. Add, modify and delete are reached through a right-click popup,
 * and the add and modify dialogs repeat until the name is not a case-insensitive duplicate.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.beans.probeans.AdventNetTreeNode;
import com.adventnet.beans.probeans.ProAdventNetTree;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Acts as the listener for its own tree (selection and mouse), for its popup menu items (action)
 * and for its ParameterObject, and implements the card lifecycle through show, initialize and
 * disappear.
 */
public class ManagedResource_IdentifierInfo extends JPanel implements TreeSelectionListener,

	MouseListener, ActionListener, CardInterface, ParameterChangeListener


{
	/**
	 * Set at the end of init, even after a failure, so later init calls do nothing.
	 */
	private boolean initialized = false;

	/** Specifies the applet of this bean. Must be a member of the container. */
	private Applet applet = null;
	/**
	 * Only toggled by start and stop; no thread is created or stopped here.
	 */
	private boolean running = false;

	// Beans
	JPanel Top = null;
	JPanel JPanel5 = null;
	JScrollPane JScrollPane1 = null;
	/**
	 * Every node's user object is expected to be a HierarchialInfo; the root is supplied through
	 * show or given one in setTreeRootInfo.
	 */
	ProAdventNetTree hierarchyTree = null;
	JPanel JPanel4 = null;
	/**
	 * Holds the "single" and "multiple" cards; whichever card is selected is cast to TypeInterface
	 * to read, write and validate node data.
	 */
	CardPanel CardPanel1 = null;
	DescriptionPanel DescriptionPanel1 = null;
	TitleSeparator TitleSeparator1 = null;
	private ParameterObject po = null;
	private JPopupMenu hierarchyPopupMenu = null;
	private JMenuItem addMenuItem = null;
	private JMenuItem modifyMenuItem = null;
	private JMenuItem deleteMenuItem = null;

	private static int i = 0;

	/**
	 * Icon resource applied to the root and to every node created by addNode.
	 */
	private String iconPath = "com/adventnet/studio/filters/images/treeicon.png";
	/**
	 * Set by duplication when an entered name collides with an existing node. The next call to a
	 * get*HierarchyData method reopens the dialog with a warning, and that method clears the flag.
	 */
	private boolean duplicateFlag = false;
	/**
	 * Last name taken from the dialog; null means the dialog was cancelled and no node is added or
	 * renamed.
	 */
	private String hierarchyValue = null;
	/**
	 * Type count from the dialog's second field: 1 selects the single card, above 1 the multiple
	 * card, and 0 or less the single card in status 0.
	 */
	private int numberOfTypes = 1;//by default
	/**
	 * Node's type count captured before the modify dialog opens; modifyNode compares it with the
	 * new count to decide whether stored data must be discarded.
	 */
	private int beforeModify_Types = -1;
	/**
	 * Node's name before modification, passed to the duplicate check so that a node keeping its
	 * own name is not rejected.
	 */
	private String currentHierarchyValue = null;
	Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Cleared when the outgoing node's card fails validation; valueChanged then shows no card for
	 * the new selection.
	 */
	private boolean canShowCard = true;
	/**
	 * Raised just before the old node is reselected, so valueChanged ignores exactly one echoed
	 * selection event.
	 */
	private boolean calledForOldNodeSelection = false;

	com.adventnet.studio.filters.SelectIdentifier selectIdentifier = null;
	SingleType_Hierarchy singleTypeHierarchy = null;

	// End of beans

	public void stop()
	{
		// Calling stop twice, or stop before start, has no effect.
		if (!running)
			return;

		running = false;
		// Since running threads are not managed using this framework
		// you have to write the code to stop the running
		// threads created by this bean
	}

	public void start()
	{
		// Calling start twice has no effect.
		if (running)
			return;

		running = true;
		// Since running threads are not managed using this framework
		// you have to write the code to create any threads needed
		// by this bean and start them here.
	}

	public void init()
	{
		if (initialized)
			return;

		// Grows whatever preferred size the panel already has by a fixed amount.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width + 610, this.getPreferredSize().height + 482));
		this.setSize(this.getPreferredSize());
		// Leave the following statement intact
		Container _thisContainer = this;
		// End of statement
		_thisContainer.setLayout(new BorderLayout());
		// The order matters: initVariables creates the components that setUpGUI places and
		// setUpProperties configures. Any exception is only printed, and init still marks itself
		// initialized.
		try
		{
			initVariables();
			setUpGUI(_thisContainer);
			setUpProperties();
			setUpConnections();
		}
		catch(Exception e)
		{
			showStatus("Error in init method", e);
		}
		initialized = true;
	}

	/**
	 * Retrieve the value for a parameter.<br>
	 * First preference is given to ParameterObject's parameter value<br>
	 * If there is no value for the given parameter in ParameterObject<br>
	 * then gets the parameter value from the Applet or parameter. <br>
	 *
	 * @param input java.lang.String
	 * @return java.lang.String
	 */
	public String getParameter(String input)
	{
		if ((po != null) && (po.getParameter(input) != null))
		{
			return (String)po.getParameter(input);
		}
		else
		{
			String value = null;
			// With no applet, the lookup falls back to the static Utility parameter store.
			if (applet != null)
			{
				value = applet.getParameter(input);
			}
			else
			{
				value = (String)Utility.getParameter(input);
			}
			return value;
		}

	}

	public void setUpProperties()
	{

		try
		{
			// This fixed-title border is replaced straight after by the localized title.
			JPanel5.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), "Device Hierarchy", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("sansserif", Font.BOLD, 12), new Color(0x000000)));
		}
		catch(Exception e)
		{
			showStatus("Exception while setting properties for bean " + JPanel5, e);
		}

		JPanel5.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), BuilderUtils.getString("DeepDiscovery.HierarchyScreen.borderTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("sansserif", Font.BOLD, 12), new Color(0x000000)));

		try
		{
			// Each entry pairs a card name with a class name; the names "single" and "multiple"
			// are the keys later passed to showCard and getCard.
			String cardAndClassNames[] = new String[2];
			cardAndClassNames[0] = "single=com.adventnet.studio.services.filters.discovery.SingleType_Hierarchy";
			cardAndClassNames[1] = "multiple=com.adventnet.studio.services.filters.discovery.MultipleType_Hierarchy";
			CardPanel1.setCardAndClassNames(cardAndClassNames);
		}
		catch(Exception e)
		{
			showStatus("Exception while setting properties for bean " + CardPanel1, e);
		}
		//Bean internationalization
		DescriptionPanel1.setDescription(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.description"));
		try
		{
			TitleSeparator1.setForeground(new Color(0x000000));
			TitleSeparator1.setFont(new Font("sansserif", Font.BOLD, 12));
			TitleSeparator1.setText("Managed Resource Information");
		}
		catch(Exception e)
		{
			showStatus("Exception while setting properties for bean " + TitleSeparator1, e);
		}
		//Bean internationalization
		TitleSeparator1.setText(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.separatorTitle"));
		CardPanel1.setPreferredSize(new Dimension(CardPanel1.getPreferredSize().width + 0, CardPanel1.getPreferredSize().height + 16));
		JPanel4.setPreferredSize(new Dimension(JPanel4.getPreferredSize().width + 10676, JPanel4.getPreferredSize().height + 10));
		JPanel5.setPreferredSize(new Dimension(JPanel5.getPreferredSize().width + 97, JPanel5.getPreferredSize().height + 377));

		// Makes the single card the selected card before any node is chosen. Both cards are then
		// cast to their concrete classes, so the class names above must match them.
		CardPanel1.showCard("single");
		singleTypeHierarchy = (SingleType_Hierarchy)CardPanel1.getCard("single");
		MultipleType_Hierarchy multipleTypeHierarchy = (MultipleType_Hierarchy)CardPanel1.getCard("multiple");
		singleTypeHierarchy.setSelectIdentifierInstance(com.adventnet.studio.filters.SelectIdentifier.getInstance());
		multipleTypeHierarchy.setSelectIdentifierInstance(com.adventnet.studio.filters.SelectIdentifier.getInstance());
		// The tree is made non-editable, so node names change only through the modify dialog.
		hierarchyTree.addTreeSelectionListener(this);
		hierarchyTree.addMouseListener(this);
		hierarchyTree.setDragAndDropEnabled(false);
		hierarchyTree.setEditable(false);
		hierarchyTree.setEditableOnDoubleClick(false);
		hierarchyTree.setName("Device_hierarchy");
	}

	/**
	 * Initialize all the variables , if required.
	 *
	 */
	public void initVariables()
	{
		// Creates an empty ParameterObject only when none exists yet.
		if (po == null)
		{
			po = new ParameterObject();
		}
		Top = new JPanel();
		JPanel5 = new JPanel();
		JScrollPane1 = new JScrollPane();
		// The applet passed here is null when the no-argument constructor is used.
		hierarchyTree = new ProAdventNetTree(applet);
		JPanel4 = new JPanel();
		CardPanel1 = new CardPanel(applet);
		DescriptionPanel1 = new DescriptionPanel(applet);
		TitleSeparator1 = new TitleSeparator(applet);
		// Must come after DescriptionPanel1 and TitleSeparator1 are created, because it hands them
		// the ParameterObject.
		initializeParameters();
	}
	/**
	 * Prepares the tree root when a model is shown. A bare leaf root without info gets a "Device"
	 * info, its card is shown and it is selected. Any other root keeps its info and only its first
	 * row is selected.
	 */
	private void setTreeRootInfo()
	{

		if(hierarchyTree != null)
		{
			TreeModel model = hierarchyTree.getModel();
			AdventNetTreeNode rootNode =(AdventNetTreeNode) model.getRoot();
			// A root that already has children or an info is left as supplied, so stored
			// hierarchies are not overwritten.
			if( ((DefaultMutableTreeNode)rootNode).isLeaf() && !(((DefaultMutableTreeNode)rootNode).getUserObject() instanceof HierarchialInfo))
			{
				rootNode.setIconPath(iconPath);
				HierarchialInfo info = new HierarchialInfo("Device");
				((DefaultMutableTreeNode)rootNode).setUserObject(info);
				showCardForNumberOfTypes(info.getNumberOfTypes(),rootNode);
				hierarchyTree.reloadSelectNode(rootNode);			
			}
			else
			{
				rootNode.setIconPath(iconPath);
				// Selecting row 0 fires valueChanged, which loads the root's card and data.
				hierarchyTree.addSelectionRow(0);
			}
		}
	}

	/**
	 * Add/initialize the GUI components for this bean.
	 *
	 * @param containerRef java.awt.Container  <br>
	 * The container of this bean.
	 */
	public void setUpGUI(Container containerRef)
	{
		// Layout: the scroll-wrapped tree goes west, and JPanel4 in the center stacks the
		// separator, the card panel and the description.
		containerRef.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5, 5));
		Top.add(JPanel5, BorderLayout.WEST);
		JPanel5.setLayout(new BorderLayout(5, 5));
		JPanel5.add(JScrollPane1, BorderLayout.CENTER);
		JScrollPane1.getViewport().add(hierarchyTree);
		Top.add(JPanel4, BorderLayout.CENTER);
		JPanel4.setLayout(new BorderLayout(5, 5));
		JPanel4.add(CardPanel1, BorderLayout.CENTER);
		JPanel4.add(DescriptionPanel1, BorderLayout.SOUTH);
		JPanel4.add(TitleSeparator1, BorderLayout.NORTH);
	}

	/**
	 * Method which allows you to write custom connections between components (ActionHandlers).
	 *
	 */
	public void setUpConnections()
	{

	}

	/**
	 * Prints the error message.
	 *
	 * @param statusMessage java.lang.String  <br>
	 * The message to print.
	 */
	public void showStatus(String statusMessage)
	{
		System.out.println("Internal Error :" + statusMessage);
	}

	/**
	 * Prints the error messages.
	 *
	 * @param exception java.lang.exception  <br>
	 * The thrown exception.
	 */
	public void showStatus(String statusMessage , Exception exception)
	{
		// Both showStatus forms only write to standard output; nothing is shown to the user.
		System.out.println("Internal Error :" + statusMessage);
		exception.printStackTrace();
	}

	/**
	 * Specifies the properties of the bean
	 *
	 * @param props java.util.Properties  <br>
	 * 		The properties.
	 */
	public void setProperties(Properties props)
	{
		// Properties are dropped when there is no ParameterObject.
		if (po != null)
		{
			po.setParameters(props);
		}
	}
	/**
	 *  Set the parameter Oject of the Bean.
	 *
	 *@param parameterObj ParameterObject.
	 */

	public void setParameterObject(ParameterObject parameterObj)
	{
		po = parameterObj;
		// Registers this panel on the new object and passes it to the description and separator
		// beans.
		initializeParameters();
	}
	private void initializeParameters()
	{
		if (po != null)
		{
			po.addParameterChangeListener(this);
			DescriptionPanel1.setParameterObject(po);
			TitleSeparator1.setParameterObject(po);

		}

	}

	public void destroy()
	{
		if (po != null)
		{
			// Unregisters from the current ParameterObject; call it when the panel is discarded.
			po.removeParameterChangeListener(this);

		}
	}

	public void parameterChanged(ParameterObject po)
	{
	}
	/**
	 * Creates a sample <code>ManagedResource_IdentifierInfo</code> instance.
	 */
	public ManagedResource_IdentifierInfo()
	{
		// Both constructors build the whole user interface immediately through init.
		init();
	}
	/**
	 * Creates a <code>ManagedResource_IdentifierInfo</code> instance with a reference to the applet.
	 *
	 * @param applet The applet.
	 */
	public ManagedResource_IdentifierInfo(Applet applet)
	{
		this.applet = applet;
		init();
	}
	/**
	 * Builds the popup once; its three items report to actionPerformed, which tells them apart by
	 * identity.
	 */
	private void createMenu()
	{
		if(hierarchyPopupMenu == null)
		{
			Font font = new Font("SansSerif",Font.PLAIN,12);
			hierarchyPopupMenu = new JPopupMenu();

			addMenuItem = new JMenuItem(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.addMenuItem"));
			hierarchyPopupMenu.add(addMenuItem);
			addMenuItem.addActionListener(this);
			addMenuItem.setFont(font);

			modifyMenuItem = new JMenuItem(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.modifyMenuItem"));
			hierarchyPopupMenu.add(modifyMenuItem);
			modifyMenuItem.addActionListener(this);
			modifyMenuItem.setFont(font);

			deleteMenuItem = new JMenuItem(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.deleteMenuItem"));
			hierarchyPopupMenu.add(deleteMenuItem);
			deleteMenuItem.addActionListener(this);
			deleteMenuItem.setFont(font);

		}

	}
	/*Function name :getHierarchyData()
	Functionality :It gets the Hierarchy name to be added
	Parameter     :
	return        :	returns boolean value as true or false(add Validation)
	*/
	private boolean getHierarchyData()
	{
		// Returns true when addNode's loop should stop: the dialog was cancelled, or a unique
		// non-blank name was entered. Returns false for a blank or duplicate name, and addNode
		// then calls it again.
		String hierarchyString = null;
		if (!duplicateFlag)
		{
			HierarchyNodeDialog nodeDialog = new HierarchyNodeDialog(FilterFrame.parentFrame);
			nodeDialog.setSize( 360,270);
			WindowUtil.positionWindow(nodeDialog, 4);
			nodeDialog.setVisible(true);

			if(nodeDialog.isAllValuesSet())
			{
				String valueArray[] = nodeDialog.getAllValues();
				hierarchyString = valueArray[0];
				// The second dialog value must be an integer string; otherwise the Integer
				// constructor throws NumberFormatException.
				numberOfTypes = (new Integer(valueArray[1])).intValue();
			}
		}
		else
		{
			// Retry after a duplicate, e.g. "Router" when "router" exists: the flag is cleared,
			// the label names the rejected value, the name field starts empty and the previous
			// type count is prefilled.
			duplicateFlag = false;
			HierarchyNodeDialog nodeDialog = new HierarchyNodeDialog(FilterFrame.parentFrame);
			nodeDialog.setSize( 360,270);
			WindowUtil.positionWindow(nodeDialog, 4);
			nodeDialog.JLabel1.setVisible(true);
			nodeDialog.JLabel1.setText("<html><font face=" + "dialog" + " size=" + "-1" + " color=#000000>" + MessageFormat.format(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.text"), new String[]{hierarchyValue})+ "</font></html>");
			String valueArray[] = new String[2];
			valueArray[0] = null;
			valueArray[1] = (new Integer(numberOfTypes)).toString();
			nodeDialog.populateData(valueArray);
			nodeDialog.setVisible(true);
			if(nodeDialog.isAllValuesSet())
			{
				String valueArray1[] = nodeDialog.getAllValues();
				hierarchyString = valueArray1[0];
				numberOfTypes = (new Integer(valueArray1[1])).intValue();
			}
		}
		// A null name here means the dialog reported that not all values were set, which is
		// treated as cancellation.
		if(hierarchyString == null)
		{
			hierarchyValue = null;
			if(duplicateFlag)
				duplicateFlag = false;
			return true;
		}
		else
		{
			if(!hierarchyString.trim().equals(""))
			{
				// Searches the whole tree, ignoring case, with no name exempted, since a new node
				// has no current name.
				checkDuplication(hierarchyString,null);

				if(duplicateFlag)
				{
					hierarchyValue = hierarchyString;
					return false;
				}
				else
				{
					if(duplicateFlag)
						duplicateFlag = false;
					hierarchyValue = hierarchyString;
					return true;
				}
			}
		}

		// Reached for a blank name; duplicateFlag stays false, so the plain dialog reopens.
		return false;

	}
	private void addNode()
	{

		// Repeats the dialog until it yields a unique name or is cancelled.
		while( !getHierarchyData())
		{
			}
		if(hierarchyValue != null)
		{
			// Creates the new node as the first child of the selected node. If the selected node
			// already had children, its first child is moved under the new node. Example: A with
			// children [B, C] becomes A: [N, C] with N: [B].
			AdventNetTreeNode toBeAddedNode = hierarchyTree.getNode(hierarchyValue,iconPath);
			HierarchialInfo info = new HierarchialInfo(hierarchyValue);
			info.setNumberOfTypes(numberOfTypes);
			((DefaultMutableTreeNode)toBeAddedNode).setUserObject(info);
			if(!(hierarchyTree.isSelectionEmpty()))
			{
				 AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
				 AdventNetTreeNode node = null;
				if( ((DefaultMutableTreeNode)selectedNode).getChildCount() > 0)
				{
					node = (AdventNetTreeNode)((DefaultMutableTreeNode)selectedNode).getChildAt(0);
					((DefaultMutableTreeNode)selectedNode).remove(0);
				}
				 ((DefaultMutableTreeNode)selectedNode).insert(toBeAddedNode, 0);
				 if(node != null)
				 	((DefaultMutableTreeNode)toBeAddedNode).insert(node,0);
				hierarchyTree.expandTree();
				hierarchyTree.updateUI();
				// Selecting the new node fires valueChanged, which saves the previous node's card
				// data and shows the new node's card.
				hierarchyTree.reloadSelectNode(toBeAddedNode);
			}
			else
			{
				// With nothing selected, the dialog has already been answered, but no node is
				// inserted.
				StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.statusLabelMessage1"),true);
			}
		}
	}
	private void modifyNode()
	{
		// Same retry protocol as addNode, but the dialog is prefilled from the selected node.
		while(!getModifiedHierarchyData())
		{}
		if(hierarchyValue != null)
		{

			 AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
			Object obj = ((DefaultMutableTreeNode)selectedNode).getUserObject();
			if(obj instanceof HierarchialInfo)
			{
				HierarchialInfo info = (HierarchialInfo)obj;
				// True when the type count moves between two different values among 0, 1 and 2,
				// e.g. 1 to 2. Such a change switches card kinds, so the user must confirm
				// discarding the node's stored data. A change between two counts above 1, e.g. 2
				// to 3, keeps the multiple card and is not asked about.
				if( (((beforeModify_Types == 1) && ((numberOfTypes == 0) || (numberOfTypes == 2))) || 
					((beforeModify_Types == 2) && ((numberOfTypes == 0) || (numberOfTypes == 1))) || 
					((beforeModify_Types == 0) && ((numberOfTypes == 1) || (numberOfTypes == 2)))) == true)
				{
						
					int option = JOptionPane.showConfirmDialog(FilterFrame.parentFrame,	"<html><font face=SansSerif color=#000000 size=-1>"+BuilderUtils.getString("DeepDiscovery.HierarchyScreen.optionpaneMessage1")+"</html>", BuilderUtils.getString("DeepDiscovery.HierarchyScreen.optionpaneTitle1"), JOptionPane.YES_NO_OPTION);
					if(option == JOptionPane.YES_OPTION)
					{
						showCardForNumberOfTypes(numberOfTypes,selectedNode);
						// Runs after the new card is shown, so it is the new card that is cleared,
						// along with the node's data vector.
						getSelectedCardInstance().setRequiredData(null);
						info.setDataVector(null);
					}
					else
					{
						StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.statusLabelMessage2"),true);
						// Declining leaves the node's name and type count unchanged.
						return;
					}
				}
				// The info object is updated in place; reloadSelectNode then refreshes the tree
				// and reselects the node.
				info.setNumberOfTypes(numberOfTypes);
				info.setHierarchyName(hierarchyValue);
				((DefaultMutableTreeNode)selectedNode).setUserObject(info);
				hierarchyTree.expandTree();
				hierarchyTree.updateUI();
				hierarchyTree.reloadSelectNode(selectedNode);
			}

		}
	}
/*Function name :getModifiedHierarchyData()
	Functionality :It gets the Hierarchy name to be added(Modify option)
	Parameter     :
	return        :	returns boolean value as true or false(add Validation)
	*/

	private boolean getModifiedHierarchyData()
	{
		String hierarchyString = null;
		if (!duplicateFlag)
		{

			AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
			Object obj = ((DefaultMutableTreeNode)selectedNode).getUserObject();
			if(obj instanceof HierarchialInfo)
			{
				HierarchialInfo info = (HierarchialInfo)obj;
				String valueArray[] = new String[2];
				valueArray[0] = info.getHierarchyName();
				currentHierarchyValue = valueArray[0];
				beforeModify_Types = info.getNumberOfTypes();
				valueArray[1] = (new Integer(beforeModify_Types)).toString();
				HierarchyNodeDialog nodeDialog = new HierarchyNodeDialog(FilterFrame.parentFrame);
				nodeDialog.setSize(360,270);
				WindowUtil.positionWindow(nodeDialog, 4);
				nodeDialog.populateData(valueArray);
				// For the root, the type and modeled controls are disabled, so in practice the
				// root can only be renamed.
				if( (((DefaultMutableTreeNode)selectedNode)).isRoot() )
				{
					nodeDialog.setRoot(true);
					nodeDialog.single_type.setEnabled(false);
					nodeDialog.multiple_type.setEnabled(false);
					nodeDialog.modeled_Check.setEnabled(false);
				}
				nodeDialog.setVisible(true);
				if(nodeDialog.isAllValuesSet())
				{
					String valueArray1[] = nodeDialog.getAllValues();
					hierarchyString = valueArray1[0];
					numberOfTypes = (new Integer(valueArray1[1])).intValue();
				}
			}
		}
		else
		{
			// On a retry, currentHierarchyValue still holds the node's original name, so that name
			// stays exempt from the duplicate check.
			duplicateFlag = false;
			HierarchyNodeDialog nodeDialog = new HierarchyNodeDialog(FilterFrame.parentFrame);
			nodeDialog.setSize(360,270);
			WindowUtil.positionWindow(nodeDialog, 4);
			nodeDialog.JLabel1.setVisible(true);
			nodeDialog.JLabel1.setText("<html><font face=" + "dialog" + " size=" + "-1" + " color=#000000>" + MessageFormat.format(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.text"), new String[]{hierarchyValue})+ "</font></html>");
			String valueArray[] = new String[2];
			valueArray[0] = null;
			valueArray[1] = (new Integer(numberOfTypes)).toString();
			nodeDialog.populateData(valueArray);
			nodeDialog.setVisible(true);
			if(nodeDialog.isAllValuesSet())
			{
				String valueArray1[] = nodeDialog.getAllValues();
				hierarchyString = valueArray1[0];
				numberOfTypes = (new Integer(valueArray1[1])).intValue();

			}
		}
		if(hierarchyString == null)
		{
			hierarchyValue = null;
			if(duplicateFlag)
				duplicateFlag = false;

			return true;
		}
		else
		{
			if(!hierarchyString.trim().equals(""))
			{
				// A node whose name matches ignoring case but equals currentHierarchyValue exactly
				// is accepted, e.g. renaming "Router" to "ROUTER".
				checkDuplication(hierarchyString,currentHierarchyValue);

				if(duplicateFlag)
				{
					hierarchyValue = hierarchyString;

					return false;
				}
				else
				{
					hierarchyValue = hierarchyString;
					return true;
				}
			}
		}
		return false;
	}
	private void deleteNode()
	{

		// Asks for confirmation first; declining changes nothing.
		int option = JOptionPane.showConfirmDialog(FilterFrame.parentFrame,"<html><font face=SansSerif color=#000000 size=-1>"+BuilderUtils.getString("DeepDiscovery.HierarchyScreen.optionpaneMessage2")+"</html>",BuilderUtils.getString("DeepDiscovery.HierarchyScreen.optionpaneTitle2"),JOptionPane.YES_NO_OPTION);
		if(option == JOptionPane.YES_OPTION)
		{
			if(!(hierarchyTree.isSelectionEmpty()))
			{
				AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
				AdventNetTreeNode toBeSelectedNode = null;
				// The node before the selected one in preorder becomes the new selection. For the
				// root this is null, so the root is never deleted here, and the menu item is also
				// disabled for it.
				toBeSelectedNode = (AdventNetTreeNode)( (DefaultMutableTreeNode)selectedNode).getPreviousNode();
				if(toBeSelectedNode != null)
				{
					hierarchyTree.deleteNode();
					canShowCard = true;
					Object obj = ((DefaultMutableTreeNode)toBeSelectedNode).getUserObject();
					if(obj instanceof HierarchialInfo)
					{
						HierarchialInfo info = (HierarchialInfo)obj;
						// Shows and fills the card for the node that takes over the selection
						// before that node is selected.
						showCardForNumberOfTypes(info.getNumberOfTypes(),toBeSelectedNode);
						updateNextNodeValues(toBeSelectedNode);
					}
					hierarchyTree.expandTree();
					hierarchyTree.selectNode(toBeSelectedNode);
				}
			}
		}
	}
	/**
	 * Called with the node being left. If its card validates, the card data is copied into the
	 * node's info. Otherwise canShowCard is cleared and the same node is reselected, which keeps
	 * the user on a node whose data is invalid.
	 */
	private void updateCurrentNodeValues(AdventNetTreeNode treeNode)
	{
			if( treeNode != null)
			{
				if(getSelectedCardInstance().isValidationSuccess())
				{
					Object userObject = ((DefaultMutableTreeNode)treeNode).getUserObject();
					if(userObject instanceof HierarchialInfo)
					{
						HierarchialInfo info = (HierarchialInfo)userObject;
						TypeInterface typeInterface = getSelectedCardInstance();
						if(typeInterface != null)
						{
							Vector data = typeInterface.getRequiredData();
							info.setDataVector(data);
							((DefaultMutableTreeNode)treeNode).setUserObject(info);
							canShowCard = true;
						}
					}
				}
				else
				{
					canShowCard = false;
					calledForOldNodeSelection = true;
					// The flag set above makes valueChanged ignore the event this reselection
					// produces.
					hierarchyTree.reloadSelectNode(treeNode);
				}
			}
	}
	/**
	 * Pushes the node's stored data vector into whichever card is currently selected, so the right
	 * card must already be shown.
	 */
	private void updateNextNodeValues(AdventNetTreeNode treeNode)
	{
		if( treeNode != null)
		{
			Object userObject = ((DefaultMutableTreeNode)treeNode).getUserObject();
			if(userObject instanceof HierarchialInfo)
			{
				HierarchialInfo info = (HierarchialInfo)userObject;
				Vector data = info.getDataVector();
				TypeInterface typeInterface = getSelectedCardInstance();
				if(typeInterface != null)
					typeInterface.setRequiredData(data);
			}
		}
	}
	/**
	 * The card classes registered in setUpProperties must implement TypeInterface, or this cast
	 * fails.
	 */
	private TypeInterface getSelectedCardInstance()
	{
		Object obj = CardPanel1.getSelectedCard();
		return (TypeInterface)obj;
	}
	
	public Hashtable getResource()
	{

		Hashtable resourceHash = new Hashtable(2);
		// Returns the live root node, so the caller sees the whole tree including later edits.
		resourceHash.put("TREEMODEL",hierarchyTree.getModel().getRoot());
		return resourceHash;
	}

	/**
	 * The order matters: ignore an echoed reselection, save the outgoing node, then, only if that
	 * save was allowed, switch to the incoming node's card and load its data.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		if(calledForOldNodeSelection)
		{
			calledForOldNodeSelection =  false;
			return;
		}

		 TreePath oldTreePath = tse.getOldLeadSelectionPath();
		 TreePath newTreePath = tse.getNewLeadSelectionPath();

		 AdventNetTreeNode oldNode = null;
		 AdventNetTreeNode newNode = null;

		if(oldTreePath != null)
			oldNode = (AdventNetTreeNode)oldTreePath.getLastPathComponent();

		if(newTreePath != null)
			newNode = (AdventNetTreeNode)newTreePath.getLastPathComponent();

		updateCurrentNodeValues(oldNode);
		if(canShowCard)
		{
			if(newNode != null)
			{

				Object object = ((DefaultMutableTreeNode)newNode).getUserObject();
				if(object instanceof HierarchialInfo)
				{
					HierarchialInfo hierarchialInfo = (HierarchialInfo)object;
					int types = hierarchialInfo.getNumberOfTypes();
					showCardForNumberOfTypes(types,newNode);

				}
			}
			updateNextNodeValues(newNode);
		}
	}
	/**
	 * Chooses the card from the type count: 1 gives the single card in status -1 for the root and
	 * 1 otherwise; above 1 gives the multiple card; 0 or negative gives the single card in status
	 * 0.
	 */
	private void showCardForNumberOfTypes(int types,AdventNetTreeNode selectedNode)
	{
		if(types == 1)
		{
			singleTypeHierarchy= (SingleType_Hierarchy)CardPanel1.getCard("single");

			if(((DefaultMutableTreeNode)selectedNode).isRoot() )
			{
				singleTypeHierarchy.updateComponentStatus(-1);
			}
			else
			{
				singleTypeHierarchy.updateComponentStatus(1);
			}
			CardPanel1.showCard("single");
		}
		else if(types > 1)
			CardPanel1.showCard("multiple");
		else
		{
			// Uses the single card instance cached earlier rather than fetching it again.
			singleTypeHierarchy.updateComponentStatus(0);
			CardPanel1.showCard("single");
		}
	}
	public void mouseClicked(MouseEvent me)
	{
	}

	/**
	 * mouse listener interface method
	 */

	public void mouseEntered(MouseEvent me)
	{

	}

	/**
	 * mouse listener interface method
	 */

	public void mouseExited(MouseEvent me)
	{

	}

	/**
	 * mouse listener interface method
	 */

	public void mousePressed(MouseEvent me)
	{



	}
	/**
	 * mouse listener interface method
	 */

	public void mouseReleased(MouseEvent me)
	{
		Object source = me.getSource();

		// In AWT, isMetaDown is true for the right mouse button, so only right-clicks on the tree
		// open the menu.
		if (source.equals(hierarchyTree) && (me.isMetaDown()))
		{
			if(hierarchyPopupMenu == null)
			{
				createMenu();
			}
			if(!(hierarchyTree.isSelectionEmpty()))
			{
				AdventNetTreeNode treeNode =  ((ProAdventNetTree)source).getSelectedNode();
				if( treeNode != null)
				{
					// The root's delete item is disabled; other nodes re-enable it each time.
					if( ((DefaultMutableTreeNode)treeNode).isRoot())
					{
						deleteMenuItem.setEnabled(false);
					}
					else
					{
						if( !(deleteMenuItem.isEnabled()) )
							deleteMenuItem.setEnabled(true);
					}

					hierarchyPopupMenu.show(me.getComponent(),me.getX(), me.getY());
				}
			}

		}
	}


	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();

		if(source instanceof JMenuItem)
		{
			if(source.equals(addMenuItem))
			{
				// Adding is refused silently when the current card fails validation; modify and
				// delete are not gated this way.
				if(getSelectedCardInstance().isValidationSuccess())
					addNode();
				else
					return;
			}
			else if(source.equals(modifyMenuItem))
			{
				modifyNode();
			}
			else if(source.equals(deleteMenuItem))
			{
				deleteNode();
			}
		}
	}



	public void disappear()
	{
	}

	public void destory()
	{
	}

	public void initialize(Object [] objArray)
	{

	}
	/**
	 * A tree node in the first slot becomes the root of a new model, which is prepared and then
	 * loaded into the card. The string "Update" reloads the selected node's stored data into the
	 * card. A null array only prepares the existing root.
	 */
	public void show(Object [] objArray)
	{
		if(objArray != null)
		{
			if(objArray[0] instanceof AdventNetTreeNode)
			{
				AdventNetTreeNode treeNode = (AdventNetTreeNode)objArray[0];
				if(treeNode != null)
				{
					DefaultTreeModel model = new DefaultTreeModel(treeNode);
					hierarchyTree.setModel(model);
					hierarchyTree.expandTree();
					hierarchyTree.updateUI();
					setTreeRootInfo();
				}
				AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
				updateNextNodeValues(selectedNode);

			}
			else
			{
				String value = objArray[0].toString();
				if(value.equals("Update"))
				{
					AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
					updateNextNodeValues(selectedNode);
				}
			}
		}
		else
		{
			setTreeRootInfo();
		}
	}
	/**
	 * Preorder search that compares each node's toString with the name, ignoring case. It sets
	 * duplicateFlag on a match but never clears it, and it does not descend below a matching node.
	 */
	private void duplication(AdventNetTreeNode node,String hierarchyName,String currentHierarchyValue)
	{
				if(!((DefaultMutableTreeNode)node).toString().equalsIgnoreCase(hierarchyName))
				{
					Enumeration enumeration = ((DefaultMutableTreeNode)node).children();
					if(enumeration == null)
					{
						return;
					}
					while(enumeration.hasMoreElements())
					{
						AdventNetTreeNode currentNode = (AdventNetTreeNode)enumeration.nextElement();
						duplication(currentNode,hierarchyName,currentHierarchyValue);
					}
				}
				else
				{
					if(currentHierarchyValue == null)
					{
						duplicateFlag = true;
					}
					else
					{
						// The exemption uses a case-sensitive comparison against the node's
						// original name.
						if( ((DefaultMutableTreeNode)node).toString().equals(currentHierarchyValue))
						{
							return;
						}
						else
							duplicateFlag = true;
					}
				}
	}
	/**
	 * Callers must have duplicateFlag cleared beforehand, because the search can only set it.
	 */
	private void checkDuplication(String hierarchyName,String currentHierarchyValue)
	{
		TreeModel treeModel = hierarchyTree.getModel();
		AdventNetTreeNode rootNode = (AdventNetTreeNode) treeModel.getRoot();
		duplication(rootNode,hierarchyName,currentHierarchyValue);
	}
	/**
	 * Commits the current card's data into the selected node. Returns false when the card fails
	 * validation or when nothing is selected; in the latter case a status message is also shown.
	 */
	public boolean saveResource()
	{
		if(!(hierarchyTree.isSelectionEmpty()))
		{
			AdventNetTreeNode selectedNode = hierarchyTree.getSelectedNode();
			if(getSelectedCardInstance().isValidationSuccess())
			{
				Object userObject = ((DefaultMutableTreeNode)selectedNode).getUserObject();
				if(userObject instanceof HierarchialInfo)
				{
					Vector data = getSelectedCardInstance().getRequiredData();
					HierarchialInfo info = (HierarchialInfo)userObject;
					info.setDataVector(data);
					((DefaultMutableTreeNode)selectedNode).setUserObject(info);
					return true;
				}
				// A selected node without HierarchialInfo still counts as saved, although nothing
				// is stored.
				return true;
			}
			return false;
		}
		else
		{
			StatusLabel.showMessage(BuilderUtils.getString("DeepDiscovery.HierarchyScreen.statusLabelMessage3"),true);
			return false;
		}
	}
}
