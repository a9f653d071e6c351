/*
 * Builds a Swing panel where the user picks one of four deployment kinds, and on Start swaps the
 * matching wizard panel into a shared static frame. The constructor runs init first, which creates
 * the widgets and the static mainFrame (initVariables), lays them out (setUpGUI), then sets texts,
 * borders and listeners (setUpProperties); only after that does the constructor configure
 * mainFrame. The fields prev and status track the wizard currently shown, so the next Start can
 * confirm and remove it. A window listener refuses to close while a Deployment task is running and
 * asks for confirmation otherwise.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.packager.PackageWizard;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Provides a top level User interface to different components of Complete Package
 */
public class DeploymentMain extends javax.swing.JPanel implements ActionListener
{
	private boolean initialized = false;
	private javax.swing.JPanel Top = null;
	private javax.swing.JButton start = null;
	private javax.swing.JPanel JPanel2 = null;
	private javax.swing.JRadioButton deviceAdminApp = null;
	private javax.swing.JRadioButton clientApplication = null;
	private javax.swing.JRadioButton partialDeployment = null;
	private javax.swing.JRadioButton completeDeployment = null;
	private javax.swing.JLabel JLabel3 = null;
	private javax.swing.JLabel description = null;
	private javax.swing.JPanel JPanel1 = null;
	private javax.swing.JLabel imgLabel = null;
	private javax.swing.JLabel JLabel2 = null;
	private GridBagConstraints cons = new GridBagConstraints(); 
	private Insets inset;
	private ButtonGroup group = null;
	Deployment deployment = null;
	private Extractor extractor = null;
	private PackageWizard packageWizard = null;
	public static JFrame mainFrame = null;
	private Component prev = null;
	boolean status = false;
	BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	private ResourceBundle bundle = null;
	private Locale locale = null;
	/**
	 * init must run before the mainFrame calls below, because initVariables is what assigns the
	 * static mainFrame.
	 */
	public DeploymentMain() 
	{
		init();
		String resourceLocale = (String) Utility.getParameter("RESOURCE_LOCALE");
		String resourceFile   = (String) Utility.getParameter("RESOURCE_PROPERTIES");
		// The locale is split at the first underscore, e.g. "fr_CA" gives language "fr" and
		// country "CA", and "en_US_x" gives country "US_x"; a value with no underscore falls back
		// to the JVM default locale.
		int index = -1;
		if((index = resourceLocale.indexOf("_")) == -1)
			locale = Locale.getDefault();
		else
			locale = new Locale(resourceLocale.substring(0,index), resourceLocale.substring(index+1));
		// This bundle is used only when building a PackageWizard; all other texts come from
		// resBundle.
		bundle = ResourceBundle.getBundle(resourceFile, locale);

		
		// The frame icon path is built from the working directory, so the icons folder must sit
		// under the directory the tool was started from.
		String imgname = "file:///"+System.getProperty("user.dir")+File.separator+"icons"+File.separator+"deploymenttool.jpg";
		DeploymentMain.mainFrame.setIconImage(ImgConv.getImage(imgname));
		DeploymentMain.mainFrame.setTitle("Deployment Wizard");
		// Closing is left entirely to the listener below, which decides whether to dispose the
		// frame.
		DeploymentMain.mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		DeploymentMain.mainFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				boolean exitStatus = true;
				// Only the Deployment panel is checked for a running task; while Extractor or
				// PackageWizard is shown, the confirm dialog is offered instead.
				if(deployment != null)
				{
					if(deployment.taskInProgress) 
					{
						exitStatus = false;
					}
				}
				if(exitStatus)
				{
					int result=JOptionPane.showConfirmDialog(DeploymentMain.mainFrame, resBundle.getString("Do you really want to exit ???"), resBundle.getString("Confirm. . ."),JOptionPane.YES_NO_OPTION);
					// The frame is disposed only on Yes; any other answer leaves it open.
					if( result == JOptionPane.YES_OPTION)
						DeploymentMain.mainFrame.dispose();
				}
				else
				{
					JOptionPane.showMessageDialog(DeploymentMain.mainFrame, resBundle.getString("DeploymentMain.Deployment.TaskInProgress") ,resBundle.getString("DeploymentMain.Deployment.Message"),JOptionPane.INFORMATION_MESSAGE);
				}
			} 
			// Resetting status means a later Start on a fresh frame will not ask before replacing
			// the panel.
			public void windowClosed(WindowEvent e) {
				status = false;
			}
		});
	}
	
	/**
	 * Each call creates fresh components and replaces the static mainFrame, so every
	 * DeploymentMain built points the shared frame at a new JFrame.
	 */
	public void initVariables() throws Exception 
	{
		Top = new javax.swing.JPanel();
		start = new javax.swing.JButton();
		group = new javax.swing.ButtonGroup();
		JPanel2 = new javax.swing.JPanel();
		deviceAdminApp = new javax.swing.JRadioButton();
		clientApplication = new javax.swing.JRadioButton();
		partialDeployment = new javax.swing.JRadioButton();
		completeDeployment = new javax.swing.JRadioButton();
		JLabel3 = new javax.swing.JLabel();
		description = new javax.swing.JLabel();
		JPanel1 = new javax.swing.JPanel();
		imgLabel = new javax.swing.JLabel();
		JLabel2 = new javax.swing.JLabel();
		mainFrame = new javax.swing.JFrame();
	}

	/**
	 * Fills the single shared cons object; it must be called again before every add, since each
	 * add reads whatever cons currently holds, and GridBagLayout keeps its own copy, so reusing
	 * cons does not disturb earlier components.
	 */
	public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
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
	 * Top is one column: row 0 the header, row 1 the description, row 2 the options panel, row 3
	 * the Start button. Row weights are the largest weighty in each row, so spare height goes 0.2
	 * to the description and 0.1 to the options, that is two thirds and one third.
	 */
	public void setUpGUI(Container parent) throws Exception 
	{	
		parent.add(Top, java.awt.BorderLayout.CENTER);
		Top.setLayout(new GridBagLayout());
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);  
        Top.add(start, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 2, 1, 1, 0.3, 0.1, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        Top.add(JPanel2, cons);
		// Options panel rows: 0 complete, 1 application specific, 2 client, 3 device admin, 4 the
		// empty JLabel3, whose weighty 0.1 absorbs spare height so the radio buttons stay packed
		// at the top.
		JPanel2.setLayout(new GridBagLayout());
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        JPanel2.add(deviceAdminApp, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        JPanel2.add(clientApplication, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        JPanel2.add(partialDeployment, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        JPanel2.add(completeDeployment, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 4, 1, 1, 0.1, 0.1, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        JPanel2.add(JLabel3, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 1, 1, 1, 0.1, 0.2, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        Top.add(description, cons);
		inset = new Insets( 5, 5, 5, 5 );
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, inset, 0, 0);  
        Top.add(JPanel1, cons);
		JPanel1.setLayout(new java.awt.BorderLayout(5,5));
		JPanel1.add(imgLabel, java.awt.BorderLayout.WEST);
		JPanel1.add(JLabel2, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Each text lookup has its own try, so a missing key only logs and leaves that one control
	 * without text while the rest still run.
	 */
	public void setUpProperties()  throws Exception  
	{	
		try
		{
			start.setText(resBundle.getString("Start Deployment"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean start");
			System.out.println(e.getMessage());
		}
		try
		{
			deviceAdminApp.setText(resBundle.getString("Deploy Device Administration Application"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean deviceAdminApp");
			System.out.println(e.getMessage());
		}
		try
		{
			clientApplication.setText(resBundle.getString("Deploy Client Application"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean clientApplication");
			System.out.println(e.getMessage());
		}
		try
		{
			partialDeployment.setText(resBundle.getString("Application Specific Deployment"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean partialDeployment");
			System.out.println(e.getMessage());
		}
		try
		{
			completeDeployment.setText(resBundle.getString("Deploy Web NMS as a complete Package"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean completeDeployment");
			System.out.println(e.getMessage());
		}
		try
		{
			JLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			JLabel2.setForeground(new java.awt.Color(-13421824));
			JLabel2.setText(resBundle.getString("Select the Type of Deployment"));
		}
		catch(Exception e)
		{
			System.out.println("Exception while setting properties for bean JLabel2");
			System.out.println(e.getMessage());
		}

		// From here on nothing is caught locally; an exception propagates to init, which logs it,
		// and the border, group and listener steps below are then skipped.
		URL url = this.getClass().getResource("images/deploymenttool.png");
		imgLabel.setIcon(new javax.swing.ImageIcon(ImgConv.getImage(url.toString()))); 
		description.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		description.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		// The lookup key is the whole HTML text, so the bundle must hold this exact string as a
		// key.
		description.setText(resBundle.getString("<html><font face=serif color=#000000 size=-1> <ul><li>Deployment as a Complete Package creates a new instance of WebNMS with all Customized Applications.</li><li>Application Specific Deployment allows the user to create a Nms Archive which has only user customizations that can be installed over an existing version of Web NMS</li><li>Deployment as a Client Application creates a Nms Archive that can be integrated in the NMS Client as a Tree Node or a Menu.</li><li>Deployment as Device Administration Application creates a NmsArchive that can be associated with a device in NMS Client.</li></ul></font></html>"));

		JPanel2.setBorder(new TitledBorder(new LineBorder(java.awt.Color.black, 1, true), resBundle.getString("Deployment Options"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), java.awt.Color.black));
		JPanel1.setBorder(new TitledBorder(new LineBorder(java.awt.Color.black, 1, true), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), java.awt.Color.black));
		description.setBorder(new TitledBorder(new LineBorder(java.awt.Color.black, 1, true), resBundle.getString("Description"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), java.awt.Color.black));
		
	
		// The ButtonGroup makes the four radio buttons mutually exclusive.
		group.add(completeDeployment);
		group.add(partialDeployment);
		group.add(clientApplication);
		group.add(deviceAdminApp);

		start.addActionListener(this);
		// The content pane gets a BorderLayout so each wizard panel added later fills CENTER.
		DeploymentMain.mainFrame.getContentPane().setLayout(new BorderLayout(5,5));
	}   
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// When a wizard is already shown, status is normally true and the user must confirm;
		// declining returns with the current panel left in place.
		if(prev != null)
		{
			if(status)
			{
				int result=JOptionPane.showConfirmDialog(DeploymentMain.mainFrame, MessageFormat.format(resBundle.getString("This operation will quit {0}")+"\n"+resBundle.getString("Do you want to continue ?"), new String[] {""+DeploymentMain.mainFrame.getTitle()}), resBundle.getString("Confirm. . ."), JOptionPane.YES_NO_OPTION);
				if(result != JOptionPane.YES_OPTION)
					return;
			}
			// The old panel is removed before any choice is checked.
			DeploymentMain.mainFrame.remove(prev);
		}
		if(completeDeployment.isSelected())
		{
			// Complete deployment needs conf/Deployment.xml under the working directory; without
			// it an error is shown and no panel is added.
			String filename = System.getProperty("user.dir")+File.separator+"conf"+File.separator+"Deployment.xml";
			File file = new File(filename);
			if(!file.exists())
			{
				JOptionPane.showMessageDialog(DeploymentMain.mainFrame, resBundle.getString("DeploymentMain.Deeployment.DeploymentXmlAbsent"),resBundle.getString("DeploymentMain.Deployment.Error") ,JOptionPane.ERROR_MESSAGE );
				return;
			}
			deployment = new Deployment();
			DeploymentMain.mainFrame.getContentPane().add(deployment,BorderLayout.CENTER);
			DeploymentMain.mainFrame.setTitle(resBundle.getString("Complete Deployment"));
			prev = deployment;
		}
		else if(partialDeployment.isSelected())
		{
			extractor = new Extractor();
			DeploymentMain.mainFrame.getContentPane().add(extractor,BorderLayout.CENTER);
			DeploymentMain.mainFrame.setTitle(resBundle.getString("Application Specific Deployment"));
			prev = extractor;
		}
		else if(clientApplication.isSelected())
		{
			// The client and device-admin branches build PackageWizard alike except for the third
			// argument, false here and true below.
			packageWizard =  new PackageWizard(DeploymentMain.mainFrame, null,false,true,bundle);
			DeploymentMain.mainFrame.getContentPane().add(packageWizard,BorderLayout.CENTER);
			DeploymentMain.mainFrame.setTitle(resBundle.getString("Client Application"));
			prev = packageWizard;
		}	
		else if(deviceAdminApp.isSelected())
		{
			packageWizard = new PackageWizard(DeploymentMain.mainFrame, null,true,true,bundle);
			DeploymentMain.mainFrame.getContentPane().add(packageWizard,BorderLayout.CENTER);
			DeploymentMain.mainFrame.setTitle(resBundle.getString("Device Specific Application"));
			prev = packageWizard;
		}
		// The frame is centred by fixed 580x460 figures rather than its packed size, e.g. a
		// 1920x1080 screen puts it at (670, 310).
		DeploymentMain.mainFrame.pack();
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    	DeploymentMain.mainFrame.setLocation((screenSize.width - 580)/2, (screenSize.height - 460)/2);
    	DeploymentMain.mainFrame.setVisible(true);
    	DeploymentMain.mainFrame.setState(JFrame.NORMAL);
    	// Marks that a wizard is now shown, so the next Start asks before replacing it.
    	status = true;
	}

	/**
	 * The initialized flag makes later calls do nothing. The preferred size is read while the
	 * panel is still empty; with the default FlowLayout that is 10x10, so adding 703x505 gives
	 * 713x515.
	 */
	public void init()
	{
		if(initialized) 		     
			return;

		Container parent = this;
		int dw = 703;
		int dh = 505; 
		setPreferredSize(new Dimension(this.getPreferredSize().width+dw,this.getPreferredSize().height+dh));
		setSize(getPreferredSize());
		parent.setLayout(new BorderLayout());
		try
		{
			// The order matters: widgets must exist before they are laid out, and both must exist
			// before texts and listeners are set.
			initVariables();
			setUpGUI(parent);
			setUpProperties();
		}
		catch (Exception e) {
			System.out.println("Error in init method-------"+e.getMessage());
		}			
		initialized = true;
		// Application specific deployment is preselected, so Start always has a choice to act on.
		group.setSelected(partialDeployment.getModel(), true);
	}
}
