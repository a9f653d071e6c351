/*
 * Builds a Swing window for checking the syntax of one configuration file, one directory or, with
 * the checkbox ticked, all configuration files, and shows the results in a read-only text area
 * (Summary tab) and a table from TableView (Tabular View tab). main must load the resource bundle
 * into the static resBundle before the frame is built, because the constructor looks up every
 * label through it. Pressing Check validates the input on the event thread, disables Check, Clear
 * and Save, and starts MyWorkerThread. That thread drives ParseConfigFiles, which holds the same
 * text area and table, and then re-enables the buttons through invokeLater. Save writes the
 * Summary text to a chosen file, and the Exit menu, the Exit button and the window's close box all
 * go through confirmClose.
 */
package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.BrowserControl;

import java.awt.Color;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ConfigCheck extends JFrame
{
	/**
	 * Public and not final; main reads WIDTH and HEIGHT for the initial frame size and to centre
	 * it on screen.
	 */
	public static int WIDTH = 700;
	public static int HEIGHT = 500;
	JTabbedPane tabbedPane;
	JTextArea editor=null;
	JScrollPane scrolleditor=null;
	ParseConfigFiles pcf=null;
	TableView scr1=null;
	OptionsDialog odg = null;  // Option Dialog
	JCheckBox jcb1=null;
	JTextField t1=null;
	PrintStream pold=null;
	JFileChooser ofc=null;      // to browse files
	JFileChooser sfc=null;      // to save the file structure
	JPanel jpn1,checkpanel=null,panelBut=null;
	JButton browse=null,check=null,close=null,clear=null, save=null;
	JLabel statlabel=null;
	Vector vect=new Vector();
	/**
	 * The worker started by the most recent Check; a new one replaces this reference on each run.
	 */
	MyWorkerThread mt;
  
	JMenuBar appmenubar = null;        // Application MenuBar
	JMenu FMenu = null, OpMenu=null, HMenu=null;
	JMenuItem mopen=null, msave=null, mexit=null, moption=null, mhelp=null,mabout = null;
	BrowserControl bc = null;
	HelpConfReader hcr = null;
	
	/**
	 * Null until main fills it, and every label in the constructor is looked up through it, so it
	 * must be set before a ConfigCheck is created.
	 */
	private static BuilderResourceBundle resBundle = null;  // For Localizing 
	
	/**
	 * Builds every widget, menu and listener in one pass; nothing is shown until main calls show.
	 */
	public ConfigCheck(String arg)
	{
		super(arg);
		setIconImage(Toolkit.getDefaultToolkit().getImage("images" + File.separator + "confcheck.jpg")); //NO I18N
		GridBagLayout gb1=new GridBagLayout();
		GridBagConstraints c1=new GridBagConstraints();
		GridBagLayout gb_new = new GridBagLayout();
		
                
		getContentPane().setLayout(gb1);
		jpn1 = new JPanel();
		panelBut = new JPanel();
		panelBut.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		checkpanel= new JPanel();
		checkpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		t1=new JTextField(20);
		t1.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// When ticked, Check ignores the path field and the worker checks all configuration files
		// instead.
		jcb1=new JCheckBox((resBundle.getString("All Configuration Files")),false);
		checkpanel.add(jcb1);
		browse= new JButton(resBundle.getString("Browse"));
		browse.setHorizontalTextPosition(SwingConstants.CENTER);
		browse.setText(resBundle.getString("Browse"));
		browse.setFont(new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ));
		browse.setBorder(new BevelBorder(BevelBorder.RAISED));
		browse.setMaximumSize(new Dimension(75,27));
		browse.setMinimumSize(new Dimension(75,27));
		browse.setPreferredSize(new Dimension(75,27));
		browse.setToolTipText(resBundle.getString("Select a configuration file or directory"));
		check= new JButton(resBundle.getString("Check"));
		check.setHorizontalTextPosition(SwingConstants.CENTER);
		check.setText(resBundle.getString("Check"));
		check.setActionCommand("Check"); //NO I18N
		check.setFont(new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ));
		check.setBorder(new BevelBorder(BevelBorder.RAISED));
		check.setMaximumSize(new Dimension(75,27));
		check.setMinimumSize(new Dimension(75,27));
		check.setPreferredSize(new Dimension(75,27));
		check.setMnemonic('C');
		check.setToolTipText(resBundle.getString("Check files for syntax"));
		save= new JButton(resBundle.getString("Save"));
		save.setHorizontalTextPosition(SwingConstants.CENTER);
		save.setText(resBundle.getString("Save"));
		save.setFont(new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ));
		save.setBorder(new BevelBorder(BevelBorder.RAISED));
		save.setMaximumSize(new Dimension(65,27));
		save.setMinimumSize(new Dimension(65,27));
		save.setPreferredSize(new Dimension(65,27));
		save.setToolTipText(resBundle.getString("Save status to a file"));
		clear= new JButton(resBundle.getString("Clear"));
		clear.setHorizontalTextPosition(SwingConstants.CENTER);
		clear.setText(resBundle.getString("Clear"));
		clear.setFont(new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ));
		clear.setBorder(new BevelBorder(BevelBorder.RAISED));
		clear.setMaximumSize(new Dimension(65,27));
		clear.setMinimumSize(new Dimension(65,27));
		clear.setPreferredSize(new Dimension(65,27));
		clear.setToolTipText(resBundle.getString("Clear status window"));
		close= new JButton(resBundle.getString("Exit"));
		close.setHorizontalTextPosition(SwingConstants.CENTER);
		close.setText(resBundle.getString("Exit"));
		close.setFont(new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ));
		close.setBorder(new BevelBorder(BevelBorder.RAISED));
		close.setMaximumSize(new Dimension(65,27));
		close.setMinimumSize(new Dimension(65,27));
		close.setPreferredSize(new Dimension(65,27));
		close.setToolTipText(resBundle.getString("Close this window"));
		editor=new JTextArea();
		statlabel=new JLabel(resBundle.getString("Configuration File Status"));
		statlabel.setForeground(new Color(0,0,0));
		tabbedPane=new JTabbedPane();
		// The table inside this view is shared with ParseConfigFiles just below, so parse results
		// land in the Tabular View tab.
		scr1=new TableView(this); 
		scrolleditor= new JScrollPane(editor) ;
		scrolleditor.setPreferredSize(new Dimension(420,250));
		editor.setEditable(false);
		editor.setBackground(Color.white);
		
		// The parser gets the Summary text area and the shared table, and resolves paths against
		// the working directory.
		pcf = new ParseConfigFiles(editor,scr1.table); 
		pcf.setRootDir(System.getProperty("user.dir")); //NO I18N
		
		save.setMnemonic('S');
		check.setMnemonic('C');
		browse.setMnemonic('B');
		// Clear takes 'R' because 'C' already belongs to Check.
		clear.setMnemonic('R');
		close.setMnemonic('X');
		jcb1.setMnemonic('A');
				
		//Dialog to browse files
		ofc = new JFileChooser();
		// Files and directories are both allowed because Check accepts either; browsing starts in
		// the conf folder under the working directory.
		ofc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 
		ofc.setCurrentDirectory(new File(System.getProperty("user.dir") + File.separator + "conf")); //NO I18N
		
		//Dialog to save files
		sfc = new JFileChooser();
		// Directories can be picked here too, but saveContents refuses an existing directory, so
		// only a file name leads to a write.
		sfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 
		sfc.setCurrentDirectory(new File(System.getProperty("user.dir"))); //NO I18N
		
		appmenubar = new JMenuBar();
		FMenu = new JMenu(ToolsUtil.getMenuName(resBundle.getString("File"),'F'));
		OpMenu = new JMenu(ToolsUtil.getMenuName(resBundle.getString("Options"),'O'));
		HMenu = new JMenu(ToolsUtil.getMenuName(resBundle.getString("Help"),'H'));
	
		FMenu.setMnemonic('F');
		OpMenu.setMnemonic('O');
		HMenu.setMnemonic('H');
	
		mopen = new JMenuItem(ToolsUtil.getMenuName(resBundle.getString("Open"),'P'));
		mopen.setMnemonic(KeyEvent.VK_P);
		mopen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));

		msave = new JMenuItem(ToolsUtil.getMenuName(resBundle.getString("Save Results"),'S'));
		msave.setMnemonic(KeyEvent.VK_S);
		msave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
  	
		mexit = new JMenuItem(ToolsUtil.getMenuName(resBundle.getString("Exit"),'X'));
		mexit.setMnemonic(KeyEvent.VK_X);
		mexit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
	
		moption = new JMenuItem(ToolsUtil.getMenuName(resBundle.getString("Proxies"),'E'));
		moption.setMnemonic(KeyEvent.VK_E);
		// Unlike the other items, Proxies uses Alt rather than Ctrl as its accelerator modifier.
		moption.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
	
		mhelp = new JMenuItem(resBundle.getString("Help"));
		mhelp.setMnemonic(KeyEvent.VK_F1);
		mhelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, ActionEvent.CTRL_MASK));
    		
		FMenu.add(mopen);
		FMenu.add(msave);
		FMenu.addSeparator();
		FMenu.add(mexit);
	  	
		OpMenu.add(moption);
	
		HMenu.add(mhelp);
    		
		appmenubar.add(FMenu);
		appmenubar.add(OpMenu);
		appmenubar.add(HMenu);
  	
		setJMenuBar(appmenubar);

		jpn1.setLayout(gb_new);
		c1.gridx=0;
		c1.gridy=0;
		// Row 0 of the top panel: the text field takes weightx 1.0, so it absorbs all extra width,
		// while Browse keeps its fixed size.
		c1.gridwidth=GridBagConstraints.RELATIVE;c1.gridheight=1;
		c1.fill=GridBagConstraints.HORIZONTAL;
		c1.anchor=GridBagConstraints.EAST;
		c1.insets=new Insets(10,10,10,10);
		c1.weighty=0.0;c1.weightx=1.0;
		gb_new.setConstraints(t1,c1);
		jpn1.add(t1);
		
		c1.gridx=1; 
		c1.gridy=0;
		c1.gridwidth=GridBagConstraints.REMAINDER;c1.gridheight=1;
		c1.fill=GridBagConstraints.HORIZONTAL;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(10,10,12,10);
		
		c1.weightx=0.0; c1.weighty=0.0;
		gb_new.setConstraints(browse,c1);
		jpn1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),(resBundle.getString("Select Configuration File / Directory")),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.TOP,new Font(resBundle.getString("Dialog"), Font.BOLD, 12 ),new Color(0,0,0)));
		jpn1.add(browse);
		
		c1.gridx=0;
		c1.gridy=1;
		c1.gridwidth=GridBagConstraints.RELATIVE; c1.gridheight=1;
		c1.fill=GridBagConstraints.HORIZONTAL;
		c1.anchor=GridBagConstraints.EAST;
		c1.insets=new Insets(10,10,10,10);
		c1.weighty=0.0; c1.weightx=1.0;
		gb_new.setConstraints(checkpanel,c1);
		jpn1.add(checkpanel);	
		
		c1.gridx=1; 
		c1.gridy=1;
		c1.gridwidth=GridBagConstraints.REMAINDER;c1.gridheight=1;
		c1.fill=GridBagConstraints.NONE;
		c1.anchor=GridBagConstraints.EAST;
		c1.insets=new Insets(10,10,10,10);
		c1.weightx=0.0; c1.weighty=0.0;
		gb_new.setConstraints(check,c1);
		jpn1.add(check);
		// Ties Check's size to Browse's, so both buttons stay the same width on the right edge of
		// the panel.
		check.setPreferredSize(browse.getPreferredSize());
		
		//Panel Constraints
		c1.gridx=0; c1.gridy=0;
		c1.gridwidth=GridBagConstraints.REMAINDER;c1.gridheight=1;
		c1.fill=GridBagConstraints.HORIZONTAL;
		c1.anchor=GridBagConstraints.NORTH;
		c1.insets=new Insets(10,10,10,10);
		c1.weightx=1.0; c1.weighty=0.0;
		gb1.setConstraints(jpn1,c1);
		getContentPane().add(jpn1);
		
		c1.gridx=0; c1.gridy=1;
		c1.gridwidth=GridBagConstraints.REMAINDER;c1.gridheight=1;
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(10,10,0,10);
		// Of the content pane's rows, only the tab pane below has a nonzero weighty, so it alone
		// grows when the window is resized vertically.
		c1.weightx=0.0; c1.weighty=0.0;
		gb1.setConstraints(statlabel,c1);
		getContentPane().add(statlabel);
		
		c1.gridx=0; c1.gridy=2;
        	// The tab pane spans grid rows 2 and 3, which is why the button panel goes on row 4.
        	c1.gridwidth=GridBagConstraints.REMAINDER; c1.gridheight=2;
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(5,5,5,5);
		c1.weightx=0.1; c1.weighty=0.1;
		gb1.setConstraints(tabbedPane,c1);
		getContentPane().add(tabbedPane);
		
		tabbedPane.add(resBundle.getString("Summary"),scrolleditor);
		tabbedPane.addTab(resBundle.getString("Tabular View"),scr1);
		// Indices 0 and 1 follow the order in which the two tabs were just added.
		tabbedPane.setToolTipTextAt(0,(resBundle.getString("Detailed view after checking for syntax")));
		tabbedPane.setToolTipTextAt(1,(resBundle.getString("Tablular view after checking for syntax")));
		
		c1.gridx=0;
		c1.gridy=4;
		c1.gridwidth=GridBagConstraints.REMAINDER;c1.gridheight=1;	
		c1.fill=GridBagConstraints.HORIZONTAL;
		c1.anchor=GridBagConstraints.WEST; 
		c1.insets=new Insets(5,5,5,5);
		c1.weightx=0.1;c1.weighty=0.0;
		gb1.setConstraints(panelBut,c1);
		getContentPane().add(panelBut,c1);
		
		panelBut.setLayout(new FlowLayout(FlowLayout.CENTER,20,7));
		panelBut.add(clear);
		panelBut.add(save);
		panelBut.add(close);
			
		// closing the window asks for confirmation first
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				confirmClose();
			}
		});
		
		mopen.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				String fname=null;
				fname = selectFile(ofc);	
				if(fname!=null) {
				  t1.setText(fname);
				}
			 }
		});
  	
		msave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
			   saveContents(sfc);
			}
		});
  	
		mexit.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				 confirmClose();
			}
		});
	
		moption.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				// The dialog is created once and reused. It is centred on the assumption that it
				// is about 350 by 150, so on a 1920x1080 screen it sits at (785, 465).
				if(odg == null){
					 odg = new OptionsDialog(ConfigCheck.this,resBundle.getString("Internet Connection Options"));
					 Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					 odg.setLocation((dim.width - 350)/2, (dim.height - 150)/2);
					 odg.pack();
					}
					odg.show();
			 }
		 });
	
		mhelp.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				   // The reader is created on first use. The URL is looked up under the key
				   // CONFIG_CHECK with the working directory's absolute path, and any failure is
				   // only printed to the console.
				   if(hcr == null)
					  hcr = new HelpConfReader();
					try {
						File f = new File(".");
						String help_url = hcr.getHelpUrl("CONFIG_CHECK",f.getAbsolutePath());
						bc =new BrowserControl();
						BrowserControl.displayURL(help_url);
				 }
				 catch(Exception eq){
					 System.out.println("Error Occurred while retrieving Help URL ");
					 eq.printStackTrace();
				 }
			 }
		});
		
		//browser button listener
		browse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
		      String fname=null;
			  fname = selectFile(ofc);	
		      if(fname!=null)
		         t1.setText(fname);
		    }
    	    });
    	    
		jcb1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking the box makes the path field read-only and disables Browse, because the
				// check will not use the path.
				if(jcb1.isSelected()) {
					browse.setEnabled(false);
					t1.setEditable(false);
				}
				else {
					browse.setEnabled(true);
					t1.setEditable(true);
				}					
			}
		});
	
		//clear button listener
		clear.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Restores scr1.model first, so the rows removed belong to that model whatever
				// model the table held. The cast assumes that model is a DefaultTableModel.
				scr1.table.setModel(scr1.model);
				editor.setText("");	 //NO I18N	
				// Rows are removed from last to first, so each removal leaves the indices still to
				// be visited unchanged.
				for(int l=scr1.table.getRowCount()-1;l>=0;l--)
					( (DefaultTableModel)(scr1.table.getModel()) ).removeRow(l);
			}
		});
  	
		close.addActionListener(new java.awt.event.ActionListener(){
			 public void actionPerformed(ActionEvent e) { 
				confirmClose();	
			}
		});
	
		save.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e) {
			   saveContents(sfc);
			}
		});
	
		t1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter in the path field acts as a click on Check. While Check is disabled during
				// a run, doClick fires no action, so a second run cannot start this way.
				check.doClick();
			}
		});
		
		check.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent evnt) {
					// Matches the action command set on the Check button; any other command is
					// ignored.
					if(evnt.getActionCommand().equals("Check")) { //No I18N
						// All three buttons are disabled first. Each early return below re-enables
						// them, and on a successful start the worker re-enables them when it
						// finishes.
						check.setEnabled(false);
						clear.setEnabled(false);
						save.setEnabled(false);
						if(!jcb1.isSelected()) {
							// A blank or all-space path, for example "   ", trims to length 0 and
							// simply returns without any message.
							if(t1.getText().trim().length() == 0){
								check.setEnabled(true);
								clear.setEnabled(true);
								save.setEnabled(true);
								return;
							}
							// A path that does not exist gets an error dialog, and nothing is
							// parsed.
							if(!(new File(t1.getText().trim())).exists()){
								JOptionPane.showMessageDialog(null,(resBundle.getString("File / Directory does not exist")),resBundle.getString("Warning"),JOptionPane.ERROR_MESSAGE);
								check.setEnabled(true);
								clear.setEnabled(true);
								save.setEnabled(true);							
								return;
							}
						}
						// Puts scr1.model back on the table before the worker fills it.
						scr1.table.setModel(scr1.model);
						// The worker's constructor reads the path field here, on the event thread,
						// after the checks above have passed.
						mt=new MyWorkerThread(ConfigCheck.this);
						mt.start();
					} // end check.getActionComand().equals("Check")
			} // end actionPerformed
		});//end ActionListener of check botton
	}
    
    /**
     * Only Yes ends the JVM; No, or closing the dialog, leaves the window open.
     */
    public void confirmClose()
    {
        int val=JOptionPane.showConfirmDialog(null,(resBundle.getString("Are you sure that you want to exit?")),resBundle.getString("Confirmation"),JOptionPane.YES_NO_OPTION);
        if(val == JOptionPane.YES_OPTION)
            System.exit(0);
    }
    
    /**
     * Reads three system properties and treats a blank value like a missing one: the locale falls
     * back to the JVM default, the properties name to ConfigChecker and the resource directory to
     * ./html. The parameters and the bundle are set before the frame is built. On a 1920x1080
     * screen the 700x500 frame is placed at ((1920-700)/2, (1080-500)/2) = (610, 290).
     */
    public static void main(String aa[])
    {
		String resourceLocale = System.getProperty("RESOURCE_LOCALE");
		String resourceprop = System.getProperty("RESOURCE_PROPERTIES");
		String resdir = System.getProperty("NMS_RESOURCE_DIRECTORY");
		if(resourceLocale == null || resourceLocale.trim().equals("")) {
			resourceLocale = Locale.getDefault().toString();
		}
			if(resourceprop == null || resourceprop.trim().equals("")) {
			resourceprop = "ConfigChecker";
		}
		if(resdir == null || resdir.trim().equals("")) {	
			resdir = "./html";
		}
		Utility.setParameter("RESOURCE_LOCALE",resourceLocale);
		Utility.setParameter("RESOURCE_PROPERTIES",resourceprop);
		Utility.setParameter("NMS_RESOURCE_DIRECTORY",resdir);
		resBundle = Utility.getBundle(resourceprop,resourceLocale,null);
		ToolsUtil.setBundle(resBundle);
		
        	ConfigCheck obj=new ConfigCheck((resBundle.getString("Configuration File Checker")));    
        	Dimension dim=(Toolkit.getDefaultToolkit()).getScreenSize();
		int w=ConfigCheck.WIDTH, h=ConfigCheck.HEIGHT;
        	obj.setSize(w,h);
		obj.setLocation((dim.width-w)/2,(dim.height-h)/2);
        	obj.show();
    }
    
    // The actual worker ;-)
    static class MyWorkerThread extends Thread {
    	private final ConfigCheck owner;
    	private final String path;
	
	/**
	 * The path is captured once, so edits to the field after Check is pressed do not change what
	 * gets parsed.
	 */
	MyWorkerThread(ConfigCheck o) {
		owner = o;
		// Read once, on the event thread that checked it, so edits during the run do not count.
		path = o.t1.getText().trim();
	}

	/**
	 * Disables View Source on the event thread, hands the parser to the table view, resets the
	 * parser, then parses. The checkbox is read here when the thread runs, unlike the path, which
	 * was captured in the constructor.
	 */
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				owner.scr1.bViewSource.setEnabled(false);
			}
		});
		owner.scr1.setPCF(owner.pcf);      
		owner.pcf.initialize();
		if(owner.jcb1.isSelected()) {
			// In all-files mode a single space is passed as the path with the flag true, and a
			// parse summary is always printed afterwards.
			owner.pcf.ConvertFile(" ",true); //NO I18N
			owner.pcf.printParseSummary();
		}
		else
		{
			owner.pcf.ConvertFile(path,false);
			// For a single path the summary is printed only when that path is a directory; a plain
			// file gets no summary call.
			if( (new File(path)).isDirectory())
				owner.pcf.printParseSummary();
		}
		// Widget changes after the parse are posted back to the event thread with invokeLater
		// rather than made from this worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				owner.scr1.bViewSource.setEnabled(true);
				owner.check.setEnabled(true);
				owner.clear.setEnabled(true);
				owner.save.setEnabled(true);
			}
		});
	}	
}
   
    /**
     * Writes the Summary text to a file chosen in a save dialog. Cancelling the dialog writes
     * nothing.
     */
    public void saveContents(JFileChooser savefc){
			File f = null;
			int retVal = savefc.showSaveDialog(this);
			if(retVal == JFileChooser.APPROVE_OPTION) {
				f = savefc.getSelectedFile();
				// A new file goes straight to writing. An existing directory is rejected, and an
				// existing file is overwritten only when the answer is Yes.
				if(!(f.exists())) { }
				else {
					if(f.isDirectory()) {
						JOptionPane.showMessageDialog(null,(resBundle.getString("Error : Invalid FileName")),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
						return;
					}
					else {
						int ret = JOptionPane.showConfirmDialog(null,(resBundle.getString("Selected file exists : Overwrite ??")),resBundle.getString("Confirm . . ."),JOptionPane.YES_NO_OPTION);
						if(ret != JOptionPane.YES_OPTION)
							return;
					}
				}
				try {
					// FileOutputStream truncates an existing file, which is why the overwrite
					// confirmation comes first. getBytes uses the platform default charset.
					FileOutputStream fos = new FileOutputStream(savefc.getSelectedFile());
					fos.write(editor.getText().getBytes());
					fos.close();
				}
				catch(FileNotFoundException fne) {
					fne.printStackTrace();
				}
				catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
	}

   /**
    * Returns the absolute path of the chosen file or directory, or null when the dialog is
    * cancelled or fails. Callers set the path field only on a non-null result.
    */
   public String selectFile(JFileChooser browsefc) {
       String fname=null;
        int retVal=browsefc.showOpenDialog(this);
        if(retVal == JFileChooser.APPROVE_OPTION)
        	fname=(browsefc.getSelectedFile().getAbsolutePath());
        return fname;
   
   }
}
