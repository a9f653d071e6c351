/*
 * Builds a wizard card where the user chooses whether to bundle help files and picks the directory
 * holding them. The constructor runs init once, which creates the components, lays them out, then
 * sets texts, listeners and the starting disabled state, in that order because each step uses
 * fields the one before it filled. The Help check box enables or disables the directory field, its
 * label and Browse, and Browse fills the field from a directory chooser. Every layout call reuses
 * the single cons object through getConstraints.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class HelpOption extends CardPanel implements ActionListener
{
    /**
     * Set at the end of init so that later calls to init return at once instead of rebuilding the
     * card.
     */
    private boolean initialized                                 = false;
    JPanel Top                                                  = null;
    JPanel basePanel                                            = null;
    JLabel image8                                               = null;
    JPanel optionsPanel                                         = null;
    JTextArea optDesr                                           = null;
    JLabel JLabel2                                              = null;
    JLabel JLabel3                                              = null;
    JTextField helpDir                                          = null;
    JButton browse                                              = null;
    JCheckBox help                                              = null;
    JLabel helpLoc                                              = null;
    /**
     * Shared by every layout call; GridBagLayout keeps its own copy of the constraints passed with
     * each add, so overwriting cons afterwards does not move components already placed.
     */
    GridBagConstraints cons                                     = new GridBagConstraints();
    Insets inset;
    /**
     * Created on the first Browse click and then kept, so later dialogs reopen in the directory
     * last shown.
     */
    JFileChooser jfc                                            = null;
    private BuilderResourceBundle resBundle                     = ToolsUtil.getBundle();
  	/** 
  	Method :HelpOption()
  	Description : Called and initiliaze the init() method
  	*/
	public HelpOption()
    {
        // Every component field is still null until init has run initVariables.
        init();
    }
  	/** 
  	Method : initVariables()
  	Description : This is used intialize the variable
  	*/
  	public void initVariables() throws Exception
  	{
    	// Must run before setUpGUI and setUpProperties, which both dereference these fields.
    	Top = new JPanel();
    	basePanel = new JPanel();
    	image8 = new JLabel();
    	optionsPanel = new JPanel();
    	optDesr = new JTextArea();
    	JLabel2 = new JLabel();
    	JLabel3 = new JLabel();
    	helpDir = new JTextField();
    	browse = new JButton();
    	help = new JCheckBox();
    	helpLoc = new JLabel();

  	}
  	/** 
  	Method : setUpGUI(Container container)
  	Arguments : container
  	Description : This is used setup gui 
  	*/
  	public void setUpGUI(Container container) throws Exception
  	{
		// Rows in optionsPanel are, top to bottom: description 0, JLabel2 1, Help box 2, helpLoc
		// 3, field and Browse 4, JLabel3 5.
		container.add("Center",Top);
    	Top.setLayout(new GridBagLayout());
    	inset = new Insets(5,5,5,5);
        cons = getConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	Top.add(basePanel,cons);
		basePanel.setLayout(new BorderLayout(5,5));
    	basePanel.add("West",image8);
    	basePanel.add("Center",optionsPanel);
    	optionsPanel.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,5);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description ends its row and
        // spans every column, including the Browse column.
        cons = getConstraints(0,0,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(optDesr,cons);
		inset = new Insets(5,5,5,5);
        cons = getConstraints(0,1,0,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(JLabel2,cons);
		inset = new Insets(5,5,5,5);
        cons = getConstraints(0,5,0,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(JLabel3,cons);
		inset = new Insets(5,5,5,5);
        // helpDir gets horizontal weight 0.1 and Browse 0.0, so only the field widens when the
        // card grows, while Browse stays at its preferred size.
        cons = getConstraints(0,4,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(helpDir,cons);
		inset = new Insets(5,5,5,5);
        cons = getConstraints(1,4,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
    	optionsPanel.add(browse,cons);
		inset = new Insets(5,5,5,5);
        cons = getConstraints(0,2,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(help,cons);
		// Unlike the other rows, helpLoc has no right inset.
		inset = new Insets(5,5,5,0);
        cons = getConstraints(0,3,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
    	optionsPanel.add(helpLoc,cons);

 	}
    /*
	This method is to get GridBagConstraints which is to be aplied for every component
	*/
    public GridBagConstraints getConstraints(int x,int y,int width, int height,double weightx,double weighty,int anchor, int fill,Insets inset,int ipadx,int ipady)
	{
		// Overwrites all eleven fields of the shared cons and returns that same object, so the
		// result must be passed to add before the next call changes it.
		cons.gridx = x;
		cons.gridy = y;
		cons.gridwidth = width;
		cons.gridheight = height;
		cons.weightx =  weightx;
		cons.weighty =  weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = inset;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
		return cons;
	}

  	/**
  	 * Runs after setUpGUI; the description takes optionsPanel's background so it reads as a label
  	 * rather than an input box.
  	 */
  	public void setUpProperties() throws Exception
  	{
		basePanel.setBorder(new TitledBorder(resBundle.getString("Options")));
    	optDesr.setWrapStyleWord(true);
    	optDesr.setLineWrap(true);
    	optDesr.setBackground(optionsPanel.getBackground());
    	optDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
    	optDesr.setText(resBundle.getString("Select the directory where the help files are present. Only these help files will be bundled with deployed product"));
    	optDesr.setEditable(false);
    	optionsPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    	browse.setText(resBundle.getString("Browse"));
    	help.setText(resBundle.getString("Help"));
    	helpLoc.setText(resBundle.getString("Enter the Directory Where help Files are located"));
    	// These command strings are the ones actionPerformed compares against.
    	help.setActionCommand("Help");
    	help.addActionListener(this);
    	browse.setActionCommand("Browse");
    	browse.addActionListener(this);
    	// Resolved relative to this class's package; resource names always use '/' as the
    	// separator, on every platform and inside a jar.
    	java.net.URL url = loadClass("com.adventnet.nms.tools.deployment.HelpOption").getResource("images/screen7.jpg");
    	// If the image is not found, getResource returns null and toString throws; init catches
    	// that, so the disabling steps below are skipped and the field, label and Browse stay
    	// enabled.
    	image8.setIcon(new ImageIcon(ImgConv.getImage(url.toString())));
    	// Starting state matches the unchecked Help box; actionPerformed turns these on together.
    	helpDir.setEditable(false);
    	helpDir.setEnabled(false);
    	helpLoc.setEnabled(false);
    	browse.setEnabled(false);

 	}
  	/** 
  	Method : init()
  	Description : This is used intialize the all other method like initVariables() , setUpGUI() , setUpProperties()
  	*/
  	public void init()
    {
      	// Guard against a second call, which would otherwise add a second set of components.
      	if (initialized)
      	return;
      	// Grows the preferred size by 455 by 369 over what the still-empty panel reports at this
      	// moment.
      	setPreferredSize(new java.awt.Dimension(
      	getPreferredSize().width+455, getPreferredSize().height+369));
      	setSize(getPreferredSize());
      	Container container = this;
      	container.setLayout(new BorderLayout());
      	// An exception in any step skips the remaining steps; only a message is printed and
      	// initialized is still set, so the card is never built again.
      	try
      	{
      		initVariables();
      		setUpGUI (container);
      		setUpProperties ();
      	}
      	catch (Exception e)
      	{
      		System.out.println(resBundle.getString("Error in init method"));
      	}
      	initialized = true;
   	}
	/** 
  	Method : actionPerformed(ActionEvent e)
  	Description : Handles the Help check box and the Browse button
  	*/
   	public void actionPerformed(ActionEvent ae)
   	{
   		// Both the check box and the button send their events here, told apart by action command.
   		if(ae.getActionCommand().equals("Help"))
  		{
			if (help.isSelected())
			{
				helpLoc.setEnabled(true);
				helpDir.setEditable(true);
				helpDir.setEnabled(true);
				browse.setEnabled(true);
			}
			else
			{
				helpLoc.setEnabled(false);
				helpDir.setEditable(false);
				// Unchecking clears the path, so a previously chosen directory does not remain
				// once help is switched off.
				helpDir.setText("");
				helpDir.setEnabled(false);
				browse.setEnabled(false);
			}
		}
		// A separate if, but the two commands differ, so only one branch runs for each event.
		if(ae.getActionCommand().equals("Browse"))
  		{
			// The chooser first opens in the working directory given by the user.dir property.
			if(jfc == null)
        		jfc = new JFileChooser(System.getProperty("user.dir"));

        	// Settings are applied on every click, though only the first click needs them.
        	jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        	jfc.setApproveButtonToolTipText(resBundle.getString("select a file"));
        	jfc.setDialogType(JFileChooser.CUSTOM_DIALOG);
        	jfc.setDialogTitle(resBundle.getString("Select the Help Files directory"));
        	jfc.setApproveButtonMnemonic('c');
        	int retval = jfc.showDialog(this,resBundle.getString("Choose"));
        	// Only the approve button changes the field; cancelling or closing the dialog leaves
        	// the previous text as it was.
        	if(retval == JFileChooser.APPROVE_OPTION)
        	{
           		File file = jfc.getSelectedFile();
				helpDir.setText(file.toString());
        	}
        	else if(retval == JFileChooser.CANCEL_OPTION)
			{
				jfc.getSelectedFile();
			}
        }
   	}
   	/**
	*Used load the class files into the virtual machine 
	*/
   	static Class loadClass(String className)
	{
		// Looks the class up by name through the caller's class loader.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an unchecked error, so callers such as
			// setUpProperties need no catch block.
			throw new NoClassDefFoundError (e.getMessage());
		}
  	}

}
