/*
 * Final wizard panel that compiles the generated relational Java source with a chosen JDK, then
 * either installs the result or passes the generated files on. The compile tab builds a javac
 * command line from the JDK, classpath and output fields. It writes the source held in reljava to
 * a file in the working directory and runs javac on a WorkerThread, which streams javac's error
 * output into the Status tab and sets compile_status on a zero exit. On finish, the panel reaches
 * Screen4 and Screen5 through the TransverseContainer: with the install option it requires a
 * successful compile and merges the schema, alias and class lists into the conf files, otherwise
 * it only hands them to Screen5's writers. The JDK path and classpath persist in
 * dbutil/coptions.xml, which is read at construction and rewritten after an install.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.nms.tools.utils.PrintToTextArea;
import com.adventnet.nms.tools.utils.ToolsFileFilter;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as a TransverseListener so the wizard can call finish and cancel on it; the next and
 * previous hooks do nothing.
 */
public class Screen6 extends JPanel implements ActionListener,TransverseListener
{
    BufferedWriter bw=null;
    FileWriter fw=null;
    /**
     * Path of the source file last written by getClassNameFromFile; finish and cancel delete it
     * when the install option is on.
     */
    String tempfile=null;
    /**
     * Directory passed to Screen5's writers and recorded in rel_user.xml; also the base for
     * prepare.conf and, in the MO flow, for the .mow file name.
     */
    String OutputDir=null;
    String TemplateFileDir=null;
	boolean Preview=false;
	String schema=null;
	String aliases=null;
    String reljava=null;
	String relclass=null;
	String className=null;
	TransverseContainer TransCon=null;
	/**
	 * Guards screen_compile so the components are built and laid out only once.
	 */
	private boolean initialized = false;
	JPanel Top=null;
	JTabbedPane optionsTabPane = null;
	Container container=this,cont=null;
	JPanel compilePanel = null;
	JLabel labelJDK = null;
	JTextField textJDK = null;
	JLabel labelClassPath = null;
	JLabel labelOutputDir = null;
	JTextField textClassPath = null;
	JTextField textOutputDir = null;
	JLabel spaceLabel = null;
	JPanel statusPanel = null;
	JTextArea textStatus = null;
	JScrollPane  textStatusScroll=null;
	JPanel erasePanel = null;
	JButton buttonErase = null;
	JavaTextPane textSource = null;
	JScrollPane textSourceScroll=null;
	JButton compileButton = null;
	JPanel panelSaveCompile = null;
	/**
	 * Shared by every setConstraints call; GridBagLayout copies constraints when a component is
	 * added, so one object can be reused between adds.
	 */
	GridBagConstraints cons=new GridBagConstraints();
	Insets inset;
	/**
	 * Set only by WorkerThread when javac exits with 0; finishActionPerformed refuses to install
	 * while it is false, and each new compile clears it first.
	 */
	boolean compile_status=false;
	JButton browseButton=null;
	
    JButton addButton=null;
    JPanel addToMain=null;
    JTextArea status=null;
    JScrollPane forScroll=null;
    GridBagConstraints gcons=null;
    ToolsFileFilter tff= null;
    JFileChooser fileSave=null;
    TransverseContainer transCon=null;
    String schemabuf=null;
    String aliasbuf=null;
    
    DefaultListModel dlm=new DefaultListModel();
    final String CurDir=System.getProperty("user.dir");
    final String Fsep = File.separator;
	/**
	 * When true, the finish step updates the .mow model file and skips adding the class to the
	 * Initializer's list.
	 */
	boolean isFromMO;

	JDialog dlg=null;
	DocumentBuilderFactory dbf=null;
	DocumentBuilder db=null;
	/**
	 * Holds the last parsed or created DOM; readXML, writeToXML and addButton_Clicked each replace
	 * it.
	 */
	Document doc = null;

    /**
     * Created on the first Add click together with its dialog and reused afterwards.
     */
    EditableList clsPathList = null;
    
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    	
 	public Screen6(boolean fromMO)
 	{
 		try
 		{
 			// A failure here is only printed, which leaves db null for readXML and writeToXML.
 			dbf=DocumentBuilderFactory.newInstance();
 			db=dbf.newDocumentBuilder();
 		}catch(Exception e)
 		{
 			e.printStackTrace();
 		}           
	    // Builds the compile view and loads the saved options before the status view is prepared;
	    // isFromMO is not read during construction, so setting it last is enough.
	    screen_compile();
        screen_status();
 		this.isFromMO=fromMO;
 	}
 	
 	/**
 	 * Must run after initVariables, because it dereferences the components that method creates; it
 	 * also registers this panel as the one listener that actionPerformed dispatches on.
 	 */
 	public void setUpProperties()
	{

    	labelJDK.setText(resBundle.getString("JDK Directory"));
		browseButton.setText(resBundle.getString("Browse"));
		labelClassPath.setText(resBundle.getString("CLASSPATH"));
        labelOutputDir.setText(resBundle.getString("Output Dir"));
					 		
         textStatus.setWrapStyleWord(true);
        textStatus.setLineWrap(true);
		
		
		buttonErase.setText(resBundle.getString("Clear Status"));
		buttonErase.setToolTipText(resBundle.getString("Click on Button to clear Status Screen"));
		compileButton.setText(resBundle.getString("Compile"));
		addButton.setText(resBundle.getString("Add"));
		
		
		buttonErase.setMnemonic(KeyEvent.VK_E);
		compileButton.setMnemonic(KeyEvent.VK_C);
		addButton.setMnemonic(KeyEvent.VK_A);
		
		buttonErase.addActionListener(this);
		compileButton.addActionListener(this);
		browseButton.addActionListener(this);
		addButton.addActionListener(this);
	}
	
 	void setOutputDir(String dir)
	{
		OutputDir=dir;
	}
 	
 	public void screen_compile()
	{
 		if( initialized )
			return ;
	
		// Grows the panel by fixed amounts beyond its preferred size.
		setSize ( getPreferredSize().width + 788,getPreferredSize().height + 580  );

		initVariables();
		setUpGUI(container);
		setUpProperties();
		initialized = true;
		// Runs after the text fields exist, so the saved JDK path and classpath can be filled in.
		readXML();
	}
	
	public void initVariables() 
  {
    
	    Top=new JPanel();
  	optionsTabPane = new JTabbedPane();
    compilePanel= new JPanel();
  	labelJDK = new JLabel( );
  	textJDK = new JTextField( 30 );  
    labelClassPath= new JLabel();
    labelOutputDir= new JLabel();
    textClassPath = new JTextField( 50 );

    textOutputDir = new JTextField( 30 ); 
    // The default output directory is ./classes relative to the working directory;
    // validateCompileArgs requires it to exist.
    textOutputDir.setText("."+File.separator+"classes");
	spaceLabel = new JLabel( );
    statusPanel = new JPanel();
    textStatus = new JTextArea(30,50); 
    // So as to make the textStatus non-editable.
    textStatus.setEditable(false);    
    erasePanel= new JPanel();
    browseButton = new JButton();
    textSource=new JavaTextPane();  
    ((JTextComponent)textSource).setEditable(false);
	compileButton=new JButton();
	panelSaveCompile = new JPanel();
	buttonErase=new JButton();
	
	addButton= new JButton();
	
	textStatusScroll=new JScrollPane(textStatus);
	textSourceScroll= new JScrollPane(textSource);
	addButton.setPreferredSize(browseButton.getPreferredSize());
}
    
  public void setUpGUI(Container container) 
 {
      	
    // Top holds the source pane in row 0, which has most of the vertical weight, and the tab pane
    // in row 1 below it.
    Top.setLayout(new GridBagLayout());

    inset= new Insets(5,10,10,10);
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the component spans the whole row.
    setConstraints(0,1,0,1,1.0,0.1,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,inset,0 ,0);
    Top.add(optionsTabPane,cons);

    JPanel temp1=null;
    // The compile tab is index 0 and the status tab added below is index 1, which
    // compileButton_Clicked selects by number.
    optionsTabPane.addTab(resBundle.getString("Compile"), null, compilePanel, null);
    
    compilePanel.setLayout(new GridBagLayout());
    
    
    inset=new Insets(15,0,5,5);
    setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,inset,0,0);
    compilePanel.add(labelJDK,cons);   
    inset=new Insets(15,0,5,5);
    setConstraints(1,0,GridBagConstraints.RELATIVE,1,0.1,0.0,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,inset,0,0);
    compilePanel.add(textJDK,cons);
    inset=new Insets(10,0,0,5);
    setConstraints(2,0,GridBagConstraints.REMAINDER,1,0.0,0.0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,inset,0,0);
    compilePanel.add(browseButton,cons);
    
		
    inset=new Insets(2,2,2,2);
    setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,inset,0,0);
    compilePanel.add(labelClassPath,cons);
    inset=new Insets(5,2,2,2);
    setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,inset,0,0);
    compilePanel.add(labelOutputDir,cons);

    inset=new Insets(2,2,2,2);
    setConstraints(1,1,GridBagConstraints.RELATIVE,1,0.1,0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,inset,0,0);
    compilePanel.add(textClassPath,cons);    
    
    inset=new Insets(2,2,2,2);
    setConstraints(2,1,GridBagConstraints.REMAINDER,GridBagConstraints.REMAINDER,0.0,0.0,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,inset,0,0);
    compilePanel.add(addButton,cons);
    
    inset=new Insets(5,2,2,2);
    setConstraints(1,2,GridBagConstraints.REMAINDER,1,0.1,0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,inset,0,0);
    compilePanel.add(textOutputDir,cons);
 
    panelSaveCompile.setLayout(new FlowLayout(FlowLayout.RIGHT,5,0));
    panelSaveCompile.add(compileButton);

    
    inset=new Insets(2,2,2,2);
    setConstraints(0,5,0,1,0.1,0.1,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,inset,0,0);
	compilePanel.add(panelSaveCompile,cons);

    inset=new Insets(0,0,0,0);
    setConstraints(0,4,0,1,0.1,0.1,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,inset,0,0);
	compilePanel.add(spaceLabel,cons);  
  
    optionsTabPane.addTab(resBundle.getString("Status"), null, statusPanel, null);
    
    statusPanel.setLayout(new BorderLayout(5,5));
    statusPanel.add(textStatusScroll,"Center");
    statusPanel.add(erasePanel,"South");

	erasePanel.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
    erasePanel.add(buttonErase);
    
    inset=new Insets(10,10,5,10);
    setConstraints(0,0,0,1,0.1,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,inset,0,0);
    Top.add(textSourceScroll,cons);
    inset=new Insets(0,0,0,0);
    setConstraints(0,6,1,1,0.1,0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE,inset,0,0);
}

/**
 * Overwrites every field of the shared cons, so the caller must add its component before the next
 * call.
 */
public void setConstraints(int x, int y, int w, int h,double weightx,double weighty,
    int anchor, int fill,Insets i,int padx, int pady)
    
    {
    	cons.gridx = x;
    	cons.gridy = y;

    	
    	cons.gridwidth = w;
    	cons.gridheight = h;
    		
     	cons.weightx = weightx;
    	cons.weighty = weighty;
    	
    	
    	cons.anchor = anchor;
    	cons.fill = fill;
    	cons.insets = i;
    	
    	cons.ipadx = padx;
    	cons.ipady = pady;
    
    }
    
/**
 * Clears compile_status and disables Clear Status and the wizard's Finish button before
 * validating; when javac is launched, the WorkerThread re-enables them after it ends, and only the
 * launch-failure catch below re-enables them here.
 */
public void compileButton_Clicked(ActionEvent evt) {
	buttonErase.setEnabled(false);
	setEnableFinishMTP(false);
	compile_status=false;

	if(!validateCompileArgs())
		return;

	optionsTabPane.setSelectedIndex(1);

	String compilecommand = "  ";

 	String fsep = File.separator;
	// The command always names bin/javac without an extension, while validation accepts either
	// javac or javac.exe.
	String javacc = textJDK.getText().trim() + fsep+"bin"+fsep+"javac";

        compilecommand=compilecommand+javacc;
        
	String classpaths=textClassPath.getText().trim();
	// An empty classpath becomes the path separator followed by ./classes, e.g. ':./classes' on
	// Unix.
	if(classpaths.trim().length()==0)
            classpaths= System.getProperty("path.separator")+"."+fsep+"classes";


	 if(System.getProperty("os.name").toLowerCase().startsWith("win")){
		 // On Windows each ';'-separated entry is wrapped in quotes and followed by ';', e.g.
		 // 'a.jar;C:\my lib' becomes '"a.jar";"C:\my lib";'; StringTokenizer drops empty entries,
		 // such as the one before the default's leading separator.
		 StringTokenizer st = new StringTokenizer(classpaths.trim(),";");
		 String tok = "";
		 String classpathsfor = "";

		 while(st.hasMoreTokens()){
			 tok = st.nextToken();
		         tok="\""+tok+"\";";
			 classpathsfor += tok;
		 }
		 
		 compilecommand = compilecommand +  " -" + "classpath " + classpathsfor.trim();
	 }
	else{
	compilecommand = compilecommand +  " -" + "classpath " + classpaths.trim();
	}

	 // The -d option is added only when an output directory is given, and it is quoted on Windows.
	 if(textOutputDir.getText().trim().length() != 0){
		 if(System.getProperty("os.name").toLowerCase().startsWith("win"))
			 compilecommand = compilecommand + " -" + "d " +"\""+ textOutputDir.getText().trim()+"\"";
		 else
			 compilecommand = compilecommand + " -" + "d " + textOutputDir.getText().trim();
	 }

    	
	try
	{
		textStatus.setText(resBundle.getString("Compiling Source file ")+"Relational"+className+".java"+"\n");

		if(System.getProperty("os.name").toLowerCase().startsWith("win")){
			// getClassNameFromFile writes the source to disk and returns its path, which becomes
			// javac's last argument; the thread starts itself in its constructor.
			new WorkerThread(this,compilecommand+ "   " + "\""+getClassNameFromFile()+"\"");
		}
		else
			new WorkerThread(this,compilecommand+ "   " +getClassNameFromFile());
	}
	catch(Exception e)
	{
		e.printStackTrace();
		JOptionPane.showMessageDialog(null,resBundle.getString("Error occurred while compiling ")+e.getMessage(),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
		buttonErase.setEnabled(true);
		setEnableFinishMTP(true);
	}
}

  /**
   * Requires a MyTransversePanel ancestor, which getParentContainermtp finds by walking up the
   * parents.
   */
  public void setEnableFinishMTP(boolean bool) {
        MyTransversePanel mtp=(MyTransversePanel)getParentContainermtp(this);
        mtp.setEnableFinishButton(bool);
    }


  /**
   * Loops with no null check, so an ancestor of that type must exist.
   */
  public Container getParentContainermtp(Container pc) {
        while(!(pc instanceof MyTransversePanel)){
            pc=pc.getParent();
           }
        return pc;
    }
  

    /**
     * Runs javac off the event thread and writes its results back into the owner's fields and
     * components.
     */
    static class WorkerThread extends Thread 
    {
        private Screen6 owner;
        String compileTimeArgs;
        WorkerThread(Screen6 owner,String compileTimeArgs)
        {
        	this.owner=owner;
            this.compileTimeArgs=compileTimeArgs;
            // Because start is called here, creating the object is enough to launch the compile.
            this.start(); 
        }
        
       public void run()
       {
          
            owner.compileButton.setEnabled(false);
            int j;
            try
            {
                Process compileProcess=Runtime.getRuntime().exec(compileTimeArgs);
                // Only the error stream is read, where javac writes its diagnostics; the read loop
                // ends when the process closes that stream.
                InputStream is=compileProcess.getErrorStream();
                
                PrintToTextArea pta=new PrintToTextArea(owner.textStatus);
                while(( j=is.read())!=-1)
                {
                    pta.print((char)j);
                }
                // Poll until the compiler process has terminated
                while( true )
                {
               
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so the loop spins until it ends; a non-zero exit leaves
                    // compile_status false but still re-enables the buttons.
                    try
                    {
                        if(compileProcess.exitValue()==0)
                        {
                            owner.textStatus.setText(owner.textStatus.getText()+owner.resBundle.getString("\nSuccessfully Compiled"));
                            owner.compile_status = true;
                        }
                    }
		    catch(IllegalThreadStateException ie)
                    {   
                        continue;
                    }
                    owner.buttonErase.setEnabled(true);
					owner.setEnableFinishMTP(true);
					owner.compileButton.setEnabled(true);
                    break;
                }
            }
            catch(IOException ie)
            {
                    JOptionPane.showMessageDialog(null,owner.resBundle.getString("Error occurred while compiling ")+ie.getMessage(),owner.resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
                    owner.compileButton.setEnabled(true);
                    owner.setEnableFinishMTP(true);
                    return;
            }
			catch(SecurityException ie)
            {
                    JOptionPane.showMessageDialog(null,owner.resBundle.getString("Security Error occurred while compiling ")+ie.getMessage(),owner.resBundle.getString("Security Error"),JOptionPane.ERROR_MESSAGE);
                    owner.compileButton.setEnabled(true);
                    owner.setEnableFinishMTP(true);
                    return;
            }
			// Reached after the loop's break, and repeats the re-enabling already done there.
			owner.setEnableFinishMTP(true);
			owner.compileButton.setEnabled(true);
       }
    }

	/**
	 * Writes reljava to Relational<className>.java in the working directory, overwriting any
	 * earlier copy, records the path in tempfile and returns it; an IOException propagates to the
	 * catch in compileButton_Clicked.
	 */
	public String getClassNameFromFile() throws IOException 
	{
		String tmpDir = System.getProperty("user.dir");			
		String tempDir = "";
		String tempName = "Relational"+className+".java";
		
		tempfile = tmpDir+File.separator+tempName;
		fw=new FileWriter(tempfile);
		bw = new BufferedWriter(fw);
		bw.write(reljava.toString());
		bw.close();
		return tempfile;

	}


    /**
     * Checks in order that the JDK field is not blank, that bin/javac or bin/javac.exe exists
     * under it, and, if an output directory is given, that the directory exists; the first failure
     * shows a message and returns false.
     */
    private boolean validateCompileArgs() 
    {
		if(textJDK.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(null,resBundle.getString("Please enter the where JDK is installed"),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
			return false;
		}

 		if(  !( (new File((textJDK.getText().trim())+( File.separator)+"bin"+( File.separator)+"javac")).exists() || 
 			(new File((textJDK.getText().trim())+File.separator+"bin"+File.separator+"javac.exe")).exists()))
		{
			JOptionPane.showMessageDialog(null,textJDK.getText().trim()+File.separator+"bin"+File.separator+"javac"+resBundle.getString("not found"),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if( textOutputDir.getText().trim().length() != 0 )
		{
			if( !(new File(textOutputDir.getText().trim())).exists() )
			{
				JOptionPane.showMessageDialog(null,textOutputDir.getText().trim()+resBundle.getString(" not found"),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;

	}


	/**
	 * Dispatches on the event source; the dialog's Close button is matched by its action command
	 * instead, because it is only a local variable in addButton_Clicked.
	 */
	public void actionPerformed(ActionEvent evt)
	  	{
			if(evt.getSource() == compileButton)
			{
				compileButton_Clicked(evt);
			}
			else if(evt.getSource() == buttonErase)
	  		{
	  			textStatus.setText(" ");
			}
	  		else if(evt.getSource() == browseButton)
	  		{
		 		 browseButton_Clicked(evt);
			}
			else if (evt.getSource() == addButton) {
				addButton_Clicked(evt);
			}
			else if (evt.getActionCommand().equals("Close"))
			{
				dlg.dispose();
			}
	  	}

  	/**
  	 * The dialog is modal, so setVisible below blocks until Close disposes it, and only then is
  	 * the edited list copied back into the classpath field.
  	 */
  	public void addButton_Clicked(ActionEvent evt)
  	{
		if(clsPathList==null){
		    
			clsPathList= new EditableList(resBundle.getString("List Of Current ClassPath Entries"));
			clsPathList.setClasspathEditable();        
                    // The owner cast relies on getParentContainer, which returns only a JDialog
                    // ancestor.
                    dlg= new JDialog((JDialog)getParentContainer(this),resBundle.getString("Update ClassPath Entries"),true);
			dlg.getContentPane().add(clsPathList,"Center");

			JButton bt=new JButton(resBundle.getString("Close"));
			bt.addActionListener(this);
			bt.setActionCommand("Close");
			
			Container tmpCont= new JPanel();
			tmpCont.setLayout(new FlowLayout(FlowLayout.RIGHT));
			tmpCont.add(bt);
			dlg.getContentPane().add(tmpCont,"South");
			dlg.pack();
			dlg.setLocation(getScrLoc(dlg));	
		}		
		
		
		tff=new ToolsFileFilter();
		tff.addExtension("jar");
		tff.addExtension("zip");
		
		clsPathList.setFileFilter(tff);
	
		try{
			// A relative path resolved against the working directory, so it is the same file that
			// readXML and writeToXML reach through user.dir.
			File file=new File("."+File.separator+"dbutil"+File.separator+"coptions.xml");
			if(file.exists())
		    {
	        	DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
	        	DocumentBuilder builder=factory.newDocumentBuilder();
	      		doc = builder.parse(file);
	      		Element el=(Element)doc.getElementsByTagName("Options").item(0);
				// Without an Options element, a COMPILE_OPTIONS element is appended in memory
				// only; its ClassPath attribute is then the empty string, which DOM getAttribute
				// returns for a missing attribute.
				if(el==null)
		    	{
		    	    el=doc.createElement("COMPILE_OPTIONS");
		    	    (doc.getDocumentElement()).appendChild(el);
               	}
	      		clsPathList.setClassPath(el.getAttribute("ClassPath"));
	      		
     		 }
	   	}catch(Exception e)
	   	{
			e.printStackTrace();
		}
	
		// A non-blank classpath field overrides the value loaded from the file.
		if(textClassPath.getText().trim().length()!=0)
		{	
		    clsPathList.setClassPath(textClassPath.getText().trim());
		}
		
		dlg.setVisible(true);
		
		textClassPath.setText(clsPathList.getClassPath());
			
	}

	/**
	 * Centers the component using its current size, so call it after pack; e.g. a 400x300 dialog
	 * on a 1280x1024 screen goes to (440, 362).
	 */
	public Point getScrLoc(Component c){
		Dimension scr=Toolkit.getDefaultToolkit().getScreenSize();
		int x=(int)(scr.getWidth()-c.getSize().getWidth())/2;
		int y=(int)(scr.getHeight()-c.getSize().getHeight())/2;
		
		return new Point(x,y);
	}


	 public void browseButton_Clicked(ActionEvent evt)
	{	
		JFileChooser filechooser = new JFileChooser( );
		filechooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		// Only directories can be picked, and the chosen absolute path fills the JDK field.
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		filechooser.setDialogTitle(resBundle.getString("Open"));
		DirectoryFilter fs=new DirectoryFilter();
		filechooser.setFileFilter(fs);
		if (filechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
		{
    			textJDK.setText(filechooser.getSelectedFile( ).getAbsolutePath());
		}	
	}

	/**
	 * Navigation hook of TransverseListener; it does nothing and returns 0, as
	 * previousActionPerformed does.
	 */
	public int nextActionPerformed(String nextpanel)
    {
        return(0);
    }

    public int previousActionPerformed(String nextpanel)
    {
        return(0);
    }


    public void closeActionPerformed()
    {
    }

    /**
     * With the install option selected in Screen4, deletes the temporary source and the compiled
     * class under user.dir/classes, e.g. package com.a and class Port give
     * classes/com/a/RelationalPort.class; the dialog is disposed only when the argument is
     * "Screen6".
     */
    public void cancelActionPerformed(String throwable)
    {
       
       if( ((Screen4)TransCon.getTransverseComponent("Screen4")).check_install.isSelected() )
       {
      		if(tempfile != null)
      		{
	    		File temf = new File(tempfile);
	    		if(temf.exists())
				{
					temf.delete( );
				}
		}

      		File comp = new File(System.getProperty("user.dir")+File.separator+"classes"+File.separator+getRelPackage().replace('.',File.separator.charAt(0))+File.separator+"Relational"+className+".class");
      		if(comp != null && comp.exists()) comp.delete( );
      	}
     
      
       if(throwable.equals("Screen6"))
       {
			cont=getParentContainer(this);
       		((JDialog)cont).dispose();
       }
       
    }
	
	
	
	/**
	 * Walks up to the nearest JDialog; if there is none above, getParent eventually returns null
	 * and the loop throws NullPointerException.
	 */
	public Container getParentContainer(Container pc) {
        String classname=" ";
        while(!(pc instanceof JDialog)){
            pc=pc.getParent();
            classname=pc.getClass().getName();
        }
        return pc;
    }

    /**
     * Stores the container used by cancel, finish and updateMOConfig to fetch the other wizard
     * screens by name.
     */
    public void addTransverseContainer(TransverseContainer input) throws NullPointerException
    {
        if ( input == null )
            throw new NullPointerException("Trying to add a null TransverseContainer");
        TransCon=input;
    }

    
    /**
     * Deletes prepare.conf in both branches, then follows Screen4's install option; returns false
     * to keep the wizard open after a compile or write failure, and true after disposing the
     * dialog.
     */
    public boolean finishActionPerformed()
    {

   		Screen5 sc5=(Screen5)TransCon.getTransverseComponent("Screen5");
   		Screen4 sc4=(Screen4)TransCon.getTransverseComponent("Screen4");

		File conf = new File(OutputDir+File.separator+"prepare.conf");
		if(conf.exists()) conf.delete();
	

    	if( sc4.check_install.isSelected() )
		{
		   if(tempfile != null)
      		{
	    		File temf = new File(tempfile);
	    		if(temf.exists())
				{
					temf.delete( );
				}
		    }
		    
	    // The temporary source is already deleted at this point; a later compile does not depend
	    // on it, because getClassNameFromFile rewrites it.
	    if(!compile_status)
	    {
	    	JOptionPane.showMessageDialog(null,resBundle.getString("Please Compile the file to install it"),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
	    	return false;
	    }
		
        try
        {
            sc5.writeDatabaseSchema(OutputDir,schema);
            sc5.writeDatabaseAlias(OutputDir,aliases);
            sc5.writeRelationalJava(OutputDir,reljava);
            sc5.writeRelationalClasses(OutputDir,relclass);
            // serial_update wraps conf-file failures in FileNotFoundException, so they land in the
            // catch below.
            serial_update();
        }
	    catch(FileNotFoundException excp)
	    {
	    	JOptionPane.showMessageDialog(null,resBundle.getString("Error has occurred: ")+excp.getMessage(),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
			return false;
	    }

		JOptionPane.showMessageDialog(null,resBundle.getString("RelationalObject Successfully Installed: "),resBundle.getString("Message"),JOptionPane.ERROR_MESSAGE);
		
		cont = getParentContainer(this);
	 	((JDialog)cont).dispose();

		}
		else 
		{
			// Without install, only the generated files are passed to Screen5; in the MO flow the
			// Initializer is also marked finished and the .mow model is updated.
			try
            {
               sc5.writeDatabaseSchema(OutputDir,schema);
               sc5.writeDatabaseAlias(OutputDir,aliases);
               sc5.writeRelationalJava(OutputDir,reljava);
               sc5.writeRelationalClasses(OutputDir,relclass);
               ((Initializer )getParentContainer(this) ).setOutputDirectory(OutputDir);
              if(isFromMO)
               {
					((Initializer )getParentContainer(this) ).setFinishStatus(true);
					updateMOConfig(OutputDir);
               }
            }
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,resBundle.getString("Error has occurred: ")+e.getMessage(),resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			((JDialog)getParentContainer(this)).dispose();
		}
		return true;
	}

	/**
	 * Opens the argument plus .mow, e.g. 'out/Port' gives 'out/Port.mow'; any failure, including a
	 * missing element, is only printed.
	 */
	public void updateMOConfig(String filename){
		File rel=new File(filename+".mow");
		Screen2 sc2=(Screen2)TransCon.getTransverseComponent("Screen2");
		Screen3 sc3=(Screen3)TransCon.getTransverseComponent("Screen3");
			JTable scr2table=sc2.getScr2Table();
			JTable scr3table=sc3.getScr3Table();
		try{
        	DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
        	DocumentBuilder builder=factory.newDocumentBuilder();
           	Document doc=null;
           	doc=builder.parse(rel);


           	Element el= (Element)doc.getElementsByTagName("RELATIONAL_JAVA").item(0);
           	NodeList nl=el.getElementsByTagName("PROPS");
           	Element el1= (Element)doc.getElementsByTagName("CLASS").item(0);
           	NodeList nl1= el.getElementsByTagName("ALIAS_SCHEMA");

		Element props=null;

			if (nl.getLength()!=0){
		    // getElementsByTagName returns a live list, so removing from the last index down keeps
		    // the remaining indices valid.
		    for (int i = nl.getLength()-1; i >= 0; i--) {
			    el.removeChild((Element)nl.item(i));

		    }
			// The old ALIAS_SCHEMA is removed only when PROPS existed.
			el.removeChild((Element)nl1.item(0));
		    }


           	   // Row i of the Screen2 table is paired with row i of the Screen3 table, so both
           	   // must list the properties in the same order, and Screen3 needs at least as many
           	   // rows.
           	   for(int i=0;i<scr2table.getRowCount();i++){

		    	    props=doc.createElement("PROPS");
			    	props.setAttribute("name",scr2table.getValueAt(i,1).toString());
			    	props.setAttribute("aliasName",scr2table.getValueAt(i,2).toString());
			    	// The key column is read from the model; it yields 'true' only when its text
			    	// is 'true' ignoring case, and 'false' otherwise.
			    	props.setAttribute("key",( new Boolean((scr2table.getModel().getValueAt(i,3)).toString())).toString());
	       			props.setAttribute("sType",scr3table.getValueAt(i,2).toString());
	       			props.setAttribute("sSize",scr3table.getValueAt(i,3).toString());

					el.appendChild(props);
			        }

				Element alias=doc.createElement("ALIAS_SCHEMA");

				// Paths use the name attribute of the first CLASS element, e.g. name Port with
				// OutputDir out gives out/PortAlias.conf.
				alias.setAttribute("aliasFilePath",OutputDir+File.separator+el1.getAttribute("name")+"Alias.conf");
				alias.setAttribute("schemaFilePath",OutputDir+File.separator+el1.getAttribute("name")+"Schema.conf");
				alias.setAttribute("relclassesPath",OutputDir+File.separator+el1.getAttribute("name")+"relationalclasses.conf");
				el.appendChild(alias);

				updateXML(doc,rel);
	}
	catch(Exception e)
	{
	e.printStackTrace();
	}
	}

	/**
	 * Builds the read-only instruction view; screen_status_init swaps it in and
	 * screen_compile_init swaps back to the compile view.
	 */
	public void screen_status()
	{
		addToMain=new JPanel();
        status=new JTextArea(50,30);
		forScroll=new JScrollPane(status);
		status.setLineWrap(true);
		status.setWrapStyleWord(true);
    	status.setEditable(false);	
    	status.setBackground(this.getBackground());		
		Font f=new Font(resBundle.getString("SansSerif"),Font.BOLD,16);
		status.setFont(f);
		GridBagLayout gbs = new GridBagLayout();
    	addToMain.setLayout(gbs);
        gcons=new GridBagConstraints();
    	gcons.gridx = 0;
    	gcons.gridy = 0;
    	gcons.gridheight = 1;
    	gcons.gridwidth = 1;
    	gcons.fill=GridBagConstraints.BOTH;
    	gcons.anchor=GridBagConstraints.CENTER;
    	gcons.weightx=.1;
    	gcons.weighty=.1;
    	addToMain.add(forScroll,gcons);
		
	}
	public void screen_status_init()
	{
			// Removes every child of this panel, so the compile view stays hidden until
			// screen_compile_init is called.
			container.removeAll();
			container.setLayout(new BorderLayout());
			container.add(addToMain,"Center");
			// {0} is replaced by className, e.g. Port gives RelationalPort.java in the first
			// instruction.
			StringBuffer filename= new StringBuffer(MessageFormat.format(resBundle.getString("Compile the generated Relational{0}.java and place the generated .class files under the /WebNMS/classes directory")+"\n\n",new String[] {className}));
			filename.append(resBundle.getString("Please update the following files under the /WebNMS/conf directory")+"\n\n");
			filename.append(resBundle.getString("1.DatabaseSchema.conf---to be updated from ")+className+"Schema.conf\n\n");
			filename.append(resBundle.getString("2.DatabaseAliases.conf---to be updated from ")+className+"Aliases.conf\n\n");
			filename.append(resBundle.getString("3.relationalclasses.conf---to be updated from ")+className+"relationalclasses.conf\n\n");


			status.setText(filename.toString());
	}
	
	public void screen_compile_init()
	{
			container.removeAll();
			container.setLayout(new BorderLayout());
			container.add(Top,"Center");
			
	}
	
		void setClassName(String className)
		{
			this.className=className;
		}
	void setTemplateFileDir(String dir)
	{
		TemplateFileDir=dir;
	}


	void setEnablePreview(boolean pre)
	{
			Preview=pre;
	}

	void setSchema(String schema)
	{
		this.schema=schema;
	}

	void setAlias(String alias)
	{
		this.aliases=alias;
	}

	void setRelJava(String reljava)
	{
		this.reljava=reljava;
	}

	void setRelClass(String relclass)
	{
		this.relclass=relclass;
	}
	/**
	 * File.canWrite is also false for a missing file, so a missing conf file fails here too.
	 */
	public void checkFilesForWritePermission(String filename) throws FileNotFoundException
	{
		File ff=new File(filename);
		if(!ff.canWrite())
			throw (new FileNotFoundException("Write Permission Denied : "+ff.toString()));
	}
	/**
	 * Called on the install path after a successful compile: checks that the three conf files
	 * under ./conf are writable, merges the generated text into them, records the class in
	 * rel_user.xml, adds it to the Initializer's list unless isFromMO is set, and saves the
	 * compile options.
	 */
	public void serial_update() throws FileNotFoundException
	{
		String className = this.className;
		String sourceDir = textOutputDir.getText().trim();
		int status=0;

		ClassAnalyser classA = new ClassAnalyser(); 
		try
		{
			checkFilesForWritePermission("."+Fsep+"conf"+Fsep+"DatabaseSchema.conf");
			checkFilesForWritePermission("."+Fsep+"conf"+Fsep+"DatabaseAliases.conf");
			checkFilesForWritePermission("."+Fsep+"conf"+Fsep+"relationalclasses.conf");
			classA.updateDatabaseSchema(schema,".");
			classA.updateDatabaseAliases(aliases,".");
			classA.updaterelationalclasses(relclass,".");
		}
		catch(Exception e)
		{
			// Any failure is rethrown as FileNotFoundException with the original message, which
			// finishActionPerformed shows to the user.
			throw (new FileNotFoundException(e.getMessage()));
		}

		File rel_userFile= new File(System.getProperty("user.dir")+File.separator+"dbutil"+File.separator+"rel_user.xml");

		try
		{
			// Appends an Object node describing the installed class to the root read from
			// rel_user.xml; errors here are printed and do not stop the install.
			XMLDataReader xmlReader = new XMLDataReader(rel_userFile.toString(), false);
			XMLNode header = new XMLNode();
			XMLNode nodes = xmlReader.getRootNode();
			header.setNodeName("Object");
			header.setNodeType(1);
			
			header.setAttribute("ClassName","Relational"+className);
			header.setAttribute("PackageName",getRelPackage());
			header.setAttribute("SourcePath",(new File(textOutputDir.getText().trim()).getAbsolutePath()));
			header.setAttribute("OutputDir",(new File(OutputDir).getAbsolutePath()));
			nodes.addChildNode(header);
			XMLDataWriter xmlWriter = new XMLDataWriter(rel_userFile.toString(),nodes);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		cont=getParentContainer(this);
		if(!isFromMO)
			((Initializer )cont).getDefaultListModel().addElement("Relational"+this.className);
		writeToXML();
	}
	
	/**
	 * Returns the second token of reljava split on spaces and semicolons, e.g. 'package com.a;'
	 * gives 'com.a'; reljava must start with its package declaration and hold at least two tokens,
	 * or nextToken throws.
	 */
	public String getRelPackage()
	{
		StringTokenizer st=new StringTokenizer(reljava," ;");
		String relPack=null;
		st.nextToken();
		relPack=st.nextToken();
		return relPack;
	}
	
	/**
	 * Creates coptions.xml with a COMPILE_OPTIONS root if it is missing, then writes JDKPath and
	 * ClassPath from the fields into the first Options element, adding that element under the root
	 * if absent.
	 */
	public void writeToXML()
	{
		File grid=new File(System.getProperty("user.dir")+File.separator+"dbutil"+File.separator+"coptions.xml");
	
		try
		{
			if(!grid.exists())				
				{
					doc=db.newDocument();	
					Element el=doc.createElement("COMPILE_OPTIONS");
					doc.appendChild(el);
					updateXML(doc,grid);
				}
			// Reparsing after the create step gives one path for both a new and an existing file.
			doc=db.parse(grid);
	   		Element el=(Element)doc.getElementsByTagName("Options").item(0);
		
		    if(el==null)
		    {
		    	el=doc.createElement("Options");
	            	el.setAttribute("JDKPath",textJDK.getText().trim());
	            	el.setAttribute("ClassPath",textClassPath.getText().trim());
			(doc.getDocumentElement()).appendChild(el);
		    	updateXML(doc,grid);
		    	return;
		    }
		    
		   
		   el.setAttribute("JDKPath",textJDK.getText().trim());
		   el.setAttribute("ClassPath",textClassPath.getText().trim());
		   updateXML(doc,grid);
		   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	

	}
	
	/**
	 * Serializes the DOM to the file with a default Transformer; failures are only printed.
	 */
	public void updateXML(Document doc,File grid)
	{
		try
		{
			TransformerFactory tffac=TransformerFactory.newInstance();
			Transformer tf = tffac.newTransformer();
			DOMSource source=new DOMSource(doc);
			StreamResult result= new StreamResult(grid);
			tf.transform(source,result);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the JDK and classpath fields from the first Options element; a missing file leaves the
	 * defaults, and a parse error is printed.
	 */
	public void readXML()
	{
		File grid=new File(System.getProperty("user.dir")+File.separator+"dbutil"+File.separator+"coptions.xml");
		if(!grid.exists())
			return;
		try
		{
		   	doc=db.parse(grid);
	   	}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		// The file must contain an Options element, such as writeToXML adds, or el is null here.
		Element el=(Element)(doc.getElementsByTagName("Options")).item(0);
		textJDK.setText(el.getAttribute("JDKPath"));
		textClassPath.setText(el.getAttribute("ClassPath"));
	}
	
   
}
