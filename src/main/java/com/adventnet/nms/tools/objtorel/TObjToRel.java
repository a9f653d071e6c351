/*
 * A Swing window that installs and uninstalls relational object classes listed in
 * dbutil/rel_user.xml under the working directory. main loads the resource bundle first, because
 * the field initializers and the constructor read every label from the static resBundle. The
 * constructor then lays out the panels, wires the buttons and fills the list through RefreshList.
 * Install passes the shared list model to an Initializer window and creates an empty rel_user.xml
 * if none exists. Uninstall removes the selected entry from that XML, deletes its class file (and
 * optionally its source files), and strips matching sections from three conf files; dlist is the
 * state these paths share.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.BrowserControl;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class TObjToRel extends JFrame
{
    /**
     * Must be set before any instance is created: the label fields below call getString on it
     * during construction, so a null bundle makes construction throw NullPointerException.
     */
    static BuilderResourceBundle resBundle=null ;
    /**
     * Frame size in pixels, used here and in main to centre the window; on a 1280-pixel-wide
     * screen x = 640 - 215 = 425.
     */
    public static int WIDTH=430;
    public static int HEIGHT=450;
    TObjToRel temp=null;
    final JButton install = new JButton( resBundle.getString("Install") );
    JTextArea info = new JTextArea( resBundle.getString("To install Relational Object Click the Install button.  To uninstall a relational object select it from the following list and then click Uninstall") );
    JPanel jpn1 = new JPanel ();
    File file = null;
    GridBagLayout  gbl = new GridBagLayout ();
    /**
     * One constraints object is reused for every component; GridBagLayout.setConstraints stores a
     * copy, so a later change only affects components registered after that change.
     */
    GridBagConstraints gc = new GridBagConstraints ();
    GridBagLayout  mgbl = new GridBagLayout();
    final JCheckBox  jcb   = new JCheckBox( resBundle.getString("Remove source files" ), true);
    /**
     * Holds installed class names in rel_user.xml order; the selected index in uclass is an index
     * into this model, and Uninstall relies on that.
     */
    DefaultListModel dlist = new DefaultListModel();
    final JList   uclass= new JList( dlist );
    JLabel   ulab  = new JLabel( resBundle.getString("List of installed Relational Objects") );
    final JScrollPane listscroll= new JScrollPane ();
    final JButton    uninst = new JButton( resBundle.getString("Uninstall") );
    final JButton    exit   = new JButton( resBundle.getString("Exit") );
    final JButton    help   = new JButton( resBundle.getString("Help") );
	final String	CDir  =   System.getProperty("user.dir");
   	final String 	FS = 	File.separator;
	int inc=0;
	MyTransversePanel mtp=null;
	Initializer callInit=null;
	/**
	 * Ends with a separator so that appending "rel_user.xml" yields a full path.
	 */
	String classpath=CDir+FS+"dbutil"+FS;
    	private HelpConfReader hcr = null;
        private String lineSep = System.getProperty("line.separator");

	public TObjToRel () 
	{ 
		super ( resBundle.getString("Object To Relational Installer / Uninstaller") );
		temp=this;
		help.setMnemonic(KeyEvent.VK_H); 
		uninst.setMnemonic(KeyEvent.VK_U); 
		exit.setMnemonic(KeyEvent.VK_E); 
		install.setMnemonic(KeyEvent.VK_I); 
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		setSize(WIDTH,HEIGHT);
		setLocation (d.width/2 - WIDTH/2 , d.height/2 - HEIGHT/2);
		this.show();
		getContentPane().setLayout(mgbl);
               
		
		listscroll.getViewport().setView( uclass );
		uclass.setSize(400,350) ;
		// Closing goes through the confirmation dialog below, and only a Yes answer ends the JVM.
		this.setDefaultCloseOperation ( JFrame.DO_NOTHING_ON_CLOSE );
		this.addWindowListener ( new WindowAdapter () { 
					 	public void windowClosing( WindowEvent we ) 
						{
							int i=JOptionPane.showConfirmDialog( null, resBundle.getString("Do you really want to exit ???") , resBundle.getString("Confirm . . "), JOptionPane.YES_NO_OPTION );
							if ( i == JOptionPane.YES_OPTION )
							{
								System.exit (0);
							}
						}
			 	}
			); 
		install.setToolTipText( resBundle.getString("Install Relational Object") );
		uninst.setToolTipText( resBundle.getString("Uninstall Relational Object") );
		help.setToolTipText(resBundle.getString("Help ???") );
		exit.setToolTipText( resBundle.getString("Click to quit") );
		// Single selection mode means at most one entry is uninstalled per click; rep only records
		// whether a row was selected. If Uninstall throws, which it does for a non-writable conf
		// file, the listener prints the trace and returns without showing either message below.
		uninst.addActionListener ( new ActionListener()
			{
				String errStr="";
				boolean isError = false;
			 	public void actionPerformed ( ActionEvent ae )
				{
					Vector rep = new Vector();
					String genDir = CDir+FS+"classes"+FS+"com"+FS+"adventnet"+FS+"nms"+FS+"store"+FS+"relational";
					int ind = uclass.getSelectedIndex();
					if ( ind != -1 )
					{	
						rep.add( dlist.elementAt(ind) );
						try 
						{
							Uninstall( ind ) ;
						}
						catch (Exception e )
						{
							e.printStackTrace();
							return ;
						}
						validate();
						repaint();
					}
					if ( rep.size() != 0 )
					{
						// Shown whenever Uninstall returns normally, which includes runs where it
						// caught and printed an error internally.
						JOptionPane.showMessageDialog( null , resBundle.getString("Uninstallation Complete") , resBundle.getString("Info . .") , JOptionPane.ERROR_MESSAGE );
					}
					else 
					{
						JOptionPane.showMessageDialog( null , resBundle.getString("Select Object and click Uninstall") , resBundle.getString("Info . .") , JOptionPane.ERROR_MESSAGE );
					}
				}
			});
		exit.addActionListener ( new ActionListener () 
			{
			 	public void actionPerformed ( ActionEvent ae )
				{
					int i = JOptionPane.showConfirmDialog( null, resBundle.getString("Do you really want to exit ??? ") , resBundle.getString("Confirm . . .") , JOptionPane.YES_NO_OPTION  );
					if ( i == JOptionPane.YES_OPTION )
					{
						System.exit (0);
					}
				}
			}
		);
		install.addActionListener ( new ActionListener()
			{
			 	public void actionPerformed ( ActionEvent ae )
				{
					// A new Initializer is built on every click and given the same list model that
					// this frame displays.
					callInit = new Initializer ();
					callInit.buildScreen (  )  ; 
					callInit.setDefaultListModel ( dlist );
					callInit.setSize(600,450);
					callInit.setLocation( 200 , 100 );
					callInit.setVisible( true );
					// Creates rel_user.xml with an empty Installed_Objects root when it is
					// missing, so later reads in RefreshList and Uninstall find a document; the
					// writer is not used after construction.
					String relFile = System.getProperty ("user.dir") + File.separator + "dbutil" + File.separator + "rel_user.xml" ;
					File xmlFile = new File ( relFile );
					if ( !xmlFile.exists() )
					{
						XMLDataWriter xmlWriteObj = null;
						XMLNode root = null;
						try 
						{
							root = new XMLNode () ;
							root.setNodeType ( 1 ) ;
							root.setNodeName ( "Installed_Objects" ) ;
							xmlWriteObj = new XMLDataWriter ( relFile , root ) ;
						}
						catch ( Exception e )
						{
							e.printStackTrace () ;
						}
					}
				}		
		} );
		help.addActionListener( new ActionListener() 
			{
				public void actionPerformed( ActionEvent ae )
				{
                    // The help reader is created on the first click and reused; the URL is looked
                    // up under the key OBJ_TO_REL relative to the current directory and opened in
                    // a browser, and failures are only logged.
                    if (hcr == null)
                    {
                        hcr = new HelpConfReader();
                    }
                    try 
                    {
                        String url = null;
                        File f = new File(".");
                        url = hcr.getHelpUrl("OBJ_TO_REL", f.getAbsolutePath());
                        BrowserControl b = new BrowserControl();
                        b.displayURL(url);
                    }
                    catch (Exception e) 
                    {
                        System.err.println("Error while retrieving url for help docs");
                        e.printStackTrace();
                    }
                }
			}
		);
		info.setFont ( new Font (resBundle.getString("SansSerif"),Font.PLAIN , 12 ) );
		info.setBackground( jpn1.getBackground()); 
		info.setWrapStyleWord ( true );
		info.setLineWrap ( true );
		info.setEditable ( false ) ;
		jcb.setFont (  new Font (resBundle.getString("SansSerif"),Font.PLAIN,12));
		uclass.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		setBackground ( Color.lightGray );
		jpn1.setLayout ( gbl );
		gc.fill      	 = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.gridx = gc.gridy = 0;
		gc.gridwidth 	= 1;
		gc.gridheight 	= 1;
		gc.anchor    	= GridBagConstraints.NORTHWEST ;
		gc.insets    	= new Insets(20,10,10,10);
		gbl.setConstraints( info,gc );
		jpn1.add ( info );
		gc.fill      	= GridBagConstraints.NONE ;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.gridx     	= 1;
		gc.gridy     	= 0;
		gc.gridwidth 	= GridBagConstraints.REMAINDER;
		gc.gridheight 	= 1;
		gc.anchor    	= GridBagConstraints.SOUTHEAST ;
		gbl.setConstraints(install,gc);
		jpn1.add(install);
			JPanel m = new JPanel();
			m.setBorder ( new TitledBorder ( LineBorder.createGrayLineBorder() , resBundle.getString("RelationalObject Uninstaller")) );
			// A fresh layout for the uninstaller panel m; jpn1 keeps the earlier instance, and
			// from here on the field gbl refers to m's layout.
			gbl = new GridBagLayout ();
			m.setLayout(gbl);
			// Exit takes Uninstall's preferred size, and Help later takes Exit's, so all three
			// buttons come out the same size.
			exit.setPreferredSize ( uninst.getPreferredSize() );
			gc.fill      = GridBagConstraints.HORIZONTAL ;
			gc.weightx = 1;
			gc.weighty = 0;
			gc.gridx = 0;
			gc.gridy = 0;
			gc.insets = new Insets( 5 , 10 , 5 , 10 );
			gc.gridwidth     = GridBagConstraints.REMAINDER;
		  	gc.gridheight    = 1;
		  	gbl.setConstraints(ulab,gc);
		  	m.add(ulab);
		  	// The list row gets all extra height (weighty 1), so the scroll pane grows as the
		  	// window is resized.
		  	gc.fill      = GridBagConstraints.BOTH ;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridx = 0;
			gc.gridy = 1;
			gc.insets = new Insets( 5 , 10 , 5 , 10 );
			gc.gridwidth     = GridBagConstraints.REMAINDER;
		  	gc.gridheight    = 1;
		  	gbl.setConstraints(listscroll,gc);
		  	m.add( listscroll );
			gc.gridwidth     =  1 ;
		  	gc.gridheight    =  1;
		    gc.fill         = GridBagConstraints.NONE ;
			gc.weightx = 0;
			gc.weighty = 0;
			gc.gridx = 0;
			gc.gridy = 2;
			gc.insets = new Insets( 10 , 10 , 5 , 0 );
			gc.anchor = GridBagConstraints.WEST ;
		  	gbl.setConstraints(jcb, gc );
		  	m.add( jcb );
			gc.gridx = 1 ;
			gc.gridy = 2 ;
		    gc.fill  = GridBagConstraints.NONE ;
			gc.weightx = 0;
			gc.weighty = 0;
			gc.gridwidth = 1 ;
			gc.gridheight= 1 ;
			gc.insets = new Insets( 5 , 0 , 5 , 10 );
			gc.anchor 	 = GridBagConstraints.EAST;
			gbl.setConstraints( uninst,gc );
			m.add ( uninst );
        
        // Content pane rows: installer panel at row 0 with fixed height, uninstaller panel at row
        // 1 taking the remaining space, and the Help/Exit strip at row 2.
        jpn1.setBorder ( new TitledBorder ( LineBorder.createGrayLineBorder() ,  resBundle.getString("RelationalObject Installer")) );
        
        gc.fill      = GridBagConstraints.HORIZONTAL ;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.gridwidth     = GridBagConstraints.REMAINDER;
        gc.gridheight 	= 1;
        gc.insets = new Insets ( 10, 20, 10, 20 );
        gc.anchor    	= GridBagConstraints.CENTER ;
        mgbl.setConstraints( jpn1, gc );
        getContentPane().add(jpn1);
        gc.fill			= GridBagConstraints.BOTH;
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth     = GridBagConstraints.REMAINDER;
        gc.gridheight 	= 1;
        gc.insets = new Insets ( 5, 20, 10, 20 );
        gc.anchor    	= GridBagConstraints.CENTER ;
        mgbl.setConstraints( m, gc );
        getContentPane().add(m);
        help.setPreferredSize ( exit.getPreferredSize() );
        JPanel p = new JPanel();
        p.setLayout( new BorderLayout() );
        p.add( help , BorderLayout.WEST );
        p.add( exit , BorderLayout.EAST );
        gc.fill			= GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridwidth     = GridBagConstraints.REMAINDER;
        gc.gridheight 	= 1;
        gc.insets = new Insets ( 0, 20, 20, 20 );
        gc.anchor    	= GridBagConstraints.CENTER ;
        mgbl.setConstraints (p, gc);
        getContentPane().add(p);	
		//check for rel_user.xml exist
		File chkExist = new File ( classpath + "rel_user.xml" );
		if ( chkExist.exists() ) { RefreshList(); }		
	}

	/**
	 * Removes the object at index i of dlist. It throws only from the permission checks; after
	 * those, errors in the XML or conf steps are caught and printed, the remaining steps still
	 * run, and the entry is still removed from dlist at the end.
	 */
	public void Uninstall ( int i ) throws Exception 
	{
		File tptr=null;
		// All three conf files are checked before anything is changed, so a read-only file aborts
		// the run with nothing modified.
		File chkWritePermission = new File ( CDir + FS +"conf"+ FS + "DatabaseSchema.conf" );
		if ( !chkWritePermission.canWrite() )
		{
			JOptionPane.showMessageDialog ( null , resBundle.getString("Write Permission Denied : ") + chkWritePermission.toString () , resBundle.getString("Access") ,  JOptionPane.ERROR_MESSAGE );
			throw new Exception ( "Aborting UnInstallation Process : Write Permission Denied " + chkWritePermission.toString () );
		}
		chkWritePermission = new File ( CDir + FS +"conf"+ FS + "DatabaseAliases.conf" );
		if ( !chkWritePermission.canWrite() )
		{
			JOptionPane.showMessageDialog ( null , resBundle.getString("Write Permission Denied : ") + chkWritePermission.toString () , resBundle.getString("Access" ) ,  JOptionPane.ERROR_MESSAGE );
			throw new Exception ( "Aborting UnInstallation Process : Write Permission Denied " + chkWritePermission.toString () );
		}
		chkWritePermission = new File ( CDir + FS +"conf"+ FS + "relationalclasses.conf" );
		if ( !chkWritePermission.canWrite() )
		{
			JOptionPane.showMessageDialog ( null , resBundle.getString("Write Permission Denied : ") + chkWritePermission.toString () , resBundle.getString("Access") ,  JOptionPane.ERROR_MESSAGE );
			throw new Exception ( "Aborting UnInstallation Process : Write Permission Denied " + chkWritePermission.toString () );
		}
		
		tptr = new File( CDir + FS +"conf"+ FS + "DatabaseSchema.conf" );
		Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		Container parent = this;
		// getParentContainer returns this frame at once, since TObjToRel is itself a JFrame.
		JFrame jf = (JFrame)getParentContainer( parent );
		jf.setCursor(waitCursor);
		String RelPath = System.getProperty("file.separator")+"com"+System.getProperty("file.separator")+
					     "adventnet"+System.getProperty("file.separator")+"nms"+System.getProperty("file.separator")+
					     "store"+System.getProperty("file.separator")+"relational"+System.getProperty("file.separator");
		String relJavaPath = null;
		String outputdirPath = null;
		String packageName = null;
		String className = null;	
		
		File uintXmlFile = null;
		XMLDataReader xmlReadObj = null;
		XMLNode root = null, reqd = null;
		String xmlFileName = System.getProperty ("user.dir") + File.separator + "dbutil" + File.separator + "rel_user.xml" ;
		uintXmlFile = new File ( xmlFileName );
		try 
		{
			xmlReadObj = new XMLDataReader ( xmlFileName, false );
			root = xmlReadObj.getRootNode (  );
			Vector reqdNodes = root.getChildNodes();
			// Takes the first child whose ClassName equals the selected name, reads its paths and
			// detaches it from root. If no child matches, packageName stays null, the replace call
			// throws, the catch prints the error, and rel_user.xml is not rewritten.
			for ( int o=0 ; o < reqdNodes.size () ; o++ )
			{
				reqd = ( XMLNode )reqdNodes.elementAt ( o ) ;
				className = reqd.getAttribute("ClassName").toString () ;
				if ( !className.equals( ( String )dlist.elementAt (i) ) )
				{
					continue ;
				}
				else if ( className.equals ( ( String )dlist.elementAt (i) ) )
				{
					relJavaPath = reqd.getAttribute("SourcePath").toString () ;
					outputdirPath = reqd.getAttribute("OutputDir").toString () ;
					packageName = reqd.getAttribute("PackageName").toString () ;
					root.deleteChildNode ( reqd ) ;
					break ;
				}
			}
			// Example: PackageName a.b.c, SourcePath /src and ClassName X on Unix give
			// /src/a/b/c/X.class.
			String romPath = packageName.replace('.' ,File.separator.charAt(0)) ;
			String WholeClassPathDir = relJavaPath + File.separator + romPath ;
			File delClass = new File ( WholeClassPathDir + File.separator + className + ".class" ) ;
			if ( delClass.exists( ) ) 
			{
				delClass.delete();
			}
			// Writes the edited tree back over rel_user.xml; the writer object is not used
			// afterwards.
			XMLDataWriter write2XML = new XMLDataWriter ( xmlFileName ,  root );
			write2XML = null;
		}
		catch ( Exception exec ) 
		{
			exec.printStackTrace();
		}
		// When "Remove source files" is checked, this deletes the copy under dbutil/output and the
		// one in the OutputDir recorded in the XML; both paths depend on the values read in the
		// scan above.
		if ( jcb.isSelected() )
		{
			File outputjavafile = new File ( CDir + FS + "dbutil" + FS + "output" + FS + ( String )dlist.elementAt( i ) + ".java");
			if ( outputjavafile.exists() )
			{
				outputjavafile.delete() ;
			}
			File relJavaFile = new File( outputdirPath + FS  + className +".java" );
			if ( relJavaFile.exists() )
			{
				relJavaFile.delete() ;
			}
		}
		try 
	{
			BufferedReader schreader = new BufferedReader ( new FileReader ( CDir + FS + "conf" + FS + "DatabaseSchema.conf" ) );
			String templine =new String(), 
				   newInstFile = new String ( ),
				   pbyName = new String ();
			// Conf entries are matched on the selected class name minus its first ten characters,
			// so a 14-character name gives its last 4. A name shorter than ten characters throws
			// StringIndexOutOfBoundsException, which is caught below, and none of the three conf
			// files is rewritten.
			String tokOfline = ((String)dlist.elementAt(i)).substring(10);
			while ( (templine=schreader.readLine()) != null  )
			{
				// After a BeginCreateSchema line, the first non-blank line is read. If that line
				// contains the name surrounded by spaces, both lines and the rest of the block are
				// dropped. Blank lines between the header and that line are never copied. Reaching
				// end of file while searching makes trim throw, which is caught below, and the
				// schema file is not rewritten.
				if ( templine.startsWith("BeginCreateSchema") )
				{
					pbyName = schreader.readLine();
					pbyName = pbyName.trim();
					while ( pbyName.length() == 0 ) 
					{
						pbyName = schreader.readLine();
						pbyName = pbyName.trim();
					}
					if ( pbyName.length() == 0 )
					{
						newInstFile += lineSep ;
						continue ;
					}
					if ( pbyName.indexOf ( " "+tokOfline+" ") != -1 )
					{
						// skip the matching schema block up to the next block or the end of modules
						while ( true )
						{
							if ( (templine=schreader.readLine()) == null )
								break ;
							if ( !templine.startsWith("BeginCreateSchema") && !templine.startsWith("EndModules")   )
							{}
							else
								break ;
						}
						// The line that stopped the skip is kept. A BeginCreateSchema line kept
						// here is copied as plain text, so the block it opens is kept without
						// being checked against the name.
						if ( templine != null )
						{
							newInstFile += templine + lineSep ;
						}
					}
					else
					{
						// Non-matching block: the header and name line are copied, and the outer
						// loop copies the body line by line.
						newInstFile += templine + lineSep+ pbyName + lineSep;
						continue ;
					}
				}
				else
				{
					newInstFile += templine + lineSep;
				}
			}
			schreader.close () ;
			// The whole file is rebuilt in memory and then written over the original, using the
			// platform line separator and default charset.
			FileOutputStream clfos = new FileOutputStream(CDir + FS + "conf" + FS + "DatabaseSchema.conf");
			clfos.write(newInstFile.getBytes());
			clfos.close();
			schreader = new BufferedReader(new FileReader( CDir + FS + "conf" + FS + "DatabaseAliases.conf" ));
			String dbaliasfile = "";
			String dbaliasstr = "";
			while ( (dbaliasstr=schreader.readLine())!=null )
			{
				// A comment line that holds the name as a whitespace-separated token starts a
				// section, which is removed along with its following non-comment lines. The next
				// comment line ends the skip and is copied without being checked for the name.
				if ( dbaliasstr.startsWith("#") )
				{
					StringTokenizer del = new StringTokenizer ( dbaliasstr );
					boolean ok = false;
					while ( del.hasMoreTokens() )
					{
						String tokenstr = del.nextToken();
						if ( tokenstr.equals(tokOfline) )
						{
							ok = true;
							// skip the alias lines up to the next comment line
							while ( true ) {
								if ( (dbaliasstr=schreader.readLine()) == null )
								{ 
									break ; 
								}
								if ( !dbaliasstr.startsWith("#") )
								{
									continue;
								}    
								else
								{
									dbaliasfile += dbaliasstr + lineSep ;
									break;								
								}
							}
						}
					}
					// A comment line without the name is copied unchanged.
					if ( !ok )
					{
						dbaliasfile += dbaliasstr + lineSep ;
					}
				}
				else 
				{
					dbaliasfile += dbaliasstr + lineSep ;
				}
			}
			schreader.close () ;
			FileOutputStream dbaliasfos = new FileOutputStream(CDir+FS+"conf"+FS+"DatabaseAliases.conf");
			dbaliasfos.write( dbaliasfile.getBytes() );
			dbaliasfos.close();
			String relclasstr = "";
			String relclassfile = "";
			schreader = new BufferedReader(new FileReader( CDir + FS + "conf" + FS + "relationalclasses.conf" ));
			// Any line of relationalclasses.conf that contains the name as a separate token is
			// dropped; all other lines are kept in order.
			while( (relclasstr=schreader.readLine()) != null )
			{
				StringTokenizer relst = new StringTokenizer ( relclasstr );
				boolean found = false ;
				while ( relst.hasMoreTokens() )
				{
					String str1 = (String)relst.nextElement() ;
					if ( str1.equals(tokOfline) ) 
					{
						found = true ;
					}
				}
				if ( !found )
				{
					relclassfile += relclasstr + lineSep ;
				}
			}
			schreader.close() ;
			FileOutputStream relclassfos = new FileOutputStream(CDir+FS+"conf"+FS+"relationalclasses.conf");
			relclassfos.write( relclassfile.getBytes() );
			relclassfos.close();
		}
		catch (Exception he)
		{
			he.printStackTrace();
		}			
		// Runs even if the XML or conf steps failed, since their exceptions are caught above.
		dlist.remove(i);
		Cursor normalCursor = Cursor.getDefaultCursor();
		jf.setCursor(normalCursor);
		super.validate();
		repaint();
	}
	
	/**
	 * Walks up the parent chain until it reaches a JFrame; starting from a JFrame returns it
	 * immediately. If the chain has no JFrame, getParent eventually returns null and the next
	 * getClass call throws NullPointerException.
	 */
	public Container getParentContainer(Container thiscontainer ) 
	{
		Container t = null;
		while (true) 
		{
			if ( thiscontainer instanceof JFrame ) 
			{
				t=thiscontainer;
				break;
			}
			else 
			{
				thiscontainer=thiscontainer.getParent();
				String hc = thiscontainer.getClass().getName();
			}
		}
		return t;
	}

	/**
	 * Rebuilds dlist from the ClassName attribute of each child of rel_user.xml, in document
	 * order. If the reader yields no root, the file is deleted. Any exception is printed, and the
	 * list stays cleared.
	 */
	public void RefreshList()
	{
		XMLDataReader gr = null;
		XMLNode tr=null;
		try 
		{
			dlist.clear();
			File chkFile = new File( classpath + "rel_user.xml" );
			gr = new XMLDataReader( chkFile.toString() , false );
			tr = gr.getRootNode();
			if ( tr != null )
			{
				Vector trv = tr.getChildNodes();
				for ( int o=0 ; o<trv.size() ; o++ )
				{
					XMLNode childNode = ( XMLNode )trv.elementAt(o);
					String className = childNode.getAttribute("ClassName").toString();
					dlist.addElement( className );
				}
			}
			else
			{
				chkFile.delete();
			}
			this.validate();
			this.repaint();
		}
		catch ( Exception ne )
		{
			ne.printStackTrace();
		}
	}

    /**
     * Each of the three system properties falls back to a default when it is unset or blank: the
     * JVM default locale, the properties name ObjToRel, and ./html. They are published through
     * Utility, and the bundle is loaded before the frame is built.
     */
    public static void main(String[] args) 
    {
        String loc=System.getProperty("RESOURCE_LOCALE");
        String res=System.getProperty("RESOURCE_PROPERTIES");
        String resdir=System.getProperty("NMS_RESOURCE_DIRECTORY");
        if((loc==null)||(loc.trim().equals("")))
        {
            loc=Locale.getDefault().toString();
        }
        if((res==null)||(res.trim().equals("")))
        {
            res="ObjToRel";
        }
        if((resdir==null)||(resdir.trim().equals("")))
        {
            resdir="./"+"html";
        }
        Utility.setParameter("RESOURCE_LOCALE",loc);
        Utility.setParameter("RESOURCE_PROPERTIES",res);
        Utility.setParameter("NMS_RESOURCE_DIRECTORY",resdir);
        resBundle=Utility.getBundle(res,loc,null);
        ToolsUtil.setBundle(resBundle);
    
        // The constructor already sizes, centres and shows the frame; these lines repeat that and
        // add the icon from icons/objects.jpg.
        TObjToRel rel = new TObjToRel () ;
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        rel.setIconImage(Toolkit.getDefaultToolkit().getImage(System.getProperty("user.dir")+File.separator+"icons"+File.separator+"objects.jpg"));
        rel.setSize( WIDTH , HEIGHT );
        rel.setLocation( d.width/2 - WIDTH/2 , d.height/2 - HEIGHT/2 );
        rel.show();
    }
    
}
