/*
 * Lets the user pick a PDU token from the token-name table returned by FilterVariables, shows that
 * token's description, and for certain tokens shows an extra input: a numeric N or a property
 * name. The constructors call init, which builds the components, lays them out, fills the two
 * token lists and then loads and selects the first token. Selecting a token runs valueChanged,
 * which stores selectedValue and switches the card area through updateRequiredFields. getValues
 * encodes selectedValue plus the extra input as a "\PDUTOKEN@=" string paired with the type
 * "VARIABLE". setValues parses that same pair back into the controls.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.beans.utilbeans.NumericSpinControl;
import com.adventnet.builder.property.AdvancedPropertyEditor;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as a card for its container through CardInterface, listens to its own token list for
 * selection changes, and listens to its own Clear button.
 */
public class EventTokens extends JPanel implements ListSelectionListener,ActionListener ,CardInterface
{
	/** used to check whether the panel is initialized or not*/
	private boolean initialized = false;

	/**
	 * Stays null with the no-argument constructor, in which case getParameter reads from Utility
	 * instead of an applet.
	 */
	private Applet applet = null;

	/** used to check whether the panel is running or not*/
	private boolean running = false;

//-----------------------------------
// DECLARATION OF COMPONENTS
//-----------------------------------
	JPanel Top = null;
	JPanel JPanel1 = null;
	JScrollPane JScrollPane1 = null;
	JList tokenList = null;
	JPanel JPanel2 = null;
	JScrollPane JScrollPane2 = null;
	JTextArea tokenDescriptionArea = null;
	JPanel JPanel3 = null;
	JLabel JLabel2 = null;
	JTextField selectedValueField = null;
	JButton clearButton = null;

	/**
	 * Holds three cards ("property", "index", "empty"), of which updateRequiredFields shows at
	 * most one and hides the whole area for tokens needing no extra input.
	 */
	JPanel cardPanel = null;
		JPanel propertyPanel = null;
		JTextField propertyNameField = null;
		JLabel propertyNameLabel = null;

		JPanel indexPanel = null;
		JLabel indexLabel = null;
		NumericSpinControl indexSpinControl = null;

		JPanel emptyPanel = null;
		

//--------------------------------
// DECLARATION OF VARIABLES
//--------------------------------
	//LayoutManager
	GridBagConstraints cons = new GridBagConstraints();
	/**
	 * Reassigned before each component is placed, because setConstraints writes it into the shared
	 * cons object.
	 */
	Insets inset;
	/**
	 * Maps each token name shown in tokenList to its description text; it is also the source of
	 * the list entries.
	 */
	private Hashtable tokenName_DescriptionHash = null;
	/**
	 * Tokens that take a numeric N, encoded as an "*INDEX" suffix; the initial capacities match
	 * the 2 and 4 entries that updatePropertiesList adds.
	 */
	private ArrayList indexPropertyList = new ArrayList(2);	
	private ArrayList moPropertyList = new ArrayList(4);
	/**
	 * The trimmed token name last selected; null before any selection and "" after Clear, in which
	 * case getFinalValue returns null.
	 */
	private String selectedValue = null;
	
//--------------------------------
// CONSTRUCTOR
//--------------------------------
	public EventTokens()
	{
		init();
	}

	public EventTokens(Applet applet)
	{
		// Set before init so that getParameter already uses the applet during initialization.
		this.applet = applet;
		init();
	}

//--------------------------------
// METHODS
//--------------------------------
	/**
	 * initialize the attributes of the panel.
	 */
	public void init()
	{	
		// Makes repeated calls harmless; without it the token lists would receive duplicate
		// entries and the components would be rebuilt.
		if ( initialized )
			return;
		
		// Grows the preferred size by a fixed 546 by 456 pixels over whatever the empty panel
		// reports.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width + 546, this.getPreferredSize().height + 456 ));
		this.setSize( this.getPreferredSize() );
		
		Container cPane = this;
		cPane.setLayout(new BorderLayout());

		// Each step relies on the one before it: setUpGUI needs the components created by
		// initVariables, and setUpProperties configures those same components.
		try
		{
			initVariables();	
			setUpGUI( cPane );
			setUpProperties();
			setUpConnections();
		}
		catch (Exception exception)
		{
			showStatus("Error in init method",exception);
		}// end of try
		
		initialized = true;	
		// The lists must be filled before updateListData, because selecting index 0 there fires
		// valueChanged, which checks them to choose a card.
		updatePropertiesList();
		updateListData();
	}// end for init

	/**
	 * used to get the value of parameter using the variable, name
	 * @param name 
	 * @return String
	 */	
	public String getParameter(String name)
	{	
		String value = null;
		if(applet != null)
		{
			value = applet.getParameter(name);
		}
		else
		{
			// Used when no applet is present; the result is cast to String, so a non-String value
			// would throw ClassCastException.
			value = (String) Utility.getParameter(name);
		}//end of if
		return value;
	}// end of getParameter


	/**
	 * Initialize all the components and variables of this panel
	 */
	public void initVariables()
	{

		Top = new JPanel();
		JPanel1=new JPanel();
		JScrollPane1 = new JScrollPane();
		tokenList = new JList();
		JPanel2=new JPanel();
		JScrollPane2 = new JScrollPane();
		tokenDescriptionArea = new JTextArea();
		JPanel3=new JPanel();
		JLabel2=new JLabel();
		selectedValueField = new JTextField();
		clearButton = new JButton();
		cardPanel=new JPanel();
		propertyPanel=new JPanel();
		propertyNameField= new JTextField();
		propertyNameLabel = new JLabel();
		indexPanel = new JPanel();
		indexLabel = new JLabel();
		indexSpinControl = new NumericSpinControl();
		emptyPanel=new JPanel();

	}

	/**
	 * Initialize the properties of all the components
	 */
	public void setUpProperties()
	{	
			try
		{
			JPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(JPanel1)
				.toString(),
				e
			);
		}
			try
		{
			// With single selection, getSelectedValue covers the whole
			// selection.
			tokenList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		catch(Exception e)
		{			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(tokenList)
				.toString(),
				e
			);
		}
		// Registering this panel means every selection change, including the programmatic ones
		// from init, show and setValues, goes through valueChanged.
		tokenList.addListSelectionListener(this);

		try
		{
			// The 75-pixel height is fixed for the preferred, minimum and maximum sizes, so the
			// description area never grows vertically; only its width can vary.
			JScrollPane2.setPreferredSize(new Dimension(490, 75));
			JScrollPane2.setMaximumSize(new Dimension(32767, 75));
			JScrollPane2.setMinimumSize(new Dimension(22, 75));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(JScrollPane2)
				.toString(),
				e
			);
		}
			try
		{
			tokenDescriptionArea.setWrapStyleWord(true);
			tokenDescriptionArea.setLineWrap(true);
			tokenDescriptionArea.setBackground(new Color(-3355444));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(tokenDescriptionArea)
				.toString(),
				e
			);
		}
			try
		{
			JLabel2.setHorizontalAlignment(SwingConstants.LEFT);
			JLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
			JLabel2.setText("Selected Value");
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(JLabel2)
				.toString(),
				e
			);
		}
		// Read-only, so the selection can only change through the list or setValues.
		selectedValueField.setEditable(false);
		
			try
		{
			clearButton.setText("Clear");
			clearButton.setMaximumSize(new Dimension(65, 24));
			clearButton.setMinimumSize(new Dimension(65, 24));
			clearButton.setPreferredSize(new Dimension(65, 24));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(clearButton)
				.toString(),
				e
			);
		}
		// Clicks reach actionPerformed, which checks the event source before acting.
		clearButton.addActionListener(this);
			try
		{
			propertyNameField.setHorizontalAlignment(SwingConstants.LEFT);
			propertyNameField.setFont(new Font("SansSerif", Font.PLAIN, 12));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(propertyNameField)
				.toString(),
				e
			);
		}
			try
		{
			propertyNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			propertyNameLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
			propertyNameLabel.setForeground(new Color(-16777216));
			propertyNameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			propertyNameLabel.setText("Property Name");
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(propertyNameLabel)
				.toString(),
				e
			);
		}
			try
		{
			indexLabel.setHorizontalAlignment(SwingConstants.LEFT);
			indexLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
			indexLabel.setForeground(new Color(-16777216));
			indexLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			indexLabel.setText("Value for N");
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(indexLabel)
				.toString(),
				e
			);
		}
			try
		{
			((JComponent) indexSpinControl).setPreferredSize(new Dimension(27, 24));
			((JComponent) indexSpinControl).setMaximumSize(new Dimension(27, 24));
			((JComponent) indexSpinControl).setMinimumSize(new Dimension(27, 24));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(indexSpinControl)
				.toString(),
				e
			);
		}
		// Adds 25 pixels of width to whatever the layout computes; the height is left unchanged.
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 25, JPanel1.getPreferredSize().height + 0 ));

	}

	/**
	 * Set Up the components in the required Layout
	 * @param container 
	 */
	public void setUpGUI(Container container)
	{
		container.add(Top,"Center");

	//Top
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,"Center");

	//JPanel1
		JPanel1.setLayout(new GridBagLayout());
		inset = new Insets(0, 0, 0, 0);
		// The list gets the only nonzero vertical weight in JPanel1, so it takes all extra height
		// while the description row keeps its fixed height.
		setConstraints( 0, 0, 1, 1, 0.2D, 0.5D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0 );
		JPanel1.add(JScrollPane1,cons);
		JScrollPane1.getViewport().add(tokenList);
		
		inset = new Insets(0, 0, 0, 0);
		setConstraints( 0, 1, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
		JPanel1.add(JPanel2,cons);

	//JPanel2
		JPanel2.setLayout(new GridBagLayout());
		inset = new Insets(0, 0, 5, 0);
		setConstraints( 0, 0, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
		JPanel2.add(JScrollPane2,cons);
		JScrollPane2.getViewport().add(tokenDescriptionArea);

		// The right inset of 10 keeps the selected-value row clear of the panel edge.
		inset = new Insets(5, 0, 5, 10);
		setConstraints( 0, 1, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
		JPanel2.add(JPanel3,cons);

	//JPanel3
		JPanel3.setLayout(new GridBagLayout());
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0 );
		JPanel3.add(JLabel2,cons);
		inset = new Insets(5, 0, 5, 5);
		setConstraints( 1, 0, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
		JPanel3.add(selectedValueField,cons);
		inset = new Insets(5, 5, 5, 5);
		// Column 3 puts the button after the card panel in column 2, even though the card panel is
		// added later; GridBagLayout places cells by gridx, not by order of adding.
		setConstraints( 3, 0, 1, 1, 0D, 0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0 );
		JPanel3.add(clearButton,cons);
		inset = new Insets(5, 0, 5, 0);
		setConstraints( 2, 0, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
		JPanel3.add(cardPanel,cons);

	//cardPanel
		cardPanel.setLayout(new CardLayout(5, 5));
		// Added first, so CardLayout shows this card until updateRequiredFields switches cards.
		cardPanel.add(propertyPanel,"property");

	
			//propertyPanel
			propertyPanel.setLayout(new GridBagLayout());
			inset = new Insets(0, 0, 0, 5);
			setConstraints( 1, 0, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
			propertyPanel.add(propertyNameField,cons);
			inset = new Insets(0, 0, 0, 5);
			setConstraints( 0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0 );
			propertyPanel.add(propertyNameLabel,cons);

		cardPanel.add(indexPanel,"index");
		
			//indexPanel 
			indexPanel.setLayout(new GridBagLayout());
			inset = new Insets(0, 5, 0, 15);
			setConstraints( 0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0 );
			indexPanel.add(indexLabel,cons);
			inset = new Insets(0, 0, 0, 45);
			setConstraints( 1, 0, 1, 1, 0.1D, 0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0 );
			indexPanel.add(indexSpinControl,cons);

		// Named and added, though updateRequiredFields hides the whole card panel rather than
		// showing this card.
		cardPanel.add(emptyPanel,"empty");
			//emptyPanel
			emptyPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		

	}

	public void setUpConnections()
	{
	}

	/**
	 * used to log to show the internal errors.
	 * @param msg 
	 */
	public void showStatus(String msg)
	{
		System.out.println("Internal Error :" + msg);
	}

	/**
	 * used to log the exception.
	 * @param msg 
	 * @param e 
	 */
	public void showStatus(String msg,Exception e)
	{
		System.out.println("Internal Error :" + msg);
		e.printStackTrace();
	}

	public void setProperties( Properties props )
	{
	}
	/**
	 * Stops the applet
	 */
	public void stop()
	{
		if (!running)
		{
			return;
		}
		running = false;
	}
	/**
	 * Marks the panel as running
	 */
	public void start()
	{
		if (running)
			return;
		running = true;
	}
	
	/**
	 * Overwrites every field of the shared cons before each add; GridBagLayout copies the
	 * constraints when the component is added, so reusing one object does not change components
	 * already placed.
	 */
	public void setConstraints( int x, int y, int w, int h, double wtx, double wty, int anchor, int fill, Insets insets, int padx, int pady)
	{
		cons.gridx=x;
		cons.gridy=y;
		cons.gridwidth=w;
		cons.gridheight=h;
		cons.weightx=wtx;
		cons.weighty=wty;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=insets;
		cons.ipadx=padx;
		cons.ipady=pady;
	}

	/**
	 * Called once from init; the strings must match token names exactly, because
	 * updateRequiredFields, getFinalValue and valueChanged compare them with contains.
	 */
	private void updatePropertiesList()
	{
		indexPropertyList.add("#N-OIDLabel");
		indexPropertyList.add("#N-VariableValue");
	
		moPropertyList.add("#AgentMO");
		moPropertyList.add("#IF-AgentMO");
		moPropertyList.add("#SourceMO");
		moPropertyList.add("#IF-SourceMO");
	}

	private void updateListData() 
	{
		// If this returns null, the list stays empty and no selection is made.
		tokenName_DescriptionHash = FilterVariables.getPDUToken_DescriptionData();
		if(tokenName_DescriptionHash != null )
		{
			Enumeration tokenNames_descriptionKeyEnumeration = tokenName_DescriptionHash.keys();
			// The list order is the Hashtable's key enumeration order, which is not sorted, so
			// index 0 is not necessarily a particular token.
			String[] listData = new String[tokenName_DescriptionHash.size()];
			int counter = 0;
			while (tokenNames_descriptionKeyEnumeration.hasMoreElements() )
			{
				listData[counter] = (String)tokenNames_descriptionKeyEnumeration.nextElement();
				counter++;
			}
			tokenList.setListData(listData);
			tokenList.setSelectedIndex(0);
		}
	}

	/**
	 * Guards against a null selection, which occurs after clearSelection from the Clear button, so
	 * those events leave the fields unchanged.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if(e.getSource().equals(tokenList))
		{
			Object s = tokenList.getSelectedValue();
			if(s !=null)
			{
				selectedValue = s.toString().trim();
				
				
				selectedValueField.setText(selectedValue);
				// Keys are looked up with the trimmed name; if a token has no description, the
				// previous description text stays visible.
				String tokenDescription = (String)tokenName_DescriptionHash.get(selectedValue);
				if(tokenDescription!=null)
				{
					tokenDescriptionArea.setText(tokenDescription);
				}
				updateRequiredFields(selectedValue);
			}
		}
	}


	/**
	 * Resets the extra input whenever a token is selected: index tokens start at N = 0 and
	 * property tokens get an empty name, so values typed for the earlier token are dropped.
	 */
	private void updateRequiredFields(String s) 
	{
		CardLayout cardLayout = (CardLayout)cardPanel.getLayout();
		if(indexPropertyList.contains(s))
		{
			cardPanel.setVisible(true);
			indexSpinControl.setValue(0L);
			cardLayout.show(cardPanel,"index");
		}
		else if(moPropertyList.contains(s))
		{
			cardPanel.setVisible(true);
			propertyNameField.setText("");
			cardLayout.show(cardPanel,"property");
		}
		else
		{
			cardPanel.setVisible(false);
		}
	}

	// builds "\PDUTOKEN@=<token>" with an optional "*INDEX<n>" or "*PROPERTYNAME<name>" suffix
	private String getFinalValue()
	{
		String retVal ;
		if(!selectedValue.trim().equals("") )
		{
			// For example, "#N-OIDLabel" with N = 3 gives "\PDUTOKEN@=#N-OIDLabel*INDEX3", and
			// "#AgentMO" with the name "sysName" gives "\PDUTOKEN@=#AgentMO*PROPERTYNAMEsysName".
			// The Java literal "\\" is a single backslash.
			retVal="\\PDUTOKEN@="+selectedValue;
			if(indexPropertyList.contains(selectedValue))
			{
					long  index= indexSpinControl.getValue();
					retVal = retVal+"*INDEX"+ new Long(index).toString();
			}
			else if(moPropertyList.contains(selectedValue))
			{
					String propertyName = propertyNameField.getText();
					// An empty property field still adds the suffix, giving a value ending in
					// "*PROPERTYNAME".
					retVal = retVal + "*PROPERTYNAME" + propertyName;
			}
			return retVal;
		}
		return null;
	}

	/**
	 * The pair has the same shape that setValues accepts; the first element is null after Clear.
	 */
	public String[] getValues()
	{
		String[] retVal = new String[2];
		retVal[0] = getFinalValue();
		retVal[1] = "VARIABLE";
		return retVal;
	}
	
	public void setValues(String[] values)
	{
		// Anything that is not a two-element "VARIABLE" pair with the token prefix falls through
		// to selecting the first list entry.
		if(values != null &&  values.length==2 && values[1].equals("VARIABLE") && values[0].startsWith("\\PDUTOKEN@="))
		{
			String tokenName = values[0].substring("\\PDUTOKEN@=".length());
			// Only the first '*' splits the token name from its suffix; for example
			// "#SourceMO*PROPERTYNAMEifIndex" gives the token "#SourceMO" and the property text
			// "PROPERTYNAMEifIndex".
			int starIndex=tokenName.indexOf("*");
				if(starIndex != -1 )
				{
				
					String property = tokenName.substring(starIndex+1);
					tokenName=tokenName.substring(0,starIndex);
					// The token must be selected before its suffix is applied, because the
					// selection fires valueChanged and updateRequiredFields, which reset the spin
					// control and the property field. Applying the parsed value afterwards keeps
					// it.
					tokenList.setSelectedValue(tokenName, true);

					if(property.startsWith("INDEX"))
					{
						String propery_value = property.substring(new String("INDEX").length());
						// A suffix after "INDEX" that is not a number makes this throw
						// NumberFormatException, which this method does not catch.
						long index = new Long(propery_value).longValue();
						indexSpinControl.setValue(index);
					}
					else if(property.startsWith("PROPERTYNAME"))
					{
						String property_value = property.substring(new String("PROPERTYNAME").length());
						propertyNameField.setText(property_value);
					}

					return;
				}
				// A token without a suffix is only selected; if the name is not in the list, JList
				// leaves the current selection unchanged.
				tokenList.setSelectedValue(tokenName,true);
		}
		else
		{
			tokenList.setSelectedIndex(0);
		}

	}
	
	/**
	 * Matches the second element that getValues returns and that setValues requires.
	 */
	public String getCurrentType()
	{
		return "VARIABLE";
	}

	public void setAdvancedPropertyEditor(AdvancedPropertyEditor advancedPropertyEditor)
	{
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource().equals(clearButton))
		{
			// Clearing selectedValue to "" makes getFinalValue, and so getValues, return null
			// until another token is picked.
			selectedValue = "";
			selectedValueField.setText("");
			propertyNameField.setText("");
			indexSpinControl.setValue(0L);
			// Fires valueChanged with no selection, which the null check there ignores, so the "No
			// token selected" text set next is not overwritten.
			tokenList.clearSelection();
			tokenDescriptionArea.setText("No token selected");	
		}
	}

	public void initialize(Object[] objects){}
	public void show(Object[] objects)
	{
		// Each time the card is shown, the selection returns to the first entry, which fires
		// valueChanged and overwrites any value loaded earlier by setValues.
		tokenList.setSelectedIndex(0);
	}
	public void disappear(){} 
	public void destroy(){}
}
