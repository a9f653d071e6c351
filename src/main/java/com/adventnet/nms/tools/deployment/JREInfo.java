/*
 * Builds a wizard card for choosing whether to bundle a JRE: none, the default one, or one from a
 * directory the user gives. The constructor runs init once, which creates the components, lays
 * them out, then sets texts, listeners and the starting choice. The three radio buttons share one
 * ButtonGroup with the default option preselected, and itemStateChanged enables the directory
 * field and Browse only while the third option is selected. Browse fills the field from a
 * directory chooser, and checkEntries validates that field only when the third option is chosen.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
The JREInfo has to display information regarding bundling the JRE and also it has to get the path of the JRE directory 
*/

public class JREInfo extends CardPanel implements ActionListener,ItemListener
{
    /**
     * Set at the end of init so that later calls to init return at once.
     */
    private boolean initialized             = false;
    JPanel Top                              = null;
    JPanel jreInfo                          = null;
    JLabel image5                           = null;
    JTextArea jreDesr                       = null;
    JPanel jrePanel                         = null;
    JRadioButton noJre                      = null;
    JRadioButton defaultJre                 = null;
    JRadioButton otherJre                   = null;
    JLabel jre                              = null;
    JTextField jreDir                       = null;
    JButton browse                          = null;
    GridBagConstraints cons                 = new GridBagConstraints();
    JLabel  JLabel1                         = null;
    JLabel  JLabel2                         = null;
    Insets inset;
    JFileChooser jfc                        = null;
    /**
     * Makes the three radio buttons mutually exclusive once setUpProperties adds them.
     */
    ButtonGroup group                       = null;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	/** 
  	Method :JREInfo()
  	Description : Called and initiliaze the init() method
  	*/
    public JREInfo()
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
        Top = new JPanel();
        jreInfo = new JPanel();
        image5 = new JLabel();
        jreDesr = new JTextArea();
        jrePanel = new JPanel();
        // Radio button labels are set here from the bundle; the other texts are set later in
        // setUpProperties.
        noJre = new JRadioButton(resBundle.getString("Do not bundle JRE"));
        defaultJre = new JRadioButton(resBundle.getString("Use the Default JRE available with WebNMS"));
        otherJre = new JRadioButton(resBundle.getString("Bundle some other JRE"));
        jre = new JLabel();
        jreDir = new JTextField();
        browse = new JButton();
        JLabel1 = new JLabel();
        JLabel2 = new JLabel();
        group = new ButtonGroup();
    }
  	/** 
  	Method : setUpGUI(Container container)
  	Arguments : container
  	Description : This is used setup gui 
  	*/
    public void setUpGUI(Container container) throws Exception
    {
        container.add("Center",Top);
        Top.setLayout(new GridBagLayout());
        inset = new Insets(5,5,5,5);
        // jreInfo holds the picture on the west side and the option panel in the centre.
        cons = getConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
        Top.add(jreInfo,cons);
        jreInfo.setLayout(new BorderLayout(5,5));
        jreInfo.add(image5,"West");
        jreInfo.add(jrePanel,"Center");
        jrePanel.setLayout(new GridBagLayout());
        inset = new Insets(5,5,5,5);
        // A width of 2 spreads the description over both the field column and the Browse column.
        cons = getConstraints(0,0,2,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(jreDesr,cons);
        // The top inset of 30 leaves a gap between the description and the first option.
        inset = new Insets(30,5,5,5);
        cons = getConstraints(0,1,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(noJre,cons);
        inset = new Insets(5,5,5,5);
        cons = getConstraints(0,2,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(defaultJre,cons);
        inset = new Insets(5,5,5,5);
        cons = getConstraints(0,3,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(otherJre,cons);
        // The left inset of 25 indents the directory field under the options.
        inset = new Insets(5,25,5,5);
        cons = getConstraints(0,4,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(jreDir,cons);
        inset = new Insets(5,5,5,5);
        // Browse shares row 4 with the field and, with weight 0.0, keeps its width when the panel
        // widens.
        cons = getConstraints(1,4,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(browse,cons);
        inset = new Insets(5,5,5,5);
        // JLabel2 is the only component with vertical weight, so its bottom row takes all spare
        // height and the rows above stay packed at the top.
        cons = getConstraints(0,5,1,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        jrePanel.add(JLabel2,cons);

    }

    /*
	This method is to get GridBagConstraints which is to be aplied for every component
	*/

    public GridBagConstraints getConstraints(int x,int y,int width, int height,double weightx,double weighty,int anchor, int fill,Insets inset,int ipadx,int ipady)
    {
        // Overwrites all eleven fields of the shared cons and returns that same object, so the
        // result must be added before the next call changes it.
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
  	Method : setUpProperties()
  	Description : This is used to set up the properties
  	*/
  	public void setUpProperties() throws Exception
    {
        // Resource paths always use '/', whatever the platform's file separator.
        java.net.URL url = loadClass("com.adventnet.nms.tools.deployment.JREInfo").getResource("images/screen3.jpg");
        // If the image is missing, url is null and toString throws; init catches that, so every
        // step below is skipped, including the listeners and the button group.
        image5.setIcon(new ImageIcon(ImgConv.getImage(url.toString())));
        jreInfo.setBorder(new TitledBorder(new LineBorder(new Color(0,0,0),1),resBundle.getString("JRE/JDK Information"),TitledBorder.LEFT,TitledBorder.DEFAULT_POSITION,new Font("Dialog", Font.PLAIN, 12),new Color(0,0,0)));
        jreDesr.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jreDesr.setWrapStyleWord(true);
        jreDesr.setLineWrap(true);
        jreDesr.setEditable(false);
        jreDesr.setBackground(jrePanel.getBackground());
        jrePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        jreDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        jreDesr.setText(resBundle.getString("Select any JRE/JDK (or)choose the default one available with Web NMS for bundling"));
        jre.setForeground(new Color(0,0,0));
        jre.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        jre.setText(resBundle.getString("Enter the Directory where JDK/JRE is installed"));
        browse.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        browse.setMnemonic('r');
        browse.setText(resBundle.getString("Browse"));
        // Only otherJre needs a listener: choosing either other option makes the group deselect
        // otherJre, which fires its own ItemEvent.
        otherJre.addItemListener(this);
        // Starting disabled state matches defaultJre being preselected below.
        jre.setEnabled(false);
        browse.setEnabled(false);
        jreDir.setEnabled(false);
        jreDir.setEditable(false);
        browse.addActionListener(this);
        browse.setActionCommand("Browse");
        defaultJre.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        noJre.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        otherJre.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
        group.add(noJre);
        group.add(defaultJre);
        group.add(otherJre);
        // Preselects the default JRE; otherJre stays unselected, so its listener receives no event
        // here.
        group.setSelected(defaultJre.getModel(),true);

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
        // Sets only the current size, 520 by 496 larger than the empty panel's preferred size; the
        // preferred size itself is left unchanged.
        setSize(
        getPreferredSize().width+520, getPreferredSize().height+496);
        Container container = this;
        container.setLayout(new BorderLayout());
        // An exception in any step skips the remaining steps; only a message is printed and
        // initialized is still set.
        try
        {
            initVariables();
            setUpGUI (container);
            setUpProperties ();
        }
        catch (Exception e)
        {
            System.out.println("Error in init method");
        }
        initialized = true;
    }
	/** 
  	Method : itemStateChanged(ItemEvent event)
  	Description : Enables the JRE directory field and Browse button only while another JRE is selected
  	 */
  	public void itemStateChanged(ItemEvent event)
	{
		// Events from any source but otherJre are ignored.
		Object source = event.getSource();
    	if(source.equals(otherJre))
    	{
    		// Deselecting keeps any typed path; checkEntries ignores it while otherJre is not
    		// selected.
    		if(!otherJre.isSelected())
    		{
    			jreDir.setEditable(false);
				jreDir.setEnabled(false);
				browse.setEnabled(false);
    		}
    		else
    		{
    			jreDir.setEditable(true);
				jreDir.setEnabled(true);
				browse.setEnabled(true);
    		}
    	}
  	}
	/** 
  	Method : actionPerformed(ActionEvent e)
  	Description : Lets the user choose the JRE/JDK directory
  	 */
  	public void actionPerformed(ActionEvent ae)
  	{
  		// Only Browse registers this listener, with its command set in setUpProperties.
  		if(ae.getActionCommand().equals("Browse"))
  		{
			// The chooser is created once, starting in the user.dir working directory, and then
			// reused, so it reopens where it was last left.
			if(jfc == null)
        		jfc = new JFileChooser(System.getProperty("user.dir"));

        	jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        	jfc.setApproveButtonToolTipText(resBundle.getString("select a file"));
        	jfc.setDialogType(JFileChooser.CUSTOM_DIALOG);
        	jfc.setDialogTitle(resBundle.getString("Select the directory where JRE/JDK is Installed"));
        	jfc.setApproveButtonMnemonic('c');
        	int retval = jfc.showDialog(this,resBundle.getString("Choose"));
        	// Only the approve button changes the field; cancelling or closing the dialog leaves
        	// the previous text.
        	if(retval == JFileChooser.APPROVE_OPTION)
        	{
           		File file = jfc.getSelectedFile();
				jreDir.setText(file.toString());
        	}
        	else if(retval == JFileChooser.CANCEL_OPTION)
			{
				jfc.getSelectedFile();
			}
        }

   	}
   	/** 
  	Method : checkEntries()
  	Description : Checks that a valid JRE directory is given when another JRE is selected
  	 */
   	public boolean checkEntries()
	{
		// With no JRE or the default JRE chosen there is nothing to check, so the result is true.
		// With otherJre, a path of only spaces trims to empty and gives the first message and
		// false.
		if(otherJre.isSelected())
		{
			String jreDirectory = jreDir.getText().trim();
			if(jreDirectory.equals(""))
			{
				JOptionPane.showMessageDialog(this,resBundle.getString("Please Enter JRE directory"),resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else if(!new File(jreDirectory).isDirectory())
			{
				JOptionPane.showMessageDialog(this,resBundle.getString("Please Enter a valid Directory"),resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		return true;
  	}
	/**
	*Used load the class files into the virtual machine 
	*/
  	static Class loadClass(String className)
	{
	// Looks the class up by name and turns a checked ClassNotFoundException into an unchecked
	// NoClassDefFoundError, so callers need no catch block.
	try
	{
	return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
	throw new NoClassDefFoundError (e.getMessage());
	}
  	}

}
