/*
 * Builds a Swing panel, a subclass of CardPanel, where the user enters a destination directory and
 * an archive name, and, when the deployment type is "COMPLETE", also a deploy info file name and a
 * build-related checkbox. Each constructor stores its arguments and then calls init, which runs
 * initVariables, setUpGUI and setUpProperties in that order. All three read deploymentType, so it
 * must be set before init runs. The Browse button opens a directory-only file chooser and copies
 * the chosen path into the destination field. Failures during setup are printed to standard output
 * by showStatus and never thrown to the caller.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public class NameandDir extends CardPanel implements ActionListener
{
	/**
	 * Guards init so that a repeated call does not add the components to the panel a second time.
	 */
	private boolean initialized = false;
	private Applet applet=null;

	JPanel topPanel = null;
	JLabel imageLbl = null;
	JPanel contentPanel = null;
	JPanel outputPanel = null;
	JLabel destLabel = null;
	JLabel archiveLabel = null;
	JTextField destText = null;
	public JTextField archiveName = null;
	JButton browseBtn = null;
	JPanel modePanel = null;

	JTextArea descriptionText = null;
	JLabel instructionLabel = null;
	/**
	 * One constraints object is reused for every add call; setConstraints overwrites all eleven
	 * fields before each add, and GridBagLayout keeps its own copy, so later changes do not move
	 * components that were already placed.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	JFileChooser jfc = null;
	JLabel dummyLbl = null;
	JPanel complete = null;
	/**
	 * Initial text of the archive name field; it stays "" when the panel is built from an Applet.
	 */
	private String defaultText = "";

   private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	/**
	 * These four components are created only for the "COMPLETE" type and stay null otherwise, so
	 * any code touching them, such as setDeployInfoName, requires that type.
	 */
	JLabel       jlBuildNotRequired      = null;
	JCheckBox    jcBuildNotRequired      = null;
	JLabel       jlDeployInfoFileName    = null;
	JTextField   jtfDeployInfoFileName   = null;

	/**
	 * Null when a one-argument constructor is used; initVariables turns null into "", and only the
	 * exact value "COMPLETE" changes what is built.
	 */
	String deploymentType = null;

	/**
	 * Must run before setUpGUI and setUpProperties, which add and configure these fields and would
	 * fail on nulls otherwise.
	 */
	public void initVariables() throws Exception
   {
		topPanel  = new JPanel();
		imageLbl  = new JLabel();
		contentPanel = new JPanel();
		outputPanel = new JPanel();
		destLabel = new JLabel();
		archiveLabel = new JLabel();
		destText  = new JTextField();
		archiveName  = new JTextField();
		browseBtn  = new JButton();
		modePanel  = new JPanel();
		descriptionText = new JTextArea();
		instructionLabel = new JLabel();
		dummyLbl =  new JLabel();
		complete = new JPanel();
		// Normalising null here lets the later deploymentType.equals calls in setUpGUI and
		// setUpProperties run without a null check.
		if(deploymentType == null)
			deploymentType = "";
		if(deploymentType.equals("COMPLETE")) 
		{
			jlBuildNotRequired		= new JLabel();
			jcBuildNotRequired		= new JCheckBox();
			jlDeployInfoFileName	= new JLabel();
			jtfDeployInfoFileName	= new JTextField();
		}
	}

	public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight,
								  double weightx, double weighty, int anchor, int fill,
								  Insets insets, int ipadx, int ipady)
	{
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
	 * Nests the layout as topPanel, then complete, which holds the image on the west and
	 * contentPanel in the centre. Rows of contentPanel are 0 for the text, 2 for outputPanel and 3
	 * for a filler label.
	 */
	public void setUpGUI(Container container) throws Exception
   {
      container.add( topPanel, BorderLayout.CENTER);
		topPanel.setLayout( new GridBagLayout());
		inset = new Insets( 5, 5, 5, 5);
		setConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		complete.setLayout(new BorderLayout(5,5));
		topPanel.add( complete,cons);
		complete.add(imageLbl,BorderLayout.WEST);
		complete.add(contentPanel,BorderLayout.CENTER);
		contentPanel.setLayout( new GridBagLayout());
		
		inset = new Insets( 30, 5, 0, 5);
		// The 30-pixel top inset separates the input rows from the description text in row 0.
		setConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
		contentPanel.add( outputPanel, cons);
		outputPanel.setLayout( new GridBagLayout());
		inset = new Insets( 10, 5, 0, 0);
		// In outputPanel, column 0 holds labels with no weight, column 1 holds fields with weightx
		// 1.0 so they absorb extra width, and column 2 holds the Browse button on row 0 only.
		setConstraints(0,0,1,1,0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
		outputPanel.add( destLabel, cons);
		
		inset = new Insets( 5, 5, 0, 0);
		setConstraints(0,1,1,1,0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
		outputPanel.add( archiveLabel, cons);

		inset = new Insets( 10, 5, 0, 0);
		setConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		outputPanel.add( destText,cons);
		
		inset = new Insets( 5, 5, 0, 0);
		setConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		outputPanel.add( archiveName,cons);

		inset = new Insets( 10, 5, 0, 0);
		setConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		outputPanel.add( browseBtn,cons);
// The deploy info and build option fields exist only for a complete deployment
if(deploymentType.equals("COMPLETE"))
{	
		// Rows 2 and 3 of outputPanel extend the grid below the archive name row, using the same
		// label and field column scheme.
		inset = new Insets( 5, 5, 0, 0);
		setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
		outputPanel.add( jlDeployInfoFileName,cons);

		inset = new Insets( 5, 5, 0, 0);
		setConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		outputPanel.add( jtfDeployInfoFileName, cons);

		inset = new Insets( 5, 5, 0, 0);
		setConstraints(0,3,1,1,0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,inset,0,0);
		outputPanel.add( jlBuildNotRequired, cons);

		inset = new Insets( 5, 5, 0, 0);
		setConstraints(1,3,1,1,1.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		outputPanel.add(jcBuildNotRequired, cons);
}
		inset = new Insets( 10, 5, 0, 5);
		setConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
		contentPanel.add( descriptionText,cons);
		
		inset = new Insets( 10, 5, 0, 5);
		setConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
		contentPanel.add( instructionLabel,cons);

		inset = new Insets( 5, 5, 0, 5);
		// The filler label has the only nonzero weighty in contentPanel, so all spare vertical
		// space goes to row 3 and the rows above stay packed at the top.
		setConstraints(0,3,1,1,1.0,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		contentPanel.add( dummyLbl,cons);
	}

	/**
	 * Each component is configured in its own try block, so a failure such as a missing resource
	 * key is reported and the remaining components are still set up.
	 */
	public void setUpProperties() throws Exception
   {
      try
		{
			// The path is resolved relative to this class's package; if the image is missing, the
			// null URL causes an exception on toString that is caught below, and the label keeps
			// no icon.
			URL imgLocation = getClass().getResource("images/jumpstart.jpg");
			ImageIcon objImg = new ImageIcon(com.adventnet.nms.tools.utils.ImgConv.getImage(imgLocation.toString()));
			imageLbl.setIcon(objImg);
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+imageLbl ,ex);
		}
		
		try
		{
			contentPanel.setBorder( new BevelBorder( BevelBorder.RAISED));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+contentPanel ,ex);
		}
		try
		{
			destLabel.setText(resBundle.getString("Destination Directory:"));
			destLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
			destLabel.setHorizontalAlignment( SwingConstants.LEFT );
			destLabel.setForeground( new Color(-16777216));
			destLabel.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+destLabel,ex);
		}
		try
		{
			archiveLabel.setText(resBundle.getString("Archive Name:"));
			archiveLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
			archiveLabel.setHorizontalAlignment( SwingConstants.LEFT );
			archiveLabel.setForeground( new Color(-16777216));
			archiveLabel.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+ archiveLabel,ex);
		}
		
		try
		{
			// The preferred width of 4 is only a floor, because fill BOTH with weightx 1.0
			// stretches the field across its column; the height of 30 sets the row height.
			destText.setPreferredSize( new java.awt.Dimension( 4,30));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+destText,ex);
		}
		try
		{
			archiveName.setPreferredSize( new java.awt.Dimension( 4,30));
			archiveName.setText(defaultText);
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+archiveName,ex);
		}
		try
		{
			browseBtn.setText(resBundle.getString("Browse"));
			browseBtn.setActionCommand( "BROWSE");
			browseBtn.addActionListener( this);
			browseBtn.setPreferredSize( new java.awt.Dimension( 47,25));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+browseBtn,ex);
		}
		// Guarded because these components are null for any type other than "COMPLETE".
		if(deploymentType.equals("COMPLETE")) 
		{
			try
			{
				jcBuildNotRequired.setSelected( false);
				jcBuildNotRequired.setMnemonic('D');
			}
			catch( Exception ex)
			{
				showStatus("Exception while setting properties for bean "+jcBuildNotRequired,ex);
			}
			try
			{
				jlBuildNotRequired.setForeground( new Color(-16777216));
				jlBuildNotRequired.setFont(new Font(resBundle.getString("DeploymentMain.NameandDir.Font"), Font.PLAIN, 12));
				jlBuildNotRequired.setText(resBundle.getString("DeploymentMain.NameandDir.DoNotCreateBuild"));
				// Linking the label to the checkbox with the same mnemonic 'D' lets the label's
				// shortcut move focus to the checkbox.
				jlBuildNotRequired.setLabelFor(jcBuildNotRequired);
				jlBuildNotRequired.setDisplayedMnemonic('D');
			}
			catch( Exception ex)
			{
				showStatus(resBundle.getString("DeploymentMain.NameandDir.BeanException")+jlBuildNotRequired,ex);
			}
			try
			{
				jlDeployInfoFileName.setText(resBundle.getString("DeploymentMain.Deployment.DeployInfoFileName"));
				jlDeployInfoFileName.setHorizontalTextPosition( SwingConstants.RIGHT );
				jlDeployInfoFileName.setHorizontalAlignment( SwingConstants.LEFT );
				jlDeployInfoFileName.setForeground( new Color(-16777216));
				jlDeployInfoFileName.setFont(new Font(resBundle.getString("DeploymentMain.NameandDir.Font"), Font.PLAIN, 12));
			}
			catch( Exception ex)
			{
				showStatus("Exception while setting properties for bean "+ jlDeployInfoFileName,ex);
			}
			
			try
			{
				jtfDeployInfoFileName.setPreferredSize( new java.awt.Dimension( 4,30));
			}
			catch( Exception ex)
			{
				showStatus("Exception while setting properties for bean "+ jtfDeployInfoFileName,ex);
			}
		}
		try
		{
			modePanel.setForeground( new Color(-10066279));
			modePanel.setBorder( new TitledBorder(new MatteBorder(1, 1, 1, 1,new Color(-16777216)), "Mode",TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(-10066279)));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+modePanel,ex);
		}
		
		try
		{
			descriptionText.setBorder( new EtchedBorder( EtchedBorder.RAISED));
			descriptionText.setBackground( new Color(-3355444));
			descriptionText.setWrapStyleWord(true);
			descriptionText.setLineWrap(true);
			descriptionText.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
			// For "COMPLETE" three resource strings are joined with newlines, adding the deploy
			// info description; any other type shows the two-line description instead.
			if(deploymentType.equals("COMPLETE"))
			{
			descriptionText.setText(resBundle.getString("DeploymentMain.NameandDir.DestinationDescription") + "\n" + resBundle.getString("DeploymentMain.NameandDir.ArchiveDescription") + "\n" + resBundle.getString("DeploymentMain.NameandDir.DeployInfoDescription"));
			}
			else {
			descriptionText.setText(resBundle.getString("DeploymentMain.NameandDir.NarDestinationDescription") + "\n" + resBundle.getString("DeploymentMain.Deployment.NarNameDescription"));
			}
			descriptionText.setEditable(false);
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+descriptionText,ex);
		}
		
		try
		{
			instructionLabel.setText(resBundle.getString("Enter the Archive Name and its Destination Directory"));
			instructionLabel.setForeground( new Color(-16777216));
		}
		catch( Exception ex)
		{
			showStatus("Exception while setting properties for bean "+instructionLabel,ex);
		}
		// Adds 81 pixels to the height computed from the current children, so this must run after
		// setUpGUI has added them.
		contentPanel.setPreferredSize( new java.awt.Dimension( contentPanel.getPreferredSize().width + 0, contentPanel.getPreferredSize().height + 81));
		complete.setBorder( new TitledBorder(new LineBorder(new Color(-16777216),1),resBundle.getString("Archive Details"),TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12),new Color(-16777216)));
	}

	/**
	 * Called by every constructor; runs once, sizing the panel, then building and configuring its
	 * components.
	 */
	public void init()
	{
		if(initialized)
			return;
		// Grows the current preferred size by 689 by 406 pixels; for example, a starting 10 by 10
		// becomes 699 by 416.
		setPreferredSize( new java.awt.Dimension( getPreferredSize().width + 689, getPreferredSize().height + 406));
		setSize(getPreferredSize());
		Container container = this;
      container.setLayout(new BorderLayout());

		try
		{
			initVariables();
			setUpGUI(container);
			setUpProperties();
		}
		catch(Exception ex)
		{
			showStatus("Error in init method",ex);
		}
		// Set even when setup threw, so a failed init is not retried on a later call.
		initialized = true;
	}

	public void showStatus(String str)
	{
		System.out.println("Internal Error :"+str);
	}

	/**
	 * Prints the message and then the full stack trace of the exception.
	 */
	public void showStatus(String str,Exception ex)
	{
		System.out.println("Internal Error :"+str);
		ex.printStackTrace();
	}

	/**
	 * Builds the name from the given value, for example "Sample" becomes "DeployInfo_Sample.xml".
	 * Needs the "COMPLETE" type, because the target field exists only then.
	 */
	public void setDeployInfoName(String pname)
	{
		String deployInfoName = null;
		deployInfoName = "DeployInfo_" + pname + ".xml";
		jtfDeployInfoFileName.setText(deployInfoName);
	}
	
	/**
	 * The only constructor that sets deploymentType, and therefore the only one that can produce
	 * the extended "COMPLETE" layout.
	 */
	public NameandDir(String defaultText,String depType)
	{
		this.defaultText = defaultText;
		deploymentType = depType;
		init();
	}

	/**
	 * Leaves deploymentType null, which becomes "" and yields the shorter layout.
	 */
	public NameandDir(String defaultText)
	{
		this.defaultText = defaultText;
		init();
	}

	/**
	 * Leaves defaultText at "", so the archive name field starts empty.
	 */
	public NameandDir( Applet applet)
	{
		this.applet = applet;	
		init();
	}
	/**
	 * Handles only the "BROWSE" command set on browseBtn; any other command is ignored.
	 */
	public void actionPerformed( ActionEvent evt)
	{
		String cmd = evt.getActionCommand();

		if( cmd.equals( "BROWSE"))
		{
			// The chooser is created once, starting in the working directory, and reused, so later
			// opens keep its previous state.
			if( jfc == null)
				jfc = new JFileChooser(System.getProperty("user.dir"));
				
			jfc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
			jfc.setApproveButtonToolTipText(resBundle.getString("select a file"));
			jfc.setDialogType( JFileChooser.CUSTOM_DIALOG);
			jfc.setDialogTitle(resBundle.getString("Select the deployment directory "));
			jfc.setApproveButtonMnemonic('c');
			// Blocks until the dialog closes and returns APPROVE_OPTION, CANCEL_OPTION or
			// ERROR_OPTION; only approval changes the destination field.
			int returnVal = jfc.showDialog( this, resBundle.getString("Choose"));
			if( returnVal ==	JFileChooser.APPROVE_OPTION)
			{
				File file = jfc.getSelectedFile();
				if( cmd.equals( "BROWSE"))
				{
					destText.setText( file.toString());
				}
			}
			else if( returnVal == JFileChooser.CANCEL_OPTION)
			{
				File file = jfc.getSelectedFile();
			}
		}
	}
}
