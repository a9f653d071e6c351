package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 * <p>
 * 
 * The <code>ThresholdConfiguration</code> is a
 * <code>javax.swing.JFrame</code> component that displays an option dialog to
 * for configuring the threshold properties. Each
 * <code>ThresholdConfiguration</code> has a mode. The mode denotes the actions
 * that can be performed in particular instance of
 * <code>ThresholdConfiguration</code> dialog. There are three modes namely add,
 * modify and delete.
 * </p>
 * <p>
 * Depending on the specified mode, the <code>ThresholdConfiguration</code>
 * component accepts the configuration properties and communicates with the
 * nmsserver to propagate the notification of configuration changes.
 * </p>
 * 
 * 
 */

public class ThresholdConfiguration extends JFrame implements ListSelectionListener, ActionListener,
		ChangeListener
{

	/**
	 * JList component to store threshold names.
	 */
	private JList thresholdList = null;

	/**
	 * To store the size of the thresholdList.
	 */
	private int listSize = 0;

	/**
	 * <code>DefaultListModel</code> class object which contains threshold
	 * names.
	 */
	private DefaultListModel thresholdListModel = null;

	/**
	 * Help button.
	 */
	private JButton helpButton = null;

	/**
	 * Close button.
	 */
	private JButton closeButton = null;

	/**
	 * Button to delete the selected threshold.
	 */
	private JButton deleteButton = null;

	/**
	 * Button to add a threshold object.
	 */
	private JButton addButton = null;

	/**
	 * Button to modify threshold.
	 */
	private JButton modifyButton = null;

	/**
	 * Place to store the name of the threshold.
	 */
	private JTextField nameField = null;

	/**
	 * JSplitPane component two panels.
	 */
	private JSplitPane splitPane = null;

	/**
	 * Details of a long threshold.
	 */
	private LongThreshold lt = null;

	/**
	 * Details of a string threshold.
	 */
	private StringThreshold st = null;

	/**
	 * Details of a percentage threshold.
	 */
	private PercentageThreshold pt = null;

	/**
	 * Tabbed pane which is used to display the long, string and percentage
	 * panels.
	 */
	private JTabbedPane tabbedPane = null;

	/**
	 * Represents singleton object of <code>ThresholdConfiguration</code> in
	 * add mode.
	 */
	static ThresholdConfiguration addSingleTon = null;

	/**
	 * Represents singleton object of <code>ThresholdConfiguration</code> in
	 * modify mode.
	 */
	static ThresholdConfiguration modifySingleTon = null;

	/**
	 * Represents singleton object of <code>ThresholdConfiguration</code> in
	 * delete mode.
	 */
	static ThresholdConfiguration removeSingleTon = null;

	/**
	 * Reference to hold current threshold details.
	 */
	private ThresholdDetails currentThreshold = null;

	/**
	 * Panel that opened this dialog.
	 */
	private StatsAdminPanel stats;

	/**
	 * Vector to hold threshold objects.
	 */
	private Vector threshVect;

	/**
	 * Stores the mode of the Threshold Configuration object.
	 */
	String mode;

	/**
	 * Font for the components of <code>ThresholdConfiguration</code>.
	 */
	private Font font;

	/**
	 * Constructs a new instance of <code>ThresholdConfiguration</code> dialog
	 * in the specified mode.<br>
	 * 
	 * @param stats
	 *            Panel that opened this dialog.
	 * @param mode
	 *            Represents the mode of the <code>ThresholdConfiguration</code>.
	 */
	protected ThresholdConfiguration(StatsAdminPanel stats, String mode)
	{
		setTitle(NmsClientUtil.GetString("Threshold Properties"));
		this.stats = stats;
		this.mode = mode;

		Image image;
		if ((image = NmsClientUtil.getFrameIcon()) != null)
		{
			setIconImage(image);
		}

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent evt)
			{
				dispose();
			}
		});

		font = NmsClientUtil.getFont("DIALOG");

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(getSouthPanel(), BorderLayout.SOUTH);
		// The list is empty at this point, so in Modify mode the branch below finds no name in
		// namesVector and no selected value. The fields stay blank until the user picks an entry.
		thresholdList.setSelectedIndex(-1);
		if (this.mode.equals("Add Threshold"))
		{
			thresholdList.setEnabled(false);
			nameField.setEnabled(true);
			// Add mode edits a fresh ThresholdDetails that is not yet in the list. It is added to
			// the list only after checkProperty accepts it.
			setSelectedThreshold(new ThresholdDetails());
			clearValues();
			nameField.setText("");
			nameField.requestFocus();

		}

		else if (this.mode.equals("Modify Threshold"))
		{
			// The empty name field never matches a loaded name here, so this branch only has an
			// effect if namesVector already holds an empty string. If it does, modifyValues runs,
			// and it calls setEnabled on addButton and deleteButton, which are only created in the
			// Add and Remove modes.
			if (validThreshold(nameField.getText()))
			{
				if (thresholdList.getSelectedIndex() != -1)
				{
					modifyValues();
					modifyButton.setEnabled(false);
				}
			}
			else
			{
				ThresholdDetails details = (ThresholdDetails) thresholdList
						.getSelectedValue();
				if (details != null)
				{
					setValues(details.getProperties());
					setSelectedThreshold(details);
				}
			}
			nameField.setEnabled(false);
			tabbedPane.setEnabled(false);

		}
		else
		{
			nameField.setEnabled(false);
			tabbedPane.setEnabled(false);
			// Remove mode only displays the selected threshold, so the three detail panels are
			// made read-only as well.
			lt.setDisable();
			pt.setDisable();
			st.setDisable();
		}

	}

	/**
	 * A document for the name field that rejects, with a beep, any insert that would take the text
	 * past maxLength characters. The whole insert is refused rather than cut down, so a paste of
	 * 10 characters into a field holding 195 of 200 adds nothing.
	 */
	protected static class LimitInputValue extends PlainDocument
	{
		int maxLength;
		private final ThresholdConfiguration owner;

		public LimitInputValue(ThresholdConfiguration cfg, int max)
		{
			super();
			owner = cfg;
			maxLength = max;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet attrset)
				throws BadLocationException
		{
			// Limiting the number of characters to maxLength.
			if ((this.getLength() + str.length()) <= maxLength)
			{
				super.insertString(offset, str, attrset);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Creates a panel that contains list of thresholds.
	 * 
	 * @return is the panel that holds the list of thresholds.
	 */
	private JPanel getWestPanel()
	{
		JPanel westPanel = new JPanel();

		westPanel.setLayout(new BorderLayout());

		thresholdList = new JList();
		thresholdList.addListSelectionListener(this);

		thresholdListModel = new DefaultListModel();

		thresholdList.setModel(thresholdListModel);

		JScrollPane scrollPane = new JScrollPane(thresholdList);
		scrollPane.setPreferredSize(new Dimension(100, 100));

		westPanel.add(scrollPane, BorderLayout.CENTER);

		return westPanel;
	}

	/**
	 * Creates a panel which contains the Add, Modify or Delete button
	 * (depending on the mode), the Help button and the Close button.
	 * 
	 * @return the panel holding the buttons for the present mode of the
	 *         ThresholdConfiguration object.
	 */
	private JPanel getSouthPanel()
	{
		JPanel southPanel = new JPanel();

		GridBagLayout gbs = new GridBagLayout();

		southPanel.setLayout(gbs);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		if (mode.equals("Add Threshold"))
		{
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;

			addButton = new JButton(NmsClientUtil.GetString("Add"));
			addButton.setActionCommand("Add");
			addButton.addActionListener(this);
			addButton.setFont(font);
			gbs.setConstraints(addButton, gbc);
			southPanel.add(addButton);

		}
		else if (mode.equals("Modify Threshold"))
		{
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;

			modifyButton = new JButton(NmsClientUtil
					.GetString("Modify"));
			modifyButton.setActionCommand("Modify");
			modifyButton.addActionListener(this);
			modifyButton.setFont(font);
			gbs.setConstraints(modifyButton, gbc);
			modifyButton.setEnabled(false);
			southPanel.add(modifyButton);
		}
		else if (mode.equals("Remove Threshold"))
		{
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;

			deleteButton = new JButton(NmsClientUtil
					.GetString("Delete"));
			deleteButton.setActionCommand("Delete");
			deleteButton.addActionListener(this);
			deleteButton.setFont(font);
			gbs.setConstraints(deleteButton, gbc);
			deleteButton.setEnabled(false);
			southPanel.add(deleteButton);
		}

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;

		helpButton = new JButton(NmsClientUtil
				.GetString("Help"));
		helpButton.setActionCommand("Help");
		helpButton.addActionListener(this);
		helpButton.setFont(font);
		gbs.setConstraints(helpButton, gbc);
		southPanel.add(helpButton);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;

		closeButton = new JButton(NmsClientUtil
				.GetString("Close"));
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		closeButton.setFont(font);
		gbs.setConstraints(closeButton, gbc);
		southPanel.add(closeButton);

		return southPanel;
	}

	/**
	 * Creates panel which contains text field for name of the threshold.
	 * 
	 * @return Reference to <code>JPanel</code> which contains text field for
	 *         threshold name.
	 */
	private JPanel getKindPanel()
	{
		JPanel kindPanel = new JPanel();

		GridBagLayout gbs = new GridBagLayout();

		kindPanel.setLayout(gbs);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		JComponent component = new JLabel(NmsClientUtil
				.GetString("Name"));
		component.setFont(font);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbs.setConstraints(component, gbc);
		kindPanel.add(component);

		// The name is capped at 200 characters, and the field is 6 columns wide.
		nameField = new JTextField(new LimitInputValue(this, 200), "", 6);
		nameField.addActionListener(this);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbs.setConstraints(nameField, gbc);
		kindPanel.add(nameField);

		return kindPanel;
	}

	/**
	 * Creates a split pane that contains a list panel on the left and the
	 * threshold configuration panel on the right.
	 * 
	 * @return Reference to the split pane.
	 */
	private JSplitPane getCenterPanel()
	{
		JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(getKindPanel(), BorderLayout.NORTH);
		centerPanel.add(getTabbedPane(), BorderLayout.CENTER);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getWestPanel(),
				centerPanel);
		splitPane.setDividerLocation(100);
		return splitPane;
	}

	/**
	 * Creates a tabbed pane that contains the long, string and percentage
	 * threshold configuration panels.
	 * 
	 * @return Reference to the tabbed pane.
	 */
	private JTabbedPane getTabbedPane()
	{
		tabbedPane = new JTabbedPane();
		tabbedPane.setFont(font);
		lt = new LongThreshold();
		st = new StringThreshold();
		pt = new PercentageThreshold();
		tabbedPane.add(NmsClientUtil
				.GetString("long"), lt);
		tabbedPane.add(NmsClientUtil
				.GetString("string"), st);
		tabbedPane.add(NmsClientUtil
				.GetString("percentage"), pt);

		return tabbedPane;
	}

	/**
	 * Vector used to store the threshold names. Used to keep track of the
	 * duplicate entries in the threshold list.
	 */
	private Vector namesVector = new Vector();

	/**
	 * Clears the dialog and sends the request for the threshold objects
	 * configured in the server.
	 */
	public void readAndFillValues()
	{
		// The list is cleared before the request goes out, so values from a previous load are not
		// duplicated. namesVector is not cleared here, and names loaded earlier stay in it.
		clearData();
		try
		{
			// This only sends the request. The list is filled later, when fillThresholdDetails is
			// called with the vector set by setThresholdVector.
			stats.pollclient.sendReqForThresholdObjects();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Fills the list with the received thresholds and shows the dialog, or
	 * reports an error when there is nothing to show.
	 */
	public void fillThresholdDetails()
	{
		// threshVect must be supplied through setThresholdVector before this is called. If it is
		// null or empty, nothing is added to the list.
		if (threshVect != null && threshVect.size() != 0)
		{

			for (int i = 0; i < threshVect.size(); i++)
			{

				Properties properties = ((ThresholdObject) threshVect
						.elementAt(i)).getProperties();
				// namesVector is filled in step with the list model. Duplicate detection in Add
				// mode and the name checks in Modify and Delete all depend on it.
				namesVector.addElement(properties.get("name"));
				ThresholdDetails thdetails = new ThresholdDetails();
				thdetails.setProperties(properties);
				thresholdListModel.addElement(thdetails);
				listSize = thresholdListModel.getSize();
			}
			thresholdList.updateUI();
		}
		if (thresholdListModel.size() > 0)
		{
			thresholdList.setSelectedIndex(-1);
			thresholdList.updateUI();
			setVisible(true);
		}
		else
		{
			// An empty list is still shown in Add mode, since the user can create the first
			// threshold. The other modes report an error and dispose the frame without showing it.
			if (mode.equals("Add Threshold"))
			{
				setVisible(true);
			}

			else
			{
				JOptionPane.showMessageDialog(this, NmsClientUtil
						.GetString(" No Threshold Object is present "),
						NmsClientUtil.GetString("Error Message"),
						JOptionPane.ERROR_MESSAGE);
				dispose();
			}
		}
	}

	/**
	 * Sets the threshold details in the panel. Will be called when a object in
	 * the list in selected.
	 * 
	 * @param td
	 *            contains the threshold details.
	 */
	private void setSelectedThreshold(ThresholdDetails td)
	{
		this.currentThreshold = td;
		lt.setThreshold(td);
		st.setThreshold(td);
		pt.setThreshold(td);
	}

	/**
	 * Sets the values of the properties in the panel. Will be called when a
	 * object in the list in selected.
	 * 
	 * @param properties
	 *            the properties which has to be filled.
	 */
	private void setValues(Properties properties)
	{
		clearValues();
		String thKind = "";

		String name1 = (String) properties.get("name");
		if (name1 != null)
		{
			nameField.setText(name1);
		}

		// This index and the one in checkProperty are read but never used.
		int index = tabbedPane.getSelectedIndex();
		String kind = (String) properties.get("kind");

		// A kind other than long, string or percentage leaves the selected tab unchanged and fills
		// no detail panel, though the name is still shown.
		if (kind != null)
		{
			if (kind.equals("long"))
			{
				tabbedPane.setSelectedIndex(0);
				// The kind is written back into the caller's Properties object, so the stored
				// threshold is changed as well as the display.
				properties.setProperty("kind", "long");
				lt.setProperties(properties);
			}

			else if (kind.equals("string"))
			{
				tabbedPane.setSelectedIndex(1);
				properties.setProperty("kind", "string");
				st.setProperties(properties);
			}

			else if (kind.equals("percentage"))
			{
				tabbedPane.setSelectedIndex(2);
				properties.setProperty("kind", "percentage");
				pt.setProperties(properties);
			}
		}

	}

	/**
	 * Disables the add button and delete button when a object in the list is
	 * selected and then invokes setValues method.
	 */
	private void modifyValues()
	{
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		int index = thresholdList.getSelectedIndex();
		if (index != -1)
		{
			ThresholdDetails threshold = (ThresholdDetails) thresholdListModel
					.getElementAt(index);
			if (threshold != null)
			{
				setValues(threshold.getProperties());
				setSelectedThreshold(threshold);
			}
		}

	}

	/**
	 * Clear the value in the data structures used to store the threshold
	 * details.
	 */
	public void clearData()
	{
		if (thresholdListModel.size() > 0)
		{
			thresholdListModel.removeAllElements();
		}
		clearValues();

	}

	/**
	 * Clear the values in the panel.
	 */
	private void clearValues()
	{
		nameField.setText("");
		lt.clearValues();
		st.clearValues();
		pt.clearValues();
	}

	/**
	 * Called when a item in the threshold list is selected ,it inturn sets the
	 * values in corresponding thresholddetails setting the decription and etc.
	 * 
	 * @param evt
	 *            selects the threshold of particular name from the thresholdlist
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		// Intermediate events fired while a selection is being dragged are ignored, so the panels
		// are refilled only once per final selection.
		if (evt.getValueIsAdjusting())
		{
			return;
		}

		if (thresholdList.getSelectedIndex() >= 0)
		{

			if (mode.equals("Modify Threshold"))
			{
				modifyButton.setEnabled(true);
			}
			if (mode.equals("Remove Threshold"))
			{
				deleteButton.setEnabled(true);
			}
			ThresholdDetails threshold = (ThresholdDetails) ((JList) evt
					.getSource()).getSelectedValue();
			if (threshold != null)
			{
				setValues(threshold.getProperties());
				setSelectedThreshold(threshold);
			}

		}
		else
		{
			return;
		}
	}

	/**
	 * Checks whether the values in the properties are NULL or not.
	 * 
	 * @param properties
	 *            Properties storing the threshold details (single threshold
	 *            object)
	 * @return true if the values are not null .
	 */
	private boolean checkProperty(Properties properties)
	{
		// Tab order sets the kind: 0 is long, 1 is string and 2 is percentage, matching the order
		// in which getTabbedPane adds them.
		int index = tabbedPane.getSelectedIndex();

		String nameVal = properties.getProperty("message");

		// An empty or missing message or clrMessage is replaced with a default. This mutates the
		// properties before the name check, so the defaults are stored even if validation then
		// fails.
		if ((nameVal == null) || (nameVal.equals("")))
		{
			properties.setProperty("message", "Threshold exceeded:");
		}
		nameVal = properties.getProperty("clrMessage");

		if ((nameVal == null) || (nameVal.equals("")))
		{
			properties.setProperty("clrMessage", "Threshold reset:");

		}
		// The name is checked first, so an empty name is reported even when the panel values are
		// also incomplete.
		if ((properties.getProperty("name") == null)
				|| (properties.getProperty("name").equals("")))
		{
			JOptionPane.showMessageDialog(this, NmsClientUtil
					.GetString("Give a valid Name"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		else if (index == 1)
		{
			properties.setProperty("kind", "string");
			boolean result = st.getTextValue();
			if (result == false)
			{
				JOptionPane.showMessageDialog(this, NmsClientUtil
						.GetString("allowedValue,disAllowedValue and category cannot be empty"),
						NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;

			}
		}
		else if (index == 2)
		{
			properties.setProperty("kind", "percentage");
			boolean result = pt.getTextValue();
			if (result == false)
			{
				JOptionPane.showMessageDialog(this, NmsClientUtil
						.GetString("rearmValue,thresholdValue,category and oid cannot be empty"),
						NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if (index == 0)
		{
			properties.setProperty("kind", "long");
			boolean result = lt.getTextValue();
			if (result == false)
			{
				JOptionPane.showMessageDialog(this, NmsClientUtil
						.GetString("rearmValue,thresholdValue and category cannot be empty"),
						NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks whether the name of the threshold entered is valid or not.
	 * 
	 * @param name
	 *            Name of the threshold.
	 * @return true if the threshold objectexists.
	 */
	private boolean validThreshold(String name)
	{
		// This is an exact, case-sensitive match against the names loaded from the server or added
		// in this dialog. A null name returns false, because equals(null) is false.
		boolean result = false;
		for (Enumeration e = namesVector.elements(); e.hasMoreElements();)
		{
			if (((String) e.nextElement()).equals(name))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Sets the title of the panel acoording to the selected tab.
	 * 
	 * @param e
	 *            Change event caused when state changes.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// The kind is only updated when a threshold is current. The title always follows the tab,
		// and any index other than 0 or 1 is treated as percentage.
		int index = tabbedPane.getSelectedIndex();
		if (currentThreshold != null)
		{
			if (index == 0)
			{
				currentThreshold.setKind("long");
				setTitle(NmsClientUtil
						.GetString("Threshold Properties For Long"));
			}
			else if (index == 1)
			{
				currentThreshold.setKind("string");
				setTitle(NmsClientUtil
						.GetString("Threshold Properties For String"));
			}
			else
			{
				currentThreshold.setKind("percentage");
				setTitle(NmsClientUtil
						.GetString("Threshold Properties For Percentage"));
			}
		}

	}

	private int flag = 0;

	/**
	 * Called when a button is pressed or Enter is hit in the name field.
	 * @param e
	 *            Action event caused y the components .
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		Object obj = null;
		String cmdStr = e.getActionCommand();
		int ret = -1;
		// Sources are compared by reference. Buttons not created in the current mode stay null, so
		// they can never match an event source.
		if (source.equals(deleteButton))
		{
			if (thresholdList.isSelectionEmpty())
			{
				JOptionPane.showMessageDialog(this, NmsClientUtil
						.GetString("Please select a threshold for deletion."),
						NmsClientUtil.GetString("AdventNet") + " -- "
								+ NmsClientUtil.GetString("Error message"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			ret = JOptionPane.showConfirmDialog(null, NmsClientUtil
					.GetString("Are you sure to delete the selected threshold object(s) ?"),
					NmsClientUtil.GetString("AdventNet") + " -- "
							+ NmsClientUtil.GetString("Confirm Dialog"),
					JOptionPane.YES_NO_OPTION);
			// Any answer but YES_OPTION, including closing
			// the dialog, leaves the list unchanged and redisplays the current selection.
			if (ret == JOptionPane.YES_OPTION)
			{

				int[] indices = thresholdList.getSelectedIndices(); 
				// The selected values are captured before any removal, because each removal
				// changes the model and the later selection, while tempObjs[i] still matches
				// indices[i].
				Object[] tempObjs = thresholdList.getSelectedValues();
				int i = 0, len = indices.length;
				for (i = 0; i < len; i++)
				{
					// removes the object from the list and asks the server to delete it
					ThresholdDetails transfer = (ThresholdDetails) tempObjs[i];
					// Removing an element shifts every later row up by one, so the i-th original
					// index is reduced by the i rows already removed. For example, selected
					// indices 2, 5 and 7 become removals at 2, 4 and 5. This relies on
					// getSelectedIndices returning indices in ascending order.
					thresholdListModel.removeElementAt(indices[i] - i);
					Properties properties = transfer.getProperties();
					// Only names present in namesVector are removed from it and sent to the server
					// for deletion. A row whose name is not listed is taken out of the list model
					// only.
					if (validThreshold(properties.getProperty("name")))
					{

						namesVector.removeElement(properties.getProperty("name"));
						clearValues();
						try
						{

							stats.pollclient
									.sendReqDeleteThresholdObject(properties);
						}

						catch (IOException ex)
						{
							System.err.println(NmsClientUtil
									.GetString(" not obtained"));

						}

					}

				}
			}

			else
			{
				ThresholdDetails threshold = (ThresholdDetails) thresholdList
						.getSelectedValue();
				if (threshold != null)
				{
					setValues(threshold.getProperties());
					setSelectedThreshold(threshold);
				}
			}

		}

		else if (source.equals(closeButton))
		{
			if (mode.equals("Add Threshold"))
			{
				// Clearing the mode's singleton makes getInstance build a new dialog next time.
				// Closing through the window's close box disposes the frame but keeps the
				// singleton.
				addSingleTon = null;
			}
			if (mode.equals("Modify Threshold"))
			{
				modifySingleTon = null;
			}
			if (mode.equals("Remove Threshold"))
			{
				removeSingleTon = null;
			}
			// immediately closes the Threshold Configuration window

			setVisible(false);
			dispose();
		}

		else if (source.equals(helpButton))
		{
			NmsClientUtil.showHelpBasedOnKey("Poll_Threshold_Details");
		}

		else if (source.equals(nameField))
		{
			// Pressing Enter renames the current threshold straight away. updateUI repaints the
			// list so the new name is displayed.
			if (currentThreshold != null)
			{
				currentThreshold.setName(nameField.getText().trim());
				thresholdList.updateUI();
			}
		}

		else if (source.equals(addButton) || source.equals(modifyButton))
		{
			try
			{

				// The name is copied into the current threshold before the duplicate check, so a
				// rejected name still stays on that object.
				if ((nameField.getText() != null) && (currentThreshold != null))
				{
					currentThreshold.setName(nameField.getText());

					// A duplicate name is refused only in Add mode. The removeElement call is a
					// no-op unless the fresh object was already added to the list.
					if (namesVector.contains(nameField.getText())
							&& mode.equals("Add Threshold"))
					{
						JOptionPane
								.showMessageDialog(
										this,
										NmsClientUtil
												.GetString("Threshold Object with this name is already present"),
										NmsClientUtil.GetString("Error Message"),
										JOptionPane.ERROR_MESSAGE);
						thresholdListModel.removeElement(currentThreshold);
					}

					else if (mode.equals("Add Threshold"))
					{
						Properties temporaryObj = currentThreshold
								.getProperties();
						boolean property = checkProperty(temporaryObj);
						if (property)
						{
							// The list model and namesVector are updated before the add request is
							// sent. If the send throws IOException, the dialog keeps the entry
							// even though the server may not have received it.
							thresholdListModel.addElement(currentThreshold);
							namesVector.addElement(nameField.getText());

							thresholdList.setSelectedValue(currentThreshold,
									true);
							thresholdList.updateUI();
							setValues(temporaryObj);
							stats.pollclient
								.sendReqAddThresholdObject(temporaryObj);
							JOptionPane
									.showMessageDialog(
											this,
											MessageFormat
													.format(
															NmsClientUtil
																	.GetString("Threshold Object {0} has been added successfully."),
															new String[]
															{ nameField
																	.getText() }),
											NmsClientUtil
													.GetString("AdventNet"),
											JOptionPane.INFORMATION_MESSAGE);
							// The add singleton is cleared before disposing, so the next
							// getInstance call in Add mode builds a new, empty dialog.
							addSingleTon = null;
							addSingleTon = null;
							this.dispose();
						}
					}

					else
					{
						Properties properties = currentThreshold
								.getProperties();
						// The threshold is modified only if its current name is one that was
						// loaded or added. A name that has been renamed in the field no longer
						// matches, and the modification is skipped without any message.
						if (validThreshold(properties.getProperty("name")))
						{
							if (checkProperty(properties))
							{
								setValues(properties);
								stats.pollclient.sendReqModifyThresholdObject(
										properties);

								JOptionPane
										.showMessageDialog(
												this,
												MessageFormat
														.format(
																NmsClientUtil
																		.GetString("Threshold Object {0} has been modified successfully."),
																new String[]
																{ properties
																		.getProperty("name") }),
												NmsClientUtil
														.GetString("AdventNet"),
												JOptionPane.INFORMATION_MESSAGE);

							}
						}
					}
				}
			}
			catch (IOException ex)
			{
				System.err.println(NmsClientUtil.GetString(" not obtained"));
			}
		}
	}

	public void setThresholdVector(Vector threshVect)
	{
		this.threshVect = threshVect;
	}

	/**
	 * Returns the dialog for the given mode, creating it on first use.
	 * @param pclient The panel that opens the dialog
	 * @param mode : One of the String values like "Add Threshold", "Modify Threshold"
	 * or "Remove Threshold"
	 */
	public static ThresholdConfiguration getInstance(StatsAdminPanel pclient,
			String mode)
	{
		// There is one cached dialog per mode, built lazily. Any mode string other than the three
		// known ones returns null, and the StatsAdminPanel argument is used only when the dialog
		// is first built.
		if (mode.equals("Add Threshold"))

		{
			if (addSingleTon == null)
			{
				addSingleTon = new ThresholdConfiguration(pclient, mode);
			}
			return addSingleTon;
		}

		else if (mode.equals("Modify Threshold"))
		{
			if (modifySingleTon == null)
			{
				modifySingleTon = new ThresholdConfiguration(pclient, mode);
			}
			return modifySingleTon;
		}

		else if (mode.equals("Remove Threshold"))
		{
			if (removeSingleTon == null)
			{
				removeSingleTon = new ThresholdConfiguration(pclient, mode);
			}
			return removeSingleTon;
		}
		// The caller must handle a null result for an unknown mode.
		return null;
	}
}
