/*
 * Runs a standalone Swing window with a Deployment tab and a NAR install/uninstall tab, and lists
 * the installed NARs recorded in the build's uninstall.xml. main prepares the resource bundle and
 * creates the instance, and init builds the components, reads uninstall.xml into val and
 * narVsType, then lays out and labels them. Button clicks go through actionPerformed: identifyNar
 * reads a NAR's descriptor or its uninstall.xml entry, isInstalled sets the shared option code,
 * and instantiate stores the matching installer in instUnInstIntr. That installer does the work,
 * then updateNarList edits val and narVsType and refreshes the list, whose rows NarCellRenderer
 * draws with a per-type icon.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.deployment.DeployInstUnInst;
import com.adventnet.nms.tools.deployment.DeploymentMain;
import com.adventnet.nms.tools.mowizard.NarInstUnInstInterfaceImpl;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.tools.utils.UnzipTool;
import com.adventnet.nms.util.BrowserControl;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class InstUninst implements ActionListener
{
	/**
	 * Set at the end of init so that later calls to init return at once and the window is built
	 * only once.
	 */
	private boolean             initialized = false; 
	
	public static InstUninst    iu  = null;
	JPanel 						uninstallPanel         = null;
	JLabel 						icon1                  = null;
	JTextArea                   uninstallText          = null;
	JScrollPane                 listSPane              = null;
	DefaultListModel 			model                  = null;
	public JList 				list                   = null;                                                   
	JButton 					uninstall              = null;
	JPanel 						installPanel           = null;
	JLabel 						icon2                  = null;
	JTextArea                   installText            = null;
	JButton 					install                = null;
	JButton 					exit                   = null;
	JButton						toolHelp               = null;
	JLabel 						name                   = null;
	JTextField 					classname              = null;
	JLabel 						type                   = null;
	JLabel 						status                 = null;
	JPanel 						butPanel               = null;
	/**
	 * Names of installed NARs shown in list; filled by getAllInstalledNars and then changed only
	 * through updateNarList.
	 */
	public Vector 				val                    = null;
	DeploymentMain 				depMain                = null;
	public static final int NMSPANEL     =6;
	public static final int NMSFRAME     =4;
	public static final int APPLET       =2;
    /**
     * Installer for the NAR being handled. identifyNar sets it through instantiate before each
     * install or uninstall call in actionPerformed.
     */
    private NarInstUnInstInterface instUnInstIntr      = null;
    private NarInstaller           narinstaller        = null;
    /**
     * Static main window, created by the constructor, so building another InstUninst replaces the
     * frame that every dialog uses as parent.
     */
    public static JFrame           topFrame            = null;
	private HelpConfReader      	 helpReader        = null;

    boolean                          installed         ;
    final int                        CORRECT = 0;
    final int                        SAMETYPE = 1;
    final int                        DIFFTYPE = 2;
    /**
     * Result of the last isInstalled check: CORRECT when no installed NAR has the same name,
     * SAMETYPE when the installed one may be overwritten, DIFFTYPE when it must be uninstalled
     * first.
     */
    int                              option = CORRECT;
	/**
	 * NAR name to its TYPE attribute from uninstall.xml; the cell renderer reads it to pick an
	 * icon.
	 */
	private Hashtable				 narVsType 				= null;
	/**
	 * TYPE to an image file name looked up under images/ by the renderer; filled in
	 * setUpProperties.
	 */
	private Hashtable				 narTypeVsImage	  = null;
	private NarCellRenderer	 	 renderer		 			= null;
	/**
	 * Set in main before any instance is built; the constructor and every label and dialog read
	 * from it.
	 */
	private static BuilderResourceBundle resBundle = null;

	/**
	 * When b is true the title is read from resBundle, so main must load the bundle before calling
	 * this.
	 */
	public InstUninst(boolean b) { 
		topFrame=new JFrame();
		if(b)
			topFrame.setTitle(resBundle.getString("Deployment Tool"));
	}

	public static void main(String args[])
	{
		// Each setting comes from a system property and falls back to a default when missing or
		// blank; for example, no RESOURCE_LOCALE on a JVM whose default locale is en_US gives
		// "en_US".
		String locale = System.getProperty("RESOURCE_LOCALE");
		String props = System.getProperty("RESOURCE_PROPERTIES");
		String dir = System.getProperty("NMS_RESOURCE_DIRECTORY");

		if (locale == null || locale.trim().equals(""))
		{
			Locale loc = Locale.getDefault();
			locale = loc.toString();
		}
		if (props == null || props.trim().equals(""))
		{
			props = "DeploymentWizard";
		}
		if (dir == null || dir.trim().equals(""))
		{
			dir = "./html";
		}

		// Published before getBundle so that code reading these Utility parameters sees the same
		// locale, bundle name and directory.
		Utility.setParameter("RESOURCE_LOCALE", locale);
		Utility.setParameter("RESOURCE_PROPERTIES", props);
		Utility.setParameter("NMS_RESOURCE_DIRECTORY", dir);
		resBundle = Utility.getBundle(props, locale, null);

		ToolsUtil.setBundle(resBundle);

		iu=new InstUninst(true);

		String nmsDir     =   System.getProperty("user.dir");
		String iconFile = "file:///"+nmsDir+File.separator+"icons"+File.separator+"narutilities.jpg";
		topFrame.setIconImage(ImgConv.getImage(iconFile));

		// setVisible(true) runs init, which builds the tabs and shows the frame.
		iu.setVisible(true);

		// DO_NOTHING_ON_CLOSE leaves closing to the listener below; answering No keeps the window
		// open.
		topFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		topFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				int ans = JOptionPane.showConfirmDialog(topFrame,resBundle.getString("Do you really want to exit ???"),resBundle.getString("Confirm. . ."), javax.swing.JOptionPane.YES_NO_OPTION);
				if (ans==JOptionPane.YES_OPTION)
				{
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Builds and shows the tool window on the first call with true.
	 */
	public void setVisible(boolean b)
	{
		// Only true has an effect; false neither hides nor disposes the window.
		if(b) init();
	}

	/**
	 * Needs initVariables to have run, since every component placed here is created there.
	 * GridBagLayout stores a copy of the constraints on each add, so c can be rewritten for the
	 * next component.
	 */
	public void setUpGUI(Container panel) throws Exception
	{
		panel.add("Center",uninstallPanel);
		uninstallPanel.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		uninstallPanel.add(icon1,c);

		c.gridx=1;
		c.gridy=0;
		c.gridwidth=3;
		c.gridheight=2;
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.1;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		uninstallPanel.add(uninstallText,c);

		// The list pane spans all four columns and is the only cell with a nonzero weighty, so it
		// takes any extra height of the uninstall panel.
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=4;
		c.gridheight=3;
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.1;
		c.weighty=0.1;
		c.insets=new Insets(5,5,5,5);
		uninstallPanel.add(listSPane,c);
		listSPane.getViewport().setView(list);
		

		c.gridx=3;
		c.gridy=5;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		uninstallPanel.add(uninstall,c);

		// The install panel sits in North and the uninstall panel in Center of the same tab
		// container.
		panel.add("North",installPanel);
		installPanel.setLayout(new GridBagLayout());
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		installPanel.add(icon2,c);

		c.gridx=1;
		c.gridy=0;
		c.gridwidth=3;
		c.gridheight=2;
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.1;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		installPanel.add(installText,c);

		c.gridx=3;
		c.gridy=2;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.EAST;
		c.ipadx=0;
		c.ipady=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.insets=new Insets(5,5,5,5);
		installPanel.add(install,c);
		
		// Help on the left and Exit on the right, added to the frame's South edge outside the
		// tabs, so both stay visible on either tab.
		Container panel1 = new JPanel(new GridBagLayout());
		GridBagConstraints co = new GridBagConstraints();
		co.weightx = 1.0;
		co.gridwidth = GridBagConstraints.RELATIVE;
		co.fill = GridBagConstraints.NONE;
		co.anchor = GridBagConstraints.WEST;
		co.insets = new Insets(10,5,10,5);// top,left,bottom ,right
		panel1.add(toolHelp,co);
		
		co.gridwidth = GridBagConstraints.REMAINDER;
		co.fill = GridBagConstraints.NONE;
		co.anchor = GridBagConstraints.EAST;
		co.insets = new Insets(10,5,10,5);// top,left,bottom ,right
		panel1.add(exit,co);
		topFrame.getContentPane().add(panel1,"South");
	}

	/**
	 * Needs initVariables first, and expects getAllInstalledNars to have filled val so the list
	 * shows the installed names.
	 */
	public void setUpProperties() throws Exception
	{
		uninstallPanel.setBorder(new TitledBorder(new LineBorder(Color.black,1,true), resBundle.getString("Uninstall"),TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,new Font(resBundle.getString("Dialog"),Font.PLAIN,12), Color.black));

		String nmsDir     =   System.getProperty("user.dir");
		// Icons are loaded as file URLs under the images folder of the working directory.
		String iconFile = "file:///"+nmsDir+File.separator+"images"+File.separator+"uninstall.png";
		icon1.setIcon(new ImageIcon(ImgConv.getImage(iconFile)));
		uninstallText.setLineWrap(true);
		uninstallText.setWrapStyleWord(true);
		uninstallText.setBackground(new Color(0xCCCCCC));
		uninstallText.setEditable(false);
		uninstallText.setText(resBundle.getString("To Uninstall a NAR please select one from the list of installed NARs and then click  the Uninstall button"));
		uninstall.setText(ToolsUtil.getMenuName(resBundle.getString("Uninstall"),'U'));
		uninstall.setMnemonic('u');

		installPanel.setBorder(new TitledBorder(new LineBorder(Color.black,1,true), resBundle.getString("Install"),TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,new Font("Dialog",Font.PLAIN,12), Color.black));
		
		iconFile = "file:///"+nmsDir+File.separator+"images"+File.separator+"install.png";
		icon2.setIcon(new ImageIcon(ImgConv.getImage(iconFile)));
		installText.setBackground(new Color(0xCCCCCC));
		installText.setLineWrap(true);
		installText.setWrapStyleWord(true);
		installText.setEditable(false);
		installText.setText(resBundle.getString("To Install a NAR file please click the Install Button"));
		install.setText(ToolsUtil.getMenuName(resBundle.getString("Install"),'I'));
		install.setMnemonic('i');
		// Fixed pixel amounts enlarge the uninstall panel by 183 in height and the install text by
		// 21 beyond their natural preferred sizes.
		uninstallPanel.setPreferredSize(new Dimension(uninstallPanel.getPreferredSize().width+0,uninstallPanel.getPreferredSize().height+183));
		installText.setPreferredSize(new Dimension(installText.getPreferredSize().width+0,installText.getPreferredSize().height+21));
		list.setModel(model);
		// The list shows val's contents; updateNarList calls setListData again after each change
		// to val so the rows refresh.
		list.setListData(val);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		status.setText(resBundle.getString("Ready"));

		// Types with no entry here get no icon; the two client types share one image.
		narTypeVsImage.put("CLIENT-APPLICATION", "client_nar_file.png");
		narTypeVsImage.put("DEVICE-ADMN-APPL", "client_nar_file.png");
		narTypeVsImage.put("DEPLOY", "application_nar_file.png");
		narTypeVsImage.put("MANAGED-OBJECT", "mo_nar_file.png");
		narTypeVsImage.put("PWSAPPLICATION", "studio_nar_file.png");
	}

	/**
	 * Creates every component and map used later; the action command strings set here are the ones
	 * actionPerformed compares against.
	 */
	public void initVariables() throws Exception
	{
		uninstallPanel = new JPanel();
		icon1          = new JLabel();
		uninstallText  = new JTextArea();
		listSPane      = new JScrollPane();
		model          = new DefaultListModel();
		val            = new Vector(1);
		list           = new JList();
		uninstall      = new JButton();
		uninstall.addActionListener(this);
		uninstall.setActionCommand("uninstall");

		installPanel=new JPanel();
		icon2=new JLabel();
		installText=new JTextArea();
		install=new JButton();
		install.addActionListener(this);
		install.setActionCommand("install");
		
		exit=new JButton(ToolsUtil.getMenuName(resBundle.getString("Exit"),'X'));
		exit.setMnemonic('x');
		exit.addActionListener(this);
		exit.setActionCommand("close");
		
		toolHelp=new JButton(ToolsUtil.getMenuName(resBundle.getString("Help"),'H'));
		toolHelp.setMnemonic('h');
		toolHelp.addActionListener(this);
		toolHelp.setActionCommand("toolhelp");
		
		butPanel                = new JPanel();
		status                  = new JLabel();
		depMain                 = new DeploymentMain();
		narVsType               = new Hashtable(); 
		narTypeVsImage			= new Hashtable();
		// The renderer reads narVsType and narTypeVsImage through this instance, so both maps must
		// exist before any row is drawn.
		renderer 						= new NarCellRenderer(this);
		list.setCellRenderer(renderer);
	}

	public void init()
	{
          if(initialized) return; 

		JTabbedPane tpane=new JTabbedPane();
		Container panel=new JPanel();
		panel.setLayout(new BorderLayout(5,5));
		// The frame is made 482 by 535 pixels larger than its preferred size and centred using the
		// same numbers; on a 1280x1024 screen the location is (399, 244).
		topFrame.setSize(topFrame.getPreferredSize().width+482,topFrame.getPreferredSize().height+535); 

		// Center frame on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		topFrame.setLocation((screenSize.width - 482)/2,(screenSize.height -535)/2);
		topFrame.getContentPane().setLayout(new BorderLayout());
		topFrame.getContentPane().add(tpane,"Center");
		// Order matters: components are created, then placed, then the installed names are read
		// into val, and only then does setUpProperties hand val to the list.
		try
		{
			initVariables();
			setUpGUI(panel);
			tpane.addTab(resBundle.getString("Deployment"), null, depMain, null);
			tpane.addTab(resBundle.getString("NarInstall/Uninstall"), null, panel, null);
			getAllInstalledNars();
			setUpProperties();
		}
		catch (Exception ex)
		{
			// Any failure is printed and the frame is still shown with whatever was built before
			// the exception.
			System.out.println("Error in init method"+ex.getMessage());
			ex.printStackTrace();
		}
	   initialized=true;
          topFrame.setVisible(true);
	}

	/**
	 * Reads uninstall.xml relative to the working directory; entries whose NAME is missing or
	 * empty are skipped. A missing file leaves the list empty without a message, while a file with
	 * no root node shows a dialog.
	 */
	private void getAllInstalledNars()
	{
		String fileName =   "."+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		File file = new File(fileName);
		Vector childs = null;

		if(file.exists())
		{
			String filename = file.toString();
			XMLDataReader reader = new XMLDataReader(filename,false);
			XMLNode root = reader.getRootNode();
			if(root != null)
			{
			childs = root.getChildNodes();
			Hashtable snarattr = null;
			for (int i =0;i<childs.size();i++)
			{
				XMLNode child = (XMLNode)childs.elementAt(i);
				snarattr = child.getAttributeList();
				if(snarattr.get("NAME")!= null)
				{
					Object narName = snarattr.get("NAME");
					if(!narName.equals(""))
					{
						val.addElement(snarattr.get("NAME"));
						narVsType.put(snarattr.get("NAME"), snarattr.get("TYPE"));	
					}
				}
			}
			}else
			{
				JOptionPane.showMessageDialog(topFrame, resBundle.getString("uninstall.xml corrupted"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * The commands are checked one after another rather than as alternatives, and the final reset
	 * of NarInstaller.option runs only when no branch returns early.
	 */
	public void  actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("close"))
		{
			int yn = JOptionPane.showConfirmDialog(topFrame,resBundle.getString("Do you really want to exit ???"),resBundle.getString("Confirm . . "), JOptionPane.YES_NO_OPTION);
			if(yn==JOptionPane.YES_OPTION) 
			{
				topFrame.dispose();
				System.exit(0);
			}
		}		
		if(e.getActionCommand().equals("install"))
		{
			// The installer dialog is created and laid out once, then reused for later installs.
			if(narinstaller == null)
			{
				narinstaller = new NarInstaller();
				narinstaller.layout(narinstaller.nar_frame.getContentPane());
			}
			narinstaller.show(330,200);
            // Continues only when the dialog leaves NarInstaller.option at 1; any other value
            // skips the install.
            if(NarInstaller.option == 1)
            {
               String fileName=narinstaller.getSelectedFile();
               // identifyNar picks the installer for the NAR's type and sets option from any
               // installed NAR of the same name.
               if(identifyNar(fileName.trim(), true))
               {
                  if(option == CORRECT  )
                  {
                     // The list is extended with whatever names the installer reports as
                     // installed, not with the chosen file name.
                     boolean installSuccess = instUnInstIntr.install(fileName);
                     if(installSuccess)
                        updateNarList(instUnInstIntr.getInstalledNarsList(), "Add");
                  }
                  else if(option == SAMETYPE)
                  {
                     String installMessage = resBundle.getString(" A NAR of this name and type already exists.")+"\n"+
                                             resBundle.getString("Do you want to overwrite it ?");
                     int res = JOptionPane.showConfirmDialog(topFrame,installMessage,resBundle.getString("Message"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);                            
                     if(res == JOptionPane.YES_OPTION)
                     {
                        String file=narinstaller.getSelectedFile();
                        NarInstaller.option = 2;
                        String narFilePath = file;
                        // Derives the installed name from the path, e.g. "/nars/foo.nar" gives
                        // narFile "foo.nar" and narName "foo".
                        String narFile = file.substring((file.lastIndexOf(System.getProperty("file.separator")) +1));
                        String narName = narFile.substring(0,narFile.lastIndexOf("."));
                        // Looks up "foo.xml" in uninstall.xml to select the installer for the type
                        // already installed, so the old NAR is removed with its own installer.
                        boolean uninstallxml = identifyNar(narName.trim()+".xml", false);
                        if(!uninstallxml)
                        {
                           JOptionPane.showMessageDialog(topFrame, resBundle.getString("Uninstallation information not available")+"\n"+
                                                                resBundle.getString("Unable to proceed further"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);

                           return;
                        }
                        boolean isUnInstallSuccess = instUnInstIntr.unInstall(narName.trim());
                        if(!isUnInstallSuccess)
                        {
                           return;
                        }
                        updateNarList(instUnInstIntr.getUnInstalledNarsList(), "Remove");
							// Identifies the archive again to switch back to the installer for the
							// new NAR's type and recompute option before installing.
							uninstallxml = identifyNar(narFilePath.trim(), true);
						  if(uninstallxml)
						  {
							  boolean installSuccess = instUnInstIntr.install(narFilePath);
							  if(installSuccess)
							  {
								  updateNarList(instUnInstIntr.getInstalledNarsList(), "Add");
							  }
                        }                           
                     }
                  }
                  else if(option == DIFFTYPE)
                  {
                     String alterMsg = resBundle.getString(" A NAR with this name already installed.")+"\n"+
                                             resBundle.getString("Please uninstall it to proceed");
                     JOptionPane.showMessageDialog(topFrame, alterMsg, resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
                  }
               }                
            }          	
		}
		if(e.getActionCommand().equals("uninstall"))
		{
			// The list allows single selection only, so this is the one selected name or null.
			String opName=(String)list.getSelectedValue();
			if(opName == null)
			{
				JOptionPane.showMessageDialog(topFrame, resBundle.getString("Please select a installed Nar from the list"), resBundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// identifyNar turns "foo.xml" back into "foo" and selects the installer for foo's TYPE
			// in uninstall.xml.
			boolean uninstallxml = identifyNar(opName.trim()+".xml", false);
			if(uninstallxml)
			{
				boolean isUnInstallSuccess = instUnInstIntr.unInstall(opName.trim());
				if(!isUnInstallSuccess)
				{
					// Failures and successes with the PWS installer get no dialog from here.
					if(!(instUnInstIntr instanceof PWSNarInstallerUninstaller))
					JOptionPane.showMessageDialog(topFrame, resBundle.getString("Uninstallation failed"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				updateNarList(instUnInstIntr.getUnInstalledNarsList(), "Remove");
				// Skips the success message when the installer is not the managed-object one and
				// NarInstaller.option is 2.
				if(!(instUnInstIntr instanceof NarInstUnInstInterfaceImpl) && NarInstaller.option == 2)
				{
					return;
				}
				if(!(instUnInstIntr instanceof PWSNarInstallerUninstaller))
				JOptionPane.showMessageDialog(topFrame, resBundle.getString("Uninstalled Successfully"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
			}else
			{
				JOptionPane.showMessageDialog(topFrame, resBundle.getString("uninstall.xml corrupted Uninstallation failed"), resBundle.getString("Message"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		if(e.getActionCommand().equals("toolhelp"))
		{
			// The help reader is created on first use and kept.
			if(helpReader == null){
				helpReader = new HelpConfReader();
			}
			String helpUrl=null;
			try{
				helpUrl = helpReader.getHelpUrl("DEPLOYMENT_WIZARD", System.getProperty("user.dir"));
			}catch(Exception ee){
				System.out.println("Exception while getting help URL for Deployment tool");
				ee.printStackTrace();
			}
			if(helpUrl != null){
				BrowserControl.displayURL(helpUrl);
			}else{
				System.out.println("Help URL for DEPLOYMENT_WIZARD not found");
			}			
		}
		// Resets the shared dialog result after each command that does not return early.
		NarInstaller.option = 1;
	}
        
        /**
         * Replaces the current installer, but identifyNar overwrites it again at the next install
         * or uninstall.
         */
        public void setInstUnInstInterface(NarInstUnInstInterface instUnInstIntr)
        {
           this.instUnInstIntr = instUnInstIntr;
        }        
      
	/**
	 * "Add" appends the names, so a name already listed appears twice; "Remove" deletes them from
	 * val and narVsType. Any other operation only refreshes the list.
	 */
	private void updateNarList(String[] names, String operation)
	{
		if(operation.equals("Add"))
		{
			for(int i=0; i<names.length; i++)
			{
				val.addElement(names[i]);
			}
			// Types of the new names are read back from uninstall.xml so the renderer can pick
			// their icons.
			getTypeFromUninstallXML();
		}
		else if(operation.equals("Remove"))
		{
			for(int i=0; i<names.length; i++)
			{
				// Vector.removeElement drops only the first matching entry.
				val.removeElement(names[i]);
				narVsType.remove(names[i]);
			}
		}
		list.setListData(val);
	}

	/**
	 * Finds uninstall.xml under the user.dir system property and adds the TYPE of each element
	 * entry not yet mapped.
	 */
	private void getTypeFromUninstallXML()
	{
		String xmlFile = System.getProperty("user.dir") + File.separator + "NetMonitor" ;
		xmlFile = xmlFile+File.separator+"build"+File.separator+"uninstall.xml";
		
		File file = new File(xmlFile);
		Vector childNodes = null;
		if (file.exists())
		{
			XMLDataReader dr = new XMLDataReader(file.toString(),false);
			childNodes = dr.getRootChildNodes();
			
			for (int i = 0; i < childNodes.size(); i++)
			{
				XMLNode xn = (XMLNode)childNodes.elementAt(i);
				
				// only element nodes carry NAME/TYPE attributes
				if (xn.getNodeType() != 1)
					continue;

				// Names already in the map keep their existing type.
				if(!narVsType.containsKey(xn.getAttribute("NAME")))
				{
					narVsType.put(xn.getAttribute("NAME"), xn.getAttribute("TYPE"));
				}
			}
		}
	}

        
	/**
	 * With NarFile true, fileName is an archive path whose descriptor is extracted and read; with
	 * false, it is a NAR name plus ".xml" looked up in uninstall.xml. Returns true once an
	 * installer has been chosen, and false for an empty name or a missing file.
	 */
	private boolean identifyNar(String fileName, boolean NarFile)
	{
		if (fileName.equals(""))
			return false;

		String fName = fileName;
		String file = "";

		// Drops the last three characters, e.g. "/nars/foo.nar" becomes "/nars/foo.".
		file = fName.substring(0, fName.length() - 3);

		if(NarFile)
		{
			// Keeps the part after the last separator and appends "xml", giving "foo.xml", which
			// UnzipTool is asked to extract from the archive before the file of that name is
			// opened.
			file = file.substring(file.lastIndexOf(File.separator)+1) + "xml";
			UnzipTool uzip = new UnzipTool(fileName, "jar");
			uzip.unzip(file);
			File f = new File(file);
			if (f.exists())
			{
				XMLDataReader dr = new XMLDataReader(f.toString(),false);
				XMLNode node = dr.getRootNode();
				// Reset first because isInstalled only moves option away from CORRECT when it
				// finds an installed NAR of the same name.
				option = CORRECT;
				isInstalled(node.getNodeName(), f);
				return instantiate(node.getNodeName());
			}
			else
			{
				System.out.println("Identify Error: file "+f+" does not exist.");
			}
		}
		else
		{
		String uninstallXML = "."+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		Vector childs       = null;
        // For "foo.xml", file is "foo." and fName becomes "foo".
        fName =  file.substring(0, file.lastIndexOf("."));
		File f= new File(uninstallXML);
		if(f.exists())
		{
			String filename = f.toString();
			XMLDataReader reader = new XMLDataReader(filename,false);
			XMLNode root = reader.getRootNode();
			if(root == null)
				return false;
			childs = root.getChildNodes();
			boolean done = true;
			Hashtable snarattr = null;
			// The loop stops at the first entry whose NAME matches, and that entry's TYPE selects
			// the installer.
			for (int i =0;i<childs.size() && done;i++)
			{
				XMLNode child = (XMLNode)childs.elementAt(i);
				snarattr = child.getAttributeList();
				if(fName.equals(snarattr.get("NAME")))
				done = false;
			}
			return instantiate((String)snarattr.get("TYPE"));
		}
		}
		return false;
	}

        /**
         * Stores the installer for a NAR type and returns true, or false when the managed-object
         * installer cannot be created; type must be non-null because equals is called on it.
         */
        private boolean instantiate(String type)
        {
           if(type.equals("DEPLOY"))
           {
              instUnInstIntr = DeployInstUnInst.getInstance();
					return true;
           }
           else if(type.equals("MANAGED-OBJECT"))
           {
					try
					{
						instUnInstIntr = new NarInstUnInstInterfaceImpl();
						return true;
					}
					catch(Exception ex)
					{
						// On failure the error is shown and control falls through to return false.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(topFrame, resBundle.getString("Installation Process could not proceed : ")+ex.getMessage(), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
					}
           }
			  else if(type.equals("PWSAPPLICATION"))
			  {
					instUnInstIntr = new PWSNarInstallerUninstaller();
					return true;
			  }
           else
           {
              // Any other type, including the two client types, is handled by the shared package
              // installer.
              instUnInstIntr = NarPackageInstaller.getInstance();
					return true;
           }
			  return false;
        }
        
	/**
	 * Compares the NAR named after the descriptor file, e.g. "foo.xml" gives "foo", with each
	 * uninstall.xml entry. option is left unchanged when no entry matches.
	 */
	public void isInstalled(String type, File file)
	{		
		String fName = file.getName();
		String fF    = fName.substring(0, fName.length() - 4);

		String uninstallXML = "."+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		Vector childs       = null;

		File f= new File(uninstallXML);
		if(f.exists())
		{
			String filename = f.toString();
			XMLDataReader reader = new XMLDataReader(filename,false);
			XMLNode root = reader.getRootNode();
			childs = root.getChildNodes();
			Hashtable snarattr = null;
			for (int i =0;i<childs.size();i++)
			{
				XMLNode child = (XMLNode)childs.elementAt(i);
				snarattr = child.getAttributeList();
				if(snarattr.get("NAME") != null)
				{
					if(snarattr.get("NAME").toString().equals(fF))
					{
						// An incoming DEPLOY NAR stops at a same-named DEPLOY entry; a different
						// type sets DIFFTYPE but keeps scanning, so a later DEPLOY entry of that
						// name still yields SAMETYPE.
						if(type.equals("DEPLOY"))
						{
							if(snarattr.get("TYPE").toString().equals(type))
							{
								option =  SAMETYPE;
								break;
							}
							else
							{
								option = DIFFTYPE;
							}
						}
						else if(type.equals("MANAGED-OBJECT"))
						{
							// A managed-object NAR whose name is already installed always gets
							// DIFFTYPE, so it cannot be overwritten from here.
							option = DIFFTYPE;
						}
						else if(snarattr.get("TYPE").toString().equals("DEVICE-ADMN-APPL") || snarattr.get("TYPE").toString().equals("CLIENT-APPLICATION"))
						{
							option = SAMETYPE;
							break;
						}
						else
						{
							option = DIFFTYPE;
						}
					}
				}
			}
		}
	}

	/**
	 * One label is reused for every row, with its text, icon and colours reset on each call.
	 */
	static class NarCellRenderer extends JLabel implements ListCellRenderer
	{

		private final InstUninst owner;
		public NarCellRenderer(InstUninst parent)
		{
			owner = parent;
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected,boolean cellHasFocus)
		{
			setText(value.toString());
			// Name to type, then type to image; e.g. a row whose TYPE is DEPLOY resolves to
			// application_nar_file.png.
			String narType = (String)owner.narVsType.get(value.toString());
			String icon = (String)owner.narTypeVsImage.get(narType);
			if(icon != null){
				// Looks the image up as a class-path resource next to this class.
				URL url = getClass().getResource( "images/" + icon);
				if(url != null){
				setIcon(new ImageIcon( ImgConv.getImage(url.toString())));
				}
			}

			// Uses the list's own selection or normal colours; setOpaque(true) in the constructor
			// makes the background visible.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			return this;
		}
	}
}
