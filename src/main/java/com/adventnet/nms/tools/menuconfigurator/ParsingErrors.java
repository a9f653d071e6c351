/*
 * Shows a dialog listing menu files that could not be parsed, with a fixed explanatory text above
 * a scrolling list and an OK button below. The list and its DefaultListModel exist from
 * construction, but init installs the model on the list. init also builds the rest of the window
 * once, either from the no-argument constructor or on the first setVisible(true). Pressing OK
 * empties the model and hides the dialog, so the next display starts from an empty list.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class ParsingErrors extends JDialog implements ActionListener 
{
	private boolean initialized = false;
	private Applet applet = null;
	JPanel Top = null;
	JTextArea taError = null;
	JScrollPane errScroller = null;
	/**
	 * Created with the object, unlike the other widgets, so initVariables never replaces it.
	 */
	JList errList = new JList();
	JPanel butPanel = null;
	JButton okButton = null;
	/**
	 * Holds the entries shown in errList once init has set it as the list's model.
	 */
	DefaultListModel defListModel = new DefaultListModel();

	public void init( )
	{
		if (initialized)
			return;

		setSize(getPreferredSize().width + 550, getPreferredSize().height+ 325);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout() );
		try {
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
			setUpConnections();
		}
		catch (Exception e) {
			showStatus(MenuConfigurator.getString("Error in init method"), e);
		}
		initialized = true;
		errList.setModel(defListModel);
		// The OK listener is added here rather than in setUpGUI. The initialized guard at the top
		// keeps it from being added twice.
		okButton.addActionListener(this);
		setSize(400,300);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering on a 1280 by 1024 screen places the 400 by 300 dialog at (440, 362).
		setLocation ((screenSize.width-400)/2, (screenSize.height-300)/2);
	}

	public void actionPerformed(ActionEvent ae){
		if(ae.getSource() == okButton){
			// Reads the model back from the list, which is defListModel after init, and empties it
			// before hiding.
			DefaultListModel dlm = (DefaultListModel)errList.getModel();
			dlm.removeAllElements();
			setVisible(false);
		}
	}
	/**
	 * Returns param from context, or application
	 */
	public String getParameter(String name) {
		String parmValue = null;
		if (applet != null)
			parmValue = applet.getParameter(name);
		else 
			parmValue = (String) Utility.getParameter(name);

		return parmValue;
	}
	public void setUpProperties( ){
		try {
			taError.setWrapStyleWord(true);
			taError.setLineWrap(true);
			taError.setEditable(false);
			taError.setFont(new Font("Dialog", Font.BOLD, 12));
			taError.setBorder(new EtchedBorder(EtchedBorder.RAISED));
			taError.setText(MenuConfigurator.getString("The following Menu File(s) have parsing errors and cannot be loaded."));
			// Taking the dialog's background makes the read-only text area look like a label.
			taError.setBackground(getBackground());
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + taError, e);
		}
		try {
			butPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + butPanel, e);
		}
		try {
			okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
			okButton.setText("OK");
			okButton.setHorizontalTextPosition(SwingConstants.CENTER);
			okButton.setMaximumSize(new Dimension(73, 27));
			okButton.setMinimumSize(new Dimension(73, 27));
			okButton.setPreferredSize(new Dimension(73, 27));
		}
		catch (Exception e) {
			showStatus("" + "Exception while setting properties for bean " + okButton, e);
		}
		// Widens the button panel's preferred width by 429 pixels beyond what it reports at this
		// point, which is after the OK button's size has been fixed.
		butPanel.setPreferredSize(new Dimension(butPanel.getPreferredSize().width + 429, butPanel.getPreferredSize().height + 0));
	}
	public void start( ) {
	}
	public void stop( ) {
	}
	public void initVariables( ){
		Top = new JPanel();
		taError = new JTextArea();
		errScroller = new JScrollPane();
		butPanel = new JPanel();
		okButton = new JButton();

	}
	public void setUpGUI(Container contP){
		contP.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(10, 10) );
		Top.add(taError, BorderLayout.NORTH);
		Top.add(errScroller, BorderLayout.CENTER);
		// The list becomes the viewport's view, so it scrolls when there are more file names than
		// fit.
		errScroller.getViewport().add(errList);
		Top.add(butPanel, BorderLayout.SOUTH);
		butPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5) );
		butPanel.add(okButton);
	}

	public void setUpConnections(){
	}

	/**
	 * To show an internal error i.e. an error that occurred probably because
	 * there was a programming error.
	 */
	public void showStatus(String message)
	{
		System.out.println(MenuConfigurator.getString("Internal Error :") + message);
	}

	/**
	 * To show an internal error i.e. an error that occurred probably because
	 * there was a programming error.
	 */
	public void showStatus(String message, Exception e)
	{
		System.out.println(MenuConfigurator.getString("Internal Error :") + message);
		e.printStackTrace();
	}

	/**
	 * Builds at once and then turns modal, so setVisible(true) blocks the caller until OK or the
	 * window close hides the dialog.
	 */
	public ParsingErrors() {
		this.pack();
		setTitle(MenuConfigurator.getString("Parsing Errors"));
		init();
		setModal(true);
	}

	/**
	 * Not modal. The build waits for the first setVisible(true), and closing the window disposes
	 * the dialog.
	 */
	public ParsingErrors(Applet applet) 
	{
		this.applet = applet;
		this.pack();
		setTitle(MenuConfigurator.getString("Parsing Errors"));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		if (b) 
		{
			init();
			start();
		} else 
			stop();
		super.setVisible(b);
	}

}
