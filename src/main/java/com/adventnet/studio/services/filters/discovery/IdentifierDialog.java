/*
 * Shows a modal Swing dialog that asks for one identifier string and records whether the user
 * accepted it. Calling setVisible(true) runs a one-time init, which creates the components, lays
 * them out with one shared GridBagConstraints, styles them and wires both buttons to
 * actionPerformed. OK stores non-blank text in identifierValue and disposes the dialog. Cancel or
 * closing the window clears isOkClicked and disposes it. Because the dialog is modal, callers read
 * isOkClicked() and identifierValue once setVisible returns.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IdentifierDialog extends JDialog implements ActionListener,
		ParameterChangeListener {
	/**
	 * Guards init so components are built and listeners are added only once, even when the dialog
	 * is shown several times.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	JPanel Top = null;
	JPanel JPanel2 = null;
	JPanel JPanel3 = null;
	JButton okButton = null;
	JButton cancelButton = null;
	JPanel JPanel1 = null;
	JLabel JLabel1 = null;
	JTextField identifierField = null;
	private ParameterObject po = null;
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	protected String identifierValue = null;
	/**
	 * Starts true and is cleared only by Cancel or by closing the window, so reading it before the
	 * dialog is shown gives true.
	 */
	boolean isOkClicked = true;

	public void stop() {
		if (running)
			running = false;
	}

	public void start() {
		if (running)
			return;
		running = true;
	}

	public void init() {

		if (initialized)
			return;
		// Fixed offsets are added to the preferred size of the still-empty dialog, so the size
		// does not track the components added below.
		setSize(getPreferredSize().width + 418, getPreferredSize().height + 179);
		setTitle("Identifier");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// initVariables must run first because the later steps dereference the fields it creates.
		// A failure is only printed, and initialized is still set, so init is never retried.
		try {
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
			setUpConnections();
		} catch (Exception e) {
			showStatus("Error in init method", e);
		}
		initialized = true;
	}

	/**
	 * A non-null value from po wins. Otherwise the applet is asked when one was given, else the
	 * shared utility.
	 */
	public String getParameter(String param) {

		if (po != null && po.getParameter(param) != null) {
			return (String) po.getParameter(param);
		}
		String ret = null;
		if (applet != null) {
			ret = applet.getParameter(param);
		} else
			ret = (String) com.adventnet.apiutils.Utility.getParameter(param);
		return ret;
	}

	public void setUpProperties() {
		try {

			// Set the font and text property
			okButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));

			okButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			okButton.setText("OK");

		} catch (Exception e) {
			showStatus(
					"Exception while setting properties for bean " + okButton,
					e);
		}

		// The listener is registered outside the try, so the button still reacts even if styling
		// it throws.
		okButton.addActionListener(this);

		try {

			// Set the font and text property
			cancelButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));

			cancelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			cancelButton.setText("Cancel");

		} catch (Exception e) {
			showStatus("Exception while setting properties for bean "
					+ cancelButton, e);
		}

		cancelButton.addActionListener(this);

		/**
		 * JLabel1
		 */
		try {

			// Set Horizontal Alignment
			JLabel1.setHorizontalAlignment(SwingConstants.LEFT);

			JLabel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));

			// Set the horizontal text position of the label relative to its
			// image
			JLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);

			// Set the text to be displayed by a label.
			JLabel1.setText("Enter the identifier");
			JLabel1.setForeground(new java.awt.Color(0xff000000, true));

		} catch (Exception e) {
			showStatus("Exception while setting properties for bean " + JLabel1,
					e);
		}

		/**
		 * identifierField
		 */
		try {
			identifierField.setHorizontalAlignment(SwingConstants.LEFT);
			identifierField.setFont(new java.awt.Font("SansSerif", Font.PLAIN,
					12));

		} catch (Exception e) {
			showStatus("Exception while setting properties for bean "
					+ identifierField, e);
		}

		// Modality is set during init, before super.setVisible runs, so the very first show
		// already blocks the caller until dispose.
		this.setModal(true);
	}

	public void initVariables() {

		Top = new JPanel();
		JPanel2 = new JPanel();
		JPanel3 = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		JPanel1 = new JPanel();
		JLabel1 = new JLabel();
		identifierField = new JTextField();
	}

	/**
	 * JPanel2 holds JPanel1 (label above field) in row 0, stretching both ways, and the button row
	 * JPanel3 in row 1, stretching horizontally. Each add uses cons as it stands at that moment,
	 * so setConstraints must come directly before every add.
	 */
	public void setUpGUI(Container parent) {
		parent.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5, 5));
		Top.add(JPanel2, BorderLayout.CENTER);
		JPanel2.setLayout(new GridBagLayout());
		inset = new Insets(0, 0, 0, 0);
		setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, inset, 0, 0);
		JPanel2.add(JPanel3, cons);
		JPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel3.add(okButton);
		JPanel3.add(cancelButton);
		inset = new Insets(0, 0, 0, 0);
		setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, inset, 0, 0);
		JPanel2.add(JPanel1, cons);
		JPanel1.setLayout(new GridBagLayout());
		inset = new Insets(10, 5, 0, 10);
		setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, inset, 0, 0);
		JPanel1.add(JLabel1, cons);
		inset = new Insets(10, 10, 10, 10);
		// An ipady of 6 makes the text field 6 pixels taller than its minimum height.
		setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, inset, 0, 6);
		JPanel1.add(identifierField, cons);
	}

	public void setUpConnections() {
	}

	public void showStatus(String message) {
		System.out.println("Internal Error :" + message);
	}

	public void showStatus(String message, Exception e) {
		System.out.println("Internal Error :" + message);
		e.printStackTrace();
	}

	/**
	 * pack runs before any component exists. Closing the window counts as a cancel, like the
	 * Cancel button.
	 */
	public IdentifierDialog(JFrame parent) {
		super(parent);
		this.pack();
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isOkClicked = false;
				dispose();
			}
		});
	}

	public IdentifierDialog() {
		super();
		this.pack();
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isOkClicked = false;
				dispose();
			}
		});
	}

	/**
	 * Keeps the applet so getParameter can fall back to its parameters.
	 */
	public IdentifierDialog(Applet applet) {
		this.applet = applet;
		this.pack();
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isOkClicked = false;
				dispose();
			}
		});
	}

	/**
	 * Uses po directly, so setParameterObject must have supplied one first.
	 */
	public void setProperties(Properties props) {
		po.setParameters(props);

	}

	public void setParameterObject(ParameterObject po) {
		this.po = po;
		initializeParameters();
	}

	private void initializeParameters() {
		if (po != null) {

		}
	}

	public void destroy() {
		if (po != null) {

		}
	}

	public void parameterChanged(ParameterObject po) {
		this.po = po;

	}

	/**
	 * Overwrites every field of the shared cons. GridBagLayout copies the constraints on add, so
	 * reusing cons for the next component does not disturb earlier ones.
	 */
	public void setConstraints(int gx, int gy, int gw, int gh, double wx,
			double wy, int anch, int fill, Insets in, int padx, int pady) {
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = anch;
		cons.fill = fill;
		cons.insets = in;
		cons.ipadx = padx;
		cons.ipady = pady;
	}

	public void actionPerformed(ActionEvent e) {

		// Any source other than okButton, which in practice is cancelButton, is treated as a
		// cancel.
		if (e.getSource().equals(okButton)) {
			isOkClicked = true;
			okAction();
		} else {
			isOkClicked = false;
			dispose();
		}
	}

	public boolean isOkClicked() {
		return isOkClicked;
	}

	private void okAction() {
		String strip = identifierField.getText();
		// Empty or whitespace-only text shows an error box and leaves the dialog open. Accepted
		// text is stored untrimmed, so " abc " keeps its spaces.
		if (strip == null || strip.trim().equals("")) {
			JOptionPane.showMessageDialog(this, "Please enter the identifier",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		identifierValue = strip;
		dispose();

	}

	/**
	 * Showing the dialog runs init (effective once) and start before the modal show. Hiding it
	 * only clears running.
	 */
	public void setVisible(boolean bool) {

		if (bool) {
			init();
			start();
		} else {
			stop();
		}
		super.setVisible(bool);
	}

}
