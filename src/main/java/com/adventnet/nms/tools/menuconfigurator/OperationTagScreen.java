/*
 * Builds and runs a dialog that edits the security settings of one menu item: a read-only item
 * name, an "Is Secure ?" check box, a choice of action on missing privilege (blank, HIDE or
 * DISABLE) and an operation name. The widgets are built by init, which runs initVariables,
 * setUpGUI, setUpProperties and setUpConnections in that order. init runs either from the
 * no-argument constructor or on the first setVisible(true). The dialog is its own ActionListener:
 * toggling the check box enables or clears the security fields, OK validates and hides, and Cancel
 * hides. getIsModified then reports which of the two buttons closed it.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OperationTagScreen extends JDialog implements ActionListener 
{
	/**
	 * Guards init so the widgets are built only once, however many times the dialog is shown.
	 */
	private boolean initialized = false;
	/**
	 * Non-null only when the dialog is built through the applet constructor; getParameter then
	 * reads parameters from it.
	 */
	private Applet applet = null;
	JPanel Top = null;
	JTextField tfMenuItem = null;
	JLabel lfMenuItem = null;
	JPanel butPanel = null;
	JButton okButton = null;
	JButton cancelButton = null;
	JLabel lfEmpty = null;
	JLabel lfEmpty2 = null;
	JPanel chBoxPanel = null;
	JCheckBox chBoxSecure = null;
	JLabel lfTip = null;
	JPanel securityPanel = null;
	JLabel lfNoPrivelege = null;
	JLabel lfOperation = null;
	JComboBox comboNoPrivelege = null;
	JTextField tfOperation = null;
	/**
	 * Shared constraint object that setConstraints overwrites before every add in setUpGUI.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;

	/**
	 * True after OK closed the dialog and false after Cancel. It is not reset when the dialog is
	 * shown again, so closing through the window frame leaves the previous value.
	 */
	boolean isModified = false;

	/**
	 * Builds the dialog once. The setup steps must run in this order: initVariables creates the
	 * widgets that setUpGUI lays out and setUpProperties styles, so either of those would meet
	 * null fields if run first.
	 */
	public void init( )
	{
		if (initialized)
			return;

		// The size set here is replaced further down by the fixed 500 by 280.
		setSize(getPreferredSize().width + 672, getPreferredSize().height+ 342);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout() );
		// Any exception from the setup steps is only printed. initialized is still set afterwards,
		// so a failed build is not retried.
		try {
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
			setUpConnections();
		}
		catch (Exception e) {
			showStatus("Error in init method", e);
		}
		initialized = true;

		setSize(500,280);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses the same 500 by 280: on a 1920 by 1080 screen the dialog lands at (710,
		// 400).
		setLocation ((screenSize.width-500)/2, ((screenSize.height-280)/2));

		// The item name can be seen but not typed into. The security fields start disabled because
		// the check box starts unselected, and actionPerformed switches them on and off.
		tfMenuItem.setEditable(false);

		lfNoPrivelege.setEnabled(false);
		comboNoPrivelege.setEnabled(false);

		lfOperation.setEnabled(false);
		tfOperation.setEditable(false);

	}
	/**
	 * Returns param from context, or application
	 */
	public String getParameter(String name) {
		// Parameters come from the applet when one was given. Otherwise they come from
		// Utility.getParameter, whose result is cast to String.
		String parmValue = null;
		if (applet != null)
			parmValue = applet.getParameter(name);
		else 
			parmValue = (String) Utility.getParameter(name);

		return parmValue;
	}
	/**
	 * Each widget is styled in its own try block, so a failure on one is printed and the rest are
	 * still styled.
	 */
	public void setUpProperties( ){
		try {
			tfMenuItem.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + tfMenuItem, e);
		}
		try {
			lfMenuItem.setForeground(new Color(-16777216));
			lfMenuItem.setText(MenuConfigurator.getString("Menu Item"));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + lfMenuItem, e);
		}
		try {
			butPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + butPanel, e);
		}
		try {
			okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
			okButton.setLabel(MenuConfigurator.getString("OK"));
			// The mnemonic makes O the keyboard shortcut for OK. The three equal sizes fix the
			// button at 73 by 27 pixels whatever the length of its label.
			okButton.setMnemonic('O');
			okButton.setMaximumSize(new Dimension(73, 27));
			okButton.setMinimumSize(new Dimension(73, 27));
			okButton.setPreferredSize(new Dimension(73, 27));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + okButton, e);
		}
		try {
			cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
			cancelButton.setLabel(MenuConfigurator.getString("Cancel"));
			cancelButton.setMnemonic('C');
			cancelButton.setMaximumSize(new Dimension(73, 27));
			cancelButton.setMinimumSize(new Dimension(73, 27));
			cancelButton.setPreferredSize(new Dimension(73, 27));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + cancelButton, e);
		}
		try {
			chBoxPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), MenuConfigurator.getString("Security Information"), TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 11), new Color(-16777216)));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + chBoxPanel, e);
		}
		try {
			chBoxSecure.setText(MenuConfigurator.getString("Is Secure ?"));
			chBoxSecure.setSelected(false);
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + chBoxSecure, e);
		}
		try {
			lfTip.setText(MenuConfigurator.getString("Specify security regarding this Menu Item by selecting Is Secure."));
			lfTip.setFont(new Font("Dialog", Font.PLAIN, 12));
			lfTip.setForeground(new Color(-16777216));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + lfTip, e);
		}
		try {
			lfNoPrivelege.setForeground(new Color(-16777216));
			lfNoPrivelege.setText("Action On No Privelege");
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + lfNoPrivelege, e);
		}
		try {
			lfOperation.setText("Operation Name");
			lfOperation.setForeground(new Color(-16777216));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + lfOperation, e);
		}
		try {
			comboNoPrivelege.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + comboNoPrivelege, e);
		}
		try {
			tfOperation.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + tfOperation, e);
		}
		// The empty first item is index 0. It is the no-choice state that actionPerformed restores
		// when the check box is cleared.
		comboNoPrivelege.addItem("");
		comboNoPrivelege.addItem("HIDE");
		comboNoPrivelege.addItem("DISABLE");
	}
	/**
	 * start and stop are hooks that setVisible calls on show and on hide; both are empty.
	 */
	public void start( ) {
	}
	public void stop( ) {
	}
	/**
	 * Creates every widget afresh. It is called only from init, before any layout or styling.
	 */
	public void initVariables( ){
		Top = new JPanel();
		tfMenuItem = new JTextField();
		lfMenuItem = new JLabel();
		butPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		lfEmpty = new JLabel();
		lfEmpty2 = new JLabel();
		chBoxPanel = new JPanel();
		chBoxSecure = new JCheckBox();
		lfTip = new JLabel();
		securityPanel = new JPanel();
		lfNoPrivelege = new JLabel();
		lfOperation = new JLabel();
		comboNoPrivelege = new JComboBox();
		tfOperation = new JTextField();

	}
	/**
	 * Lays out Top as a grid. Row 0 holds an empty spacer label, row 1 the label and item name,
	 * row 2 the security panel, row 4 a spacer whose weighty of 0.1 takes the extra height, and
	 * row 5 the buttons. No component uses row 3. The security panel nests a grid with the check
	 * box and tip on top and a further panel below, holding the privilege combo and the operation
	 * field.
	 */
	public void setUpGUI(Container contP){
		contP.add(Top, BorderLayout.CENTER);
		Top.setLayout(new GridBagLayout() );
		inset = new Insets(5, 5, 5, 5);
		// setConstraints fills the shared cons object. Top.add copies the constraints, so the
		// values have to be set right before each add. A gridwidth of GridBagConstraints.REMAINDER
		// makes the component the last one in its row.
		setConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		Top.add(tfMenuItem, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
		Top.add(lfMenuItem, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		Top.add(butPanel, cons);
		butPanel .setLayout(new GridBagLayout() );
		// The 20-pixel side insets of the two buttons add up to 40 pixels between OK and Cancel.
		inset = new Insets(10, 10, 10, 20);
		setConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
		butPanel.add(okButton, cons);
		inset = new Insets(10, 20, 10, 10);
		setConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
		butPanel.add(cancelButton, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 0.1d, 0.1d, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
		Top.add(lfEmpty, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		Top.add(lfEmpty2, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		Top.add(chBoxPanel, cons);
		chBoxPanel .setLayout(new GridBagLayout() );
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, inset, 0, 0);
		chBoxPanel.add(chBoxSecure, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		chBoxPanel.add(lfTip, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		chBoxPanel.add(securityPanel, cons);
		securityPanel .setLayout(new GridBagLayout() );
		inset = new Insets(5, 0, 5, 5);
		setConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
		securityPanel.add(lfNoPrivelege, cons);
		inset = new Insets(5, 0, 5, 5);
		setConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);
		securityPanel.add(lfOperation, cons);
		inset = new Insets(5, 5, 5, 0);
		setConstraints(1, 0, 1, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		securityPanel.add(comboNoPrivelege, cons);
		inset = new Insets(5, 5, 5, 0);
		setConstraints(1, 1, 1, 1, 0.1d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
		securityPanel.add(tfOperation, cons);
		// All four controls report to actionPerformed. The combo box has no branch there, so its
		// events change nothing.
		chBoxSecure.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		comboNoPrivelege.addActionListener(this);
	}

	public void setUpConnections(){
	}

	/**
	 * To show an internal error i.e. an error that occurred probably because
	 * there was a programming error.
	 */
	public void showStatus(String message)
	{
		System.out.println("Internal Error :" + message);
	}

	/**
	 * To show an internal error i.e. an error that occurred probably because
	 * there was a programming error.
	 */
	public void showStatus(String message, Exception e)
	{
		// Writes the message to standard output, not to any status bar, and then the stack trace
		// to standard error.
		System.out.println("Internal Error :" + message);
		e.printStackTrace();
	}

	/**
	 * Meaningful after the dialog has been hidden: true if OK closed it last, false if Cancel did
	 * or if no button has been pressed yet.
	 */
	public boolean getIsModified(){
		return isModified;
	}

	/**
	 * Builds the widgets at once through init. The window keeps JDialog's default close operation,
	 * which only hides it.
	 */
	public OperationTagScreen() {
		pack();
		setTitle(MenuConfigurator.getString("Security Details"));
		init();
	}

	/**
	 * Leaves the build to the first setVisible(true) and disposes the dialog when its window is
	 * closed.
	 */
	public OperationTagScreen(Applet applet) 
	{
		this.applet = applet;
		pack();
		setTitle(MenuConfigurator.getString("Security Details"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Copies all eleven values into the shared cons, so each call fully replaces the previous
	 * constraints.
	 */
	public void setConstraints(int gridx,int gridy,int gridwidth,int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady){
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = insets;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
	}
	/**
	 * A check box fires its ActionEvent after its state has changed, so isSelected already
	 * reflects the new state.
	 */
	public void actionPerformed(ActionEvent ae){
		if(ae.getSource() == chBoxSecure && chBoxSecure.isSelected()){
			lfNoPrivelege.setEnabled(true);
			comboNoPrivelege.setEnabled(true);
			lfOperation.setEnabled(true);
			tfOperation.setEditable(true);
		} 
		else if(ae.getSource() == chBoxSecure && !chBoxSecure.isSelected()){
			lfNoPrivelege.setEnabled(false);
			// Clearing the check box resets the combo to its blank item and empties the operation
			// name, so no stale security values remain behind the disabled fields.
			comboNoPrivelege.setSelectedIndex(0);
			comboNoPrivelege.setEnabled(false);
			lfOperation.setEnabled(false);
			tfOperation.setText("");
			tfOperation.setEditable(false);
		}
		else if(ae.getSource() == okButton){
			// With security on, an operation name that is empty or only spaces, such as "  ",
			// shows an error. The method then returns with the dialog still open and isModified
			// unchanged.
			if(chBoxSecure.isSelected()){
				if(tfOperation.getText().trim().equals("")){
					JOptionPane.showMessageDialog(null,MenuConfigurator.getString("Please Enter the action name"),MenuConfigurator.getString("Message"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				isModified = true;
				setVisible(false);
			}
			else{
				// Without security, OK always succeeds.
				isModified = true;
				setVisible(false);
			}
		}
		else if(ae.getSource() == cancelButton){
			isModified = false;
			setVisible(false);
		}
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		// Showing runs init first, which does nothing after the first time. This is how a dialog
		// made by the applet constructor gets built on its first display.
		if (b) 
		{
			init();
			start();
		} else 
			stop();
		super.setVisible(b);
	}

}
