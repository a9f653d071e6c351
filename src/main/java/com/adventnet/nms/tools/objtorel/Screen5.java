/*
 * Previews generated text in a wizard panel and writes that text to files. A read-only text pane
 * shows one of three stored strings, chosen by a group of three radio buttons. The strings are the
 * schema script, the alias names and the relational Java source. Callers fill those strings
 * through the setters, and actionPerformed copies the chosen one into the pane when a button
 * fires. As a TransverseListener, the panel reacts to wizard buttons: Next looks up Screen4 and
 * Screen6 in the shared TransverseContainer, and Cancel disposes the enclosing dialog. The write
 * methods build file names from className, so setClassName must run first, or the names start with
 * "null".
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class Screen5 extends JPanel implements ActionListener,TransverseListener
{

  /**
   * Made read-only in the constructor, so the user can view the generated text but not change it.
   */
  JavaTextPane display = null;

  JScrollPane displayscroller = null;

  ButtonGroup group = null;

  JRadioButton script = null;

  JRadioButton alias = null;

  JRadioButton relsource = null;

  JPanel displaypanel = null;

  JPanel previewpanel = null;

  /**
   * Set through addTransverseContainer and read in nextActionPerformed to find the other wizard
   * screens by card name.
   */
  TransverseContainer TransCon = null;

  String OutputDir = null;

  String TemplateFileDir = null;

  boolean Preview = false;

  String schema = null;

  String aliases = null;

  /**
   * Text shown when the relsource button fires.
   */
  String reljava = null;

  /**
   * Stored by setRelClass; none of the three buttons shows it.
   */
  String relclass = null;

  String className = null;

  private BuilderResourceBundle resBundle = null;

  /** The constructor call
   *
   */
  public Screen5()
  {
    resBundle = ToolsUtil.getBundle();

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout( gbl );
    displaypanel = new JPanel();
    previewpanel = new JPanel();
    display = new JavaTextPane();
    displayscroller = new JScrollPane( display );
    ( ( JTextComponent ) display ).setEditable( false );
    group = new ButtonGroup();
    // Passing true starts script selected, but the pane stays empty until a button actually fires
    // an action event.
    script = new JRadioButton( resBundle.getString( "Schema Scripts" ), true );
    alias = new JRadioButton( resBundle.getString( "Field Alias Names" ) );
    relsource = new JRadioButton( resBundle.getString( "View xxx.java file" ) );

    displaypanel.setBorder( new TitledBorder( LineBorder.createGrayLineBorder(), resBundle
        .getString( "Preview Results" ) ) );
    previewpanel.setBorder( new TitledBorder( LineBorder.createGrayLineBorder(), resBundle
        .getString( "View" ) ) );

    displaypanel.setLayout( new BorderLayout() );
    displaypanel.add( displayscroller, BorderLayout.CENTER );

    previewpanel.setLayout( new GridLayout( 1, 3 ) );
    previewpanel.add( script );
    previewpanel.add( alias );
    previewpanel.add( relsource );
    script.addActionListener( this );
    relsource.addActionListener( this );
    alias.addActionListener( this );
    group.add( script );
    group.add( alias );
    group.add( relsource );

    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each panel ends its row and the two
    // stack vertically. The display panel gets weighty 1.0 and fills both ways, while the button
    // row gets weighty 0.0, so any extra height goes to the preview.
    setConsAddComp( 0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets( 10, 10, 5, 10 ), 0, 0, displaypanel, gbl, gbc );
    setConsAddComp( 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets( 5, 10, 10, 10 ), 0, 0, previewpanel, gbl, gbc );
  }

  /** sets the contents of the Generated Schema file to be displayed
   *
   */
  void setSchema( String s )
  {
    schema = s;
  }

  void setAlias( String s )
  {
    aliases = s;
  }

  void setRelJava( String s )
  {
    reljava = s;
  }

  void setRelClass( String s )
  {
    relclass = s;
  }

  /**
   * Overwrites every field of the shared gbc before each use, so no value carries over from an
   * earlier call. GridBagLayout.setConstraints stores a copy, so reusing gbc for the next
   * component leaves this one unchanged.
   */
  void setConsAddComp( int gridx, int gridy, int gridwidth, int gridheight, double weightx,
      double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady,
      JComponent component, GridBagLayout gbl, GridBagConstraints gbc )
  {
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.anchor = anchor;
    gbc.fill = fill;
    gbc.insets = insets;
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;

    gbl.setConstraints( component, gbc );
    add( component );
  }

  /** Event Handler
   *
   */
  public void actionPerformed( ActionEvent evt )
  {
    // Matches the event source by identity against the three buttons. Resetting the caret to 0
    // after each setText shows the start of the text rather than its end.
    if ( evt.getSource() == script )
    {
      display.setText( schema );
      ( ( JTextComponent ) display ).setCaretPosition( 0 );
    }
    else if ( evt.getSource() == alias )
    {
      display.setText( aliases );
      ( ( JTextComponent ) display ).setCaretPosition( 0 );
    }
    else if ( evt.getSource() == relsource )
    {
      display.setText( reljava );
      ( ( JTextComponent ) display ).setCaretPosition( 0 );
    }
  }

  /** Cancel Handler
   *
   */
  public void cancelActionPerformed( String cardName )
  {
    // Acts only when the current card is this screen, then closes the whole dialog that holds the
    // wizard.
    if ( cardName.equals( "Screen5" ) )
    {
      Container con = getParentContainer( this );
      ( ( JDialog ) con ).dispose();
    }
  }

  /** Returns the nearest enclosing JDialog of the given container
   *
   */
  public Container getParentContainer( Container srcContainer )
  {
    String colon = " ";
    Container largerContainer;

    largerContainer = srcContainer;

    // Walks up the parent chain until it reaches a JDialog. The panel must sit inside a JDialog:
    // with none above it, the chain reaches null and the next getParent call throws
    // NullPointerException.
    while ( ! ( largerContainer instanceof JDialog ) )
    {
      largerContainer = largerContainer.getParent();
    }

    return ( largerContainer );
  }

  /** Finish Handler
   *
   */
  public boolean finishActionPerformed()
  {
    return true;
  }

  void setClassName( String className )
  {
    this.className = className;
  }

  /** Method to write the database Conf out
   *
   */
  void writeDatabaseSchema( String outputDir, String dschema ) throws FileNotFoundException
  {
    try
    {
      // Example: outputDir "/out" and className "Node" give "/out/NodeSchema.conf" with the Unix
      // separator. getBytes encodes with the platform default charset.
      String filename = outputDir + File.separator + className + "Schema.conf";

      FileOutputStream fos = new FileOutputStream( filename );
      fos.write( dschema.getBytes() );
      fos.close();
    }
    catch ( IOException exp )
    {
      // Rewraps every IOException as FileNotFoundException, keeping only its message, so all four
      // write methods declare one checked type.
      throw new FileNotFoundException( exp.getMessage() );
    }

  }

  void writeDatabaseAlias( String outputDir, String dalias ) throws FileNotFoundException
  {
    try
    {
      // Example: "/out" and "Node" give "/out/NodeAlias.conf".
      String filename = outputDir + File.separator + className + "Alias.conf";

      FileOutputStream fos = new FileOutputStream( filename );
      fos.write( dalias.getBytes() );
      fos.close();
    }
    catch ( IOException exp )
    {
      throw new FileNotFoundException( exp.getMessage() );
    }
  }

  void writeRelationalJava( String outputDir, String jsource ) throws FileNotFoundException
  {
    try
    {
      // Here the fixed word comes first: "/out" and "Node" give "/out/RelationalNode.java".
      String filename = outputDir + File.separator + "Relational" + className + ".java";

      FileOutputStream fos = new FileOutputStream( filename );
      fos.write( jsource.getBytes() );
      fos.close();
    }
    catch ( IOException exp )
    {
      throw new FileNotFoundException( exp.getMessage() );
    }
  }

  void writeRelationalClasses( String outputDir, String rclasses ) throws FileNotFoundException
  {
    try
    {
      // Example: "/out" and "Node" give "/out/Noderelationalclasses.conf", with a lowercase suffix
      // and no separator.
      String filename = outputDir + File.separator + className + "relationalclasses.conf";

      FileOutputStream fos = new FileOutputStream( filename );
      fos.write( rclasses.getBytes() );
      fos.close();
    }
    catch ( IOException exp )
    {
      throw new FileNotFoundException( exp.getMessage() );
    }
  }

  public void closeActionPerformed()
  {
  }

  /** Next Button Handler
   *
   */
  public int nextActionPerformed( String cardName )
  {
    // Both screens must be registered under these card names; otherwise the casts or the calls
    // below fail.
    Screen6 s6 = ( Screen6 ) ( TransCon.getTransverseComponent( "Screen6" ) );
    Screen4 s4 = ( Screen4 ) ( TransCon.getTransverseComponent( "Screen4" ) );
    // The Screen4 install checkbox chooses how Screen6 is prepared: compile setup when it is
    // checked, status setup when it is not. The return value is always 0.
    if ( s4.check_install.isSelected() )
      s6.screen_compile_init();
    else
      s6.screen_status_init();
    return ( 0 );
  }

  /** Previous Button Handler
   *
   */
  public int previousActionPerformed( String cardName )
  {
    return ( 0 );
  }

  /** Setter method
   *
   */
  public void addTransverseContainer( TransverseContainer transcon ) throws NullPointerException
  {
    // Rejects null at once with a localized message, so later lookups in nextActionPerformed never
    // see a null container.
    if ( transcon == null )
    {
      throw new NullPointerException( resBundle
          .getString( "Trying to add a null TransverseContainer" ) );
    }
    TransCon = transcon;
  }

  /** Setter method
   *
   */
  void setOutputDir( String dir )
  {
    OutputDir = dir;
  }

  /** Setter method
   *
   */
  void setTemplateFileDir( String dir )
  {
    TemplateFileDir = dir;
  }

  /** Setter method
   *
   */
  void setEnablePreview( boolean flag )
  {
    Preview = flag;
  }

  /**
   * Shows an empty 600x400 frame at (400, 300), and closing it exits the JVM.
   */
  public static void main( String args[] )
  {
    JFrame jp = new JFrame( "Screen 4" );
    jp.setSize( 600, 400 );
    jp.setLocation( 400, 300 );
    jp.setVisible( true );
    jp.addWindowListener( new WindowAdapter()
    {

      public void windowClosing( WindowEvent event )
      {
        System.exit( 0 );
      }
    } );
  }
}
