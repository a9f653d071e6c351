/*
 * Builds and runs a Swing dialog with two modes, picked by radio buttons that switch the cards of
 * a CardLayout. User mode shows a MenuPanel tree of menu files with checkboxes. Device mode
 * collects a device name, OID, user, map and list menu file names, and optional icon details, and
 * on OK writes them into OIDType.data, mapIcon.data and listIcon.data under conf in the working
 * directory. The first setVisible(true) runs init, which must call initVariables, setUpGUI and
 * setUpProperties in that order because each step uses the components made by the one before.
 * Callers read the outcome through showConfirm, the static username and the file-name getters.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class OpenDialog extends JDialog implements ActionListener,ItemListener {

    /**
     * Set to true at the end of init, even when a setup step failed, so later setVisible(true)
     * calls never rebuild or re-add the components.
     */
    private boolean initialized       = false;
    /**
     * Chooses the parameter source in getParameter: the applet when one was passed to the
     * constructor, Utility.getParameter otherwise.
     */
    private Applet  applet            = null;
    JPanel Top     = null;
    JPanel butPanel   = null;
    JButton cancelButton= null;
    JButton okButton   = null;
    JPanel  rbPanel   = null;
    JRadioButton rbUser  = null;
    JRadioButton rbDevice= null;
    JPanel  centerPanel= null;
    JPanel  userPanel = null;
    JPanel  devicePanel=null;
    JLabel lfName = null;
    JLabel lfOID = null;
    JLabel lfMap = null;
    JLabel lfList = null;
    JLabel lfNewMap = null;
    JLabel lfNewList = null;
    JTextField tfName = null;
    JTextField tfOId  = null;
    JTextField tfMap  = null;
    JTextField tfList = null;
    JTextField tfNewMap = null;
    JTextField tfNewList   = null;
    JButton    selectButton= null;
    JButton    newButton1  = null;
    JButton	   newButton2  = null;
    JLabel lfEmpty2   = null;
    JLabel lfEmpty1   = null;
    /**
     * One shared constraints object: setConstraints overwrites every field before each add, and
     * GridBagLayout keeps its own copy on add, so reusing it for the next component does not move
     * earlier ones.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    JLabel lfUserName=null;
    JComboBox cUserName=null;
    ButtonGroup butGroup = null;
	CreateMenu createMenu= null;
	DocumentBuilderFactory dbf;
	DocumentBuilder db;
	/**
	 * Holds the list reference taken when the dialog is constructed; loadUserList reads
	 * MenuConfigurator.userslist again instead of using this field.
	 */
	Vector users = MenuConfigurator.userslist;
	/**
	 * True only after OK passes its checks, false after Cancel; callers read it through
	 * showConfirm once the dialog is hidden.
	 */
	boolean confirm = false;
	/**
	 * Both tables are keyed by the trimmed menu file name typed into CreateMenu and hold the
	 * MenuDetails built for it, so defining the same file name twice keeps only the later details.
	 */
	Hashtable hashList = new Hashtable();
	Hashtable hashMap  = new Hashtable();
	String[] user_to_send;
	/**
	 * This panel, not userPanel, is the card registered under the name "userPanel"; its rootNode
	 * tree is what loadMapMenuFiles and loadListMenuFiles walk.
	 */
	MenuPanel menPane= new MenuPanel();
	JCheckBox oidUpdateChk = null;
        JButton details = null;
	/**
	 * Created or replaced by the OID Details button; while it is null the data-file updates skip
	 * every icon attribute except the default map icon.
	 */
	MapListDetails listMapDetails = null;	
	/**
	 * Static, so the value outlives the dialog: set from the combo box on each user change, and
	 * reset to null when OK is pressed in user mode.
	 */
	public static String username = null;
	/**
	 * Comma-separated menu file names read from the data files by displayMapandListMenus; each is
	 * null when the device has no matching entry.
	 */
	String ListMenuFileNames,MapMenuFileNames ;

    /**
     * Hook called by setVisible(true) right after init; it has no body here.
     */
    public void start() {}
    
    /**
     * Creates every component and the DocumentBuilder used for all XML parsing here, so it must
     * run before setUpGUI and setUpProperties, which dereference these fields; a parser setup
     * failure throws out to init.
     */
    public void initVariables() throws Exception{    
	Top             = new JPanel();
	butPanel        = new JPanel();
	cancelButton    = new JButton();
	okButton        = new JButton();           
	rbPanel         = new JPanel();
	rbUser          = new JRadioButton();
	rbDevice        = new JRadioButton();
	centerPanel     = new JPanel();
	userPanel       = new JPanel();
	devicePanel     = new JPanel(); 
	lfName          = new JLabel();
	lfOID           = new JLabel();
	lfMap           = new JLabel();
	lfList          = new JLabel();
	lfNewMap        = new JLabel();
	lfNewList       = new JLabel();
	tfName          = new JTextField();
	tfOId           = new JTextField();
	tfMap           = new JTextField();
	tfList          = new JTextField();
	tfNewMap        = new JTextField();
	tfNewList       = new JTextField();
	selectButton    = new JButton();    
	newButton1      = new JButton();
	newButton2      = new JButton();
	lfEmpty2        = new JLabel();
	lfEmpty1        = new JLabel();
	oidUpdateChk	= new JCheckBox(MenuConfigurator.getString("SYSObjectID Update"));
	butGroup        = new ButtonGroup();
        details         = new JButton();
	lfUserName      = new JLabel(MenuConfigurator.getString("Select the User"));
	lfUserName.setForeground(Color.black);
	cUserName       = new JComboBox();
	dbf = DocumentBuilderFactory.newInstance();
	db = dbf.newDocumentBuilder();
	// Checks the OID field as the user types, so a bad value is reported before OK writes it into
	// OIDType.data.
	tfOId.addKeyListener(new KeyListener(){
		public void keyReleased(KeyEvent k){
			// Validation runs on every key release, except while the OID ends in a dot and the
			// user is still typing the next part.
			if(tfOId.getText().endsWith(".")) return;
			// This local confirm hides the field of the same name, so a failed OID check never
			// changes the dialog's OK/Cancel state. The result of Utility.validateIp, called with
			// second argument true, decides whether the error message appears. Because this runs
			// on every key release, each further key typed into a still-invalid value shows the
			// message again.
			boolean confirm=Utility.validateIp(tfOId.getText() ,true);
		    if(!confirm){
		       tfOId.requestFocus();
		       JOptionPane.showMessageDialog(null,MessageFormat.format(MenuConfigurator.getString("Invalid OID: {0}"),new Object[]{tfOId.getText()}), MenuConfigurator.getString("Error") , JOptionPane.INFORMATION_MESSAGE);  
		    }
		}
		public void keyTyped(KeyEvent k){}
		public void keyPressed(KeyEvent k){}
	});
    }

    /**
     * Copies all eleven layout values into the shared cons in one call, so each add uses exactly
     * the values just given; a caller that adds without calling this first gets the previous
     * component's placement.
     */
    public void setConstraints(int gridX,int gridY,int gridWidth,int gridHeight,
			       double weightX,double weightY,int anchor,int fill,
			       Insets inset,int padX,int padY){
	cons.gridx      = gridX;
	cons.gridy      = gridY;
	cons.gridwidth  = gridWidth;
	cons.gridheight = gridHeight;
	cons.weightx    = weightX;
	cons.weighty    = weightY;
	cons.anchor     = anchor;
	cons.fill       = fill;
	cons.insets     = inset;
	cons.ipadx      = padX;
	cons.ipady      = padY;
    }
	/**
	 * Meaningful only after the dialog has been hidden: true when OK was accepted, false when it
	 * was cancelled or never confirmed.
	 */
	public boolean showConfirm(){
		return confirm;
	}

    public void setUpToolBar(){}

    /**
     * Lays out three regions inside Top: OK and Cancel along the south edge, the two radio buttons
     * along the north edge, and the card panel in the center. It then wires the listeners and
     * fixes the dialog at 600 by 450 pixels.
     */
    public void setUpGUI(Container container) throws Exception{
	container.add(Top,"Center");
	Top.setLayout(new BorderLayout(5,5));
	Top.add(butPanel,"South");
	butPanel.setLayout(new GridBagLayout());
		// Insets of 20 on each button's inner side leave a 40-pixel gap between the paired
		// buttons; the radio-button row below uses the same spacing.
		inset = new Insets(5,5,5,20);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		butPanel.add(okButton,cons);
		inset = new Insets(5,20,5,5);
		setConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);	
		butPanel.add(cancelButton,cons);   
	Top.add(rbPanel,"North");
		rbPanel.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,20);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		rbPanel.add(rbUser,cons);
		inset = new Insets(5,20,5,5);
		setConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		rbPanel.add(rbDevice,cons);
	Top.add(centerPanel,"Center");
		// The card names "userPanel" and "devicePanel" registered here are the exact strings
		// actionPerformed passes to show; renaming one side alone leaves that card unreachable.
		centerPanel.setLayout(new CardLayout(5,5));
		centerPanel.add(menPane,"userPanel");
			userPanel.setLayout(new BorderLayout());
		centerPanel.add(devicePanel,"devicePanel");
			devicePanel.setLayout(new GridBagLayout());
			// Add Components for DevicePanel
			//Labels
			inset = new Insets(5,5,5,5);
			setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfName,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfOID,cons);
                        inset = new Insets(5,5,5,5);
                        setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
                        devicePanel.add(lfUserName,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfMap,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfNewMap,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfList,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(0,6,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfNewList,cons);
			// Textfields
			inset = new Insets(5,5,5,5);
			// Column 1 fields get weightx 0.1 and HORIZONTAL fill, so when the dialog widens the
			// text fields stretch while the labels and buttons keep their natural width.
			setConstraints(1,0,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfName,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(1,1,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfOId,cons);
                        inset = new Insets(5,5,5,5);
                        setConstraints(1,2,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
                        devicePanel.add(cUserName,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(1,3,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfMap,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(1,4,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfNewMap,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(1,5,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfList,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(1,6,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(tfNewList,cons);
			// Buttons
			inset = new Insets(5,5,5,5);
			setConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(selectButton,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(2,3,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(newButton1,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(2,5,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(newButton2,cons);

			// Empty labels
			inset = new Insets(5,5,5,5);
			// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, and weighty 0.1
			// is the only nonzero vertical weight on this card, so extra height collects at row 7
			// instead of spreading the rows apart.
			setConstraints(0,7,0,0,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);	
			devicePanel.add(lfEmpty2,cons);
			inset = new Insets(5,5,5,5);
			setConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);
			devicePanel.add(lfEmpty1,cons); 
			inset = new Insets(5,5,5,5);
			setConstraints(0,7,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
			devicePanel.add(oidUpdateChk,cons);
                        inset = new Insets(5,5,5,5);
				setConstraints(2,7,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
                        devicePanel.add(details,cons);
	// Grouping the radio buttons makes them exclusive, so exactly one mode is selected and
	// actionPerformed shows its card.
	butGroup.add(rbUser);
	butGroup.add(rbDevice);
	((CardLayout)centerPanel.getLayout()).show(centerPanel,"userPanel");
	// The combo box is filled before its item listener is added at the end of this method, so the
	// first item's automatic selection does not trigger itemStateChanged and the file lookups
	// behind it.
	loadUserList();
	rbUser.addActionListener(this);
	rbDevice.addActionListener(this);
	selectButton.addActionListener(this);
	newButton1.addActionListener(this);
	newButton2.addActionListener(this);
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);

	// actionPerformed dispatches on the event source, so these action commands do not affect which
	// branch runs.
	okButton.setActionCommand("OK");
	cancelButton.setActionCommand("Cancel");
        details.addActionListener(this);
	cUserName.addItemListener(this);
        // This size replaces the one init sets before calling this method. The dialog is centered,
        // e.g. on a 1920 by 1080 screen it is placed at ((1920-600)/2, (1080-450)/2) = (660, 315).
        setSize(600,450);
	Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
	setLocation((screenSize.width-600)/2,(screenSize.height-450)/2);
    }

    /**
     * Each component is styled in its own try block, so one failing setter is printed through
     * showStatus and the remaining components are still styled.
     */
    public void setUpProperties() throws Exception{
	try{
	    butPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + butPanel,e);
	}
	try{
	    // setLabel is AbstractButton's older setter and sets the same text as setText.
	    cancelButton.setLabel(MenuConfigurator.getString("Cancel"));
	    cancelButton.setMnemonic(KeyEvent.VK_C);  
	    cancelButton.setMaximumSize(new Dimension(73, 27));
	    cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
	    cancelButton.setMinimumSize(new Dimension(73, 27));
	    cancelButton.setPreferredSize(new Dimension(73, 27));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + cancelButton,e);
	}
	try{
	    okButton.setText(MenuConfigurator.getString("OK"));
	    okButton.setMnemonic(KeyEvent.VK_O);
	    okButton.setHorizontalTextPosition(SwingConstants.TRAILING);
	    okButton.setPreferredSize(new Dimension(73, 27));
	    okButton.setMaximumSize(new Dimension(73, 27));
	    okButton.setMinimumSize(new Dimension(73, 27));
	    okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + okButton,e);
	}
	try{
	    rbPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),MenuConfigurator.getString("Select Menu"),TitledBorder.CENTER,TitledBorder.TOP,
					       new Font("Dialog",Font.BOLD,12),new Color(0,0,0)));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + rbPanel,e);
	}
	try{
	    rbUser.setLabel(MenuConfigurator.getString("User Specific Menu"));
	    // Preselecting user mode matches the user card shown first in setUpGUI.
	    rbUser.setSelected(true);
	    rbUser.setText(MenuConfigurator.getString("User Specific Menu"));
	    rbUser.setActionCommand("User Specific Menu");
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + rbUser,e);
	}
	try{
	    rbDevice.setLabel(MenuConfigurator.getString("Device Specific Menu"));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + rbDevice,e);
	}
	try{
	    centerPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + centerPanel,e);
	}
	try{
	    lfName.setText(MenuConfigurator.getString("Device Name"));
	    lfName.setForeground(new Color(0,0,0));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + lfName,e);
	}
	try{
	    lfOID.setText(MenuConfigurator.getString("Device OId"));
	    lfOID.setForeground(new Color(0,0,0));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + lfOID,e);
	}
	try{
	    lfMap.setText(MenuConfigurator.getString("MapMenu File Name"));
	    lfMap.setForeground(new Color(0,0,0));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + lfMap,e);
	}
	try{
	    lfList.setForeground(new Color(0,0,0));
	    lfList.setText(MenuConfigurator.getString("ListMenu File Name"));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + lfList,e);
	}
	try{
	    tfName.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + tfName,e);
	}
	try{
	    tfOId.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + tfOId,e);
	}
	try{
	    tfMap.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + tfMap,e);
	}
	try{
	    tfList.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + tfList,e);
	}
	try{
	    selectButton.setLabel(MenuConfigurator.getString("Select"));
	    selectButton.setMnemonic(KeyEvent.VK_E);
	    selectButton.setHorizontalTextPosition(SwingConstants.CENTER);
	    selectButton.setToolTipText(MenuConfigurator.getString("Select"));
	    selectButton.setMaximumSize(new Dimension(99, 27));
	    selectButton.setMinimumSize(new Dimension(99, 27));
	    selectButton.setPreferredSize(new Dimension(99, 27));
	    selectButton.setBorder(new BevelBorder(BevelBorder.RAISED));
	    selectButton.setActionCommand("Select");
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + selectButton,e);
	}
	try{
	    newButton1.setLabel(MenuConfigurator.getString("Define New"));
	    newButton1.setMnemonic(KeyEvent.VK_D);
	    newButton1.setToolTipText(MenuConfigurator.getString("Define New"));  
	    newButton1.setHorizontalTextPosition(SwingConstants.CENTER);
	    newButton1.setBorder(new BevelBorder(BevelBorder.RAISED));
	    newButton1.setMaximumSize(new Dimension(99,27));
	    newButton1.setMinimumSize(new Dimension(99,27));
	    newButton1.setPreferredSize(new Dimension(99,27));
	    newButton1.setActionCommand("Define New");
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + newButton1,e);
	}
	try{
	    newButton2.setText(MenuConfigurator.getString("Define New"));
	    newButton2.setMnemonic(KeyEvent.VK_W);
	    newButton2.setHorizontalTextPosition(SwingConstants.CENTER);
	    newButton2.setToolTipText(MenuConfigurator.getString("Define New"));
	    newButton2.setBorder(new BevelBorder(BevelBorder.RAISED));
	    newButton2.setPreferredSize(new Dimension(99,27));
	    newButton2.setMinimumSize(new Dimension(99,27));
	    newButton2.setMaximumSize(new Dimension(99,27));
	}
	catch(Exception e){
	    showStatus("Exception while setting properties for bean " + newButton2,e);
	}
	// Unlike the blocks above, these settings have no try of their own, so an exception here
	// leaves setUpProperties and lands in init's catch, skipping setUpConnections.
	lfNewMap.setText(MenuConfigurator.getString("MapMenu Name"));
	lfNewMap.setForeground(new Color(0,0,0));
	tfNewMap.setBorder(new BevelBorder(BevelBorder.LOWERED));
	lfNewList.setText(MenuConfigurator.getString("ListMenu Name"));
	lfNewList.setForeground(new Color(0,0,0));
	tfNewList.setBorder(new BevelBorder(BevelBorder.LOWERED));
        details.setText(MenuConfigurator.getString("OID Details"));
	details.setMnemonic(KeyEvent.VK_O);
        details.setHorizontalTextPosition(SwingConstants.CENTER);
        details.setToolTipText(MenuConfigurator.getString("Specity the MapIcon and Listicon details"));
        details.setBorder(new BevelBorder(BevelBorder.RAISED));
        details.setPreferredSize(new Dimension(99,27));
        details.setMinimumSize(new Dimension(99,27));
        details.setMaximumSize(new Dimension(99,27));
        details.setActionCommand("OID Details");
    }
    public void setUpConnections() throws Exception{}
    public void stop(){}
    public void setUpMenus(){}
    /**
     * Looks the key up in the applet when there is one, otherwise through Utility. Only when that
     * lookup returns null do the keys HOST and PORT fall back to "localhost" and "161"; any other
     * missing key returns null.
     */
    public String getParameter(String key){
	String tmp = null;
 	if (applet != null){
	    tmp = applet.getParameter(key);
	}
	else{
	    tmp = (String)Utility.getParameter(key);
	} 
	if (tmp == null){
	    if (key.equals("HOST")) tmp = "localhost";
	    if (key.equals("PORT")) tmp = "161";
	}
	return tmp;
    }
    /**
     * Builds the dialog on its first call and returns at once on later ones. The size set here
     * lasts only until setUpGUI sets 600 by 450, so it remains only if setUpGUI throws first. An
     * exception in any setup step is printed, the remaining steps are skipped, and the dialog is
     * still marked initialized.
     */
    public void init(){
	if (this.initialized == true) return;
	setSize(this.getPreferredSize().width + 731,this.getPreferredSize().height + 459);
	setTitle(MenuConfigurator.getString("Open Menu Dialog"));
	Container contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout());
	try{
	 initVariables();
	 setUpGUI(contentPane);
	 setUpProperties();
	 setUpConnections();
	}
	catch(Exception e){
	    showStatus("Error in init method",e);
	}
	this.initialized = true;
	setUpMenus();
	setUpToolBar();
    }
	/**
	 * Returns the working directory; the data-file methods below build their paths from the same
	 * property directly, so all of them resolve conf, users, listmenus and mapdata against the
	 * directory the process started in.
	 */
	public String getNmsHome(){
		return System.getProperty("user.dir");
    }

    public String getListMenuFileNames() {
	return ListMenuFileNames;
    }
    
    public void setListMenuFileNames(String ListMenuFileNames) {
	this.ListMenuFileNames = ListMenuFileNames;
    }
    
    public String getMapMenuFileNames() {
	return MapMenuFileNames;
    }
    
    public void setMapMenuFileNames(String MapMenuFileNames) {
        this.MapMenuFileNames = MapMenuFileNames;
    }
	
	/**
	 * Parses fileName and scans its DATA elements for the first one whose TYPE equals the device
	 * name field, ignoring case, and which also has the attr attribute. For example, DATA
	 * TYPE="hub" MENU="a,b" with field text "HUB" and attr "MENU" returns "a,b". A matching
	 * element without attr does not stop the scan. It returns null when nothing matches or any
	 * exception occurs, including a missing file or a DATA element without TYPE, whose null name
	 * throws and ends the whole search.
	 */
	public String openDatafile(String fileName,String attr){
		Document doc =null;
		NodeList list=null;
		try{
			doc= db.parse(new File(fileName));
			Element root= doc.getDocumentElement();
			list = root.getElementsByTagName("DATA");
			for(int i=0;i<list.getLength();i++){
			Element element= (Element)list.item(i);
			NamedNodeMap attributes=element.getAttributes();
			if (attributes!=null){
				String name= getAttribute(attributes,"TYPE");
				if(name.equalsIgnoreCase(tfName.getText())){
				  name=getAttribute(attributes,attr);
				  if(name!=null)
				  return name;
				  }
				}
			}
		}
		catch(Exception e){
		return null; 
		    }
		return null;
	}
	/**
	 * Scans the attribute list and returns the value of the first attribute whose name matches str
	 * exactly, case included, or null if there is none.
	 */
	public String getAttribute(NamedNodeMap attributes,String str){
		String name=null;
		for(int j=0;j<attributes.getLength();j++){
			if(attributes.item(j).getNodeName().equals(str)){
				name=attributes.item(j).getNodeValue().toString();
				return name;
			}
		}
		return null;
	}

	/**
	 * Turns the CreateMenu selected-user list into the array stored on a MenuDetails. Real names
	 * are copied to the front, then two markers, matched ignoring case, rewrite the result. For
	 * example, ["alice","<Any NewUser>","bob"] gives ["alice","bob","+"], ["<All Existing
	 * Users>","alice"] gives ["*",""], and both markers plus "alice" give ["*","+",""]. The array
	 * is also kept in the user_to_send field.
	 */
	public String[] getUserList(CreateMenu cm){
		// If the user checkbox is unchecked, null is returned. Otherwise the result has the same length
		// as the list, with unused trailing slots left null or set to "".
		user_to_send=null;
		if(cm.userCheck.isSelected()){
			user_to_send=null;
			ListModel listmodel = cm.userList2.getModel();
			String userArray[];
			int size=listmodel.getSize();
			if (size!=0){
				userArray=new String[size];
				user_to_send=new String[size];
				for(int i=0;i<size;i++){
					userArray[i]=cm.userList2.getModel().getElementAt(i).toString();
				}
				String flag1="n";
				String flag2="n";
				String flag="n";
				int cnt=0;
				for(int i=0;i<size;i++){
					// Copies every entry that is neither marker, packing them from index 0; cnt
					// ends as the number of real names and flag records that there was at least
					// one.
					if(!userArray[i].equalsIgnoreCase("<All Existing Users>")  && !userArray[i].equalsIgnoreCase("<Any NewUser>")){
						user_to_send[cnt]=userArray[i];
						cnt++;
						flag="p";
					}
				}
				for(int i=0;i<size;i++){
					if (userArray[i].equalsIgnoreCase("<All Existing Users>")){
						flag1="p";
					}
					if(userArray[i].equalsIgnoreCase("<Any NewUser>")){
						flag2="p";
					}
				}
				// "<All Existing Users>" takes precedence over named users: they are blanked out
				// and only "*" stays, plus "+" when the new-user marker is present too. Index 1
				// exists here because both markers count toward size.
				if (flag1.equals("p") && flag2.equals("p")){
					user_to_send[0]="*";
					user_to_send[1]="+";
					for(int i=2;i<size;i++){
					user_to_send[i]="";
					}
				}
				else if (flag1.equals("p") && flag2.equals("n")){
					user_to_send[0]="*";
					for(int i=1;i<size;i++){
					  user_to_send[i]="";
					}
				}
				else if (flag2.equals("p") && flag.equals("p")){
					// cnt is always below size here, because the "<Any NewUser>" entry was not
					// copied and so left one free slot after the named users.
					user_to_send[cnt]="+";
				}
				else if (flag2.equals("p") && flag.equals("n")){
					user_to_send[0]="+";
					for(int i=1;i<size;i++){
					user_to_send[i]="";
					}
				}
			}
		}
		return user_to_send;
	}
		
	public void menuFilesLoader(){
	}
	/**
	 * Loads conf/listIcon.data and looks for the DATA element whose trimmed TYPE equals the
	 * trimmed device name, case included. When found, its MENU is replaced and the icon attributes
	 * are applied if the details dialog exists. Otherwise a new DATA element is appended with the
	 * untrimmed name. The document is then written back over the same file. Any exception, such as
	 * a missing file or an empty icon table, is printed and nothing is written.
	 */
	private void updateListIconDataFile(){
		try{
			Document doc = db.parse(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"listIcon.data");
			Element rootElemnt = doc.getDocumentElement();
			NodeList nodeList = rootElemnt.getElementsByTagName("DATA");
			int flag=0;
			for(int i=0;i<nodeList.getLength();i++)
			{
				if(((Element)nodeList.item(i)).getAttribute("TYPE").trim().equals(tfName.getText().trim())){
					((Element)nodeList.item(i)).setAttribute("MENU",tfList.getText());
					if(listMapDetails != null)
						setListAttributes(((Element)nodeList.item(i)));
					flag=1;
					break;
				}
			}
			if(flag==0){
				Element element=null;
				element=doc.createElement("DATA");
				element.setAttribute("TYPE",tfName.getText());
				element.setAttribute("MENU",tfList.getText());
				if(listMapDetails != null)
					setListAttributes(element);
				rootElemnt.appendChild(element);
			}
			writeToXML(doc,new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"listIcon.data"));
		}
		catch(Exception e){
			e.printStackTrace();
		}	
       }
	/**
	 * Copies the icon table into attributes, keeping only the part of each path after the last
	 * separator. With rows shown, each row becomes one attribute, e.g. ("normal",
	 * "/x/images/a.png") gives NORMAL_IMG="a.png" on a system using slash separators. In
	 * transparent mode only row 0 is read, into DEFAULT_TRANSPARENT_IMG, so an empty table throws
	 * into the caller's catch.
	 */
	private void setListAttributes (Element element){
		DefaultTableModel dTable = null;
		String tempStr = "";
		if(!listMapDetails.listDetails.isTransparent()){
			dTable = ((DefaultTableModel)listMapDetails.getListIconTable().getModel());
			for (int i = 0; i < dTable.getRowCount(); i++)  {
				tempStr = dTable.getValueAt(i,1).toString();
				element.setAttribute(dTable.getValueAt(i,0).toString().toUpperCase()+"_IMG" , 
					tempStr.substring(tempStr.lastIndexOf(File.separator)+1));
			}
		}else{
			dTable = ((DefaultTableModel)listMapDetails.getListIconTable().getModel());	
			tempStr= dTable.getValueAt(0,1).toString();
			element.setAttribute("DEFAULT_TRANSPARENT_IMG" , 
                                tempStr.substring(tempStr.lastIndexOf(File.separator)+1));
		}
	}
	/**
	 * Loads conf/mapIcon.data and updates or appends the DATA element for the device, matched like
	 * the list file by trimmed, case-sensitive TYPE. An existing element gets the new menuName,
	 * and a new iconName only when the details dialog gives a non-empty icon path. A new element
	 * always gets iconName "hub.png", because iconFile is changed only inside the matching branch.
	 * The document is then written back over the same file.
	 */
	private void updateMapIconDataFile(){
		try{
			Document doc = db.parse(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"mapIcon.data");
			Element rootElemnt = doc.getDocumentElement();
			NodeList nodeList = rootElemnt.getElementsByTagName("DATA");
			int flag=0;
			String iconFile = System.getProperty("user.dir")+File.separator+"images"+File.separator+"hub.png";
			for(int i=0;i<nodeList.getLength();i++)
			{
				if(((Element)nodeList.item(i)).getAttribute("TYPE").trim().equals(tfName.getText().trim())){
					((Element)nodeList.item(i)).setAttribute("menuName" ,tfMap.getText() );
					if(listMapDetails != null){
						iconFile = listMapDetails.mapDetails.getMapIconFile();
						if(iconFile.length() > 0){
							((Element)nodeList.item(i)).setAttribute("iconName",iconFile.substring(iconFile.lastIndexOf(File.separator)+1));
						}
					}
					flag=1;
					break;
				}
			}
			if(flag==0){
				Element element=null;
				element=doc.createElement("DATA");
				element.setAttribute("TYPE" , tfName.getText());
				element.setAttribute("menuName" , tfMap.getText());
				element.setAttribute("iconName",iconFile.substring(iconFile.lastIndexOf(File.separator)+1));
				rootElemnt.appendChild(element);
			}
			writeToXML(doc,new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"mapIcon.data"));
		}
		catch(Exception e){
			e.printStackTrace();
		}	
       }

	/**
	 * Loads conf/OIDType.data and matches entries by trimmed OID, not by device name. An existing
	 * entry keeps its TYPE unless the update checkbox is selected. A new OID gets an element with
	 * the device name and POLL_INTERVAL "300". The result is written back with a DOCTYPE that
	 * names the DTD file.
	 */
	private void updateOIDTypeData(){
	try{
            Document doc = db.parse(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"OIDType.data");
            Element rootElemnt = doc.getDocumentElement();
            NodeList nodeList = rootElemnt.getElementsByTagName("DATA");
	    int flag=0;
            for(int i=0;i<nodeList.getLength();i++){
                if(((Element)nodeList.item(i)).getAttribute("OID").trim().equals(tfOId.getText().trim())){
			flag=1;
			if(oidUpdateChk.isSelected()){
                    		((Element)nodeList.item(i)).setAttribute("TYPE" , tfName.getText());
			}
                    	break;
                }
            }
	    if(flag==0){
		Element element=null;
		    element=doc.createElement("DATA");
		    element.setAttribute("OID" , tfOId.getText());
		    element.setAttribute("TYPE" , tfName.getText());
		    element.setAttribute("POLL_INTERVAL","300");
		    rootElemnt.appendChild(element);
	    }
            writeToXML(doc,new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"OIDType.data"),"OIDType.data.dtd");
            }
            catch(Exception e){
                e.printStackTrace();
            }
       }


	/**
	 * Serializes the DOM through a default identity Transformer straight onto the file, with no
	 * indentation and no DOCTYPE; any failure is printed, not thrown, so callers cannot tell
	 * whether the write succeeded.
	 */
	public void writeToXML(Document doc,File fileName){
	try{
		TransformerFactory transfomerFactory = TransformerFactory.newInstance();
        	Transformer transformer = transfomerFactory.newTransformer();
        	DOMSource source = new DOMSource(doc);
        	StreamResult result = new StreamResult(fileName);
        	transformer.transform(source, result);
	}catch(Exception e){
		e.printStackTrace();
	}
    }
	/**
	 * Same as the two-argument version, except that setting DOCTYPE_SYSTEM makes the output begin
	 * with a DOCTYPE declaration whose system identifier is dtd.
	 */
	public void writeToXML(Document doc,File fileName,String dtd){
                try{
                	TransformerFactory transfomerFactory = TransformerFactory.newInstance();
                	Transformer transformer = transfomerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtd);
                	DOMSource source = new DOMSource(doc);
                	StreamResult result = new StreamResult(fileName);
                	transformer.transform(source, result);
                }catch(Exception e){
                        e.printStackTrace();
                }
        }

	/**
	 * Walks the MenuPanel tree breadth-first and keeps each leaf whose parent checkbox reads
	 * "mapmenus" after trimming and whose own checkbox is selected, adding the absolute path from
	 * the leaf's file field. The vector is empty when none are checked, which is what OK tests in
	 * user mode.
	 */
	public Vector loadMapMenuFiles(){
		Vector v = new Vector(0);
		Enumeration enumeration = menPane.rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
			if(node.isLeaf()){
				if((((FileNode)node.getParent()).getCheckBox().getText()).trim().equals("mapmenus")){
					if(((FileNode)node).getCheckBox().isSelected()){
						v.addElement(((FileNode)node).f.getAbsolutePath());
                	        	}
                    		}
               		}
        	}
        	return v;
    }

    	/**
    	 * Adds the users to the combo box in list order; a name that appears twice in the list
    	 * appears twice in the box.
    	 */
    	private void loadUserList(){
		Vector userslist = MenuConfigurator.userslist;
		for(int i=0;i<userslist.size();i++){
			cUserName.addItem(userslist.elementAt(i));
		}
    	}
	
	/**
	 * Same walk as loadMapMenuFiles, but keeps checked leaves under a parent labelled "listmenus".
	 */
	public Vector loadListMenuFiles(){
        	Vector v = new Vector(0);
        	Enumeration enumeration = menPane.rootNode.breadthFirstEnumeration();
        	while (enumeration.hasMoreElements()){
            		DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            		if(node.isLeaf()){
                		if((((FileNode)node.getParent()).getCheckBox().getText()).trim().equals("listmenus")){
                    			if(((FileNode)node).getCheckBox().isSelected()){
                        			v.addElement(((FileNode)node).f.getAbsolutePath());
                    			}
                		}
            		}
			
        	}
        	return v;
    	}

	/**
	 * Fills the menu fields for the current device and user. Both data-file lookups are stored
	 * through the setters even when null, and if either is null the method returns before touching
	 * the fields. Each comma-separated file name is then resolved as name.xml, and the root
	 * element's name attributes are joined. For example, "a, b" resolves a.xml and b.xml, whose
	 * roots named Alpha and Beta give "Alpha,Beta". Names whose file is not found are skipped.
	 */
	public void displayMapandListMenus(){
		String newMap=null;
		String newList=null;
		String listFilenames = openDatafile(getNmsHome()+File.separator+"conf"+File.separator+"listIcon.data","MENU");	
		setListMenuFileNames(listFilenames);
		String mapFilenames = openDatafile(getNmsHome()+File.separator+"conf"+File.separator+"mapIcon.data","menuName");
		setMapMenuFileNames(mapFilenames);
		if(listFilenames == null || mapFilenames == null) return;
		tfMap.setText(mapFilenames);
		tfList.setText(listFilenames);
		try{
			StringTokenizer st= new StringTokenizer(mapFilenames,",");
			Element rootElemnt = null;
			int flag=1;
			int No=st.countTokens();
			String path=null;	
			for(int i=0;i<No;i++){
				String name= st.nextToken().trim();
				path=getFilePath(name+".xml","map");
				if(path != null){
					rootElemnt =db.parse(new File(path)).getDocumentElement();
					if(flag==1){
						newMap=rootElemnt.getAttribute("name").trim();
						flag=0;
					}else{		
			   			newMap+=","+rootElemnt.getAttribute("name").trim();
					}
				}}
			tfNewMap.setText(newMap);
			}
			catch(Exception e){}
			try{
			StringTokenizer st= new StringTokenizer(listFilenames,",");
			Element rootElemnt = null;
			int flag=1;
			int No=st.countTokens();
			String path=null;
			for(int i=0;i<No;i++){
				String name= st.nextToken().trim();
				path=getFilePath(name+".xml","list");
				if(path !=null){
					rootElemnt =db.parse(new File(path)).getDocumentElement();
					if(flag==1){
						newList=rootElemnt.getAttribute("name").trim();
						flag=0;
					}else{
			   			newList+=","+rootElemnt.getAttribute("name").trim();
					}
				}
			}
			tfNewList.setText(newList);
			}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Searches the selected user's own directory first and the shared one second:
	 * users/<user>/listmenus then listmenus for "list", and users/<user>/mapmenus then
	 * mapdata/menus for "map". It returns the first existing path, or null when neither exists or
	 * s is neither kind. "list" must match exactly, while "map" is trimmed first.
	 */
	public String getFilePath(String name,String s){
		String path=System.getProperty("user.dir");
		String filesepar=File.separator;
		File f=null;
		if(s.equals("list")){
			f= new File(path+filesepar+"users"+filesepar+cUserName.getSelectedItem()+filesepar+"listmenus"+filesepar+name);
			if(f.exists()){
				return path+filesepar+"users"+filesepar+cUserName.getSelectedItem()+filesepar+"listmenus"+filesepar+name;
		}
			else{
				f= new File(path+filesepar+"listmenus"+filesepar+name);
				if(f.exists()){
					return path+filesepar+"listmenus"+filesepar+name;
			}	
		}
		}
		else if(s.trim().equals("map")){
			f=new File(path+filesepar+"users"+filesepar+cUserName.getSelectedItem()+filesepar+"mapmenus"+filesepar+name);
			if(f.exists()){
				return path+filesepar+"users"+filesepar+cUserName.getSelectedItem()+filesepar+"mapmenus"+filesepar+name;
		}
			else{
				f=new File(path+filesepar+"mapdata"+filesepar+"menus"+filesepar+name);
				if(f.exists()){
					return path+filesepar+"mapdata"+filesepar+"menus"+filesepar+name;
			}	
		}
		}
		return null;
	}
	/**
	 * A JComboBox fires one event for the item deselected and one for the item selected, and both
	 * pass this check, so the fields are cleared and reloaded twice per change, each time using
	 * the current selection.
	 */
	public void itemStateChanged(ItemEvent e){
		if(e.getSource() == cUserName){
			tfMap.setText("");
			tfList.setText("");
			tfNewMap.setText("");
			tfNewList.setText("");
			username = cUserName.getSelectedItem().toString().trim();
			displayMapandListMenus();
		}
	}

    /**
     * Each branch is a separate if on the event source, so exactly one of them matches a given
     * button or radio click.
     */
    public void actionPerformed(ActionEvent e){
	CardLayout cl = (CardLayout)centerPanel.getLayout();
	if (e.getSource() == rbUser){
	    if (rbUser.isSelected()) cl.show(centerPanel,"userPanel");
	}
	if (e.getSource() == rbDevice){
	    if (rbDevice.isSelected()) cl.show(centerPanel,"devicePanel");
	}
	// Opens the MenuDevices device chooser. When it is confirmed with OK, the typed search text
	// must match a device through linearsearch; the name is then copied into tfName, the OID is
	// taken from the selected list index, and the menu fields are reloaded for that device.
	if (e.getSource() == selectButton){	
	    MenuDevices md = new MenuDevices();
	    md.setVisible(true);
	    if(md.getConfirm().equals("OK")){
		if(!md.linearsearch(md.tSearch.getText().trim())){
		    JOptionPane.showMessageDialog(this,
						  MessageFormat.format(MenuConfigurator.getString("There is no device with the name: {0}"),
								       new String[] {md.tSearch.getText()}),
						  MenuConfigurator.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
		}else{
		    tfName.setText(md.tSearch.getText().trim());
		    int i = md.devicesList.getSelectedIndex();
		    tfOId.setText(md.getOIDType(i));
			displayMapandListMenus();
		}
	    }
	}	
	// Opens CreateMenu locked to map menus. On "Ok", the file name and display name are each
	// appended comma-separated to the existing field text, e.g. tfMap "a" plus new file "b" gives
	// "a,b". A MenuDetails for the new menu is then stored in hashMap.
	if(e.getSource() == newButton1){	
            this.createMenu = new CreateMenu();
            this.createMenu.mapCheck.setSelected(true);
	    createMenu.mapCheck.setEnabled(false);
	    createMenu.listCheck.setEnabled(false);
            this.createMenu.setVisible(true);
	    if(this.createMenu.Confirm.equals("Ok")){	
		if(tfMap.getText().toString().trim().length()!=0){
			tfMap.setText(tfMap.getText()+","+this.createMenu.tMenuFile.getText().trim());
		}
		else
			tfMap.setText(this.createMenu.tMenuFile.getText().trim());
		if(tfNewMap.getText().toString().trim().length()!=0)
			tfNewMap.setText(tfNewMap.getText()+","+this.createMenu.tMenuName.getText().trim());
		else
			tfNewMap.setText(this.createMenu.tMenuName.getText().trim());
		// A single ("filename", path) pair whose path sits under users/<selected user>/mapmenus;
		// it is passed to MenuDetails as the one-element definition vector.
		Object o[] = new Object[2];
		o[0]= "filename";
		o[1]= System.getProperty("user.dir")+File.separator+"users"+File.separator+cUserName.getSelectedItem().toString().trim()+File.separator+"mapmenus"+File.separator+createMenu.tMenuFile.getText().trim();
		Vector def=new Vector();
		def.addElement(o);
		MenuDetails details=new MenuDetails(this.createMenu.tMenuName.getText().trim(),def,new Vector(0),'g');		
	details.setUsersList(getUserList(this.createMenu));
		hashMap.put(this.createMenu.tMenuFile.getText().trim(),details);
	    }
			
	}	
	// The same flow as the map button, but locked to list menus, with the path under listmenus and
	// the details stored in hashList.
	if(e.getSource() == newButton2){
            this.createMenu = new CreateMenu();
            this.createMenu.listCheck.setSelected(true);
	    createMenu.listCheck.setEnabled(false);
            createMenu.mapCheck.setEnabled(false);
            this.createMenu.setVisible(true);
            if(this.createMenu.Confirm.equals("Ok")){
		if(tfList.getText().toString().trim().length()!=0)
			tfList.setText(tfList.getText()+","+this.createMenu.tMenuFile.getText().trim());
		else
			tfList.setText(this.createMenu.tMenuFile.getText().trim());
		if(tfNewList.getText().toString().trim().length()!=0)
			tfNewList.setText(tfNewList.getText()+","+this.createMenu.tMenuName.getText().trim());
		else
			tfNewList.setText(this.createMenu.tMenuName.getText().trim());
		Object o[] = new Object[2];
                o[0]= "filename";
                o[1]= System.getProperty("user.dir")+File.separator+"users"+File.separator+cUserName.getSelectedItem().toString().trim()+File.separator+"listmenus"+File.separator+createMenu.tMenuFile.getText().trim();
                Vector def=new Vector();
                def.addElement(o);
                MenuDetails details=new MenuDetails(this.createMenu.tMenuName.getText().trim(),def,new Vector(0),'g');
		details.setUsersList(getUserList(this.createMenu));
                hashList.put(this.createMenu.tMenuFile.getText().trim(),details);
	    }
	}
	// In user mode at least one checked map or list file is required; otherwise a message is shown
	// and the dialog stays open with confirm unchanged. After that check, confirm is set, device
	// mode rewrites the three data files in order, and the dialog is hidden.
	if(e.getSource() == okButton){
	    if(rbUser.isSelected())
		if((this.loadMapMenuFiles().size() == 0) && (this.loadListMenuFiles().size() == 0))	
		    {JOptionPane.showMessageDialog(this,
						   MenuConfigurator.getString("You have not selected any User Specific Menu File."),
						   MenuConfigurator.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
			return;
		    }
		if (rbUser.isSelected()){
			// In user mode the static username is cleared, so a name left from an earlier
			// device-mode choice does not carry over.
			username = null;
		}
		confirm=true;
		// In device mode all three data files are rewritten on OK, using the current field
		// values.
		if(rbDevice.isSelected()){
		updateOIDTypeData();	
		updateMapIconDataFile();	
		updateListIconDataFile();
		}
	    setVisible(false);
	}
	// Hides without touching any data file, so showConfirm reports false.
	if(e.getSource() == cancelButton){  
		confirm=false;
	    	setVisible(false);
	}
	// A device name is required. An existing MapListDetails is reopened only when it belongs to
	// the same trimmed device name and its getConfirm returns true; otherwise a fresh one replaces
	// it, dropping earlier unconfirmed entries.
	if(e.getSource() == this.details){
            if(tfName.getText().toString().length() == 0){
		JOptionPane.showMessageDialog( null, MenuConfigurator.getString("Please enter the device name"), MenuConfigurator.getString("Message"), JOptionPane.ERROR_MESSAGE);
            }
	    else{
		if(listMapDetails==null || !listMapDetails.getDeviceName().trim().equals(tfName.getText().toString().trim()) || !listMapDetails.getConfirm()){
			listMapDetails=new MapListDetails(tfName.getText().toString());
		}
                listMapDetails.setVisible(true);
	    }
        }
    }
    /**
     * Reports to standard output only; nothing is shown to the user.
     */
    public void showStatus(String s){
	System.out.println("Internal Error :" +s);	
    }
    /**
     * Prints the message and then the exception's stack trace.
     */
    public void showStatus(String s,Exception ex){
	System.out.println("Internal Error :" +s);	
	ex.printStackTrace();
    }
    /**
     * pack runs before any component exists; the real size and content come from init on the first
     * setVisible(true). setModal makes that call block until the dialog is hidden, so showConfirm
     * can be read right after it.
     */
    public OpenDialog(){
	super();
	this.pack();
	this.setTitle(MenuConfigurator.getString("OpenDialog"));
	this.setModal(true);
    }
    /**
     * This constructor stores the applet for getParameter and disposes the dialog on close. It
     * does not call setModal, so the dialog keeps JDialog's default non-modal behaviour, and
     * setVisible(true) returns before the user has chosen.
     */
    public OpenDialog(Applet applet){
	super();
	this.applet = applet;
	this.pack();
	this.setTitle(MenuConfigurator.getString("OpenDialog"));
	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
    /**
     * Showing always runs init first, so components exist before Swing displays the dialog. Hiding
     * calls the stop hook before the superclass hides the window.
     */
    public void setVisible(boolean b){
	if (b){ 
	    init();
	    start();
	}
	else{
	    stop();
	}
	super.setVisible(b);
    }
}
