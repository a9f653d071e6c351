/*
 * Swing dialog that collects, per user, a menu file name and tree and table popup menu names, and
 * keeps them in a table keyed by the static user name. Showing it runs init, which builds the
 * layout only once, then start, which shows the user and reloads that user's earlier entries into
 * the fields. OK copies the non-blank fields into the per-user table before hiding, while Cancel
 * only hides. Callers read the collected entries through getAdvancedInfo.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TreeAdvanced extends JDialog implements ActionListener {

	/**
	 * Set at the end of init, so later showings reuse the components built the first time.
	 */
	private boolean initialized = false;
	/**
	 * When null, getParameter falls back to Utility.getParameter.
	 */
	private Applet applet = null;
	JPanel Top = null;
	JPanel JPanel1 = null;
	JLabel JLabel1 = null;
	JLabel JLabel3 = null;

	JTextField tablepopup = null;
	JTextField treepopup = null;
	JTextField menufilename = null;
	JLabel JLabel2 = null;
	JLabel JLabel4 = null;
	JLabel userName = null;
	JPanel JPanel2 = null;
	JButton ok = null;
	JButton cancel = null;
	/**
	 * One constraints object is reused for every component. setConstraints overwrites all its
	 * fields before each add, and GridBagLayout keeps its own copy per component, so reusing it
	 * does not move components already added.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	String menuFile = "";
	String treePop = "";
	String tablePop = "";
	/**
	 * Rebuilt on every OK, so each user's stored table is a fresh object and not shared with
	 * earlier ones.
	 */
	Hashtable enteredValues = null;
	/**
	 * Maps each user name to a Hashtable of that user's entries under the keys menufile, treepopup
	 * and tablepopup; it is created lazily on the first OK.
	 */
	Hashtable advancedValues = null;
	/**
	 * Static, so every instance reads the same user. start shows it, and entries are stored and
	 * looked up under it.
	 */
	public static String user = "";
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	//Constructor for the TreeAdvanced
	public TreeAdvanced() {
		// Owned by InstUninst.topFrame and modal, so setVisible(true) blocks the caller until the
		// dialog is hidden.
		super(InstUninst.topFrame, true);
		pack();
		setTitle(resBundle.getString("TreeAdvanced"));
	}

	/**
	 * Built with no owner and not modal; closing the window disposes it.
	 */
	public TreeAdvanced(Applet ap) {
		applet = ap;
		pack();
		setTitle(resBundle.getString("TreeAdvanced"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Every showing calls start after init, so the user label and fields are refreshed each time
	 * even though the layout is built only once.
	 */
	public void setVisible(boolean f) {
		if (f == true) {
			init();
			start();
		} else {
			stop();
		}
		super.setVisible(f);
	}

	public void init() {
		if (initialized)
			return;
		// The size is the preferred size plus a fixed 469 by 249.
		setSize(getPreferredSize().width + 469, getPreferredSize().height + 249);
		setTitle(resBundle.getString("Advanced Info"));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// A failure in any step is printed, and initialized is still set below, so the build is
		// not tried again on the next showing.
		try {
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
			setUpConnections();
		} catch (Exception ex) {
			showStatus(resBundle.getString("Error in init method"), ex);
		}

		initialized = true;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 500 by 250 area. On a 1280 by 1024 screen the top-left corner lands at (390,
		// 387).
		this.setLocation((screen.width - 500) / 2, (screen.height - 250) / 2);
	}

	/**
	 * Reads the parameter from the applet when one was given, otherwise from Utility.getParameter.
	 */
	public String getParameter(String param) {
		String s = null;
		if (applet != null)
			s = applet.getParameter(param);
		else {
			s = (String) Utility.getParameter(param);
		}
		return s;
	}

	//Method for setting the various Properties for the Beans
	public void setUpProperties() {

		// Each component is styled in its own try block, so a failure on one is printed and the
		// rest are still styled.
		try {
			JPanel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), resBundle
					.getString("Menu Info"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12),
					new Color(-16764109)));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + JPanel1 }), ex);
		}

		try {
			JLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
			JLabel1.setHorizontalAlignment(SwingConstants.LEFT);
			// The font family name is itself looked up in the resource bundle, like the label
			// text.
			JLabel1.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			JLabel1.setForeground(new Color(-16777216));
			JLabel1.setText(resBundle.getString("Menu File Name"));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + JLabel1 }), ex);
		}

		try {
			JLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
			JLabel3.setHorizontalAlignment(SwingConstants.LEFT);

			JLabel3.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			JLabel3.setForeground(new Color(-16777216));
			JLabel3.setText(resBundle.getString("Table PopUp Menu"));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + JLabel3 }), ex);
		}

		try {
			tablepopup.setHorizontalAlignment(SwingConstants.LEFT);
			tablepopup
					.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + tablepopup }), ex);
		}

		try {
			treepopup.setHorizontalAlignment(SwingConstants.LEFT);
			treepopup.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + treepopup }), ex);
		}

		try {
			menufilename.setHorizontalAlignment(SwingConstants.LEFT);
			menufilename.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN,
					12));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + menufilename }), ex);
		}

		try {
			JLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
			JLabel2.setHorizontalAlignment(SwingConstants.LEFT);
			JLabel2.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			JLabel2.setForeground(new Color(-16777216));
			JLabel2.setText(resBundle.getString("Tree PopUp Menu"));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + JLabel2 }), ex);
		}

		try {
			JLabel4.setHorizontalTextPosition(SwingConstants.LEFT);
			JLabel4.setHorizontalAlignment(SwingConstants.LEFT);
			JLabel4.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			JLabel4.setForeground(new Color(-16777216));
			JLabel4.setText(resBundle.getString("User Name"));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + JLabel4 }), ex);
		}

		try {
			userName.setHorizontalTextPosition(SwingConstants.LEFT);
			userName.setHorizontalAlignment(SwingConstants.LEFT);
			userName.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			userName.setForeground(new Color(-16777216));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + userName }), ex);
		}

		try {
			ok.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			ok.setHorizontalTextPosition(SwingConstants.CENTER);
			ok.setText(resBundle.getString("OK"));
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + ok }), ex);
		}

		try {
			cancel.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			cancel.setHorizontalTextPosition(SwingConstants.CENTER);
			cancel.setText(resBundle.getString("Cancel"));
			cancel.setMnemonic(KeyEvent.VK_UNDEFINED);
		} catch (Exception ex) {
			showStatus(MessageFormat.format(resBundle
					.getString("Exception while setting properties for bean {0}"),
					new String[] { "" + cancel }), ex);
		}

		//setting preferred size for the menu info panel
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 58, JPanel1.getPreferredSize().height + 146));

	}

	//start() method for setting nec values for some components
	public void start() {
		// Runs on every showing: the label takes the current static user, then the fields are
		// loaded for that user.
		userName.setText(user);
		settingPrevious();
	}

	public void stop() {
	}

	//initVariables method
	public void initVariables() {
		// Creates fresh components and wires both buttons to this dialog. actionPerformed tells
		// the buttons apart by the command strings set here.
		Top = new JPanel();
		JPanel1 = new JPanel();
		JLabel1 = new JLabel();
		JLabel3 = new JLabel();
		tablepopup = new JTextField();
		treepopup = new JTextField();
		menufilename = new JTextField();
		JLabel2 = new JLabel();
		JLabel4 = new JLabel();
		userName = new JLabel();
		JPanel2 = new JPanel();
		ok = new JButton();
		cancel = new JButton();
		ok.addActionListener(this);
		cancel.addActionListener(this);
		ok.setActionCommand("ok");
		cancel.setActionCommand("cancel");
	}

	//GUI setup
	public void setUpGUI(Container container) {
		// Labels go in column 0, anchored west (17) with no fill. The fields and the user label go
		// in column 1, centred (10), filling horizontally (2), with gridwidth 0 (REMAINDER) to end
		// the row. The rows are 0 user name, 1 menu file, 2 tree popup, 3 table popup, whatever
		// the order of the add calls.
		container.add(Top, "Center");
		Top.setLayout(new BorderLayout(5, 5));

		Top.add(JPanel1, "Center");
		JPanel1.setLayout(new GridBagLayout());
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 1, 1, 1, 0, 0, 17, 0, inset, 0, 0);
		JPanel1.add(JLabel1, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 3, 1, 1, 0, 0, 17, 0, inset, 0, 0);
		JPanel1.add(JLabel3, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(1, 3, 0, 1, 0.1, 0, 10, 2, inset, 0, 0);
		JPanel1.add(tablepopup, cons);

		inset = new Insets(5, 5, 5, 5);
		setConstraints(1, 2, 0, 1, 0.1, 0, 10, 2, inset, 0, 0);
		JPanel1.add(treepopup, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(1, 1, 0, 1, 0.1, 0, 10, 2, inset, 0, 0);
		JPanel1.add(menufilename, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 2, 1, 1, 0, 0, 17, 0, inset, 0, 0);
		JPanel1.add(JLabel2, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 0, 1, 1, 0, 0, 17, 0, inset, 0, 0);
		JPanel1.add(JLabel4, cons);
		inset = new Insets(5, 5, 5, 5);
		setConstraints(1, 0, 0, 1, 0.1, 0, 10, 2, inset, 0, 0);
		JPanel1.add(userName, cons);
		// OK and Cancel sit centred in a row below the form.
		Top.add(JPanel2, "South");
		JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel2.add(ok);
		JPanel2.add(cancel);

	}

	//setUpConnections method
	public void setUpConnections() {
	}

	//showStatus method
	public void showStatus(String str) {
		// Reports only to standard output; nothing is shown in the dialog.
		System.out.println("Internal Error :" + str);

	}

	//showStatus method with exception
	public void showStatus(String exp, Exception ex) {
		System.out.println("Internal Error :" + exp);
		ex.printStackTrace();
	}

	//ActionPerformed method for the OK and Cancel buttons
	public void actionPerformed(ActionEvent e) {
		// OK stores the fields before hiding. Cancel hides without storing, and the next showing
		// reloads the stored values, so unsaved edits are dropped.
		if ((e.getActionCommand()).equals("ok")) {
			setAdvancedInfo();
			setVisible(false);

		}
		if ((e.getActionCommand()).equals("cancel")) {
			setVisible(false);
		}

	}

	//setting entered values
	public void setAdvancedInfo() {

		// Only non-blank fields are kept. If all three are blank, nothing is stored and any
		// earlier entry for this user stays as it was. Otherwise the user's entry is replaced, so
		// a field cleared since the last OK drops out.
		if (advancedValues == null)
			advancedValues = new Hashtable();
		enteredValues = new Hashtable();
		if (!menufilename.getText().equals(""))
			enteredValues.put("menufile", menufilename.getText());
		if (!treepopup.getText().equals(""))
			enteredValues.put("treepopup", treepopup.getText());
		if (!tablepopup.getText().equals(""))
			enteredValues.put("tablepopup", tablepopup.getText());
		if (!enteredValues.isEmpty())
			advancedValues.put(user, enteredValues);
	}

	//To get advanced values
	public Hashtable getAdvancedInfo() {
		// Returns the live table, or null if OK has never been pressed.
		return advancedValues;
	}

	//setting previous information
	public void settingPrevious() {

		// Fields missing from the stored entry are cleared, so text left from another user's entry
		// does not carry over.
		if (advancedValues != null && advancedValues.containsKey(user)) {
			Hashtable temp = (Hashtable) advancedValues.get(user);
			if (temp.containsKey("menufile"))
				menufilename.setText(temp.get("menufile").toString());
			else
				menufilename.setText("");
			if (temp.containsKey("treepopup"))
				treepopup.setText(temp.get("treepopup").toString());
			else
				treepopup.setText("");
			if (temp.containsKey("tablepopup"))
				tablepopup.setText(temp.get("tablepopup").toString());
			else
				tablepopup.setText("");
		} else {
			menufilename.setText("");
			treepopup.setText("");
			tablepopup.setText("");
		}
	}

	//constraints setting method
	public void setConstraints(int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty, int anchor,
			int fill, Insets inset, int ipadx, int pady) {

		// The last parameter, pady, sets ipady.
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = inset;
		cons.ipadx = ipadx;
		cons.ipady = pady;

	}

}
