/*
 * A Swing wizard panel that shows its screens in a CardLayout and tracks the current step in
 * count. Each screen is created the first time the user reaches it, and the destination directory
 * is checked before the wizard leaves screen 1. On the last step, the panel gathers every screen's
 * selections into the options Hashtable, shows a summary and writes it to a log file. Finish
 * starts a thread that writes an XML descriptor and then zips the deployment with ZipReqdData,
 * following the chosen architecture. The XML builders share the fields filter, classNames and
 * first with the recursive getFiles, so these fields must be reset before each directory walk.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.BrowserControl;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Extractor extends JPanel implements ActionListener, Runnable
{

	/**
	 * Holds the wizard screens in the order they were added, so cl.next and cl.previous step
	 * through them in that order. Each screen is added only once, so going Back and then Next
	 * shows the same instance with its entries kept.
	 */
	JPanel card = null;
	JPanel top = null;
	NameandDir scr1 = null;
	Architecture scr2 = null;
	CustomClasses scr4 = null;
	ListAll scr6 = null;
	HelpOption scr8 = null;
	ResourceInfo scr9 = null;
	ClientServerArchives scr10 = null;
	JPanel buttonPanel = null;
	JButton back = null, next = null, close = null, help = null;

	CardLayout cl = null;
	GridBagConstraints cons = null;

	Vector values = null, clientSideJars = null, serverSideJars = null, zipClientJars = null, zipServerJars = null, miscFiles = null;
	Hashtable options = null;

	/**
	 * count is the 1-based step now shown, and maxCount is the step where Next turns into Finish.
	 * addPanel and removePanel change maxCount when cards are added or removed.
	 */
	int count = 1, maxCount = 7;
	boolean firstTime = true;
	/**
	 * Static, and set back to true by each constructor; run shows the success message only if it
	 * is still true after the zip call returns.
	 */
	static boolean processState = true;

	/**
	 * userDir is ".", so the process and help paths written into the XML are relative to the
	 * working directory.
	 */
	String userDir = ".";
	String fs = File.separator;
	String osExt = null;
	private String windows = null, linux = null, solaris = null;
	private Thread th = null;
	private HelpConfReader helpReader = null;
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	/**
	 * initialize must run first, because every later line uses the components it creates. The
	 * first screen is added and shown before setUpProperties, which disables Back while count is
	 * 1.
	 */
	public Extractor() {
		if( (System.getProperty( "os.name" ).toLowerCase().trim().startsWith("win")))
			osExt = ".bat";
		else
			osExt = ".sh";
		processState = true;

		initialize();
		setLayout( new BorderLayout());
		card.setLayout( new CardLayout());
		cl = (CardLayout)card.getLayout();
		card.add( scr1, "screen1" );
		scr1.added = true;
		cl.show( card, "screen1");
		setUpProperties();
		setUpUI();
		setSize( 580, 460 );
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the panel on the screen; on a 1920x1080 screen the location is ((1920-580)/2,
		// (1080-460)/2) = (670, 310).
		setLocation( ( scrnSize.width - 580)/2, ( scrnSize.height - 460 )/2 );
		setVisible( true );
	}

	/**
	 * Creates the first screen, the buttons and empty collections. listSelectedOptions later
	 * replaces or reads these collections, and options is filled only at the last step.
	 */
	public void initialize() {
		card = new JPanel();
		top = new JPanel();
		scr1 = new NameandDir( "Archive.nar" );
		buttonPanel = new JPanel();
		back = new JButton( resBundle.getString( "Back" ));
		// The bundle key " Next " includes the spaces; the same key is used again when the label
		// is restored after leaving the Finish step.
		next = new JButton( resBundle.getString( " Next " ));
		close = new JButton( resBundle.getString( "Cancel" ));
		help = new JButton( resBundle.getString( "Help" ));
		cons = new GridBagConstraints();

		values = new Vector(1);
		clientSideJars = new Vector(1);
		serverSideJars = new Vector(1);
		zipClientJars = new Vector(1);
		zipServerJars = new Vector(1);
		miscFiles = new Vector(1);
		options = new Hashtable(1);
	}

	public void setUpUI() {
		add( top, "Center" );
		top.setLayout( new BorderLayout());
		top.add( card, "Center" );
		top.add( buttonPanel, "South" );
		buttonPanel.setLayout( new FlowLayout() );
		buttonPanel.add( back );
		buttonPanel.add( next );
		buttonPanel.add( close );
		buttonPanel.add( help );

	}

	public void setUpProperties() {
		back.setActionCommand( "Back" );
		next.setActionCommand( "Next" );
		close.setActionCommand( "Close" );
		help.setActionCommand( "Help" );
		back.setMnemonic('b');
		next.setMnemonic('n');
		close.setMnemonic('c');
		help.setMnemonic('h');

		back.addActionListener( this );
		next.addActionListener( this );
		close.addActionListener( this );
		help.addActionListener( this );

		if( count == 1 ) back.setEnabled( false );
	}

	/**
	 * Picks the branch from the action command. Next increments count before the switch, so each
	 * case names the step being entered; a failed check decrements count and returns, so the
	 * visible card does not change. The branches are separate if blocks, but each event carries a
	 * single command.
	 */
	public void actionPerformed( ActionEvent ae ) {

		if( ae.getActionCommand().equals("Back") ) {

			if( count > 1 ) {
				--count;
				cl.previous( card );
			}

			if( count == 1 ) {
				back.setEnabled( false );
			}

			// Leaving the last step turns the Finish button back into Next; after Back from step
			// 7, count is 6, so the label is restored.
			if( count != maxCount) {
				next.setText( resBundle.getString( " Next " ) );
				next.setActionCommand( "Next");
			}

		}

		if( ae.getActionCommand().equals("Next") && count <= maxCount ) {

			++count;
			next.setText( resBundle.getString( " Next " ) );
			next.setActionCommand( "Next");

			switch( count ) {
				case 2: // Target Destination Directory selection

					// Case 2 checks screen 1: the destination must be non-blank, must be a
					// directory or become one, and the archive name is required only while its
					// field is enabled.
					if( scr1.destText.getText().trim().equals("") ) {
						JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Enter the Deployment Directory"), resBundle.getString( "Alert" ),
									JOptionPane.INFORMATION_MESSAGE);
						--count;
						return;
					}

					File f = new File( scr1.destText.getText().trim());
					if( !f.exists() ) {
						Object[] options = { resBundle.getString( "Yes" ), resBundle.getString( "No" ) };
						String[] msg = { resBundle.getString( " The Selected Directory does not exist "), resBundle.getString( "       Do you want to create it        ") };
						int n = JOptionPane.showOptionDialog(DeploymentMain.mainFrame, msg, resBundle.getString( "Question" ),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE,
										null,     //do not use a custom Icon
										options,  //the titles of buttons
										options[1]); //default button title
						// Yes (0) creates the directory with File.mkdir, which makes only the last
						// path element. No (1), or closing the dialog (-1), keeps the wizard on
						// screen 1.
						if (n == 0)
							f.mkdir();
						else if (n == 1) {
							--count;
							return;
						}
						else {
							--count;
							return;
						}
					}
					// A path that names an existing regular file is rejected, even when it came
					// from the dialog above.
					if( f.isFile() ) {
						String[] msg = { resBundle.getString( "A File exists in the specified name"), resBundle.getString( "     Please Enter another name     ") };
						JOptionPane.showMessageDialog( DeploymentMain.mainFrame, msg, resBundle.getString( "Error" ), JOptionPane.ERROR_MESSAGE);
						--count;
						return;
					}
					if( !f.canWrite() ) {
						String[] msg = { resBundle.getString( "The specified directory does not write Permission"), resBundle.getString( "             Please check it out	              ") };
					}
					if( scr1.archiveName.getText().trim().equals("")
					 && scr1.archiveName.isEnabled() ) {
						JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Enter the Archive Name"), resBundle.getString( "Alert" ),
								JOptionPane.INFORMATION_MESSAGE);
						--count;
						return;
					}
					else {
						back.setEnabled( true );
						// The Architecture screen is built only once, so its checkboxes keep their
						// state when the user moves back and forward.
						if( scr2 == null ) {
							scr2 = new Architecture();
							card.add( scr2, "screen2" );
							scr2.added = true;
						}
					}
					cl.next( card );
				break;
				case 3: // CustomClass Selection
					if( scr4 == null ) {
						scr4 = new CustomClasses();
						card.add( scr4, "screen4" );
						scr4.added = true;
					}
					cl.next( card );
				break;
				case 4: // client side archive selection
					if( scr10 == null ) { // creating screen10
						scr10 = new ClientServerArchives();
						card.add( scr10, "screen10" );
						scr10.added = true;
					}
					// When the custom classes directory is blank, the jars linked to it are
					// removed first, so screen 10 is built from the reduced list; scr2 already
					// exists because step 2 created it.
					if( scr4.customDir.getText().trim().equals("") ) scr4.removeRelatedJars(); // removing jars if user does not provide custom class dir
					if( scr4.list.getList() != null ) {
						scr10.init( scr4.list.getList(), scr2.appClient.isSelected());
					}
					cl.next( card );
					break;

				case 5: // adding resources screen

					if( scr9 == null ) {
						scr9 = new ResourceInfo();
						card.add( scr9, "screen9" );
						scr9.added = true;
					}
					cl.next( card );
				break;

				case 6: // Help Dir selection
					if( scr8 == null ) {
						scr8 = new HelpOption();
						card.add( scr8, "screen8" );
						scr8.added = true;
					}
					cl.next( card );
				break;

				// The summary is built before the card is shown. The command is switched to
				// Finish, so the next click on this button goes to the Finish branch and not to
				// the switch.
				case 7:
					if( scr6 == null ) {
						scr6 = new ListAll();
						card.add( scr6, "screen6" );
						scr6.added = true;
						scr6.bottomPanel.setVisible(false);
					}
					next.setText( resBundle.getString( "Finish" ));
					listSelectedOptions();
					next.setActionCommand( "Finish");
					cl.next( card );
				break;

				default: break;
			}

		}

		// The default button is No; only Yes (index 0) disposes the main frame.
		if( ae.getActionCommand().equals("Close")) {
			Object[] options = { resBundle.getString( "Yes" ), resBundle.getString( "No" ) };
			int n = JOptionPane.showOptionDialog( DeploymentMain.mainFrame, resBundle.getString( "Do you really want to exit" ), resBundle.getString( "Question" ),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,     //do not use a custom Icon
							options,  //the titles of buttons
							options[1]); //default button title
			if (n == 0)
				DeploymentMain.mainFrame.dispose();
		}

		if( ae.getActionCommand().equals("Help")) {
			// The help reader is created once and reused. If the URL lookup throws, the stack
			// trace is printed and no browser is opened.
			if( helpReader == null )
				helpReader = new HelpConfReader();
			String helpURL = null;
			try
			{
				helpURL = helpReader.getHelpUrl("DEPLOY_APPLICATION", System.getProperty("user.dir"));
			}
			catch(Exception e)
			{
				System.out.println("Exception while getting help URL for Deployment tool");
				e.printStackTrace();
			}
			if( helpURL != null )
			{
				BrowserControl.displayURL( helpURL );
			}
		}

		// The deployment runs on a separate thread, so the event thread is not held up by the XML
		// writing and zipping.
		if( ae.getActionCommand().equals("Finish")) {

			th = new Thread( this, "FinishAppSpecificDeployment" );
			th.start();
		}
	}

	/**
	 * addToXML runs before ZipReqdData is built, because it puts XmlName into the same options
	 * table the zipper receives. The architectures are checked in the order Single Server,
	 * Distributed Server, Application Client, and only the first match is deployed even if more
	 * than one was selected.
	 */
	public void run() {

		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
		addToXML();
		ZipReqdData zipIns = new ZipReqdData( options );
		// Architecture is put into options by listSelectedOptions at the last step, so run depends
		// on that step having been reached.
		if((( Vector) options.get( "Architecture")).contains( "Single Server Architecture")) {

			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

			zipIns.zipUpBeServer();

			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			if( processState == true )
				JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Deployment Succeeded"), resBundle.getString( "Message" ), JOptionPane.INFORMATION_MESSAGE);

			DeploymentMain.mainFrame.dispose();
			return;
		}
		else if((( Vector) options.get( "Architecture")).contains( "Distributed Server Architecture")) {

			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
			zipIns.zipUpFeServer();

			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			if( processState == true )
				JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Deployment Succeeded"), resBundle.getString( "Message" ), JOptionPane.INFORMATION_MESSAGE);

			DeploymentMain.mainFrame.dispose();
			return;
		}

		else if((( Vector) options.get( "Architecture")).contains( "Application Client")) {
			// For an Application Client, custom help that is selected with a blank directory stops
			// the deployment. The XML file has already been written by then.
			if( scr8.added && scr8.help.isSelected() && scr8.helpDir.getText().trim().equals("")) {
				JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Enter the Directory Where Help files are present"), resBundle.getString( "Question" ),
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			zipIns.zipUpAppClient();
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			if( processState == true )
				JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Deployment Succeeded"), resBundle.getString( "Message" ), JOptionPane.INFORMATION_MESSAGE);

			DeploymentMain.mainFrame.dispose();
			return;

		}
		else {
			JOptionPane.showMessageDialog( DeploymentMain.mainFrame, resBundle.getString( "Please Select an Architecture for Deployment"), resBundle.getString( "Message" ),
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}

	/**
	 * Reads every screen and fills options. It expects scr2, scr4, scr6, scr8, scr9 and scr10 to
	 * exist, which holds because it is called only from step 7, after all of them were created.
	 */
	private void listSelectedOptions() {

		String destination = null, archiveName = null;
		destination = scr1.destText.getText().trim();
		if( scr1.archiveName.isEnabled()) archiveName = scr1.archiveName.getText().trim();
		String type = null, customDir = null;
		Vector architecture = new Vector();

		// Distributed Server Architecture, Single Server Architecture, Application Client
		if( scr2.feServer.isSelected() )
			architecture.addElement( "Distributed Server Architecture" );

		if( scr2.beServer.isSelected() )
			architecture.addElement( "Single Server Architecture" );

		if( scr2.appClient.isSelected() ) {
			architecture.addElement( "Application Client" );
		}
		String mode = null;
		// The mode is "RDBMS Mode" unless Application Client is among the selected architectures,
		// in which case it is "None".
		mode = "RDBMS Mode";
		if( architecture.contains( "Application Client")) mode = "None";

		String help = null, helpDir = null;

		customDir = scr4.customDir.getText().trim();

		values = scr4.list.getList();

		// The jar lists are worked out only when the custom list is non-empty; otherwise they keep
		// their earlier contents, which start out as empty vectors.
		if( values.size() > 0 ) {
			// Each row of screen 10's table holds the client flag at index 0, the server flag at
			// index 1 and the archive path at index 2, as getArchives and getJarsForZip read them.
			Vector jars = scr10.dataModel.getDataVector();

			/** getting optional jars for client / server side **/
			clientSideJars = getArchives( true, jars );
			serverSideJars = getArchives( false, jars );

			//finding jars to be zipped from custom directory
			zipClientJars = getJarsForZip( true, jars );
			zipServerJars = getJarsForZip( false, jars );
		}

		miscFiles = scr9.getSourceFiles();
		String[] processSmall = null, configFiles = null, preConfigure = null, postConfigure = null, Confs = null, stopProcesses = null;

		if( scr8.added ) {
			if( scr8.help.isSelected() ) {
				help = "CustomHelp";
				helpDir = scr8.helpDir.getText();
			}
		}

		StringBuffer listedContent = new StringBuffer();
		listedContent.append( resBundle.getString( " Deployment Directory : ") + destination + "\n");
		listedContent.append( resBundle.getString( " Deploy As : ")+ "AdventNet WebNMS Archive (nar)" + "\n");
		listedContent.append( resBundle.getString( " Architecture : ") + architecture.toString() + "\n");
		listedContent.append( resBundle.getString( " Custom Classes Directory : ") + customDir + "\n");
		listedContent.append( resBundle.getString( " Custom Archives") + " \n" );
		// Server-side archives are left out of the summary when Application Client is selected.
		if( !architecture.contains( "Application Client" )) {
			listedContent.append( resBundle.getString( "   ServerSide Archives") + "\n");
			for( int i = 0; i < serverSideJars.size(); ++i )
				listedContent.append( "	" + serverSideJars.elementAt(i).toString() + "\n");
		}
		listedContent.append( resBundle.getString( "   ClientSide Archives") + " \n");
		for( int i = 0; i < clientSideJars.size(); ++i )
			listedContent.append( "	" + clientSideJars.elementAt(i).toString() + "\n");
			
		listedContent.append( resBundle.getString( " Miscellaneous Files" ) + "\n" );
		for( int i = 0; i < miscFiles.size(); ++i )
			listedContent.append( "	" + miscFiles.elementAt(i).toString() + "\n" );

		listedContent.append( resBundle.getString( " Selected Options" ) + " \n");
		if( help != null ) listedContent.append( "	" + help + "\n");

		scr6.selection.setText( listedContent.toString());
		try {
			// Overwrites logs/Deployment.log under user.dir on each visit to the last step. If the
			// logs directory is missing, a message is printed and the wizard goes on.
			File fileName = new File( System.getProperty( "user.dir" ) + fs + "logs" + fs + "Deployment.log" );
			BufferedWriter writingBuffer = new BufferedWriter( new FileWriter( fileName ));
			writingBuffer.write( listedContent.toString() );
			writingBuffer.flush();
			writingBuffer.close();
		} catch( FileNotFoundException ffe ) {
			System.out.println( " Unable to create Deployment.log file " );
		} catch( IOException ioe ) {
			System.out.println( " IOException while writing to the file " );
		}
		// These keys are read by addToXML, its helpers and ZipReqdData. ArchiveName is null when
		// the archive field is disabled.
		options.put( "Destination", destination );
		options.put( "Type", "awar" );
		options.put( "ArchiveName", archiveName );
		options.put( "Architecture", architecture );
		options.put( "Mode", mode );
		options.put( "CustomDir", customDir );
		options.put( "CustomArchive", values );
		options.put( "ServerSideArchive", serverSideJars );
		options.put( "ClientSideArchive", clientSideJars );
		options.put( "MiscFiles", miscFiles );
		options.put( "MiscDestination", scr9.getDestinationFiles() );
		if( help != null ) {
			options.put( "Help", help );
			if( help.trim().equals( "CustomHelp" ))
				options.put( "HelpDir", helpDir );
		}

		options.put( "ZipClientJars", zipClientJars );
		options.put( "ZipServerJars", zipServerJars );

	}

	/**
	 * Uses column 0 for client and 1 for server, and keeps rows whose flag prints as "true",
	 * reduced to the file name. For example, with fs "/", the row
	 * ["true","false","/opt/lib/a.jar"] gives "a.jar" on the client side and nothing on the server
	 * side.
	 */
	private Vector getArchives( boolean clientSide, Vector jars ) {

		int n = 0;
		String archiveName = "";
		if( !clientSide ) n = 1;

		Vector openSrcJars = new Vector( 0 );

		for( int i = 0; i < jars.size(); ++i ) {
			if( (((Vector)(jars.elementAt(i))).elementAt(n).toString()).equals("true") ) {
				archiveName = ((Vector)(jars.elementAt( i ))).elementAt( 2 ).toString().trim();
				if( archiveName.lastIndexOf( fs ) != -1 )
					archiveName = archiveName.substring( archiveName.lastIndexOf( fs ) + 1 );
				openSrcJars.addElement( archiveName );
			}
		}
		return openSrcJars;
	}

	/**
	 * Like getArchives but keeps full paths, skips blank names, and puts the custom classes
	 * directory in front of bare names. For example, "b.jar" with the custom directory
	 * "/work/classes" becomes "/work/classes/b.jar".
	 */
	private Vector getJarsForZip( boolean clientSide, Vector jars ) {
		int n = 0;
		String archiveName = "";
		if( !clientSide ) n = 1;

		Vector zipJars = new Vector( 0 );

		for( int i = 0; i < jars.size(); ++i ) {
			if( (((Vector)(jars.elementAt(i))).elementAt(n).toString()).equals("true") ) {
				archiveName = ((Vector)(jars.elementAt( i ))).elementAt( 2 ).toString().trim();
				if( !archiveName.equals("") ) {
					if( archiveName.lastIndexOf( fs ) == -1 )
						archiveName = scr4.customDir.getText().trim() + fs + archiveName;
					zipJars.addElement( archiveName );
				}
			}
		}
		return zipJars;

	}

	/**
	 * addPanel and removePanel keep maxCount equal to the number of steps as cards are added or
	 * removed.
	 */
	private void addPanel( CardPanel panel, String identifier ) {

		card.add( panel, identifier );
		panel.added = true;
		++maxCount;
	}

	private void removePanel( CardPanel panel ) {

		card.remove( panel );
		panel.added = false;
		--maxCount;
	}
	XMLDataWriter writer = null;
	/**
	 * Builds a DEPLOY root holding only the DEFAULT node. The XML name is the archive name cut at
	 * its first dot: "Archive.nar" gives "Archive.xml", "my.app.nar" gives "my.xml" and "demo"
	 * gives "demo.xml". The file goes to the working directory.
	 */
	private void addToXML()
	{

		XMLNode root = new XMLNode();
		root.setNodeName( "DEPLOY" );
		root.setNodeType( 1 );
		addDefaults(root);
		String fileName = ( String )options.get( "ArchiveName" );
		if( fileName.indexOf(".") != -1 )
		{
			fileName = fileName.substring( 0, fileName.indexOf( "." ) ) + ".xml";
		}
		else
		{
			fileName = fileName + ".xml";
		}
		options.put( "XmlName", fileName );
		new XMLDataWriter( "." + File.separator+fileName,root );
	}

	/**
	 * Adds one child per OS key found in options. The OS nodes pass "bat" or "sh", and the server
	 * helpers add options only for "default", so those children hold empty SINGLESERVER and
	 * DISTRIBUTEDSERVER nodes.
	 */
	private void addOSSpecifics(XMLNode root)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "OSSPECIFIC" );
		node.setNodeType( 1 );
		if( options.get( "Windows" ) != null)
		{
			addWindowsEntries(node);
		}
		if( options.get( "Linux" ) != null )
		{
			addLinuxEntries(node);
		}
		if( options.get( "Solaris" ) != null )
		{
			addSolarisEntries(node);
		}
		root.addChildNode(node);

	}

	private void addWindowsEntries(XMLNode root)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "WINDOWS" );
		node.setNodeType( 1 );
		if( (( Vector) options.get( "Architecture")).contains( "Single Server Architecture"))
		{
			addSingleServer(node,"bat");
		}

		if( (( Vector) options.get( "Architecture")).contains( "Distributed Server Architecture"))
		{
			addDistributedServer(node,"bat");
		}
		root.addChildNode(node);
	}

	private void addLinuxEntries(XMLNode root)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "LINUX" );
		node.setNodeType( 1 );
		if( (( Vector) options.get( "Architecture")).contains( "Single Server Architecture"))
		{
			addSingleServer(node,"sh");
		}
		if( (( Vector) options.get( "Architecture")).contains( "Distributed Server Architecture"))
		{
			addDistributedServer(node,"sh");
		}
		root.addChildNode(node);
	}

	private void addSolarisEntries(XMLNode root)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "SOLARIS" );
		node.setNodeType( 1 );
		if( (( Vector) options.get( "Architecture")).contains( "Single Server Architecture"))
		{
			addSingleServer(node,"sh");
		}
		if( (( Vector) options.get( "Architecture")).contains( "Distributed Server Architecture"))
		{
			addDistributedServer(node,"sh");
		}
		root.addChildNode(node);
	}

	/**
	 * Writes the options in this order: clientjars, customclasses, miscfiles, help, then the
	 * server nodes. The two directory walks share classNames, so first is set before each walk and
	 * classNames is cleared between them.
	 */
	private void addDefaults(XMLNode root)
	{

		XMLNode node = new XMLNode();
		node.setNodeName( "DEFAULT" );
		node.setNodeType( 1 );
		// Each client archive gets "CustomClasses" and a separator in front; with fs "/",
		// ["a.jar","b.jar"] becomes "CustomClasses/a.jar,CustomClasses/b.jar".
		addOptions(node,"clientjars",stringVal( "CustomClasses"+fs,(Vector)options.get("ClientSideArchive")));

		String dirToFilter = ( String )options.get( "CustomDir" );

		filter = new Filter("class");
		first = true;
		getFiles( dirToFilter, ( String )options.get( "CustomDir" ),"CustomClasses" );
		addOptions(node,"customclasses",classNames);
		// The filter is replaced before the miscellaneous walk, so those directories are not
		// listed with the class filter.
		filter=new Filter("");

		Vector sourceFiles = (Vector)options.get( "MiscFiles" );
		String destFiles = "";
		classNames = "";
		Vector destName = (Vector)options.get("MiscDestination");
		File file = null;
		String tempDest = "";
		String destDir = "";
		// sourceFiles and destName are parallel by index. A plain file maps to its destination
		// directory plus its name; "/tmp/readme.txt" with destination "docs" gives
		// "docs/readme.txt". A directory is walked, and its list is appended with a comma only
		// when it is non-empty.
		for( int i = 0; i < sourceFiles.size(); ++i ) {
			tempDest = ( String )sourceFiles.elementAt(i);
			destDir = ( String )destName.elementAt(i);
			file = new File( tempDest );
			if( !file.isDirectory() ) {
				if( destFiles.equals("") ) {
					destFiles = destDir + fs + tempDest.substring(tempDest.lastIndexOf( fs) + 1);
				}
				else {
					destFiles  = destFiles + ","+destDir + fs + tempDest.substring( tempDest.lastIndexOf( fs )+ 1);
				}
			}
			else {
				first = true;
				getFiles(( String )sourceFiles.elementAt(i),( String )sourceFiles.elementAt(i), destDir);
				if( !destFiles.equals("") ) {
					if(!classNames.equals("") )
					{	
						destFiles = destFiles+ ","+ classNames;
					}
				}
				else {
					destFiles = classNames;
				}
				classNames = "";
			}
		}
		addOptions(node,"miscfiles",destFiles);
		if(( String )options.get( "Help" ) != null)
		{
			// The help option always points at ./help/, whatever HelpDir holds.
			addOptions(node,"help",userDir+fs+"help"+fs);
		}


		if((( Vector) options.get( "Architecture")).contains( "Single Server Architecture"))
		{
			addSingleServer(node,"default");
		}

		if((( Vector) options.get( "Architecture")).contains( "Distributed Server Architecture"))
		{
			addDistributedServer(node,"default");
		}

		root.addChildNode(node);

 	}

	/**
	 * Adds options only when osSpecific is "default". The conf value joins both DefineVars lists
	 * and then two fixed files, and processSmall_begin names both the BE and FE process confs.
	 */
	private void addSingleServer(XMLNode root,String osSpecific)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "SINGLESERVER" );
		node.setNodeType( 1 );
		String value = "";
		if(osSpecific.equals("default"))
		{
			addOptions(node,"serverjars",stringVal( "CustomClasses"+fs,(Vector)options.get("ServerSideArchive")));
			String str = stringVal(DefineVars.confFiles);
			str += ","+stringVal(DefineVars.feConfFiles);

			value = str+","+"."+fs+"conf"+fs+"clientparameters.conf"+","+"."+fs+"conf"+fs+"launcher_conf.txt";
			addOptions(node,"conf",value);
			value = userDir+fs+"conf"+fs+"NmsProcessesBE.conf"+","+userDir+fs+"conf"+fs+"NmsProcessesFE.conf";
			addOptions(node,"processSmall_begin",value);
		}
		root.addChildNode( node );

	}

	/**
	 * A distributed server gets its server jars and only the FE process conf.
	 */
	private void addDistributedServer(XMLNode root,String osSpecific)
	{
		XMLNode node = new XMLNode();
		node.setNodeName( "DISTRIBUTEDSERVER" );
		node.setNodeType( 1 );
		String value = "";
		if(osSpecific.equals("default"))
		{
			addOptions(node,"serverjars",stringVal( "CustomClasses"+fs,(Vector)options.get("ServerSideArchive")));
			value = userDir+fs+"conf"+fs+"NmsProcessesFE.conf";
			addOptions(node,"processSmall_begin",value);
		}
		root.addChildNode( node );

	}

	/**
	 * Joins the elements with commas and no trailing comma; a null or empty vector gives "". For
	 * example, [a,b,c] gives "a,b,c".
	 */
	private String stringVal(Vector values) {
		String str = "";

		if( values != null )
		{
			for( int i = 0; i < (values.size()-1); ++i )
				str += (String)values.elementAt(i)+",";
			if( values.size() > 0 )
				str += (String)values.elementAt( values.size() - 1 );
		}
		return str;
	}

	/**
	 * Puts the prefix in front of every element; prefix "P/" with [x,y] gives "P/x,P/y".
	 */
	private String stringVal(String prefix, String[] values) {

		String str = "";
		if( values != null )
		{
			for( int i = 0; i < (values.length-1); ++i )
				str += prefix+values[i]+",";
			if( values.length > 0 )
				str += prefix+values[values.length - 1];
		}
		return str;
	}

	private String stringVal(String prefix, Vector values) {

		String str = "";
		if( values != null )
		{
			for( int i = 0; i < (values.size()-1); ++i )
				str += prefix+(String)values.elementAt(i)+",";
			if( values.size() > 0 )
				str += prefix+(String)values.elementAt( values.size() - 1 );
		}
		return str;
	}

	/**
	 * Leaves out null or empty values, so no OPTION node is written without a value.
	 */
	private void addOptions(XMLNode node,String name,String value)
	{
		if((value != null) && !value.equals("") )
		{
			XMLNode root=new XMLNode();
			root.setNodeName("OPTION");
			root.setNodeType( 1 );
			root.setAttribute("name",name);
			root.setAttribute("value",value);
			node.addChildNode(root);
		}
	}

	/**
	 * Working state of getFiles across its recursion. Callers set filter and first=true and clear
	 * classNames before each walk.
	 */
	private Filter filter = null;
	private String classNames = "";
	private String newDirName = "";
	private boolean first = true;
	/**
	 * Appends the names of the filtered files in dirName to classNames, then goes into every
	 * subdirectory listed by the unfiltered dir.list(). The top directory uses defineMiscPath
	 * alone; deeper ones add the path relative to customDir. For example, with customDir "/c" and
	 * fs "/", the files /c/X.class and /c/com/A.class give
	 * "CustomClasses/X.class,CustomClasses/com/A.class".
	 */
	private void getFiles(String dirName,String customDir, String defineMiscPath) {

		File dir = new File( dirName );
		String[] files = dir.list();
		Vector jars = null;
		jars = getOnlyFiles( dir.listFiles( filter ));
		if( jars != null ) {

			if( first ) {
				classNames += stringVal( defineMiscPath + fs, jars );
				first = false;
			}
			else
			{
				// For dirName "/c/com" and customDir "/c", the start is 0+2+1=3, which leaves
				// "com".
				newDirName = dirName.substring(dirName.indexOf(customDir)+customDir.length()+1);
				classNames+= ","+stringVal( defineMiscPath + fs+newDirName+fs, jars );
			}
		}
		if( files != null )
		{
			for( int i = 0; i < files.length; ++i )
			{
				if( new File( dirName+ File.separator + files[i]).isDirectory()) {
					getFiles( dirName+ File.separator + files[i],customDir,defineMiscPath );
				}
			}
		}

	}

	/**
	 * Returns null when listFiles returned null (the path is not a readable directory); otherwise
	 * it returns the last path element of each entry that is not a directory.
	 */
	private Vector getOnlyFiles(File[] files) {

		String file = "";
		Vector newFiles = null;

		if( files != null ) {

			newFiles = new Vector();
			for( int i=0;i<files.length;i++)
			{
				if( files[i].isDirectory() == false)
				{
					file = files[i].toString();
					newFiles.addElement(file.substring(file.lastIndexOf( fs)+1));
				}
			}
		}
		return newFiles;
	}

}
